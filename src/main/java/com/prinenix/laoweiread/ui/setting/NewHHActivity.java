/*
 * Shows the latest-activities list (category 2) with pull-to-refresh and paged load-more. loadData
 * requests the current pageNumber, and each reply (code 100015) goes through cacheData. cacheData
 * also stores the raw JSON under findNewHdUrl, so a failed first-page request can show the last
 * good response again. Page 1 replaces the list, later pages append, and totalPage from the reply
 * limits load-more. pageNumber is moved forward before a request and moved back when a later-page
 * request fails.
 */
package com.prinenix.laoweiread.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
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

public class NewHHActivity extends BaseActivity implements View.OnClickListener, NetWorkListener, OnRefreshListener, OnLoadMoreListener {
    private TextView title_text_tv;
    private int childIndex=-1;
    /**
     * totalPage is 0 until the first reply, so load-more sends nothing before then.
     */
    private int pageNumber=1,totalPage;
    private    RefreshLayout refreshLayoutlive;
    private RecyclerView rcy_find_hhgg;
    private FindHuoDongAdapter findHuoDongAdapter;
    private FindHHBean hhBean;// 活动数据列表
    /**
     * String form of the last page-1 data shown; a page-1 reply equal to it leaves the list
     * untouched.
     */
    private String topData="";

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_newhh);
        ManageActivity.putActivity("NewHHActivity", this);
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("最新活动");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        /** 开启下拉刷新 */
        refreshLayoutlive = (RefreshLayout) findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        refreshLayoutlive.setEnableAutoLoadMore(true);
        rcy_find_hhgg = (RecyclerView) findViewById(R.id.rcy_find_hhgg);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rcy_find_hhgg.setLayoutManager(layoutManager);
        if (findHuoDongAdapter==null)
            findHuoDongAdapter=new FindHuoDongAdapter(1);
        rcy_find_hhgg.setAdapter(findHuoDongAdapter);

        findHuoDongAdapter.setOnClickListener(new FindHuoDongAdapter.OnClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Repeated taps in quick succession are ignored; the item's page_url and
                // bulletin_id are passed to ArticleFindActivity.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    Intent intent=new Intent(getContext(), ArticleFindActivity.class);
                    intent.putExtra("loadH5Url",((FindHHBean.Data.ListItem) findHuoDongAdapter.getListItemsHH().get(pos)).page_url);
                    intent.putExtra("comment_id",((FindHHBean.Data.ListItem) findHuoDongAdapter.getListItemsHH().get(pos)).bulletin_id);
                    startActivity(intent);
                }
            }
        });
        // The dialog is closed by the reply, onFail or onError.
        showProgressDialog(NewHHActivity.this, false);
        loadData();
    }

    private void loadData() {
        Map map = new HashMap();
        // The request is always category 2; page is pageNumber and limit comes from AppConfig.
        map.put("category_id", "2");//分类id
        map.put("page", pageNumber+"");
        map.put("limit", AppConfig.limit);
        okHttpModel.get(ApiUrl.findNewHdUrl, map, 100015, this);
    }

    @Override
    public void onSucceed(String result, int requestCode, CommonalityModel commonalityModel) {
        switch (requestCode){
            case 100015://最新活动
                stopProgressDialog();
                cacheData(result);
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        // Shows the server's error text before rolling back.
        ToastUtils.showShort(commonalityModel.getErrorDesc(), 300);
        // On page 1 the last cached response is reused; a failed later page is retried next time.
        if (pageNumber>1){
            pageNumber--;
        }else {
            cacheData(CacheDoubleStaticUtils.getString("findNewHdUrl"));
        }
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
        // Unlike onFail, there is no toast and no cache fallback, only the page rollback.
        if (pageNumber > 1) pageNumber--;
    }

    private void cacheData(String result){
        // A reply that parses to null stops here, before anything is cached or shown.
        hhBean = GsonUtils.fromJson(result, FindHHBean.class);
        if (hhBean==null)return;

        /** 缓存数据 */
        CacheDoubleStaticUtils.put("findNewHdUrl",result);
        // total is used as the page count, for example total 3 lets load-more go up to page 3.
        totalPage=hhBean.data.page.total;
        if (hhBean != null) {
            if (pageNumber>1){
                // Later pages are appended item by item.
                for (FindHHBean.Data.ListItem bean :  hhBean.data.list) {
                    findHuoDongAdapter.loadMoreHH(bean);
                }
                findHuoDongAdapter.notifyItemChanged(0);
                // Once the last page is reached, the layout is handed to RefDataUtil.refData.
                if (pageNumber>=totalPage){
                    RefDataUtil.getInstance().refData(refreshLayoutlive,500,true);
                }
            }else {
                // Page 1 is redrawn only when its data string differs from topData; onRefresh
                // clears topData after deeper paging so the list is reset.
                if (!topData.equals(hhBean.data.toString())){
                    findHuoDongAdapter.setListItemsHH(hhBean.data.list);
                    topData=hhBean.data.toString();

                    if (pageNumber>=totalPage){
                        RefDataUtil.getInstance().refData(refreshLayoutlive,0,true);
                    }
                }
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;

        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        if (refreshlayout != null) {
            // For example, totalPage 3 and pageNumber 3 send nothing; finishLoadMore runs at once,
            // not when the reply arrives.
            if (pageNumber < totalPage) {
                pageNumber++;
                loadData();
            }
            refreshlayout.finishLoadMore();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {//刷新加载
            // A refresh always restarts at page 1. The list is replaced only if page 1 has
            // changed or later pages had been loaded.
            if (pageNumber > 1) {
                topData = "";
            }
            pageNumber = 1;
            loadData();
            refreshLayout.finishRefresh();
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // Unregisters under the same name used in initCreate.
        ManageActivity.removeActivity("NewHHActivity");
    }
}
