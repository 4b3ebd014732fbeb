/*
 * Sets up and shows a bottom-anchored DialogFragment. create() stores the FragmentManager, the
 * chained setters fill in fields, and show() passes that manager to BaseBottomDialog.show. The
 * overridden getters return these fields, so calls through them give the configured layout,
 * height, dim, cancel-outside flag and tag. Layout, height, dim and cancel-outside are written to
 * the instance state and read back in onCreate; the tag, listener and manager are not. A showing
 * flag is set in show() and cleared in onDismiss.
 */
package com.prinenix.laoweiread.customdialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * 封装的弹出底部的dialog
 */
//Pop自定义的DialogFragment 自定义的布局弹出到底部的DialogFragment


/**
 * 自定义DialogFragment
 */
public class PopBottonDialog2 extends BaseBottomDialog implements CustomAdapt {
    //size设置
    //如果我们需要修改屏幕适配的基准就可以重写实现CustomAdapt的 getSizeInDp() 方法, 此方法返回的 dp 值则被当做此页面的设计图尺寸.
    @Override
    public float getSizeInDp() {
        // With isBaseOnWidth false, AutoSize treats this as the design height in dp, so layouts
        // scale by screen height against a 667 dp tall design.
        return 667;
    }
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }




    /**
     * 外部传递进来fragmentManager
     */
    private FragmentManager mFragmentManager;
    private ViewListener mViewListener;
    private boolean mShowing = false;
    private static final String KEY_LAYOUT_RES = "bottom_layout_res";
    private static final String KEY_CANCEL_OUTSIDE = "bottom_cancel_outside";
    private static final String KEY_DIM = "bottom_dim";
    private static final String KEY_HEIGHT = "bottom_height";

    /***********外部可控属性*********/
    private boolean mIsCancelOutside = super.getCancelOutside();   //获取点击对话框外部是否可取消
    private int mLayoutRes;   //布局资源
    private String mTag = super.getFragmentTag();   //获取FragmentManager的Tag
    private float mDimAmount = super.getDimAmount();   //获取弹窗背景的暗度
    private int mHeight = super.getHeight();  //弹出布局的高度


    /**
     * 创建PopBottonDialog2
     */
    public static PopBottonDialog2 create(FragmentManager manager) {
        PopBottonDialog2 dialog = new PopBottonDialog2();
        // The manager has to be set before show(), which passes it to the base class.
        dialog.setFragmentManager(manager);
        return dialog;
    }

    /**********初始化事件处理**********/
    //创建 onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation these saved values replace the defaults; the tag, view listener and
        // FragmentManager keep their initial field values.
        if (savedInstanceState != null) {
            mLayoutRes = savedInstanceState.getInt(KEY_LAYOUT_RES);
            mHeight = savedInstanceState.getInt(KEY_HEIGHT);
            mDimAmount = savedInstanceState.getFloat(KEY_DIM);
            mIsCancelOutside = savedInstanceState.getBoolean(KEY_CANCEL_OUTSIDE);
        }
    }
    //状态改变 onSaveInstanceState
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_LAYOUT_RES, mLayoutRes);
        outState.putInt(KEY_HEIGHT, mHeight);
        outState.putFloat(KEY_DIM, mDimAmount);
        outState.putBoolean(KEY_CANCEL_OUTSIDE, mIsCancelOutside);
        super.onSaveInstanceState(outState);
    }
    //绑定View bindView
    @Override
    public void bindView(View v) {
        // Without a listener the inflated view is left unbound.
        if (mViewListener != null) {
            mViewListener.bindView(v);
        }
    }
    //必须实现 getLayoutRes(）
    @Override
    public int getLayoutRes() {
        // Returns 0 until setLayoutRes is called or a saved state is restored.
        return mLayoutRes;
    }

    /**********相关可以设置的属性**********/
    //设置FragmentManager
    public PopBottonDialog2 setFragmentManager(FragmentManager manager) {
        mFragmentManager = manager;
        return this;
    }
    //设置ViewLisener
    public PopBottonDialog2 setViewListener(ViewListener listener) {
        mViewListener = listener;
        return this;
    }
    //设置布局
    public PopBottonDialog2 setLayoutRes(int layoutRes) {
        mLayoutRes = layoutRes;
        return this;
    }
    //点击dialog之外，自动消失
    public PopBottonDialog2 setCancelOutside(boolean cancel) {
        mIsCancelOutside = cancel;
        return this;
    }
    //设置 Tag
    public PopBottonDialog2 setTag(String tag) {
        mTag = tag;
        return this;
    }
    //弹窗之后的背景
    public PopBottonDialog2 setDimAmount(float dim) {
        mDimAmount = dim;
        return this;
    }
    /**
     *     设置弹出布局的高度
     */
    public PopBottonDialog2 setHeight(int height) {
        mHeight = height;
        return this;
    }


    /**********可访问的属性** PopBottonDialog**********/
    @Override
    public float getDimAmount() {
        return mDimAmount;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public boolean getCancelOutside() {
        return mIsCancelOutside;
    }

    @Override
    public String getFragmentTag() {
        return mTag;
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**********show**********/
    public PopBottonDialog2 show() {
        // Needs a FragmentManager from create() or setFragmentManager; the flag is set only after
        // the base show call returns.
        super.show(mFragmentManager);
        // The flag is reset in onDismiss, so isShowing turns false once the dialog is dismissed.
        mShowing = true;
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mShowing = false;
        super.onDismiss(dialog);
    }

    /**********View的接口**********/
    public interface ViewListener {
        /**
         * 绑定弹窗布局的View
         *
         * @param view
         */
        void bindView(View view);
    }


}
