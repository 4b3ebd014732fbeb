/*
 * Draws a grey ring with a coloured arc over it that starts at 12 o'clock and sweeps clockwise in
 * proportion to progress/max, plus the whole-number percentage centred inside. Progress and max
 * are read and written under the object's lock, so a worker thread can update them; onDraw copies
 * both under that lock before using them. The colour setters call invalidate, so they belong on
 * the UI thread.
 */
package com.prinenix.laoweiread.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress (0..max, max 100 by default) with the percentage written in the middle.
 */
public class RoundProgressBar extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMax = 100;
    private int mProgress;
    private int mRingColor = Color.parseColor("#E5E5E5");
    private int mProgressColor = Color.parseColor("#0098F4");
    private final float mRingWidth;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The stroke is 2dp, e.g. 4px at density 2; onDraw also uses this width to pull the ring
        // in from the edge.
        mRingWidth = 2 * density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mRingWidth);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setColor(mProgressColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size is 24dp. resolveSize returns the spec size for EXACTLY, the smaller
        // of the two for AT_MOST, and 24dp for UNSPECIFIED.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    public synchronized int getMax() {
        return mMax;
    }

    public synchronized void setMax(int max) {
        // Zero or a negative max is ignored, which also keeps the divisions in onDraw away from
        // zero.
        if (max > 0) {
            mMax = max;
            postInvalidate();
        }
    }

    public synchronized int getProgress() {
        return mProgress;
    }

    /** Clamped to 0..max; may be called from any thread. */
    public synchronized void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
    }

    public void setRingColor(int color) {
        mRingColor = color;
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressColor = color;
        mTextPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // A stroke is centred on its path and spreads half its width outward. Subtracting the
        // whole width leaves a gap, e.g. 48px size and 4px stroke give radius 20, with the stroke
        // reaching 22 out of 24.
        float radius = size / 2f - mRingWidth;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mRingPaint.setColor(mRingColor);
        canvas.drawCircle(cx, cy, radius, mRingPaint);
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mRingPaint.setColor(mProgressColor);
        int progress;
        int max;
        synchronized (this) {
            progress = mProgress;
            max = mMax;
        }
        // The sweep is in degrees, e.g. progress 37 of max 200 sweeps 66.6 degrees; -90 starts the
        // arc at the top.
        canvas.drawArc(mOval, -90, 360f * progress / max, false, mRingPaint);
        mTextPaint.setTextSize(size * 0.3f);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Moving the baseline down by half of ascent plus descent puts the text's vertical middle
        // at cy.
        float baseline = cy - (fm.ascent + fm.descent) / 2f;
        // The percentage is truncated, not rounded, e.g. 37 of 200 shows "18%".
        canvas.drawText((int) (100f * progress / max) + "%", cx, baseline, mTextPaint);
    }
}
