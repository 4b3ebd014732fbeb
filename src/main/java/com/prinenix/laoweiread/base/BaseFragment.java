/*
 * Base fragment that inflates its layout once and loads data lazily: autoData runs when the
 * fragment is both created and visible to the user. Visibility arrives through setUserVisibleHint
 * and creation through onCreateView, in either order, and whichever comes second triggers the
 * load. The progress dialog and soft keyboard helpers work like those of the activity base class.
 */
package com.prinenix.laoweiread.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

/**
 * fragment基类
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutId();

    private View rootView;
    /**
     * Last value given to setUserVisibleHint; false until the host sets it.
     */
    private boolean isVisible;
    public String TAG;
    private boolean isLoaded;  //是否 加载过数据
    private boolean isCreated;  //是否初始化控件
    protected BaseProgressDialog mProgressDialog = null;

    //初始化控件 和 view 绑定
    public abstract void initView(View rootView);

    //初始化数据 在调用这个fragment 自动刷新
    public abstract void autoData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //如果用户可见
        this.isVisible = isVisibleToUser;
        // Example: if the hint comes first, isCreated is still false and nothing loads, and
        // onCreateView later sees isVisible and loads. If the view exists first, this call loads,
        // and isLoaded then stops later hint changes from loading again.
        if (isVisibleToUser && isCreated && !isLoaded) {
            autoData();
            isLoaded = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TAG = getClass().getName();
        //rootView 不会每次都new 一次
        if (null == rootView) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            isCreated = true;
        }
        // initView runs on every onCreateView, including with the reused rootView.
        initView(rootView);

        //当前页面如果可见的话需要自动刷新一次
        if (isVisible && isCreated) {
            autoData();
            isLoaded = true;
        }
        return rootView;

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
        // Unlike the activity version, the reference is always cleared, even when the dialog was
        // not showing.
        mProgressDialog = null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput(EditText textView) {
        textView.clearFocus();
        // getContext is the fragment's context, so this needs the fragment to be attached.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
    }

    /**
     * 显示软键盘
     */
    public void showSoftInput(EditText textView) {
        textView.setFocusableInTouchMode(true);
        textView.requestFocus();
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


}
