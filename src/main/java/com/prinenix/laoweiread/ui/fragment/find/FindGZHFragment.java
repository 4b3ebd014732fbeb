/*
 * Loads pages of results from ApiUrl.findGzhUrl into a vertical RecyclerView through
 * FindGzhAdapter. A pull-down or autoData() sets pageNumber to 1 and calls loadData(). A pull-up
 * raises pageNumber and calls loadData() again. okHttpModel answers through onSucceed, onFail or
 * onError, and each of these reads or rolls back the shared pageNumber. A successful response, or
 * a cached one replayed after a first-page failure, goes through cacheData, which parses the JSON,
 * updates totalPage and fills the adapter. initView must run before autoData or any callback,
 * because they use the layout and adapter it creates.
 */
package com.prinenix.laoweiread.ui.fragment.find;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CacheDoubleStaticUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.config.AppConfig;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.FindGzhAdapter;
import com.prinenix.laoweiread.base.BaseFragment;
import com.prinenix.laoweiread.bean.GzhBead;
import com.prinenix.laoweiread.bean.ListItem;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.ArticleFindActivity;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Paged list for category "1". Page 1 replaces the adapter contents and later pages are appended.
 * The last parsed response is cached under "findGzhUrl" and replayed when a first-page request fails.
 */
public class FindGZHFragment extends BaseFragment implements NetWorkListener, View.OnClickListener,
        OnRefreshListener, OnLoadMoreListener {


    private FindGzhAdapter findGzhAdapter;

    private RefreshLayout refreshLayoutlive;
    /**
     * This is the page being requested or shown, starting at 1. The callbacks compare it with
     * totalPage and move it back by one when a later page fails.
     */
    private int pageNumber = 1;
    private GzhBead gzhBead;
    /**
     * This stays 0 until a response is parsed, so onLoadMore sends no request before the first
     * page has arrived.
     */
    private int totalPage;
    private RecyclerView rcy_find_gzh;
    /**
     * Holds the string form of the data last passed to setData. A first-page response with the
     * same string skips rebuilding the list.
     */
    private  String topData = "";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_gzh;
    }

    @Override
    public void initView(View view) {
        refreshLayoutlive = view.findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        refreshLayoutlive.setEnableAutoLoadMore(true);

        rcy_find_gzh = view.findViewById(R.id.rcy_find_gzh);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_find_gzh.setLayoutManager(layoutManager);

        findGzhAdapter = new FindGzhAdapter(getContext());
        rcy_find_gzh.setAdapter(findGzhAdapter);
        // Taps that fall inside the NoDoubleClickUtils window are dropped. Otherwise row i's
        // top.page_url and top.wechatno_id go to ArticleFindActivity.
        findGzhAdapter.setOnClickListener(new FindGzhAdapter.OnClickListener() {
            @Override
            public void onItemClick(int i) {
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ArticleFindActivity.class);
                intent.putExtra("loadH5Url",findGzhAdapter.getListItems().get(i).top.page_url);
                intent.putExtra("comment_id",findGzhAdapter.getListItems().get(i).top.wechatno_id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void autoData() {
        refreshLayoutlive.autoRefresh();
    }

    private  void loadData(){
        Map<String, String> params = new HashMap<>();
        params.put("category_id", "1");
        params.put("page", pageNumber + "");
        params.put("limit", AppConfig.limit);
        // onSucceed only parses results tagged 100015, so this tag and that check must change
        // together.
        okHttpModel.get(ApiUrl.findGzhUrl,params,100015,this);
    }
    @Override
    public void onSucceed(String result, int tag, CommonalityModel commonalityModel) {
        if(tag == 100015){
            cacheData(result);
        }
    }

    private void cacheData(String result){
          //缓存
        gzhBead = GsonUtils.fromJson(result, GzhBead.class);
        if(null!=gzhBead){
            // Every parsed page is stored, not just page 1. After a load-more, the cache holds
            // that later page, and a first-page failure replays those items as the list.
            CacheDoubleStaticUtils.put("findGzhUrl",result);
            totalPage = gzhBead.data.page.total;
            if (pageNumber > 1) {
                // Cleared so that the next page-1 response always calls setData, even when it
                // matches the data shown before rows were appended.
                topData = "";
                for (ListItem list:gzhBead.data.list){
                    findGzhAdapter.loadMore(list);
                }
                findGzhAdapter.notifyItemChanged(0);
                // Example: with pageNumber 3 and totalPage 3 the last page is in, so the layout is
                // passed to RefDataUtil with 500 and false.
                if (pageNumber >= totalPage) {
                    RefDataUtil.getInstance().refData(refreshLayoutlive,500,false);
                }
            } else {
                if(!topData.equals(gzhBead.data.toString())){
                    findGzhAdapter.setData(gzhBead.data.list);
                    topData = gzhBead.data.toString();
                }
                if (pageNumber >= totalPage) {
                    RefDataUtil.getInstance().refData(refreshLayoutlive,800,false);
                }
            }
        }
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        ToastUtils.showShort(commonalityModel.getErrorDesc(),300);
        // A failed later page only moves pageNumber back, for example from 2 to 1, so the next
        // pull-up asks for page 2 again.
        if (pageNumber > 1) {
            pageNumber = pageNumber - 1;
            return;
        }
        cacheData(CacheDoubleStaticUtils.getString("findGzhUrl"));
    }

    /**
     * Unlike onFail, this path shows no toast and never replays the cache.
     */
    @Override
    public void onError(Exception error) {
        if (pageNumber > 1) {
            pageNumber = pageNumber - 1;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if(null!=refreshLayout){
            pageNumber = 1;
            loadData();
            // The refresh indicator closes as soon as the request is sent, not when its callback
            // arrives.
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

        if(null!=refreshLayout){
            // With pageNumber 3 and totalPage 3 no request is made, and the pull-up is only
            // finished.
            if (pageNumber < totalPage) {
                pageNumber = pageNumber + 1;
                loadData();
            }
            refreshLayout.finishLoadMore();
        }
    }
}
