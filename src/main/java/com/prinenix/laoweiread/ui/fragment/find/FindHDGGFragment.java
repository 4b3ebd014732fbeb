/*
 * Loads pages of results from ApiUrl.findNewHdUrl with category_id 2 and shows them through
 * FindHuoDongAdapter in a vertical RecyclerView. Refresh and autoData() reset pageNumber to 1, and
 * load-more raises it while it is below totalPage. Each step calls loadData(), whose result comes
 * back through onSucceed, onFail or onError. cacheData parses each response, stores it under
 * "findNewHdUrl", replaces or extends the adapter's list and updates totalPage. It is also the
 * path onFail uses to redraw page 1 from the stored response.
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
import com.prinenix.laoweiread.adapter.FindHuoDongAdapter;
import com.prinenix.laoweiread.base.BaseFragment;
import com.prinenix.laoweiread.bean.FindHHBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.ArticleFindActivity;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;

import java.util.HashMap;
import java.util.Map;

public class FindHDGGFragment extends BaseFragment implements NetWorkListener, View.OnClickListener, OnRefreshListener,OnLoadMoreListener {


    private RefreshLayout refreshLayoutlive;
    /**
     * This is the page in flight or on screen, starting at 1. Failure callbacks move it back by
     * one for any page after the first.
     */
    private int pageNumber = 1;
    /**
     * This is 0 until the first response is parsed, so load-more does nothing before then.
     */
    private int totalPage;
    private RecyclerView rcy_find_hhgg;
    private FindHuoDongAdapter findHuoDongAdapter;
    private  FindHHBean hhBean;
    /**
     * Holds the string form of the data last shown by setListItemsHH, so an identical first page
     * does not rebuild the list.
     */
    private  String topData = "";
    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_hdgg;
    }

    @Override
    public void initView(View view) {
        refreshLayoutlive = view.findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        refreshLayoutlive.setEnableAutoLoadMore(true);

        rcy_find_hhgg = view.findViewById(R.id.rcy_find_hhgg);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_find_hhgg.setLayoutManager(layoutManager);
        findHuoDongAdapter = new FindHuoDongAdapter(1);
        rcy_find_hhgg.setAdapter(findHuoDongAdapter);
        // A tap within the NoDoubleClickUtils window is ignored. Otherwise the row's page_url and
        // bulletin_id open ArticleFindActivity.
        findHuoDongAdapter.setOnClickListener(new FindHuoDongAdapter.OnClickListener() {
            @Override
            public void onItemClick(int i) {
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ArticleFindActivity.class);
                intent.putExtra("loadH5Url", findHuoDongAdapter.getListItemsHH().get(i).page_url);
                intent.putExtra("comment_id", findHuoDongAdapter.getListItemsHH().get(i).bulletin_id);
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

    public void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("category_id", "2");
        params.put("page", pageNumber + "");
        params.put("limit", AppConfig.limit);
        // onSucceed accepts only results tagged 100015.
        okHttpModel.get(ApiUrl.findNewHdUrl,params,100015,this);
    }

    private void reSetRefStatus(RefreshLayout refreshLayout){
        if(null!=refreshLayout){
            refreshLayout.finishLoadMore();
            refreshLayout.resetNoMoreData(); //取消加载更多提示
        }
    }
    @Override
    public void onSucceed(String result, int tag, CommonalityModel commonalityModel) {
        if(tag == 100015){
            cacheData(result);
        }
    }

    private void cacheData(String result){
        hhBean = GsonUtils.fromJson(result, FindHHBean.class);
        if(null!=hhBean){
            // Each parsed page overwrites the stored response. A first-page failure after a
            // load-more therefore replays that later page's items.
            CacheDoubleStaticUtils.put("findNewHdUrl",result);
            totalPage = hhBean.data.page.total;
            if (pageNumber > 1) {
                // Reset so that the next first-page response always goes through setListItemsHH.
                topData = "";
                for (FindHHBean.Data.ListItem list:hhBean.data.list){
                    findHuoDongAdapter.loadMoreHH(list);
                }
                findHuoDongAdapter.notifyItemChanged(0);
                // Example: with totalPage 4, page 4 arriving triggers RefDataUtil with 500 and
                // true. A one-page result takes the else branch, which passes 800.
                if (pageNumber >= totalPage) {
                    RefDataUtil.getInstance().refData(refreshLayoutlive,500,true);
                }
            } else {
                if(!topData.equals(hhBean.data.toString())){
                    findHuoDongAdapter.setListItemsHH(hhBean.data.list);
                    topData = hhBean.data.toString();
                }
                if (pageNumber >= totalPage) {
                    RefDataUtil.getInstance().refData(refreshLayoutlive,800,true);
                }
            }
        }
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        ToastUtils.showShort(commonalityModel.getErrorDesc(),300);
        if (pageNumber > 1) {
            // A failed load-more keeps its page so the next pull requests it again.
            pageNumber = pageNumber - 1;
            return;
        }
        // Only a failed first page reaches this line. It redraws from whatever response was stored
        // last.
        cacheData(CacheDoubleStaticUtils.getString("findNewHdUrl"));
    }

    /**
     * No toast and no cache replay here. The only effect is the page rollback.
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
            // The indicator is finished right after the request is sent, before any callback.
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

        if(null!=refreshLayout){
            // With pageNumber 2 and totalPage 2 nothing is requested, and the pull-up just
            // finishes.
            if (pageNumber < totalPage) {
                pageNumber = pageNumber + 1;
                loadData();
            }
            refreshLayout.finishLoadMore();
        }
    }
}
