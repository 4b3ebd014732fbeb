/*
 * Lets the user write an article with a title and a body, then either publish it or save it as a
 * draft. Both actions go through the same POST to articleDraftUrl, and the is_draft flag, set by
 * the button pressed, tells the server which one is meant. draft_id is 0 for a new article and
 * takes the id of a draft picked in DraftActivity, so a later send refers to that draft. Replies
 * arrive on the NetWorkListener callbacks under request type 100018, and a success posts an event
 * bus message and closes the screen.
 */
package com.prinenix.laoweiread.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.google.gson.Gson;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.PubDiaUtils;

import java.util.HashMap;
import java.util.Map;

public class WriteArticleActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {

    private EditText ed_artic_title, ed_artic_content;
    private TextView tv_artic_tishi;
    /**
     * 0 until onActivityResult loads a draft. It is sent as a decimal string, for example "0" for
     * a new article.
     */
    private int draft_id = 0;
    /**
     * 1 when saving a draft and 0 when publishing. onClick sets it just before sendDraft, and
     * onSucceed reads it again to decide whether to show a toast.
     */
    private int is_draft = 0;
    public Gson gson;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_writeartic);
        ManageActivity.putActivity("WriteArticleActivity", this);
    }

    @Override
    protected void initView() {
        gson = new Gson();
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.title_right_btn).setOnClickListener(this);
        findViewById(R.id.btn_send_draft).setOnClickListener(this);
        ed_artic_title = findViewById(R.id.ed_artic_title);
        ed_artic_content = findViewById(R.id.ed_artic_content);
        tv_artic_tishi = findViewById(R.id.tv_artic_tishi);
        ed_artic_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's length rather than s. With 29 characters the hint stays
                // hidden, and from the 30th character on it shows.
                if (ed_artic_title.getText().length() >= 30) {
                    tv_artic_tishi.setVisibility(View.VISIBLE);
                } else {
                    tv_artic_tishi.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void sendDraft() {
        // Sends the editors' text as it stands, empty fields included, together with both flags.
        Map<String, String> paramsLogin = new HashMap<>();
        paramsLogin.put("comment_title", ed_artic_title.getText().toString());
        paramsLogin.put("comment_content", ed_artic_content.getText().toString());
        paramsLogin.put("is_draft", is_draft + "");
        paramsLogin.put("draft_id", draft_id + "");
        // 100018 tags this request so onSucceed can recognise its reply.
        okHttpModel.post(ApiUrl.articleDraftUrl, paramsLogin, 100018, this);
    }

    @Override
    public void onSucceed(String data, int type, CommonalityModel model) {
        if (type == 100018) {
            // Only publishing shows the success toast. Saving a draft closes the screen without
            // one.
            if (is_draft == 0) {
                ToastUtils.showShort("发表成功", 300);
            }
            // Builds the event from a JSON literal so its mod is "100051", which listeners on the
            // bus can react to.
            EventBusUtil.postEvent(gson.fromJson("{\"mod\":\"100051\"}", BaseBusData.class));
            finish();
        }
    }

    @Override
    public void onFail(CommonalityModel model) {
        // Status 10013 is dropped with no feedback. Status 10001 shows the server's error text in
        // a one-button dialog whose callbacks do nothing, and any other code shows the error text
        // as a toast.
        switch (model.getStatusCode()) {
            case 10013:
                break;
            case 10001:
                PubDiaUtils.getInstance().showOneBtnDialog(getContext(), "提示", model.getErrorDesc(), "确定", new PubDiaUtils.PublicDiaologCallback() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            default:
                ToastUtils.showShort(model.getErrorDesc(), 300);
                break;
        }
    }


    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The screen closes in onSucceed once the draft has been saved.
            case R.id.title_left_btn://存草稿
                is_draft = 1;
                sendDraft();
                break;
            case R.id.title_right_btn://草稿箱
                // The double-click guard stops a quick second tap from opening DraftActivity
                // twice.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    Intent i = new Intent(this, DraftActivity.class);
                    startActivityForResult(i, 1001);
                }
                break;
            case R.id.btn_send_draft:
                // The guard keeps a quick second tap from sending a second publish request.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    is_draft = 0;
                    sendDraft();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogcatUtils.i("", " onActivityResult  requestCode " + requestCode + " resultCode " + resultCode);
        // Matched on the result code 1001 rather than the request code. The picked draft's id,
        // title and content replace what the editors hold, so the next send targets that draft.
        if (resultCode == 1001) {
            draft_id = data.getIntExtra("draft_id", 0);
            ed_artic_title.setText(data.getStringExtra("find_title"));
            ed_artic_content.setText(data.getStringExtra("find_comment"));
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // Drops the registry entry added in initCreate.
        ManageActivity.removeActivity("WriteArticleActivity");
    }
}
