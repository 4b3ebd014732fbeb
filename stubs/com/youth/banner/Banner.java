/* Replacement (stubs/) for the youth banner 1.x library, which no reachable registry serves: only the members the app calls. */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * An image carousel: one page per item given to setImages, drawn by the ImageLoader, looping and
 * (optionally) turning by itself every delay milliseconds, with a dot or "n/total" indicator.
 */
public class Banner extends FrameLayout {

    private int mBannerStyle = BannerConfig.CIRCLE_INDICATOR;
    private int mIndicatorGravity = Gravity.CENTER_HORIZONTAL;
    private int mDelayTime = BannerConfig.TIME;
    private boolean mIsAutoPlay = BannerConfig.IS_AUTO_PLAY;
    private ImageLoader mImageLoader;
    private OnBannerListener mListener;
    private final List<Object> mImageUrls = new ArrayList<>();
    private final List<View> mPages = new ArrayList<>();
    private final List<View> mDots = new ArrayList<>();
    private int mCount;
    private boolean mStarted;

    private final ViewPager mViewPager;
    private final LinearLayout mCircleIndicator;
    private final TextView mNumIndicator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final BannerPagerAdapter mAdapter = new BannerPagerAdapter();

    private final Runnable mAutoTask = new Runnable() {
        @Override
        public void run() {
            if (mCount > 1 && mIsAutoPlay) {
                int current = mViewPager.getCurrentItem();
                if (current >= mCount + 1) {
                    mViewPager.setCurrentItem(1, false);
                    current = 1;
                }
                mViewPager.setCurrentItem(current + 1, true);
                mHandler.postDelayed(this, mDelayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyle) {
        // Attributes go only to FrameLayout, so banner settings written in layout XML, such as
        // delay, auto play, indicator size or image scale type, are ignored here, unlike the
        // library Banner, which reads them; only the chained setters change these values.
        super(context, attrs, defStyle);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(toRealPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mCount <= 1 || state == ViewPager.SCROLL_STATE_SETTLING) {
                    return;
                }
                // the first and last pages are copies: jump to the real page they copy
                int current = mViewPager.getCurrentItem();
                if (current == 0) {
                    mViewPager.setCurrentItem(mCount, false);
                } else if (current == mCount + 1) {
                    mViewPager.setCurrentItem(1, false);
                }
            }
        });

        int dp10 = dp(10);
        mCircleIndicator = new LinearLayout(context);
        mCircleIndicator.setOrientation(LinearLayout.HORIZONTAL);
        mCircleIndicator.setGravity(Gravity.CENTER);
        LayoutParams circleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        circleLp.setMargins(dp10, dp10, dp10, dp10);
        addView(mCircleIndicator, circleLp);

        mNumIndicator = new TextView(context);
        mNumIndicator.setTextColor(Color.WHITE);
        mNumIndicator.setTextSize(12);
        mNumIndicator.setGravity(Gravity.CENTER);
        mNumIndicator.setPadding(dp(8), dp(2), dp(8), dp(2));
        GradientDrawable numBg = new GradientDrawable();
        numBg.setColor(Color.parseColor("#50000000"));
        numBg.setCornerRadius(dp(10));
        mNumIndicator.setBackground(numBg);
        LayoutParams numLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT);
        numLp.setMargins(dp10, dp10, dp10, dp10);
        addView(mNumIndicator, numLp);
        mCircleIndicator.setVisibility(GONE);
        mNumIndicator.setVisibility(GONE);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public Banner setBannerStyle(int bannerStyle) {
        mBannerStyle = bannerStyle;
        return this;
    }

    /** BannerConfig.LEFT or RIGHT; any other value centres the indicator. */
    public Banner setIndicatorGravity(int type) {
        switch (type) {
            case BannerConfig.LEFT:
                mIndicatorGravity = Gravity.LEFT;
                break;
            case BannerConfig.RIGHT:
                mIndicatorGravity = Gravity.RIGHT;
                break;
            default:
                mIndicatorGravity = Gravity.CENTER_HORIZONTAL;
                break;
        }
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        mIsAutoPlay = isAutoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        mImageUrls.clear();
        if (imageUrls != null) {
            mImageUrls.addAll(imageUrls);
        }
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    /** Builds the pages and the indicator from the images set, and starts turning them. */
    public Banner start() {
        stopAutoPlay();
        mStarted = true;
        mCount = mImageUrls.size();
        mPages.clear();
        if (mCount > 0) {
            if (mCount > 1) {
                mPages.add(createPage(mCount - 1));
            }
            for (int i = 0; i < mCount; i++) {
                mPages.add(createPage(i));
            }
            if (mCount > 1) {
                mPages.add(createPage(0));
            }
        }
        mAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCount > 1 ? 1 : 0, false);
        buildIndicator();
        showIndicator(0);
        startAutoPlay();
        return this;
    }

    private View createPage(final int realPosition) {
        ImageView imageView = null;
        if (mImageLoader != null) {
            imageView = mImageLoader.createImageView(getContext());
        }
        if (imageView == null) {
            imageView = new ImageView(getContext());
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mImageLoader != null) {
            mImageLoader.displayImage(getContext(), mImageUrls.get(realPosition), imageView);
        }
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnBannerClick(realPosition);
                }
            }
        });
        return imageView;
    }

    private void buildIndicator() {
        mCircleIndicator.removeAllViews();
        mDots.clear();
        // The title styles draw no title bar in this stub: the three circle-title styles show only
        // dots, and NUM_INDICATOR_TITLE shows only the "n/total" text, whereas the library Banner
        // also shows the titles set with setBannerTitles.
        boolean circle = mBannerStyle == BannerConfig.CIRCLE_INDICATOR
                || mBannerStyle == BannerConfig.CIRCLE_INDICATOR_TITLE
                || mBannerStyle == BannerConfig.CIRCLE_INDICATOR_TITLE_INSIDE;
        boolean num = mBannerStyle == BannerConfig.NUM_INDICATOR || mBannerStyle == BannerConfig.NUM_INDICATOR_TITLE;
        mCircleIndicator.setVisibility(circle && mCount > 1 ? VISIBLE : GONE);
        mNumIndicator.setVisibility(num && mCount > 1 ? VISIBLE : GONE);
        if (circle) {
            LayoutParams lp = (LayoutParams) mCircleIndicator.getLayoutParams();
            lp.gravity = Gravity.BOTTOM | mIndicatorGravity;
            mCircleIndicator.setLayoutParams(lp);
            int size = dp(8);
            for (int i = 0; i < mCount; i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(size, size);
                dotLp.leftMargin = dp(3);
                dotLp.rightMargin = dp(3);
                mCircleIndicator.addView(dot, dotLp);
                mDots.add(dot);
            }
        }
    }

    private void showIndicator(int realPosition) {
        for (int i = 0; i < mDots.size(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == realPosition ? Color.WHITE : Color.parseColor("#88FFFFFF"));
            mDots.get(i).setBackground(d);
        }
        if (mCount > 0) {
            mNumIndicator.setText((realPosition + 1) + "/" + mCount);
        }
    }

    /** The item index shown by pager page position. */
    private int toRealPosition(int position) {
        if (mCount <= 1) {
            return 0;
        }
        int real = (position - 1) % mCount;
        return real < 0 ? real + mCount : real;
    }

    public void startAutoPlay() {
        mHandler.removeCallbacks(mAutoTask);
        if (mStarted && mIsAutoPlay && mCount > 1) {
            mHandler.postDelayed(mAutoTask, mDelayTime);
        }
    }

    public void stopAutoPlay() {
        mHandler.removeCallbacks(mAutoTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = mPages.get(position);
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
