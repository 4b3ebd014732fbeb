package com.prinenix.laoweiread.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView clipped to a circle, or to a rounded rectangle whose corner radius is set with
 * setBorderRadius (dp).
 */
public class CircleImageView extends AppCompatImageView {

    /** Shapes for setType. */
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private int mType = TYPE_CIRCLE;
    private int mBorderRadius;
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBorderRadius = dp(10);
        if (getScaleType() == ScaleType.FIT_CENTER) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * type: TYPE_CIRCLE (0) or TYPE_ROUND (1); radius: the corner radius in dp for TYPE_ROUND
     * (0 keeps the current one); the third value is the border width in dp (no border is drawn,
     * so it is not used).
     */
    public void setType(int type, int radius, int borderWidth) {
        mType = type == TYPE_ROUND ? TYPE_ROUND : TYPE_CIRCLE;
        if (radius > 0) {
            mBorderRadius = dp(radius);
        }
        invalidate();
    }

    /** Corner radius in dp for TYPE_ROUND. */
    public void setBorderRadius(int borderRadius) {
        int px = dp(borderRadius);
        if (mBorderRadius != px) {
            mBorderRadius = px;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClipPath.reset();
        if (mType == TYPE_ROUND) {
            mRect.set(0, 0, getWidth(), getHeight());
            mClipPath.addRoundRect(mRect, mBorderRadius, mBorderRadius, Path.Direction.CW);
        } else {
            mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
