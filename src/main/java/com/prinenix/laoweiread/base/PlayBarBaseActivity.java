/*
 * Sets up a base activity that keeps a bottom play bar fragment in the container
 * R.id.fragment_playbar and offers shared helpers for the permission-settings dialog, progress
 * dialog, view lookup and soft keyboard. onCreate turns on light status bar mode, builds the
 * PlayerService intent, runs the subclass's initCreate, then reuses or adds the play bar fragment
 * (added hidden), and finally calls initView. showPlay slides the bar's rl_foot_layout in or out
 * by 75dp over 500ms. It shows the fragment when a slide-in starts and hides it when a slide-out
 * ends, keeping isVisible in step.
 */
package com.prinenix.laoweiread.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.jaeger.library.StatusBarUtil;
import com.ws.permission.SettingExecutor;
import com.ws.permission.SettingService;
import com.ws.permission.WsAndPermission;
import com.ws.permission.target.AppActivityTarget;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.customnotification.PlayerService;
import com.prinenix.laoweiread.utils.PixelUtil;
import com.prinenix.laoweiread.utils.PubDiaUtils;

import java.util.List;

public abstract class PlayBarBaseActivity extends AppCompatActivity  {
    private FrameLayout fragment_playbar;
    private SettingService mSettingService;
    /**
     * Intent aimed at PlayerService, built in onCreate only when the field is still null.
     */
    public Intent musicPlayerService;
    public PlayBarFragment playBarFragment;
    private Context context;
    /**
     * Set true when the show animation starts and false when the hide animation ends;
     * showPlay(true) does nothing while it is true.
     */
    public boolean isVisible = false;

    /**
     * Built lazily on the first matching showPlay call and then reused, bound to the
     * rl_foot_layout the fragment had at that moment.
     */
    private ObjectAnimator animatorShow2,animatorHide2;
    /**
     * The dialog that showProgressDialog created; stopProgressDialog stops it and clears the
     * field.
     */
    protected BaseProgressDialog mProgressDialog = null;//加载旋转提示框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);//设置亮色模式
        context = this;
        if(musicPlayerService==null){
            musicPlayerService = new Intent(this,PlayerService.class);
        }

        // Runs before the fragment_playbar lookup and fragment add, so the subclass must set a
        // content view containing that container here, or the play bar fragment has no view to
        // attach to.
        initCreate(savedInstanceState);

        fragment_playbar = findViewById(R.id.fragment_playbar);

        //playBarFragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // After the activity is recreated, the FragmentManager restores the fragment by itself;
        // reusing it here avoids adding a second play bar on top.
        if(playBarFragment==null && getSupportFragmentManager().findFragmentById(R.id.fragment_playbar) instanceof PlayBarFragment){
            playBarFragment = (PlayBarFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_playbar);
        }
        if(playBarFragment==null){
            playBarFragment =  PlayBarFragment.newInstance();
            // Added hidden so the bar stays out of sight until showPlay(true) reveals it.
            ft.add(R.id.fragment_playbar, playBarFragment).hide(playBarFragment);
        }
        // Allowing state loss lets the commit go through even if the activity state was already
        // saved; the change may then be lost on restore.
        ft.commitAllowingStateLoss();

        initView();
    }

    protected abstract void initView();

    protected abstract void initCreate(Bundle savedInstanceState);

    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary) );
    }

    /**
     * The request code is used only when the executor is first built; later calls return the
     * cached one with that first code.
     */
    public  SettingService getSettingService(int requestCode) {
        if (mSettingService == null) {
            mSettingService = new SettingExecutor(new AppActivityTarget(this), requestCode);
        }
        return mSettingService;
    }

    public void onPermissionFailed(List<String> deniedList) {
        // The settings dialog appears only if some denied permission is marked as always denied,
        // since those can no longer be requested in-app; otherwise nothing happens.
        if (WsAndPermission.hasAlwaysDeniedPermission(this, deniedList)) {
            PubDiaUtils.getInstance().showTwoBtnDialog(this, "权限申请失败", "我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用!", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                @Override
                public void onConfirm() {
                    // Opens the app's settings page through the executor; 300 applies only if no
                    // executor was built earlier with another code.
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
     * With true and the bar not yet visible, it slides the layout up from 75dp below to 0. With
     * false, it slides down to 75dp, for example 225px at density 3. Nothing happens until the
     * play bar fragment exists.
     */
    public void showPlay(final boolean isshow) {
        if(playBarFragment!=null) {
            if (isshow == true) {
                if(isVisible == false) {
                    if (animatorShow2 == null) {
                        animatorShow2 = ObjectAnimator.ofFloat(playBarFragment.rl_foot_layout, "translationY", PixelUtil.getInstance().dip2px(75), 0);
                    }
                    animatorShow2.setDuration(500);
                    // Old listeners are cleared first, because the animator is reused and would
                    // otherwise pile up one listener per call.
                    animatorShow2.removeAllListeners();
                    animatorShow2.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // The fragment is shown at the start so the slide-in is visible as it
                            // plays.
                            getSupportFragmentManager().beginTransaction().show(playBarFragment).commitAllowingStateLoss();
                            isVisible = true;
                        }
                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }
                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animatorShow2.start();
                }
            } else {
                // This branch does not check isVisible, so it runs the slide-out even when the bar
                // is already hidden.
                if (animatorHide2 == null) {
                    animatorHide2 = ObjectAnimator.ofFloat(playBarFragment.rl_foot_layout, "translationY", 0, PixelUtil.getInstance().dip2px(75));
                }
                animatorHide2.setDuration(500);
                animatorHide2.removeAllListeners();
                animatorHide2.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The fragment is hidden only at the end, so the slide-out completes
                        // before the view disappears.
                        getSupportFragmentManager().beginTransaction().hide(playBarFragment).commitAllowingStateLoss();
                        isVisible = false;
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animatorHide2.start();
            }
        }
    }

    /**
     * 显示加载进度条
     *
     * @param context   上下文
     * @param canCancle 是否可取消
     * @param content   提示内容
     */
    public void showProgressDialog(Activity context, boolean canCancle, String content) {
        showProgressDialog(context, null, canCancle, content);
    }

    public void showProgressDialog(Activity context, boolean canCancle) {
        showProgressDialog(context, canCancle, "");
    }

    /**
     * 显示加载进度条
     *
     * @param context             上下文
     * @param dismissLisener      取消时的监听
     * @param canCancle           是否可取消
     * @param content             提示内容
     */
    public void showProgressDialog(Activity context, BaseProgressDialog.OnCancelListener dismissLisener, boolean canCancle, String content) {
        // If a dialog is already showing it is left as is, and the new content, cancel listener
        // and cancelable flag are ignored.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        mProgressDialog = new BaseProgressDialog(context, content);
        if (dismissLisener != null) {
            mProgressDialog.setOnCancelListener(dismissLisener);
        }
        mProgressDialog.setCancelable(canCancle);
        mProgressDialog.show();
    }

    /**
     * 停止加载进度条
     */
    public void stopProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // stop() is called and the reference dropped, so the next showProgressDialog builds a
            // fresh dialog.
            mProgressDialog.stop();
            mProgressDialog = null;
        }
    }

    /**
     * Unchecked cast: if the found view is not the type the caller assigns to, a
     * ClassCastException is thrown at the caller.
     */
    public <T extends View> T getView(@IdRes int id) {
        return (T) findViewById(id);
    }

    public <T extends View> T getView(View view, @IdRes int id) {
        return (T) view.findViewById(id);
    }


    /**
     * 隐藏键盘*
     *
     * @param editText 输入框*
     */
    public void hideSoftInput(EditText editText) {
        // Focus is cleared before the keyboard is hidden, so the field does not keep its focused
        // state.
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 显示键盘*
     *
     * @param editText 输入框*
     */
    public void showSoftInput(EditText editText) {
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Puts the cursor after the existing text before the keyboard opens.
        editText.setSelection(editText.getText().length());
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * 显示键盘*
     *
     * @param view 输入框*
     */
    public void showSoftInput(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Empty hook that subclasses may override.
     */
    protected void handleMessage(Message msg) {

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
        // FinishDesTroy runs before super.onDestroy, so subclass cleanup happens while the
        // activity is still intact.
        FinishDesTroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void FinishDesTroy() {

    }

}
