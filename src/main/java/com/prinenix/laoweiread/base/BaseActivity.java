/*
 * Base for the app's activities that fixes the startup order and offers shared helpers for
 * progress dialogs, the soft keyboard, view lookup and the flow after a permission is denied.
 * onCreate sets up the status bar, stores the context and prepares a PlayerService intent before
 * it calls the subclass's initCreate and then initView. mProgressDialog is the one dialog shown at
 * a time; showProgressDialog creates it and stopProgressDialog clears it. Subclasses hook teardown
 * through FinishDesTroy, which runs before the framework's onDestroy.
 */
package com.prinenix.laoweiread.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.jaeger.library.StatusBarUtil;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.ws.permission.SettingExecutor;
import com.ws.permission.SettingService;
import com.ws.permission.WsAndPermission;
import com.ws.permission.target.AppActivityTarget;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.customnotification.PlayerService;
import com.prinenix.laoweiread.utils.PubDiaUtils;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
    protected BaseProgressDialog mProgressDialog = null;

    protected abstract void initView();

    protected abstract void initCreate(Bundle savedInstanceState);

    //全局Context
    private Context context;

    private SettingService mSettingService;

    public Intent musicPlayerService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);
        context = this;
        // REFRESH_FOOTER_NOTHING is a static field, so this text applies to every ClassicsFooter
        // in the process, not only this activity's.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "已加载全部数据";
        // The intent is only built here; nothing in this class starts the service.
        if (musicPlayerService == null) {
            musicPlayerService = new Intent(this, PlayerService.class);
        }
        // initCreate runs before initView, so state set up there is ready when the views are
        // bound.
        initCreate(savedInstanceState);
        initView();
    }

    /**
     * 设置状态栏颜色
     */
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary));
    }

    //权限设置
    public SettingService getSettingService(int requestCode) {
        // The service is built once and cached, so the requestCode of the first call is the one
        // every later call uses.
        if (mSettingService == null) {
            mSettingService = new SettingExecutor(new AppActivityTarget(this), requestCode);
        }
        return mSettingService;
    }

    /**
     * 权限申请失败的情况
     */
    public void onPermissionFailed(List<String> permissions) {
        // Only permissions the user denied for good lead to the dialog; any other failure is
        // silent here. Confirming opens the settings page with request code 300.
        if (WsAndPermission.hasAlwaysDeniedPermission(this, permissions)) {
            //拒绝后的操作
            PubDiaUtils.getInstance().showTwoBtnDialog(BaseActivity.this, "权限申请失败", "我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用!", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                @Override
                public void onConfirm() {
                    getSettingService(300).execute();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * 弹出对话框
     */
    public void showProgressDialog(Context context, boolean cancelAble, String msg) {
        showProgressDialog(context, null, cancelAble, msg);
    }

    public void showProgressDialog(Context context, boolean cancelAble) {
        showProgressDialog(context, cancelAble, "");
    }

    public void showProgressDialog(Context context, BaseProgressDialog.OnCancelListener listener, boolean cancelAble, String msg) {
        // If a dialog is already showing, the call is ignored, along with its new message and
        // listener.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                return;
            }
        }
        mProgressDialog = new BaseProgressDialog(context, msg);
        if (listener != null) {
            mProgressDialog.setOnCancelListener(listener);
        }
        mProgressDialog.setCancelable(cancelAble);
        mProgressDialog.show();
    }

    /**
     * 关闭对话框
     */
    public void stopProgressDialog() {
        // The reference is cleared only when the dialog was showing. A hidden dialog stays
        // referenced until the next showProgressDialog replaces it.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.stop();
                mProgressDialog = null;
            }
        }
    }

    public <T extends View> T getView(int resId) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the call
        // site, not here.
        return (T) findViewById(resId);
    }

    public <T extends View> T getView(View view, int resID) {
        return (T) view.findViewById(resID);
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput(EditText textView) {
        textView.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
    }

    /**
     * 显示软键盘
     */
    public void showSoftInput(EditText textView) {
        textView.setFocusableInTouchMode(true);
        textView.requestFocus();
        // Places the cursor after the last character before the keyboard opens.
        textView.setSelection(textView.getText().length());
        InputMethodManager imm =
                (InputMethodManager) textView.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(textView, 0);
        }
    }

    public void showSoftInput(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm =
                (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // Subclass cleanup runs before super.onDestroy, while the activity is still intact.
        FinishDesTroy();
        super.onDestroy();
    }

    protected void FinishDesTroy() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 接收消息
     */
    protected void handleMessage(Message message) {
    }
}
