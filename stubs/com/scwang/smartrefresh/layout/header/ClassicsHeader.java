/* Replacement (stubs/) for the SmartRefreshLayout 1.x library, which no reachable registry serves: only the members the app calls. */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * The classic header: a spinner and a line of text telling the pull state.
 */
public class ClassicsHeader extends LinearLayout implements RefreshHeader {

    public static String REFRESH_HEADER_PULLING = "下拉可以刷新";
    public static String REFRESH_HEADER_REFRESHING = "正在刷新...";
    public static String REFRESH_HEADER_RELEASE = "释放立即刷新";
    public static String REFRESH_HEADER_FINISH = "刷新完成";

    protected TextView mTitleText;
    protected ProgressBar mProgressView;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        // Attributes go only to LinearLayout, so header settings written in layout XML, such as
        // text size or colours, are ignored here, unlike the library header, which reads them;
        // this stub also draws no arrow and no last-update line, only a spinner and a title.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (60 * density));
        mProgressView = new ProgressBar(context);
        int size = (int) (20 * density);
        LayoutParams lp = new LayoutParams(size, size);
        lp.rightMargin = (int) (10 * density);
        addView(mProgressView, lp);
        mProgressView.setVisibility(GONE);
        mTitleText = new TextView(context);
        mTitleText.setTextSize(14);
        mTitleText.setTextColor(Color.parseColor("#666666"));
        mTitleText.setText(REFRESH_HEADER_PULLING);
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState state) {
        switch (state) {
            case ReleaseToRefresh:
                mProgressView.setVisibility(GONE);
                mTitleText.setText(REFRESH_HEADER_RELEASE);
                break;
            case Refreshing:
                mProgressView.setVisibility(VISIBLE);
                mTitleText.setText(REFRESH_HEADER_REFRESHING);
                break;
            case RefreshFinish:
                mProgressView.setVisibility(GONE);
                mTitleText.setText(REFRESH_HEADER_FINISH);
                break;
            default:
                mProgressView.setVisibility(GONE);
                mTitleText.setText(REFRESH_HEADER_PULLING);
                break;
        }
    }
}
