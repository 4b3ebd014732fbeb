/*
 * Feedback form screen. The submit button follows the text field: it is enabled only while the
 * trimmed input is longer than 6 characters. The add-image icon opens a bottom dialog whose album,
 * camera and cancel rows use this activity as their click listener, so every click, on the page or
 * in the dialog, goes through the one onClick. The album row starts an image pick with request
 * code 0 and closes the dialog.
 */
package com.prinenix.laoweiread.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.customdialog.PopBottonDialog2;

/**
 * 意见反馈页
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_text_tv;
    private EditText ed_feedback;
    private TextView btn_feedback;
    /**
     * A new dialog is created on each showFeedbackDialog call. dismissFeedbackDialog is reached
     * only from rows inside that dialog, so the field is set by then.
     */
    private PopBottonDialog2 feedbackDialog;
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";
    /**
     * This request code is passed to startActivityForResult for the album pick.
     */
    private final int IMAGE_REQUEST_CODE = 0;
    private final int CAMERA_REQUEST_CODE = 1;
    private final int RESULT_REQUEST_CODE = 2;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        ManageActivity.putActivity("FeedbackActivity", this);
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("意见反馈");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.img_feedback_add).setOnClickListener(this);
        btn_feedback = findViewById(R.id.btn_feedback);
        btn_feedback.setOnClickListener(this);
        ed_feedback = findViewById(R.id.ed_feedback);
        ed_feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // For example, "  abcdefg " trims to 7 characters and enables the button, while
                // "abcdef" is 6 and disables it. Each edit swaps both the drawable and the enabled
                // state.
                if (ed_feedback.getText().toString().trim().length()>6){
                    btn_feedback.setBackground(getDrawable(R.drawable.bg_allbtn_unclick));
                    btn_feedback.setEnabled(true);
                }else {
                    btn_feedback.setBackground(getDrawable(R.drawable.bg_allbtn_click));
                    btn_feedback.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.img_feedback_add:
                showFeedbackDialog();
                break;
            // The three dialog rows reach this switch because initPovinceViewDia wires them to
            // this activity.
            case R.id.rl_dialog_feedback_selectalbum://相册
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The picker is started first and the dialog dismissed afterwards.
                startActivityForResult(intent, IMAGE_REQUEST_CODE);
                dismissFeedbackDialog();
                break;
            case R.id.rl_dialog_feedback_takepicture://拍摄
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                dismissFeedbackDialog();
                break;
            case R.id.rl_dialog_feedback_cancel://取消
                dismissFeedbackDialog();
                break;
        }
    }

    private void dismissFeedbackDialog() {
        feedbackDialog.dismiss();
    }

    /**
     * 选择相册或相机弹框
     */
    private void showFeedbackDialog() {
        // Builds the bottom dialog from dialog_feedback_add with 0.3 dim and the tag
        // MyBottonDialog. The bindView hook wires the rows once the view exists.
        feedbackDialog = PopBottonDialog2.create(getSupportFragmentManager())
                .setViewListener(new PopBottonDialog2.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        initPovinceViewDia(v);
                    }
                })
                .setLayoutRes(R.layout.dialog_feedback_add)
                .setDimAmount(0.3f)
                .setTag("MyBottonDialog");
        feedbackDialog.show();
    }

    /**
     * Wires the camera, album and cancel rows to this activity's onClick.
     */
    private void initPovinceViewDia(View v) {
        v.findViewById(R.id.rl_dialog_feedback_takepicture).setOnClickListener(this);
        v.findViewById(R.id.rl_dialog_feedback_selectalbum).setOnClickListener(this);
        v.findViewById(R.id.rl_dialog_feedback_cancel).setOnClickListener(this);
    }
    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity("FeedbackActivity");
    }
}
