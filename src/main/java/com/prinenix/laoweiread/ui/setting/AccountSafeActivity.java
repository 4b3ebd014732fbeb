/*
 * Lets the user bind or unbind a WeChat account. The button label, set from the cached unionid,
 * decides the path on each click. "解绑" opens a bottom dialog whose confirm row posts the cached
 * phone to the unbind endpoint. "绑定" either starts a WeChat authorization request or, if the
 * WeChat app is missing, shows a download prompt. A successful unbind clears the cached unionid
 * and sets the label back, so the state lives in both CacheUtils and the button text; the QQ
 * button opens the same unbind dialog.
 */
package com.prinenix.laoweiread.ui.setting;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videoplayer.CacheUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.customdialog.PopBottonDialog2;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.ShareHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号与安全
 */

public class AccountSafeActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {
    private TextView title_text_tv;
    private TextView btn_bind_wx;
    /**
     * Rebuilt on every showBindDialog call; the confirm and cancel rows dismiss whichever instance
     * was built last.
     */
    private PopBottonDialog2 myBottonDialog;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_accountsafe);
        ManageActivity.putActivity("AccountSafeActivity", this);
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("账号与安全");

        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);

        btn_bind_wx = findViewById(R.id.btn_bind_wx);
        btn_bind_wx.setOnClickListener(this);
        findViewById(R.id.btn_bind_qq).setOnClickListener(this);
        LogcatUtils.e(""," unionid "+CacheUtils.getString("unionid"));
        // A non-empty cached unionid counts as bound, and the label chosen here is what onClick
        // tests.
        if(!CacheUtils.getString("unionid").equals("")){
            btn_bind_wx.setText("解绑");
        }else {
            btn_bind_wx.setText("绑定");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.btn_bind_wx:
                // Branches on the visible label rather than reading the cache again, so the label
                // must stay in step with the unionid.
                if(btn_bind_wx.getText().toString().equals("解绑")){
                    showBindDialog();
                }else {
                    if (!ShareHelper.mWechatApi.isWXAppInstalled()) {
                        //提醒用户没有安装微信客户端
                        showWxMsgDialog(R.string.wx_not_installed, "http://weixin.qq.com");
                        return;
                    }
                    // Set to false before the authorization request is sent.
                    CacheUtils.setBoolean("WX_Login", false);
                    wxLogin();
                }
                break;
            case R.id.btn_bind_qq:
                showBindDialog();
                break;
            // These two ids belong to rows inside the bind dialog. They reach this listener only
            // through initViewDia, so they fire only after showBindDialog has created
            // myBottonDialog.
            case R.id.rl_bind_jiechu:
                myBottonDialog.getDialog().dismiss();
                Jiechu();
                break;
            case R.id.rl_bind_cancel:
                ToastUtils.showShort("取消", 300);
                myBottonDialog.getDialog().dismiss();
                break;
        }
    }
    private void Jiechu(){
        // The dialog cannot be cancelled; whichever callback answers the request closes it.
        showProgressDialog(this,false);
        Map<String, String> params = new HashMap<>();
        params.put("phone", CacheUtils.getString("phone"));
        // Flag 100054 is the only case onSucceed handles.
        okHttpModel.post(ApiUrl.unBindPhoneUrl, params, 100054, this);
    }
    /**
     * 微信登录
     */
    private void wxLogin() {
        final SendAuth.Req req = new SendAuth.Req();
        // Asks for several WeChat scopes in one comma-separated string, with a fixed state value.
        req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
        req.state = "none";
        ShareHelper.mWechatApi.sendReq(req);
    }
    /**
     * wx_not_installed is a string resource id for the dialog text, and url is what the download
     * button opens.
     */
    private void showWxMsgDialog(int wx_not_installed, String url) {
        View view = getLayoutInflater().inflate(R.layout.dialog_wx_not_installed, null);
        final Dialog dialog = new Dialog(this, R.style.TransparentDialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.ivClose) {
                    dialog.dismiss();
                } else if (id == R.id.tvDownload) {
                    download(url);
                    dialog.dismiss();
                }
            }
        };

        ((TextView) view.findViewById(R.id.text_desc)).setText(wx_not_installed);
        view.findViewById(R.id.tvDownload).setOnClickListener(listener);
        view.findViewById(R.id.ivClose).setOnClickListener(listener);

        dialog.show();
        // The window attributes are read and written after show(). They anchor the dialog to the
        // bottom edge at full width and content height.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.y = 0;
        p.x = 0;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(p);
    }

    private void download(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Starts the app that views the URL in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void showBindDialog() {
        // bindView hands the inflated layout to initViewDia, so the dialog rows reuse this
        // activity's onClick.
        myBottonDialog = PopBottonDialog2.create(getSupportFragmentManager())
                .setViewListener(new PopBottonDialog2.ViewListener() {
                    @Override
                    public void bindView(View view) {
                        initViewDia(view);
                    }
                })
                .setLayoutRes(R.layout.dialog_bind_layout)
                .setDimAmount(0.3f)
                .setTag("MyBottonDialog");

        myBottonDialog.show();
    }

    private void initViewDia(View view) {
        RelativeLayout rl_bind_jiechu = view.findViewById(R.id.rl_bind_jiechu);
        RelativeLayout rl_bind_cancel = view.findViewById(R.id.rl_bind_cancel);

        rl_bind_jiechu.setOnClickListener(this);
        rl_bind_cancel.setOnClickListener(this);
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity("AccountSafeActivity");
    }

    @Override
    public void onSucceed(String result, int flag, CommonalityModel model) {
        stopProgressDialog();
        switch (flag){
            case 100054:
                // The cached unionid is cleared and the button label changes; the next click uses
                // the label to choose the bind path.
                CacheUtils.setString("unionid", "");
                btn_bind_wx.setText("绑定");
                break;
        }
    }

    /**
     * Failure and error only close the progress dialog; the label and the cache stay unchanged.
     */
    @Override
    public void onFail(CommonalityModel model) {
        stopProgressDialog();
    }

    @Override
    public void onError(Exception error) {
        stopProgressDialog();
    }


}
