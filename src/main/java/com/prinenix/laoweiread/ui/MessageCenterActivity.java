/*
 * Requests the update-message list once in initView behind a progress dialog and hands it to
 * MsgCenterAdapter. After success or failure, the empty placeholder is shown if the adapter holds
 * no items. A tap first records the message through saveRead. saveRead reads the JSON cached under
 * msgUpdateUrl, appends the message and writes the whole cache back on every call. A message with
 * a url then opens, unless the tap counts as a double click.
 */
package com.prinenix.laoweiread.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CacheDoubleStaticUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.MsgCenterAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.MsgCenterBean;
import com.prinenix.laoweiread.bean.MsgCenterCacheBean;
import com.prinenix.laoweiread.bean.UpdateMsg;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;

import java.util.ArrayList;

/**
 * 消息中心: the update messages from msg/update. A message counts as read once opened: it is added
 * to the MsgCenterCacheBean kept under "msgUpdateUrl", which MsgCenterAdapter reads to hide the
 * unread marker. A message whose extras carry a url opens it in AllHtmlActivity.
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {
    private TextView title_text_tv;
    private RecyclerView rcy_msgcenter;
    private RelativeLayout pub_no_content;
    private MsgCenterAdapter msgCenterAdapter;
    /**
     * The last parsed response; only its data.message list is handed to the adapter.
     */
    private MsgCenterBean msgCenterBean;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_messagecenter);
        ManageActivity.putActivity("MessageCenterActivity", this);
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("消息中心");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        pub_no_content = findViewById(R.id.pub_no_content);
        rcy_msgcenter = findViewById(R.id.rcy_msgcenter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rcy_msgcenter.setLayoutManager(linearLayoutManager);
        msgCenterAdapter = new MsgCenterAdapter();
        msgCenterAdapter.setOnClickListener(new MsgCenterAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                UpdateMsg msg = msgCenterAdapter.getData().get(position);
                // The message is saved as read before the double-click check, so even a rejected
                // repeat tap still marks it. The visible list is not refreshed here.
                saveRead(msg);
                if (msg.extras != null && !TextUtils.isEmpty(msg.extras.url) && !NoDoubleClickUtils.isDoubleClick()) {
                    Intent intent = new Intent(getContext(), AllHtmlActivity.class);
                    intent.putExtra("title", msg.title);
                    intent.putExtra("loadH5Url", msg.extras.url);
                    startActivity(intent);
                }
            }
        });
        rcy_msgcenter.setAdapter(msgCenterAdapter);
        showProgressDialog(this, false);
        // Sends no parameters; the reply returns to onSucceed under msgUpdateUrl_ID.
        okHttpModel.get(ApiUrl.msgUpdateUrl, null, ApiUrl.msgUpdateUrl_ID, this);
    }

    /**
     * Adds the message to the read list cached under "msgUpdateUrl", once.
     */
    private void saveRead(UpdateMsg msg) {
        MsgCenterCacheBean cacheBean = null;
        String cached = CacheDoubleStaticUtils.getString("msgUpdateUrl");
        // An empty cache, a null parse result or a null message list each fall back to an empty
        // list, so the first read creates the cache entry.
        if (!TextUtils.isEmpty(cached)) {
            cacheBean = GsonUtils.fromJson(cached, MsgCenterCacheBean.class);
        }
        if (cacheBean == null) {
            cacheBean = new MsgCenterCacheBean();
        }
        if (cacheBean.message == null) {
            cacheBean.message = new ArrayList<>();
        }
        for (UpdateMsg read : cacheBean.message) {
            // Entries are matched by msg_id, so opening the same message twice stores it only
            // once.
            if (read.msg_id == msg.msg_id) {
                return;
            }
        }
        cacheBean.message.add(msg);
        // The whole bean is written back each time. The stored list grows by one per newly opened
        // message and is never trimmed here.
        CacheDoubleStaticUtils.put("msgUpdateUrl", GsonUtils.toJson(cacheBean));
    }

    @Override
    public void onSucceed(String result, int code, CommonalityModel data) {
        stopProgressDialog();
        // The dialog is already stopped above, whatever the request id.
        if (code == ApiUrl.msgUpdateUrl_ID) {
            msgCenterBean = GsonUtils.fromJson(result, MsgCenterBean.class);
            if (msgCenterBean != null && msgCenterBean.data != null) {
                msgCenterAdapter.setData(msgCenterBean.data.message);
            }
            // The placeholder also appears when the response does not parse and the adapter was
            // still empty.
            pub_no_content.setVisibility(msgCenterAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onFail(CommonalityModel data) {
        stopProgressDialog();
        ToastUtils.showShort(data.getErrorDesc(), 300);
        // On failure the list keeps whatever it already showed, and the placeholder depends on
        // that.
        pub_no_content.setVisibility(msgCenterAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onError(Exception e) {
        // A network error only closes the dialog; the placeholder is left as it was.
        stopProgressDialog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_btn) {
            finish();
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // Removes the key registered in initCreate.
        ManageActivity.removeActivity("MessageCenterActivity");
    }
}
