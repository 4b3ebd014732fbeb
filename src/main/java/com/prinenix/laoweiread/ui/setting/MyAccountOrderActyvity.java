/*
 * Hosts two order-history pages in a ViewPager under a tab indicator and shares one refresh layout
 * between them. initView builds the fragment list, hands it to the pager adapter, binds the
 * indicator titles, then caches typed references to both fragments. Pull-to-refresh and load-more
 * events arrive at this activity. They are forwarded to the onRefresh or onLoadMore of the
 * fragment on the current page.
 */
package com.prinenix.laoweiread.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.LiveViewPagerFragmentStatePagerAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.customview.NoScrollViewPager;
import com.prinenix.laoweiread.customview.ViewPagerWhiteRectIndicator;
import com.prinenix.laoweiread.ui.fragment.MyAccountOrderCzFragment;
import com.prinenix.laoweiread.ui.fragment.MyAccountOrderXfFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @des: 订单记录
 */
public class MyAccountOrderActyvity extends BaseActivity implements View.OnClickListener,
        OnRefreshListener, OnLoadMoreListener {
    private TextView title_text_tv;
    private String[] indicatorTitle;
    private ViewPagerWhiteRectIndicator indicator;
    private List<Fragment> mFragmentList;
    public RefreshLayout refreshLayoutlive;
    private LiveViewPagerFragmentStatePagerAdapter liveViewPagerFragmentStatePagerAdapter;
    public NoScrollViewPager viewpagerlive;
    private MyAccountOrderCzFragment myAccountOrderCzFragment;
    private MyAccountOrderXfFragment myAccountOrderXfFragment;
    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myaccount_order);
        ManageActivity.putActivity("MyAccountOrderActyvity", this);
    }

    @Override
    protected void initView() {
        title_text_tv = (TextView) findViewById(R.id.title_text_tv);
        title_text_tv.setText("订单记录");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        indicator = (ViewPagerWhiteRectIndicator) findViewById(R.id.live_navigation_indicator_player);
        // The titles come from a string array, and their order must match the fragment order
        // below: index 0, then index 1.
        indicatorTitle = getResources().getStringArray(R.array.str_myaccount_order);
        refreshLayoutlive = (RefreshLayout) findViewById(R.id.refreshLayoutlive);
        viewpagerlive = (NoScrollViewPager) findViewById(R.id.viewpager_favorite);
        // 构建adapter
        if (mFragmentList == null) {
            mFragmentList = new ArrayList<>();
            mFragmentList.add(new MyAccountOrderXfFragment());
            mFragmentList.add(new MyAccountOrderCzFragment());
        }
        if (liveViewPagerFragmentStatePagerAdapter == null) {
            liveViewPagerFragmentStatePagerAdapter = new LiveViewPagerFragmentStatePagerAdapter(getSupportFragmentManager(), 0);
        }

        // With only two pages, a limit of 3 keeps both pages' fragments retained whichever page is
        // shown.
        viewpagerlive.setOffscreenPageLimit(3);
        viewpagerlive.setAdapter(liveViewPagerFragmentStatePagerAdapter);
        // setFragmentList must run before initGetmFragmentListChild, which reads the list back
        // from the adapter.
        liveViewPagerFragmentStatePagerAdapter.setFragmentList(mFragmentList);
        indicator.setTabItemTitles(indicatorTitle);
        // 将ViewPager和指示器绑定
        indicator.setViewPager(viewpagerlive, 0);
        // If the list order changes, a cast here fails with ClassCastException.
        initGetmFragmentListChild();
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        refreshLayoutlive.setEnableAutoLoadMore(true);
    }

    private void initGetmFragmentListChild() {
          // Reads the adapter's mFragmentList, so this depends on setFragmentList having been
          // called first.
          myAccountOrderXfFragment = (MyAccountOrderXfFragment) liveViewPagerFragmentStatePagerAdapter.mFragmentList.get(0);
          myAccountOrderCzFragment = (MyAccountOrderCzFragment) liveViewPagerFragmentStatePagerAdapter.mFragmentList.get(1);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            // The page index picks the target: 0 forwards to the Xf fragment, 1 to the Cz
            // fragment, and any other index does nothing. Example: on the second tab
            // getCurrentItem returns 1, so myAccountOrderCzFragment.onRefresh receives this
            // refresh layout.
            switch (viewpagerlive.getCurrentItem()) {
                case 0:
                    myAccountOrderXfFragment.onRefresh(refreshLayout);
                    break;
                case 1:
                    myAccountOrderCzFragment.onRefresh(refreshLayout);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            // Same routing as onRefresh, passing the event to the current page's onLoadMore.
            switch (viewpagerlive.getCurrentItem()) {
                case 0:
                    myAccountOrderXfFragment.onLoadMore(refreshLayout);
                    break;
                case 1:
                    myAccountOrderCzFragment.onLoadMore(refreshLayout);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }




    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // The key must match the one given to putActivity in initCreate.
        ManageActivity.removeActivity("MyAccountOrderActyvity");
    }
}
