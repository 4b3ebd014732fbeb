/*
 * Shows the recommendation tab of the find screen as four vertical lists filled from one JSON
 * request, and a tap on any item opens a detail screen. A refresh calls loadData, okHttpModel
 * answers through onSucceed or onFail, and both lead into cacheData. cacheData parses the response
 * into findBean and calls setData only when the string form of the data has changed since the last
 * render. setData hands each section's list to its adapter and hides that section's container when
 * the list is empty. initView must run first, because it creates the adapters and looks up the
 * containers that setData uses.
 */
package com.prinenix.laoweiread.ui.fragment.find;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CacheDoubleStaticUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.FindTuiJianHuoDongAdapter;
import com.prinenix.laoweiread.adapter.FindTuiJianTopAdapter;
import com.prinenix.laoweiread.base.BaseFragment;
import com.prinenix.laoweiread.bean.FindBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.ArticleFindActivity;
import com.prinenix.laoweiread.ui.ArticleInfoActivity;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;

/**
 * Acts as its own network, refresh and load-more listener, so every callback for the find request
 * reaches this instance.
 */
public class FindTuiJianFragment extends BaseFragment implements NetWorkListener , View.OnClickListener , OnRefreshListener, OnLoadMoreListener {

    private RecyclerView rcy_find_tuijian_wxgz;
    private FindTuiJianTopAdapter HomeRecommendAdapter;
    private FindTuiJianTopAdapter HomeUgcAdapter;
    private FindTuiJianHuoDongAdapter BulletinAdapter;

    private RecyclerView rcy_find_tuijian_ugc;
    private RecyclerView rcy_find_tuijian_hdgg;
    private RecyclerView rcy_find_tuijian_xxhd;
    private FindTuiJianHuoDongAdapter OfflineAdapter;

    private RefreshLayout refreshLayoutlive;

    /**
     * Holds the string form of the data last passed to setData, so cacheData can skip identical
     * responses whether they come from the network or from the local cache.
     */
    private String topData = "";

    @Override
    public void initView(View view) {
        // Auto load-more is enabled, but onLoadMore answers every load-more with no more data, so
        // the footer only ever reaches its end state.
        refreshLayoutlive = view.findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        refreshLayoutlive.setEnableAutoLoadMore(true);

        rl_home_wechatno = view.findViewById(R.id.rl_home_wechatno);
        rl_home_home_ugc = view.findViewById(R.id.rl_home_home_ugc);
        rl_home_home_bulletin = view.findViewById(R.id.rl_home_home_bulletin);

        rcy_find_tuijian_wxgz = view.findViewById(R.id.rcy_find_tuijian_wxgz);
        rcy_find_tuijian_ugc = view.findViewById(R.id.rcy_find_tuijian_ugc);
        rcy_find_tuijian_hdgg = view.findViewById(R.id.rcy_find_tuijian_hdgg);
        rcy_find_tuijian_xxhd = view.findViewById(R.id.rcy_find_tuijian_xxhd);

        // Each list gets its own LinearLayoutManager because a layout manager can be attached to
        // only one RecyclerView at a time.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        rcy_find_tuijian_wxgz.setLayoutManager(manager);

        LinearLayoutManager manager1 = new LinearLayoutManager(getContext());
        manager1.setOrientation(RecyclerView.VERTICAL);
        rcy_find_tuijian_ugc.setLayoutManager(manager1);

        LinearLayoutManager manager2 = new LinearLayoutManager(getContext());
        manager2.setOrientation(RecyclerView.VERTICAL);
        rcy_find_tuijian_hdgg.setLayoutManager(manager2);

        LinearLayoutManager manager3 = new LinearLayoutManager(getContext());
        manager3.setOrientation(RecyclerView.VERTICAL);
        rcy_find_tuijian_xxhd.setLayoutManager(manager3);

        // The constructor argument is all that tells the two instances of each adapter class
        // apart, and each click handler below reads its item from a different list getter.
        HomeRecommendAdapter = new FindTuiJianTopAdapter(1);
        HomeUgcAdapter = new FindTuiJianTopAdapter(2);
        BulletinAdapter = new FindTuiJianHuoDongAdapter(1);
        OfflineAdapter = new FindTuiJianHuoDongAdapter(2);

        rcy_find_tuijian_wxgz.setAdapter(HomeRecommendAdapter);
        rcy_find_tuijian_ugc.setAdapter(HomeUgcAdapter);
        rcy_find_tuijian_hdgg.setAdapter(BulletinAdapter);
        rcy_find_tuijian_xxhd.setAdapter(OfflineAdapter);

        // The position indexes the adapter's own list, so the clicked item is read from the same
        // list the adapter renders, and taps that NoDoubleClickUtils reports as repeats open
        // nothing.
        HomeRecommendAdapter.setOnClickListener(new FindTuiJianTopAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    Intent intent = new Intent(getActivity(), ArticleFindActivity.class);
                    // Wechat items open the web page at page_url and pass the item id as
                    // comment_id.
                    intent.putExtra("loadH5Url", HomeRecommendAdapter.getHomeWechatnos().get(position).page_url);
                    intent.putExtra("comment_id", HomeRecommendAdapter.getHomeWechatnos().get(position).wechatno_id);
                    startActivity(intent);
                }
            }
        });

        HomeUgcAdapter.setOnClickListener(new FindTuiJianTopAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // Ugc items open ArticleInfoActivity instead and pass only the id, with no
                    // page URL.
                    Intent intent = new Intent(getContext(), ArticleInfoActivity.class);
                    intent.putExtra("comment_id", HomeUgcAdapter.getHomeUgcs().get(position).ugc_id);
                    startActivity(intent);
                }
            }
        });

        BulletinAdapter.setOnClickListener(new FindTuiJianHuoDongAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    Intent intent = new Intent(getActivity(), ArticleFindActivity.class);
                    intent.putExtra("loadH5Url", BulletinAdapter.getBulletins().get(position).page_url);
                    intent.putExtra("comment_id", BulletinAdapter.getBulletins().get(position).bulletin_id);
                    startActivity(intent);
                }
            }
        });

        OfflineAdapter.setOnClickListener(new FindTuiJianHuoDongAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    Intent intent = new Intent(getActivity(), ArticleFindActivity.class);
                    intent.putExtra("loadH5Url", OfflineAdapter.getOfflines().get(position).page_url);
                    intent.putExtra("comment_id", OfflineAdapter.getOfflines().get(position).Offline_id);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void autoData() {
        // Starting the layout's refresh fires onRefresh, and that is what sends the request;
        // autoData itself sends nothing.
        refreshLayoutlive.autoRefresh();
    }

    public void loadData() {
        // The request has no query parameters, and the result arrives later in onSucceed, onFail
        // or onError; 100014 is echoed back to onSucceed, which does not check it.
        okHttpModel.get(ApiUrl.findTuiJianUrl, null, 100014, FindTuiJianFragment.this);
    }

    private RelativeLayout rl_home_wechatno;
    private RelativeLayout rl_home_home_ugc;
    private RelativeLayout rl_home_home_bulletin;
    public FindBean findBean;

    /**
     * Expects data, home_recommend and all four lists to be non-null, because cacheData only
     * screens out a missing data object. An empty list hides its container but leaves the adapter
     * holding its earlier items.
     */
    public void setData() {
        if (findBean.data.home_recommend.home_wechatno.size() > 0) {
            HomeRecommendAdapter.setHomeWechatnos(findBean.data.home_recommend.home_wechatno);
            rl_home_wechatno.setVisibility(View.VISIBLE);
        } else {
            rl_home_wechatno.setVisibility(View.GONE);
        }

        if (findBean.data.home_recommend.home_ugc.size() > 0) {
            HomeUgcAdapter.setHomeUgcs(findBean.data.home_recommend.home_ugc);
            rl_home_home_ugc.setVisibility(View.VISIBLE);
        } else {
            rl_home_home_ugc.setVisibility(View.GONE);
        }

        if (findBean.data.bulletin.size() > 0) {
            BulletinAdapter.setBulletins(findBean.data.bulletin);
            rl_home_home_bulletin.setVisibility(View.VISIBLE);
        } else {
            rl_home_home_bulletin.setVisibility(View.GONE);
        }

        // The offline list has no container here, so its visibility is never toggled, and an empty
        // list simply leaves the adapter as it was.
        if (findBean.data.Offline.size() > 0) {
            OfflineAdapter.setOfflines(findBean.data.Offline);
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            // A zero delay runs the body from the layout's message queue after this callback
            // returns. finishRefresh is called as soon as loadData returns, without waiting for
            // the response, and resetNoMoreData re-arms the footer that onLoadMore set to
            // no-more-data.
            refreshLayout.getLayout().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                    refreshLayout.finishRefresh();
                    refreshLayout.resetNoMoreData();
                }
            }, 0);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            refreshLayout.getLayout().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The feed is a single response, so every load-more ends at once in the
                    // no-more-data state.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }, 0);
        }
    }


    @Override
    public void onSucceed(String response, int requestCode, CommonalityModel commonality) {
        // Any success delivered to this listener is parsed as a FindBean, whatever its request
        // code.
        cacheData(response);
    }

    private void cacheData(String response) {
        // A response that parses to null, or that has no data object, leaves the screen as it was.
        findBean = GsonUtils.fromJson(response, FindBean.class);
        if (findBean != null && findBean.data != null) {
            //如果缓存数据和网络请求数据不相同的话就跟新UI
            if (!topData.equals(findBean.data.toString())) {
                setData();
                // This is recorded only after setData returns, so if setData throws, the next
                // identical response is rendered again.
                topData = findBean.data.toString();
            }
        }
    }

    @Override
    public void onFail(CommonalityModel commonality) {
        // The error text is shown first. Then the copy cached under the key findTuiJianUrl goes
        // through cacheData, which re-renders only if that copy differs from what is already on
        // screen.
        ToastUtils.showShort(commonality.getErrorDesc(), 300);
        //如果网络请求失败 显示已经保存在本地的缓存数据
        cacheData(CacheDoubleStaticUtils.getString("findTuiJianUrl"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_tuijian;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onError(Exception e) {

    }
}
