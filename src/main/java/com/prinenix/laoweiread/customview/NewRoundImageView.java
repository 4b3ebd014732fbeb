/*
 * Draws the image clipped to the largest circle that fits the view, centred in it, so on a
 * non-square view the longer sides are cut off.
 */
package com.prinenix.laoweiread.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView drawn inside a circle (avatars).
 */
public class NewRoundImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();

    public NewRoundImageView(Context context) {
        this(context, null);
    }

    public NewRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FIT_CENTER is the default, so the image is cropped to fill the circle unless a layout
        // chooses another type.
        if (getScaleType() == ScaleType.FIT_CENTER) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle's radius is half the shorter side; a 100x60 view gets radius 30 centred at
        // (50,30), cutting 20px from the left and right.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mClipPath.reset();
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
