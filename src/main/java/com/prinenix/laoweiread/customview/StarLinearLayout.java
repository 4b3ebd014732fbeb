/*
 * Lays out five square star views in a row, each filled from the left by the part of the score
 * that falls on it. setScore clamps the score and pushes a fill of 0..1 to each star. Tapping is
 * enabled only while a ChangeListener is set: the tap sets the score to that star's whole number
 * and then reports it.
 */
package com.prinenix.laoweiread.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Five-star rating row. setScore shows a score (fractions fill part of a star); when a
 * ChangeListener is set, tapping a star sets the score to that star's number and reports it.
 */
public class StarLinearLayout extends LinearLayout {

    private static final int STAR_COUNT = 5;
    private static final int COLOR_ON = Color.parseColor("#FFB400");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

    private float mScore;
    private ChangeListener mChangeListener;

    public interface ChangeListener {
        void Change(int star);
    }

    public StarLinearLayout(Context context) {
        this(context, null);
    }

    public StarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_COUNT; i++) {
            // The star's number (1 to 5) is captured per child, so each click handler reports its
            // own star.
            final int star = i + 1;
            StarView view = new StarView(context);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = margin;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mChangeListener != null) {
                        setScore(star);
                        mChangeListener.Change(star);
                    }
                }
            });
            // setOnClickListener makes a view clickable, so clicks are turned off again here until
            // setChangeListener supplies a listener.
            view.setClickable(false);
            addView(view, lp);
        }
    }

    public void setChangeListener(ChangeListener changeListener) {
        mChangeListener = changeListener;
        for (int i = 0; i < getChildCount(); i++) {
            // A null listener turns tapping off on every child; a non-null one turns it on.
            getChildAt(i).setClickable(changeListener != null);
        }
    }

    public void setScore(float score) {
        mScore = Math.max(0, Math.min(STAR_COUNT, score));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof StarView) {
                ((StarView) child).setFill(Math.max(0f, Math.min(1f, mScore - i)));
            }
        }
    }

    public float getScore() {
        return mScore;
    }

    /** One star, filled from the left by fill (0..1). */
    private static class StarView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private float mFill;

        StarView(Context context) {
            super(context);
            mPaint.setStyle(Paint.Style.FILL);
        }

        void setFill(float fill) {
            mFill = fill;
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The default is 18dp square. An exact height is used for both sides, and the width
            // spec is ignored.
            int size = (int) (18 * getResources().getDisplayMetrics().density);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                size = MeasureSpec.getSize(heightMeasureSpec);
            }
            setMeasuredDimension(size, size);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float outer = Math.min(getWidth(), getHeight()) / 2f;
            // The inner points sit at 45% of the outer radius, which sets how deep the notches
            // between the arms are.
            float inner = outer * 0.45f;
            mPath.reset();
            for (int i = 0; i < 10; i++) {
                // Ten points, 36 degrees apart, alternate between the outer and inner radius;
                // starting at -90 degrees puts the first point at the top.
                double angle = Math.PI / 5 * i - Math.PI / 2;
                float r = i % 2 == 0 ? outer : inner;
                float x = (float) (cx + r * Math.cos(angle));
                float y = (float) (cy + r * Math.sin(angle));
                if (i == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            mPath.close();
            mPaint.setColor(COLOR_OFF);
            canvas.drawPath(mPath, mPaint);
            if (mFill > 0) {
                int save = canvas.save();
                // The gold copy is clipped to the left mFill share of the view width, so a fill of
                // 0.5 colours the left half of the star over the grey one.
                canvas.clipRect(0, 0, getWidth() * mFill, getHeight());
                mPaint.setColor(COLOR_ON);
                canvas.drawPath(mPath, mPaint);
                canvas.restoreToCount(save);
            }
        }
    }
}
