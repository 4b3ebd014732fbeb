/*
 * Offers the login choices, phone or WeChat, and lets the user open the privacy policy and service
 * agreement pages. A single checkbox image toggles thisArg, and both login buttons refuse to go on
 * until it is ticked. WeChat login first checks connectivity and then whether the client is
 * installed. If it is installed, an authorization request goes out through the shared API held in
 * ShareHelper; otherwise a bottom dialog offers a download link that opens in an external viewer.
 * The activity registers itself with ManageActivity under its class name on creation and removes
 * that entry in FinishDesTroy.
 */
package com.prinenix.laoweiread.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videoplayer.CacheUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.ShareHelper;

public class LoginTypeActivity extends BaseActivity implements View.OnClickListener{

    private String TAG = LoginTypeActivity.class.getSimpleName();

    private ImageView img_arg;
    /**
     * Agreement tick state: 0 means not ticked and blocks both login buttons, 1 means ticked; each
     * new instance starts at 0.
     */
    private int thisArg=0;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logintype);
        // Registered under the same key that FinishDesTroy removes, so the two strings must stay
        // equal.
        ManageActivity.putActivity("LoginTypeActivity",LoginTypeActivity.this);
    }



    @Override
    protected void initView() {

        img_arg=(ImageView)findViewById(R.id.img_arg);
        findViewById(R.id.btn_login_phone).setOnClickListener(this);
        findViewById(R.id.btn_login_wx).setOnClickListener(this);
        findViewById(R.id.img_close).setOnClickListener(this);
        findViewById(R.id.tv_protocol).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        img_arg.setOnClickListener(this);

    }
    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.btn_login_phone:
                // The toast asks the user to read and tick the agreement below, and the return
                // skips the navigation.
                if (thisArg==0){
                    ToastUtils.showShort("请阅读并勾选下方协议");
                    return;
                }
                startActivity(new Intent(this,LoginActivity.class));
                break;
            case R.id.btn_login_wx:
                if (thisArg==0){
                    ToastUtils.showShort("请阅读并勾选下方协议");
                    return;
                }
                // The offline check runs before the install check, so with no network neither the
                // request nor the dialog is shown.
                if (!NetworkUtils.isConnected()){
                    ToastUtils.showLong("请检查网络设置");
                    return;
                }
                // Reads the static mWechatApi from ShareHelper, so that field must already be set
                // when this button is tapped.
                if (ShareHelper.mWechatApi.isWXAppInstalled()) {

                    // 微信登录
                    CacheUtils.setBoolean("WX_Login", true);
                    wxLogin();

                } else {
                    showWxMsgDialog(R.string.wx_not_installed, "http://weixin.qq.com");

                }

                break;

            case R.id.img_arg:
                // Ignores a rapid repeat tap, so one gesture cannot toggle twice and end up back
                // where it started.
                if (NoDoubleClickUtils.isDoubleClick())return;
                // Toggle example: a first tap turns 0 into 1 and shows icon_log_arg2; a second tap
                // turns it back to 0 and shows icon_log_arg.
                if (thisArg==0){
                    thisArg=1;
                    img_arg.setImageResource(R.drawable.icon_log_arg2);

                }else {
                    thisArg=0;
                    img_arg.setImageResource(R.drawable.icon_log_arg);

                }
                break;

            case R.id.img_close:
                this.finish();
                break;
            case R.id.tv_privacy:
                if (NoDoubleClickUtils.isDoubleClick()){
                    return;
                }
                // Both agreement links open AllHtmlActivity, passing the page title and address
                // under the extra keys title and loadH5Url.
                Intent intent = new Intent(this, AllHtmlActivity.class);
                intent.putExtra("title","悦读书屋隐私政策");
                intent.putExtra("loadH5Url","https://wap.readerapp.example/app_protocol.html");
                startActivity(intent);
                break;
            case R.id.tv_protocol:

                if (NoDoubleClickUtils.isDoubleClick()){
                    return;
                }
                Intent intent2 = new Intent(this, AllHtmlActivity.class);
                intent2.putExtra("title","悦读书屋用户服务协议");
                intent2.putExtra("loadH5Url","https://wap.readerapp.example/app_eula.html");
                startActivity(intent2);
                break;

        }
    }

    // 微信授权登录
    private void wxLogin() {
        SendAuth.Req req = new SendAuth.Req();
        // The scopes are passed as one comma-separated string, and state is sent as the fixed
        // value none.
        req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
        req.state = "none";
        ShareHelper.mWechatApi.sendReq(req);
    }

    // 显示不可用时弹窗
    private void showWxMsgDialog(int msg, final String url) {
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_wx_not_installed, null);
        final Dialog dialog = new Dialog(this, R.style.TransparentDialogStyle);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);

        // One listener serves both buttons: ivClose does nothing extra, tvDownload opens the URL
        // first, and in both cases the dialog is dismissed afterwards.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ivClose:
                        break;
                    case R.id.tvDownload:
                        download(url);
                        break;
                }
                dialog.dismiss();
            }
        };

        ((TextView) dialogView.findViewById(R.id.text_desc)).setText(msg);
        dialogView.findViewById(R.id.tvDownload).setOnClickListener(onClick);
        dialogView.findViewById(R.id.ivClose).setOnClickListener(onClick);

        dialog.show();
        // After show(), the window is set to full width and content height, anchored to the bottom
        // edge with no x or y offset.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.y = 0;// y坐标
        params.x = 0;// x坐标
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);
    }

    // 下载
    private void download(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // NEW_TASK lets the viewer that handles the URL start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // Drops the entry added in initCreate, using the same key.
        ManageActivity.removeActivity("LoginTypeActivity");
    }
}
