/*
 * Lists the user's messages and lets them post a new one, copy one to the clipboard, or delete one
 * after a confirm dialog. Each action is a request tagged with its own code: 100119 loads the
 * list, 100120 posts and 100121 deletes, and onSucceed dispatches on that code. After a post or a
 * delete succeeds, the list is requested again, so the screen shows the server's current state.
 * The progress dialog shown on send is closed by whichever callback answers: onSucceed, onFail or
 * onError.
 */
package com.prinenix.laoweiread.ui.live;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.LiveLeaveAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.LiveLeaveBean;
import com.prinenix.laoweiread.customview.ContainsEmojiEditText;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.PubDiaUtils;

import java.util.HashMap;
import java.util.Map;

public class LiveLeaveMsgActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {
    private RecyclerView rcy_myliuyan;
    private TextView title_text_tv;
    private ContainsEmojiEditText ed_text;
    private LiveLeaveAdapter liveLeaveAdapter;
    private ClipboardManager clipboardManager;
    private LiveLeaveBean liveLeaveBean;
    private int indexPostion;
    private ClipData clipData;

    @Override
    protected void initCreate(Bundle bundle) {
        setContentView(R.layout.activity_liveleavemsg);
        // Registered under this key; FinishDesTroy removes the same key.
        ManageActivity.putActivity("LiveLeaveMsgActivity", this);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);

        findViewById(R.id.btn_send).setOnClickListener(this);
        ed_text = (ContainsEmojiEditText) findViewById(R.id.ed_text);
        rcy_myliuyan = (RecyclerView) findViewById(R.id.rcy_myliuyan);
        ed_text.requestFocus();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rcy_myliuyan.setLayoutManager(linearLayoutManager);
        // Created only when null, so a repeated initView keeps the existing adapter and its data.
        if (liveLeaveAdapter == null) {
            liveLeaveAdapter = new LiveLeaveAdapter();
        }

        rcy_myliuyan.setAdapter(liveLeaveAdapter);

        liveLeaveAdapter.setOnClickListener(new LiveLeaveAdapter.OnClickListener() {
            @Override
            public void onItemCopyClick(int postion) {
                if (clipboardManager == null) {
                    clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                }
                // A new clip is built on each tap because the copied content differs per item; it
                // carries the label "leavaId".
                clipData = ClipData.newPlainText("leavaId", liveLeaveAdapter.getData().get(postion).content);
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.showShort("已复制到剪贴板", 300);
            }

            @Override
            public void onItemDelClick(int postion) {
                // The position is kept in a field because the confirm callback reads it. A second
                // delete before the first reply overwrites
                // it.
                indexPostion = postion;
                PubDiaUtils.getInstance().showTwoBtnDialog(getContext(), "提示", "确认删除此留言？", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                    @Override
                    public void onConfirm() {
                        // The message is looked up when the user confirms, not when the dialog
                        // opened, using the stored position.
                        delLiveLeava(liveLeaveAdapter.getData().get(indexPostion).message_id);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        // The list is requested once the views and the adapter are ready.
        loadData();

    }

    private void loadData() {
        // The list request sends no query parameters.
        okHttpModel.get(ApiUrl.liveMesasgeUrl, null, 100119, this);
    }

    private void commintLiveLeava() {
        Map<String, String> params = new HashMap<>();
        // Sends the text as typed; onClick has already rejected empty input.
        params.put("content", ed_text.getText().toString());
        okHttpModel.post(ApiUrl.liveAddUrl, params, 100120, this);
    }

    private void delLiveLeava(int messageId) {
        Map<String, String> params = new HashMap<>();
        params.put("message_id", messageId + "");
        okHttpModel.post(ApiUrl.liveDelUrl, params, 100121, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.btn_send:
                // Only an empty string is rejected; text made of spaces still gets sent.
                if (TextUtils.isEmpty(ed_text.getText().toString())) {
                    ToastUtils.showShort("留言不能为空");
                    return;
                }
                // Shown before the request so that the reply callbacks can close it.
                showProgressDialog(this, false);
                hideSoftInput(ed_text);
                commintLiveLeava();
                break;
        }
    }


    @Override
    public void onSucceed(String result, int requestCode, CommonalityModel commonalityModel) {
        // Closed for every request code, including the list reload that follows a post or a
        // delete.
        stopProgressDialog();

        switch (requestCode) {
            case 100119:
                // A null parse leaves the adapter as it was.
                liveLeaveBean = GsonUtils.fromJson(result, LiveLeaveBean.class);
                if (liveLeaveBean != null) {
                    liveLeaveAdapter.setData(liveLeaveBean.data);
                }

                break;
            case 100120:
                ToastUtils.showShort("发布成功", 300);
                // The box is cleared only after success, so a failed post keeps the text for
                // another try.
                ed_text.getText().clear();
                ed_text.clearFocus();
                loadData();
                break;
            case 100121:
                // Reloads the list so it matches the server after the delete.
                loadData();
                ToastUtils.showShort("评论已删除", 300);
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        // Status 201 fails silently; any other status shows the server's description.
        if (commonalityModel.getStatusCode() != 201) {
            ToastUtils.showShort(commonalityModel.getErrorDesc(), 300);
        }
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
        // Transport errors show the same generic message whichever request failed.
        ToastUtils.showShort("网络异常，请稍后重试", 300);
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity("LiveLeaveMsgActivity");
    }
}
