/*
 * Simpler fragment base that inflates its layout once and keeps the same root view when the view
 * is recreated, then lets the subclass bind views in initView. It has no loading based on
 * visibility; initView runs from onViewCreated each time the view is created. The progress dialog
 * helpers allow one showing dialog at a time.
 */
package com.prinenix.laoweiread.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseMainFragment extends Fragment {

    public abstract int getLayoutId();

    private View rootView;

    public String TAG;
    protected BaseProgressDialog mProgressDialog = null;

    //初始化控件 和 view 绑定
    public abstract void initView(View rootView);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        TAG = getClass().getName();
        //rootView 不会每次都new 一次
        if (null == rootView) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        return rootView;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is the same object returned from onCreateView, so it equals the view argument
        // here.
        initView(rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        // A call while a dialog is showing is ignored, its message and listener included.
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
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.stop();
            }
        }
        // Cleared in every case, so the next show always builds a new dialog.
        mProgressDialog = null;
    }

}
