/*
 * Settings screen that routes every row and the logout button through one click handler and is
 * itself the network listener for the logout request. The cache row asks for confirmation, clears
 * through DataCleanManager and shows the new size. The account-safety row opens the login chooser
 * or AccountSafeActivity depending on the stored isLogin flag. Logout posts to the server behind a
 * progress dialog, and each of the three outcomes (success, failure, exception) ends in loginOut,
 * which drops the local sign-in and restarts MainActivity. The screen registers with
 * ManageActivity under the key "SettingsAcyivity" on create and removes that key in FinishDesTroy.
 */
package com.prinenix.laoweiread.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videoplayer.CacheUtils;
import com.prinenix.laoweiread.MainActivity;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.LoginTypeActivity;
import com.prinenix.laoweiread.utils.DataCleanManager;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.PubDiaUtils;

import java.util.HashMap;

/**
 * 设置: cache size and clearing, account safety, about, and logout. Logout tells the server, clears
 * the stored user, token and play state, and reopens MainActivity so every tab shows the
 * logged-out state.
 */
public class SettingsAcyivity extends BaseActivity implements View.OnClickListener, NetWorkListener {
    private TextView title_text_tv;
    private TextView tv_setting_cache;
    private TextView btn_setting_logout;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings);
        // The key must be the same string FinishDesTroy removes, or the registry keeps a finished
        // screen.
        ManageActivity.putActivity("SettingsAcyivity", this);
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("设置");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.rl_setting_cache).setOnClickListener(this);
        findViewById(R.id.rl_setting_safe).setOnClickListener(this);
        findViewById(R.id.rl_setting_about).setOnClickListener(this);
        tv_setting_cache = findViewById(R.id.tv_setting_cache);
        btn_setting_logout = findViewById(R.id.btn_setting_logout);
        btn_setting_logout.setOnClickListener(this);
        // The size is read once here and again after each clear; it does not refresh on its own
        // when the screen resumes.
        showCacheSize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logging in from here (account safety) and coming back shows the logout button.
        btn_setting_logout.setVisibility(CacheUtils.getBoolean("isLogin") ? View.VISIBLE : View.GONE);
    }

    private void showCacheSize() {
        try {
            // Computing the size can throw; the label then keeps its layout text and only a log
            // line records the failure.
            tv_setting_cache.setText(DataCleanManager.getTotalCacheSize(getContext()));
        } catch (Exception e) {
            LogcatUtils.e("", " SettingsAcyivity cache size " + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.rl_setting_cache:
                // Only the confirm button clears; cancel does nothing and leaves the size label as
                // it is.
                PubDiaUtils.getInstance().showTwoBtnDialog(getContext(), "提示", "确定清除缓存吗？", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                    @Override
                    public void onConfirm() {
                        DataCleanManager.clearAllCache(getContext());
                        // Reading the size again right after clearing makes the label show what is
                        // left, not the old total.
                        showCacheSize();
                        ToastUtils.showShort("清除成功", 300);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.rl_setting_safe:
                // The double-click guard stops a fast second tap from starting the same screen
                // twice.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // Signed out, the row leads to the login chooser; signed in, it opens account
                    // safety.
                    if (!CacheUtils.getBoolean("isLogin")) {
                        startActivity(new Intent(getContext(), LoginTypeActivity.class));
                    } else {
                        startActivity(new Intent(getContext(), AccountSafeActivity.class));
                    }
                }
                break;
            case R.id.rl_setting_about:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    startActivity(new Intent(getContext(), AboutActvity.class));
                }
                break;
            case R.id.btn_setting_logout:
                PubDiaUtils.getInstance().showTwoBtnDialog(getContext(), "提示", "确定退出登录吗？", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                    @Override
                    public void onConfirm() {
                        // The dialog stays up until one of onSucceed, onFail or onError stops it.
                        showProgressDialog(SettingsAcyivity.this, false);
                        // The request sends an empty form, so only the token sent with it says who
                        // logs out; logOutUrl_ID is how onSucceed recognises the answer.
                        okHttpModel.post(ApiUrl.logOutUrl, new HashMap<String, String>(), ApiUrl.logOutUrl_ID, SettingsAcyivity.this);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
        }
    }

    /**
     * Clears the signed-in state locally and restarts MainActivity from scratch (its fragments read
     * isLogin when they are built).
     */
    private void loginOut() {
        // The flag and token are cleared before MainActivity restarts, because its fragments read
        // isLogin when they are built.
        CacheUtils.setBoolean("isLogin", false);
        CacheUtils.setString("token", "");
        PubDiaUtils.getInstance().clearUserInfoToSharePreference();
        Intent intent = new Intent(getContext(), MainActivity.class);
        // With CLEAR_TOP, an existing MainActivity in the task gets the intent and every activity
        // above it, this one included, is finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSucceed(String result, int code, CommonalityModel data) {
        // Only the logout answer is handled; any other request code is ignored and leaves the
        // dialog showing.
        if (code == ApiUrl.logOutUrl_ID) {
            stopProgressDialog();
            ToastUtils.showShort("已退出登录", 300);
            loginOut();
        }
    }

    /**
     * The local sign-out happens even when the server refuses, so the user is never stuck logged in.
     */
    @Override
    public void onFail(CommonalityModel data) {
        // The failure payload is not read: no message is shown, the user is signed out locally
        // anyway.
        stopProgressDialog();
        loginOut();
    }

    @Override
    public void onError(Exception e) {
        // A network exception is treated like a refusal: the dialog closes and the local sign-out
        // still runs.
        stopProgressDialog();
        loginOut();
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // Matches the key put in initCreate.
        ManageActivity.removeActivity("SettingsAcyivity");
    }
}
