/*
 * Horizontal strip of equal-width TextView titles with a white rounded rectangle drawn behind the
 * current title. mPosition and mOffset hold where the pager is. Page scroll callbacks move the
 * rectangle part-way between two titles, page selection recolours the titles, and an idle pager
 * snaps both to the current item. A tapped title goes through the pager when one is set, and
 * otherwise is selected directly.
 */
package com.prinenix.laoweiread.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * Tab strip for a ViewPager: one title per page sharing the width, with a white rounded
 * rectangle behind the current title that slides as the pager scrolls. Tapping a title shows its
 * page.
 */
public class ViewPagerWhiteRectIndicator extends LinearLayout {

    private static final int COLOR_NORMAL = Color.parseColor("#999999");
    private static final int COLOR_SELECTED = Color.parseColor("#333333");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private ViewPager mViewPager;
    private int mPosition;
    private float mOffset;
    private final float mInset;
    private final float mRadius;

    public ViewPagerWhiteRectIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerWhiteRectIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default, so this is needed for the rectangle to be drawn.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // Both the inset of the rectangle from the tab edges and its corner radius are 4dp.
        mInset = 4 * density;
        mRadius = 4 * density;
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /** One tab per title, in page order. */
    public void setTabItemTitles(String[] titles) {
        removeAllViews();
        // Old tabs are removed first, so a null array leaves the strip empty.
        if (titles == null) {
            return;
        }
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setText(titles[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setTextColor(i == mPosition ? COLOR_SELECTED : COLOR_NORMAL);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going through the pager makes its page callbacks move the rectangle and
                    // recolour the titles, so both stay in step with the page shown.
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index);
                    } else {
                        select(index);
                    }
                }
            });
            // Width 0 with weight 1 splits the strip equally among the titles whatever their text
            // length.
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        invalidate();
    }

    /** Follows the pager and shows page pos. */
    public void setViewPager(ViewPager viewPager, int pos) {
        mViewPager = viewPager;
        // Each call adds a new listener to the pager.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mPosition = position;
                mOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                // Only the title colours change here; the rectangle position comes from
                // onPageScrolled and the idle snap.
                highlight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE && mViewPager != null) {
                    // Once scrolling stops, the offset is cleared and the rectangle snaps fully
                    // onto the current page's title.
                    select(mViewPager.getCurrentItem());
                }
            }
        });
        mViewPager.setCurrentItem(pos);
        // The direct select sets the rectangle and colours at once, without waiting for pager
        // callbacks.
        select(pos);
    }

    private void select(int position) {
        mPosition = position;
        mOffset = 0f;
        highlight(position);
        invalidate();
    }

    private void highlight(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A LinearLayout draws its own content before its children, so the rectangle ends up
        // behind the titles.
        super.onDraw(canvas);
        int count = getChildCount();
        // A position outside the current titles, for example right after the titles were replaced
        // by fewer, draws no rectangle.
        if (count == 0 || mPosition < 0 || mPosition >= count) {
            return;
        }
        View current = getChildAt(mPosition);
        float left = current.getLeft();
        float right = current.getRight();
        if (mOffset > 0 && mPosition + 1 < count) {
            View next = getChildAt(mPosition + 1);
            // The edges slide linearly toward the next title. For example, with tabs at 0-200 and
            // 200-400 and offset 0.5, the rectangle spans 100-300 before the inset.
            left += (next.getLeft() - left) * mOffset;
            right += (next.getRight() - right) * mOffset;
        }
        mRect.set(left + mInset, mInset, right - mInset, getHeight() - mInset);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
    }
}
