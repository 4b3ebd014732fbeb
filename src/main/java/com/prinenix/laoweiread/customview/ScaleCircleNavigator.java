/*
 * Pager indicator for a MagicIndicator that draws a row of dots, centred horizontally and
 * vertically within the padding. onPageScrolled and onPageSelected store the page index and scroll
 * offset, and onDraw turns them into a fraction per dot that sets both its radius (between the min
 * and max radius) and its colour (between the normal and selected colour). Measuring and hit
 * testing share the same row layout through circleX. A short tap is mapped to the dot whose centre
 * x is nearest.
 */
package com.prinenix.laoweiread.customview;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.IPagerNavigator;

/**
 * Page dots for the welcome pager: one circle per page, the selected one larger and in the
 * selected colour, both blending while the pager scrolls. A tap on a dot reports its index.
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {

    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    private int mMinRadius;
    private int mMaxRadius;
    private int mCircleSpacing;
    private int mNormalCircleColor = Color.LTGRAY;
    private int mSelectedCircleColor = Color.GRAY;
    private int mCircleCount;
    private int mCurrentIndex;
    private int mPosition;
    private float mPositionOffset;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCircleClickListener mCircleClickListener;
    private float mDownX;
    private float mDownY;
    private final int mTouchSlop;

    public ScaleCircleNavigator(Context context) {
        this(context, null);
    }

    public ScaleCircleNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds the dp sizes, e.g. density 2 gives radii 6 and 8
        // and spacing 16.
        mMinRadius = (int) (3 * density + 0.5f);
        mMaxRadius = (int) (4 * density + 0.5f);
        mCircleSpacing = (int) (8 * density + 0.5f);
        mTouchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every dot is given the space of the largest size, e.g. 4 dots at 8px max radius and 16px
        // spacing give 4*16 + 3*16 = 112px before padding.
        int width = mCircleCount <= 0 ? 0 : mCircleCount * mMaxRadius * 2 + (mCircleCount - 1) * mCircleSpacing;
        width += getPaddingLeft() + getPaddingRight();
        int height = mMaxRadius * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** Centre x of the circle at index, with the row centred in the view. */
    private float circleX(int index) {
        int rowWidth = mCircleCount * mMaxRadius * 2 + Math.max(0, mCircleCount - 1) * mCircleSpacing;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // When the view is wider than the row, half the leftover width goes on each side; when it
        // is narrower, start moves left of the padding.
        float start = getPaddingLeft() + (contentWidth - rowWidth) / 2f;
        // Dot centres are one diameter plus one spacing apart, e.g. 32px with the sizes above.
        return start + mMaxRadius + index * (mMaxRadius * 2 + mCircleSpacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mCircleCount; i++) {
            float fraction;
            // Only the two dots around the scroll position grow. For example, position 1 with
            // offset 0.25 gives dot 1 a fraction of 0.75 (radius 7.5 with radii 6 and 8) and dot 2
            // a fraction of 0.25 (radius 6.5); every other dot gets 0.
            if (i == mPosition) {
                fraction = 1f - mPositionOffset;
            } else if (i == mPosition + 1) {
                fraction = mPositionOffset;
            } else {
                fraction = 0f;
            }
            float radius = mMinRadius + (mMaxRadius - mMinRadius) * fraction;
            mPaint.setColor((Integer) EVALUATOR.evaluate(fraction, mNormalCircleColor, mSelectedCircleColor));
            canvas.drawCircle(circleX(i), centerY, radius, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                // Taking the down event only when a listener is set is what makes the later UP
                // event arrive here; without a listener, touches pass through.
                return mCircleClickListener != null;
            case MotionEvent.ACTION_UP:
                // A press that moved more than the touch slop on either axis counts as a drag, and
                // nothing is reported.
                if (mCircleClickListener != null && mCircleCount > 0
                        && Math.abs(event.getX() - mDownX) <= mTouchSlop && Math.abs(event.getY() - mDownY) <= mTouchSlop) {
                    // Only x is compared, so a tap anywhere in the view's height selects the dot
                    // whose column it falls nearest.
                    int nearest = 0;
                    float best = Float.MAX_VALUE;
                    for (int i = 0; i < mCircleCount; i++) {
                        float d = Math.abs(circleX(i) - event.getX());
                        if (d < best) {
                            best = d;
                            nearest = i;
                        }
                    }
                    mCircleClickListener.onClick(nearest);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting a page also clears the scroll offset, so the chosen dot is drawn at full size
        // even before scroll callbacks settle.
        mCurrentIndex = position;
        mPosition = position;
        mPositionOffset = 0f;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
        // On attach the drawing snaps to the last selected page, with no part-way scroll.
        mPosition = mCurrentIndex;
        mPositionOffset = 0f;
        requestLayout();
        invalidate();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    public void setCircleCount(int count) {
        mCircleCount = count;
        // A shorter list pulls the current index back to the last dot, or to 0 when the count is
        // 0; a current index still within range is left alone.
        if (mCurrentIndex >= count) {
            mCurrentIndex = Math.max(0, count - 1);
            mPosition = mCurrentIndex;
        }
        requestLayout();
        invalidate();
    }

    public void setNormalCircleColor(int normalCircleColor) {
        mNormalCircleColor = normalCircleColor;
        invalidate();
    }

    public void setSelectedCircleColor(int selectedCircleColor) {
        mSelectedCircleColor = selectedCircleColor;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener circleClickListener) {
        mCircleClickListener = circleClickListener;
    }

    public interface OnCircleClickListener {
        void onClick(int index);
    }
}
