/*
 * Shows a full-width translucent strip as its own overlay window above other apps and lets the
 * user drag it. The constructor fixes the starting x and builds the window parameters, and
 * addToWindow and removeFromWindow pass those parameters to the WindowManager.
 * onInterceptTouchEvent watches each gesture. Once a finger moves past the touch slop, it takes
 * the gesture over, and onTouchEvent moves the window by rewriting the same parameters. mDownX and
 * mDownY first hold the start position and are later overwritten with the touch offset inside the
 * view.
 */
package com.prinenix.laoweiread.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.PixelUtil;

@SuppressLint("ViewConstructor")
public class FloatView extends FrameLayout {

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;

    /**
     * Set from the constructor, then replaced on each ACTION_DOWN by the touch point inside the
     * view, with the status bar height added to the y value.
     */
    private int mDownX;
    private int mDownY;
    /**
     * Raw screen position of the last ACTION_DOWN, used only to measure how far the finger has
     * moved against the drag threshold.
     */
    private int mDownRawX;
    private int mDownRawY;

    public FloatView(Context context, int x, int y) {
        super(context);
        this.mDownX = x;
        this.mDownY = y;
        init();
    }

    private void init() {

        setBackgroundResource(R.drawable.shape_float_window_background);

        int px5 = PlayerUtils.dp2px(getContext(), 0f);

        setPadding(72, px5, 72, px5);

        initWindow();
    }

    private void initWindow(){
        mWindowManager = PlayerUtils.getWindowManager(getContext().getApplicationContext());

        mParams = new WindowManager.LayoutParams();
        // Overlay windows need TYPE_APPLICATION_OVERLAY from API 26 on, while older releases use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.windowAnimations = R.style.FloatWindowAnimation;
        mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        mParams.width = ScreenUtils.getScreenWidth();
        mParams.height = SizeUtils.dp2px(55f);
        mParams.x = mDownX;
        // Places the strip 150 dp above the bottom of the app area. For example, an app height of
        // 2000 px with 150 dp converting to 450 px gives y = 1550.
        mParams.y = ScreenUtils.getAppScreenHeight() - PixelUtil.getInstance().dip2px(150);
    }

    public boolean addToWindow() {
        if (mWindowManager == null) {
            return false;
        }
        // isAttachedToWindow exists from API 19, so only there can a repeated add report false.
        // Older releases check the parent instead and report false only when the add throws.
        if (Build.VERSION.SDK_INT >= 19) {
            if (!isAttachedToWindow()) {
                mWindowManager.addView(this, mParams);
                return true;
            } else {
                return false;
            }
        }
        try {
            if (getParent() == null)
                mWindowManager.addView(this, mParams);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean removeFromWindow() {
        if (mWindowManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            if (isAttachedToWindow()) {
                mWindowManager.removeViewImmediate(this);
                return true;
            } else {
                return false;
            }
        }
        try {
            if (getParent() != null)
                mWindowManager.removeViewImmediate(this);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = (int) ev.getRawX();
                mDownRawY = (int) ev.getRawY();
                mDownX = (int) ev.getX();
                mDownY = (int) (ev.getY() + PlayerUtils.getStatusBarHeight(getContext()));
                return false;
            case MotionEvent.ACTION_MOVE:
                float scaledTouchSlopX = Math.abs(ev.getRawX() - mDownRawX);
                float scaledTouchSlopY = Math.abs(ev.getRawY() - mDownRawY);
                // Once either axis passes the slop, for example 30 px against a slop of 24 px,
                // returning true takes the rest of the gesture from child views and sends it to
                // onTouchEvent.
                return scaledTouchSlopX > ViewConfiguration.get(getContext()).getScaledTouchSlop() || scaledTouchSlopY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int x = (int) event.getRawX();
            int y =  (int) event.getRawY();

            // Subtracting the offset recorded on ACTION_DOWN keeps the same point of the strip
            // under the finger. For example, a raw y of 800 with an offset of 20 plus 60 px of
            // status bar gives y = 720.
            mParams.x = x - mDownX;
            mParams.y = y - mDownY;
        LogcatUtils.i(" ","ws  mParams.y   "+mParams.y);

            mWindowManager.updateViewLayout(this, mParams);
        }
        return super.onTouchEvent(event);
    }
}
