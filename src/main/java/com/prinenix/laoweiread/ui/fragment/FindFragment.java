/*
 * Builds the discovery screen as a row of category tabs over a ViewPager of pages, with search and
 * message buttons in the header. initView must run first, since it creates the title list, page
 * list, navigator and pager adapter that the later steps fill. Then autoData calls loadData, whose
 * request answers in onSucceed under code 100014, and cacheData turns the JSON into titles and
 * pages. onFail replays the last stored JSON through the same cacheData path. topData holds the
 * string form of the last applied data, so an identical response leaves the tabs and pages
 * untouched.
 */
package com.prinenix.laoweiread.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.CacheDoubleStaticUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.LiveViewPagerFragmentStatePagerAdapter;
import com.prinenix.laoweiread.base.BaseFragment;
import com.prinenix.laoweiread.bean.FindBean;
import com.prinenix.laoweiread.customview.ScaleTransitionPagerTitleView;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.MessageCenterActivity;
import com.prinenix.laoweiread.ui.SearchActivity;
import com.prinenix.laoweiread.ui.fragment.find.FindGZHFragment;
import com.prinenix.laoweiread.ui.fragment.find.FindHDGGFragment;
import com.prinenix.laoweiread.ui.fragment.find.FindMyFragment;
import com.prinenix.laoweiread.ui.fragment.find.FindPYQFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class FindFragment extends BaseFragment implements NetWorkListener, View.OnClickListener {
    private String TAG = getClass().getSimpleName();
    private CommonNavigator commonNavigator;
    private ViewPager viewpagerlive;
    private MagicIndicator rcy_readbook_fenlei;
    private RefreshLayout refreshLayoutlive;
    public String topData = "";
    private LiveViewPagerFragmentStatePagerAdapter liveViewPagerFragmentStatePagerAdapter;
    private List<Fragment> mFragmentList;
    private List<String> fenleis;
    public FindBean findBean;
    public FindPYQFragment findPYQFragment;
    public FindMyFragment findMyFragment;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    public void initView(View view) {
        rcy_readbook_fenlei = view.findViewById(R.id.rcy_readbook_fenlei);
        viewpagerlive =view.findViewById(R.id.viewpagerlive);
        if (fenleis == null) {
            fenleis = new ArrayList<>();
        }
        // The navigator outlives the view, so when the view is recreated it is detached from its
        // old parent before setNavigator attaches it to the new indicator; a view cannot have two
        // parents.
        if (commonNavigator == null) {
            commonNavigator = new CommonNavigator(getContext());
        } else if (commonNavigator.getParent() instanceof ViewGroup) {
            ((ViewGroup) commonNavigator.getParent()).removeView(commonNavigator);
        }
        rcy_readbook_fenlei.setNavigator(commonNavigator);
        // Binding keeps the indicator's selected title and line in step with the pager's scrolling
        // and page changes.
        ViewPagerHelper.bind(rcy_readbook_fenlei, viewpagerlive);
        if (mFragmentList == null) {
            mFragmentList = new ArrayList<>();
         }
        // Keeps up to four pages on each side alive, so with five or fewer pages none is destroyed
        // while swiping.
        viewpagerlive.setOffscreenPageLimit(4);
        // The adapter is created once and reused when the view is recreated; cacheData later hands
        // it the page list.
        if (liveViewPagerFragmentStatePagerAdapter == null) {
            liveViewPagerFragmentStatePagerAdapter = new LiveViewPagerFragmentStatePagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        }
        viewpagerlive.setAdapter(liveViewPagerFragmentStatePagerAdapter);
        viewpagerlive.setCurrentItem(1);
        //设置指示器
        commonNavigator.setAdapter(new IndicatorAdapter());
        view.findViewById(R.id.img_find_search).setOnClickListener(this);
        view.findViewById(R.id.img_find_msg).setOnClickListener(this);
    }

    @Override
    public void onError(Exception e) {

    }

    /**
     * Supplies the tab titles and the underline from fenleis, which cacheData trims to the same
     * length and order as the page list.
     */
    private class IndicatorAdapter extends CommonNavigatorAdapter {
        @Override
        public int getCount() {
            // Returns zero while the list is null, so the navigator draws no tabs before any data
            // arrives.
            return fenleis == null ? 0 : fenleis.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
            simplePagerTitleView.setText(fenleis.get(index));
            simplePagerTitleView.setTextSize(16);
            simplePagerTitleView.setNormalColor(Color.parseColor("#999999"));
            simplePagerTitleView.setSelectedColor(Color.parseColor("#707070"));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a title moves the pager to the same index, which is correct only
                    // because titles and pages stay aligned one to one.
                    viewpagerlive.setCurrentItem(index);
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
            // MODE_EXACTLY draws a line of the fixed 20dp width below, whatever the width of the
            // title text.
            linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 3));
            linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 20));
            linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 1));
            // The start edge accelerates and the end edge decelerates, so the line stretches and
            // then shrinks as it slides between tabs.
            linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
            linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
            linePagerIndicator.setColors(Color.parseColor("#008efa"));
            return linePagerIndicator;
        }
    }

    @Override
    public void autoData() {
        loadData();

    }

    private void loadData() {
        //请求发现页推荐数据
      okHttpModel.get(ApiUrl.findTuiJianUrl, null, 100014, this);
    }

    @Override
    public void onSucceed(String ss, int requestCode, CommonalityModel model) {
        // Responses under any other request code are ignored.
        switch (requestCode) {
            case 100014:
                cacheData(ss);
                break;
            default:
                break;
        }
    }

    /**
     * Parses the response, stores the raw JSON for offline fallback, and rebuilds the tabs only
     * when the data differs from what was last applied. findBean.data must be non-null here.
     * Titles and pages are cleared and rebuilt.
     */
    private void cacheData(String ss) {
        findBean = GsonUtils.fromJson(ss, FindBean.class);
      if (findBean != null) {
           // The raw JSON is stored under the same key that onFail reads back, so a failed request
           // can rebuild the screen from the last good response.
           CacheDoubleStaticUtils.put("findTuiJianUrl", ss);
            if (!topData.equals(findBean.data.toString())) {
                // Both lists are cleared and then refilled together so that titles and pages are
                // rebuilt in the same order.
                fenleis.clear();
                mFragmentList.clear();
                for (int i = 0; i < findBean.data.category.size(); i++) {
                        fenleis.add(findBean.data.category.get(i).title);
                        // Category 3 and unknown ids add no page, so their title is dropped again below.
                        switch (findBean.data.category.get(i).category_id) {
                            case 1:
                                mFragmentList.add(new FindGZHFragment());
                                break;
                            case 2:
                                mFragmentList.add(new FindHDGGFragment());
                                break;
                            case 3:
                                break;
                            case 4:
                                mFragmentList.add(new FindMyFragment());
                                break;
                            case 5:
                                mFragmentList.add(new FindPYQFragment());
                                break;
                            default:
                                break;
                        }
                        // Ids 1, 3 and 4 with titles A, B and C: A gets a page (1 vs 1), B gets
                        // none (1 vs 2, so B is removed), C gets a page (2 vs 2), giving titles A
                        // and C over the GZH and My pages.
                        if (mFragmentList.size() < fenleis.size()) {
                            fenleis.remove(fenleis.size() - 1);
                        }

                }
                // The navigator must be refreshed after the title list changes, or it keeps
                // drawing the old tab count.
                commonNavigator.notifyDataSetChanged();
                // This comes before initGetmFragmentListChild because that method reads the
                // adapter's own page list.
                liveViewPagerFragmentStatePagerAdapter.setFragmentList(mFragmentList);
                // Only the first applied data jumps to page 1; later changes leave the user on the
                // tab they chose.
                if (topData.isEmpty()) {
                    viewpagerlive.setCurrentItem(1);
                }
                initGetmFragmentListChild();
                // Set last, this marks the data as applied, so the next identical response skips
                // the rebuild.
                topData = findBean.data.toString();
            }
        }
    }

    @Override
    public void onFail(CommonalityModel model) {
        // The error text is shown, and then the cached JSON from the last success is applied as if
        // it had just arrived.
        ToastUtils.showShort(model.getErrorDesc(), 300);
        cacheData(CacheDoubleStaticUtils.getString("findTuiJianUrl"));
    }

     /**
     *
     * 获取 FragmentPagerAdapter 子集
     */
    private void initGetmFragmentListChild() {
        // Takes the page at position 2 as FindMyFragment and position 3 as FindPYQFragment when
        // such pages are there. Otherwise the field stays as it is.
        if (findMyFragment == null && liveViewPagerFragmentStatePagerAdapter.mFragmentList.size() > 2
                && liveViewPagerFragmentStatePagerAdapter.mFragmentList.get(2) instanceof FindMyFragment) {
            findMyFragment = (FindMyFragment) liveViewPagerFragmentStatePagerAdapter.mFragmentList.get(2);
        }
        if (findPYQFragment == null && liveViewPagerFragmentStatePagerAdapter.mFragmentList.size() > 3
                && liveViewPagerFragmentStatePagerAdapter.mFragmentList.get(3) instanceof FindPYQFragment) {
            findPYQFragment = (FindPYQFragment) liveViewPagerFragmentStatePagerAdapter.mFragmentList.get(3);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_find_msg:
                // Both buttons start a screen from the host activity and pass no extras.
                getActivity().startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                break;
            case R.id.img_find_search:
                getActivity().startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            default:
                break;
        }
    }
}
