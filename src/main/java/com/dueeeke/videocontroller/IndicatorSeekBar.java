/*
 * Draws a rounded bubble over the stock SeekBar, holding the text from getIndicatorText. The two
 * setters store non-negative millisecond values and invalidate, so the next onDraw redraws the
 * bubble. The bubble's horizontal position comes from the SeekBar's own progress and max, not from
 * those stored values, so callers must keep the progress in step themselves.
 */
package com.dueeeke.videocontroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

import java.util.Locale;

/**
 * The audio progress bar: a SeekBar that draws "current/total" ("01:05/12:30") in a bubble on its
 * thumb. setAllIndicator gives the total, setThisprogress the current position, both in ms.
 */
public class IndicatorSeekBar extends SeekBar {
    private final Paint mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBubble = new RectF();
    private final Rect mTextBounds = new Rect();
    private int mTotal;
    private int mCurrent;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBubblePaint.setColor(0xfffa008e);
        mTextPaint.setColor(Color.WHITE);
        // The 10sp text size is converted to pixels for this screen, and the minimum height of
        // twice that size leaves room for the bubble, which is 1.6 times the text size tall.
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        // Room for the bubble above and below the track.
        setMinimumHeight((int) (mTextPaint.getTextSize() * 2));
    }

    /** Total length in ms. */
    public void setAllIndicator(int totalMs) {
        // Negative input is stored as 0, so time never formats a negative value.
        mTotal = Math.max(totalMs, 0);
        invalidate();
    }

    /** Current position in ms. */
    public void setThisprogress(int currentMs) {
        mCurrent = Math.max(currentMs, 0);
        invalidate();
    }

    public String getIndicatorText() {
        return time(mCurrent) + "/" + time(mTotal);
    }

    private static String time(int ms) {
        // Integer division drops the leftover milliseconds, and minutes are not wrapped into
        // hours. For example, 65400 ms gives s = 65 and "01:05", and 3725000 ms gives "62:05".
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = getIndicatorText();
        mTextPaint.getTextBounds(text, 0, text.length(), mTextBounds);
        float padH = mTextPaint.getTextSize() * 0.6f;
        float w = mTextBounds.width() + padH * 2;
        float h = mTextPaint.getTextSize() * 1.6f;
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        // When max is 0 the ratio is 0, which avoids dividing by zero and puts the bubble at the
        // left.
        float ratio = getMax() > 0 ? (float) getProgress() / getMax() : 0f;
        float cx = getPaddingLeft() + track * ratio;
        // Clamps the centre so the whole bubble stays inside the view. With width 300 and w 80, cx
        // is kept between 40 and 260.
        cx = Math.max(w / 2, Math.min(cx, getWidth() - w / 2));
        float cy = getHeight() / 2f;
        mBubble.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        canvas.drawRoundRect(mBubble, h / 2, h / 2, mBubblePaint);
        // Shifting by the text bounds' exact centre places the drawn text's middle on (cx, cy).
        canvas.drawText(text, cx - mTextBounds.exactCenterX(), cy - mTextBounds.exactCenterY(), mTextPaint);
    }
}
