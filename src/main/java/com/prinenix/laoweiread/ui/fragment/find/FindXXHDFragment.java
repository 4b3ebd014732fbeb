/*
 * Shows one paged list of activity entries in the find section, fetched with category_id 3 and a
 * page number, and a tap on an entry opens its web page. The refresh and load-more handlers
 * receive the RefreshLayout from their caller and drive pageNumber: refresh resets it to 1,
 * load-more advances it until it reaches totalPage, and onError steps it back. onSucceed replaces
 * the adapter's list for page 1, appends to it for later pages, and records the page total from
 * each response. The title comes in through the constructor, is kept in the fragment arguments,
 * and is shown by initView.
 */
package com.prinenix.laoweiread.ui.fragment.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.config.AppConfig;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.FindHuoDongAdapter;
import com.prinenix.laoweiread.base.BaseFragment;
import com.prinenix.laoweiread.bean.FindXXBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.ArticleFindActivity;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;

import java.util.HashMap;
import java.util.Map;

public class FindXXHDFragment extends BaseFragment implements NetWorkListener, View.OnClickListener {

    private String title;
    private FindXXBean xxBean;
    /**
     * The 1-based page to request next; it also tells onSucceed whether to replace the list (page
     * 1) or append to it (later pages).
     */
    private int pageNumber = 1;
    /**
     * Taken from data.page.total of the latest response and compared with pageNumber as a page
     * count; it stays 0 until the first success.
     */
    private int totalPage;

    private RecyclerView rcy_find_xxhd;
    private FindHuoDongAdapter findHuoDongAdapter;
    private TextView tv_xxhd_test;

    /**
     * The system restores the fragment through this constructor; the title comes back from the
     * arguments.
     */
    public FindXXHDFragment() {
    }

    /**
     * Keeping the title in the arguments lets it survive recreation, when the system uses the
     * no-arg constructor and restores only the Bundle.
     */
    public FindXXHDFragment(String title) {
        this.title = title;
        Bundle args = new Bundle();
        args.putString("title", title);
        setArguments(args);
    }

    @Override
    public void autoData() {

    }

    @Override
    public void initView(View view) {
        rcy_find_xxhd = view.findViewById(R.id.rcy_find_xxhd);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        rcy_find_xxhd.setLayoutManager(manager);
        findHuoDongAdapter = new FindHuoDongAdapter(2);
        rcy_find_xxhd.setAdapter(findHuoDongAdapter);
        findHuoDongAdapter.setOnClickListener(new FindHuoDongAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    Intent intent = new Intent(getActivity(), ArticleFindActivity.class);
                    intent.putExtra("loadH5Url", findHuoDongAdapter.getListItemsXX().get(position).page_url);
                    intent.putExtra("comment_id", findHuoDongAdapter.getListItemsXX().get(position).bulletin_id);
                    startActivity(intent);
                }
            }
        });
        tv_xxhd_test = view.findViewById(R.id.tv_xxhd_test);
        // The arguments take precedence over the field, so a restored fragment shows the same
        // title as the original.
        if (getArguments() != null) {
            title = getArguments().getString("title");
        }
        tv_xxhd_test.setText(title);
    }

    public void loadData() {
        Map<String, String> paramsXX = new HashMap<>();
        paramsXX.put("category_id", "3");
        // The page is 1-based, because pageNumber starts at 1 and refresh resets it to 1.
        paramsXX.put("page", "" + pageNumber);
        paramsXX.put("limit", AppConfig.limit);
        okHttpModel.get(ApiUrl.findGzhUrl, paramsXX, 100015, FindXXHDFragment.this);
    }


    @Override
    public void onSucceed(String response, int requestCode, CommonalityModel commonality) {
        // Only the 100015 request sent by loadData is handled; other codes are ignored.
        if (requestCode == 100015) {
            xxBean = GsonUtils.fromJson(response, FindXXBean.class);
            // Requires data and data.page to be present. totalPage is refreshed on every page, so
            // the stop check in onLoadMore follows the latest response.
            this.totalPage = xxBean.data.page.total;
            // Example: after a refresh pageNumber is 1, so the list is replaced; after one
            // load-more it is 2, and the new items are appended one by one through loadMoreXX.
            if (pageNumber > 1) {
                for (FindXXBean.Data.ListItem friendsIndexBean : xxBean.data.list) {
                    findHuoDongAdapter.loadMoreXX(friendsIndexBean);
                }
                findHuoDongAdapter.notifyItemChanged(0);
            } else {
                findHuoDongAdapter.setListItemsXX(xxBean.data.list);
            }
        }
    }

    @Override
    public void onFail(CommonalityModel commonality) {
        ToastUtils.showShort(commonality.getErrorDesc(), 300);
    }

    /**
     * Ends a running load-more and clears the no-more-data flag so the footer can load again; it
     * sends no request and leaves pageNumber unchanged.
     */
    public void reSetRefStatus(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
            refreshLayout.resetNoMoreData();
        }
    }

    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            // The body runs 100 ms later from the layout's message queue, and finishRefresh is
            // called right after loadData returns rather than when the response arrives.
            refreshLayout.getLayout().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Resetting to 1 makes onSucceed replace the list instead of appending to it.
                    pageNumber = 1;
                    loadData();
                    refreshLayout.finishRefresh();
                    refreshLayout.resetNoMoreData();
                }
            }, 100);
        }
    }


    public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            refreshLayout.getLayout().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: with totalPage 3 and pageNumber 3 the footer switches to
                    // no-more-data; with pageNumber 2 it moves to 3 and fetches. Before any
                    // success totalPage is 0, so load-more stops at once.
                    if (pageNumber >= totalPage) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        pageNumber++;
                        loadData();
                        refreshLayout.finishLoadMore();
                    }
                }
            }, 100);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_xxhd;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onError(Exception e) {
        // Undoes the increment from onLoadMore so the next load-more asks for the same page again.
        // Example: load-more moves 2 to 3, the request errors, pageNumber returns to 2, and the
        // next load-more requests page 3 again. It never drops below 1.
        if (pageNumber > 1) {
            pageNumber--;
        }
    }
}
