/*
 * Runs a repeating linear animation from 0 to 1 and, in dispatchDraw, paints a moving diagonal
 * white gradient over what the children drew. The gradient is drawn into a separate layer with
 * SRC_ATOP, so it shows only where children drew something. A progress of -1 means no shimmer: it
 * is set at start and whenever the animation stops. The animation starts on attach when auto start
 * is on, and always stops on detach.
 */
package com.prinenix.laoweiread.flashanimation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * FrameLayout that sweeps a band of light across its children, over and over, while it is shown.
 */
public class ShimmerFrameLayout extends FrameLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mProgress = -1f;
    private boolean mAutoStart = true;
    private long mDuration = 1500;

    public ShimmerFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // SRC_ATOP keeps the destination alpha, so the light band tints the children's pixels and
        // leaves transparent areas transparent.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    public void setAutoStart(boolean autoStart) {
        mAutoStart = autoStart;
        // Turning auto start off does not stop a sweep that is already running.
        if (autoStart && isAttachedToWindow()) {
            startShimmerAnimation();
        }
    }

    public void setDuration(long duration) {
        mDuration = duration;
        // A running animation is rebuilt so the new duration applies; a stopped one just uses it
        // on the next start.
        if (mAnimator != null) {
            stopShimmerAnimation();
            startShimmerAnimation();
        }
    }

    public boolean isAnimationStarted() {
        return mAnimator != null;
    }

    public void startShimmerAnimation() {
        // Starting again while an animation exists does nothing, so repeated attach or
        // setAutoStart calls do not stack animators.
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(mDuration);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopShimmerAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mProgress = -1f;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoStart) {
            startShimmerAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping before detach ends the infinite animator, which would otherwise keep calling
        // invalidate on a detached view.
        stopShimmerAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mProgress < 0 || getWidth() == 0 || getHeight() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The layer gives SRC_ATOP the children's own pixels as the destination, not whatever lies
        // behind this view.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        float band = getWidth() * 0.5f;
        // The band moves from fully off the left edge to fully off the right. For example, width
        // 400 gives band 200 and a start going from -200 at progress 0 to 400 at progress 1.
        float start = -band + (getWidth() + band) * mProgress;
        // The gradient line runs from start to start plus band across and down to 30% of the
        // height, which tilts the band; CLAMP leaves the area outside it transparent.
        mPaint.setShader(new LinearGradient(start, 0, start + band, getHeight() * 0.3f,
                new int[]{Color.TRANSPARENT, Color.argb(140, 255, 255, 255), Color.TRANSPARENT},
                new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        canvas.restoreToCount(save);
    }
}
