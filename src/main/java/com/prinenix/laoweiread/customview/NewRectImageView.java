/*
 * Draws the image clipped to a rounded rectangle that fills the whole view. The corner radius
 * starts at 5dp and can be changed with setRadius. The clip path is rebuilt on every draw, so it
 * always follows the current size.
 */
package com.prinenix.laoweiread.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView drawn inside a rounded rectangle (book covers, goods pictures).
 */
public class NewRectImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public NewRectImageView(Context context) {
        this(context, null);
    }

    public NewRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The radius is converted from 5dp to pixels, e.g. 10px at density 2.
        mRadius = 5 * context.getResources().getDisplayMetrics().density;
        // FIT_CENTER is ImageView's default scale type, so unless a layout asks for another type
        // the image is cropped to fill the shape; an explicit fitCenter is replaced too, since it
        // cannot be told apart from the default.
        if (getScaleType() == ScaleType.FIT_CENTER) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    /** Corner radius in px. */
    public void setRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Saving and restoring around the clip keeps the clip from affecting anything drawn on
        // this canvas after the image.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
