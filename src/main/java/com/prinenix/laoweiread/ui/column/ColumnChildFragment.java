/*
 * Shows a paged, pull-to-refresh list of column articles for one category id and opens an article
 * detail screen when a row is tapped. Refresh resets to page 1 and load-more advances the page;
 * both go through loadData, which sends a GET with tag 100056 and this fragment as the listener.
 * onSucceed parses the reply: page 1 replaces the adapter data and toggles the empty view, and
 * later pages are appended. pageNumber and totalPage are the state shared by these callbacks, and
 * cte_id stays 0 until setCte_id is called.
 */
package com.prinenix.laoweiread.ui.column;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.ColumChild;
import com.prinenix.laoweiread.adapter.ColumChildAdapter;
import com.prinenix.laoweiread.base.BaseFragment;
import com.prinenix.laoweiread.bean.ColumChildBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;

import java.util.HashMap;
import java.util.Map;

public class ColumnChildFragment extends BaseFragment implements NetWorkListener, View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * One-based index of the page most recently requested; onSucceed uses it to choose between
     * replacing and appending.
     */
    private int pageNumber = 1;
    /**
     * Read from data.page.total in every successful response.
     */
    private int totalPage;
    public RefreshLayout refreshLayoutlive;
    private ColumChildBean columChildBean;
    private RecyclerView rcyFindSpeak;
    private RelativeLayout pub_no_content;
    private int cte_id;

    public void setCte_id(int cte_id) {
        this.cte_id = cte_id;
    }

    @Override
    public void initView(View view) {
        refreshLayoutlive = view.findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        refreshLayoutlive.setEnableAutoLoadMore(true);
        rcyFindSpeak = view.findViewById(R.id.rcy_column_list);
        pub_no_content = view.findViewById(R.id.pub_no_content);
        LinearLayoutManager tlinearLayoutManager1 = new LinearLayoutManager(getContext());
        tlinearLayoutManager1.setOrientation(RecyclerView.VERTICAL);
        rcyFindSpeak.setLayoutManager(tlinearLayoutManager1);
        columChildAdapter = new ColumChildAdapter(getContext());
        rcyFindSpeak.setAdapter(columChildAdapter);
        // The tapped position indexes straight into the adapter's data, and NoDoubleClickUtils
        // drops rapid repeat taps so only one detail screen opens.
        columChildAdapter.setOnClickListener(new ColumChildAdapter.OnClickListener() {
            @Override
            public void onItemClick(int postion) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    Intent intent = new Intent(getActivity(), ColumnInfoActivity.class);
                    intent.putExtra("article_id", ((ColumChild) columChildAdapter.getData().get(postion)).article_id);
                    startActivity(intent);
                }
            }

        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_columnchild;
    }

    @Override
    public void autoData() {
        // autoRefresh fires onRefresh, so the first page is loaded through the same path as a
        // manual pull.
        refreshLayoutlive.autoRefresh();
    }

    @Override
    public void onClick(View v) {
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("cte_id", cte_id+"");
        params.put("page", pageNumber + "");
        // Fifty items per page; the tag 100056 is what onSucceed matches to recognise this reply.
        params.put("limit", "50");
        okHttpModel.get(ApiUrl.columnListUrl, params, 100056, this);
    }

    private void reSetRefStatus(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
            refreshLayout.resetNoMoreData();
        }
    }

    private ColumChildAdapter columChildAdapter;

    @Override
    public void onError(Exception e) {
        // Undoes the increment made in onLoadMore so the next load-more asks for the same page
        // again; page 1 is never decremented.
        if (pageNumber > 1) {
            pageNumber = pageNumber - 1;
        }
    }

    @Override
    public void onSucceed(String result, int tag, CommonalityModel commonalityModel) {
        // Replies tagged 100015 are parsed the same way as this fragment's own 100056 requests.
        if (tag == 100015 || tag == 100056) {
            columChildBean = GsonUtils.fromJson(result, ColumChildBean.class);
            totalPage = columChildBean.data.page.total;
            // For a later page, each item is appended one at a time and the adapter is refreshed
            // once after the loop.
            if (pageNumber > 1) {
                pub_no_content.setVisibility(View.GONE);
                for (ColumChild columChild : columChildBean.data.list) {
                    columChildAdapter.loadMoreSpeak(columChild);
                }
                columChildAdapter.refData();
                // When the page just loaded reaches the total, for example page 3 of 3, the
                // refresh layout is handed to RefDataUtil; the first-page branch does the same
                // with 800 instead of 500.
                if (pageNumber >= totalPage) {
                    RefDataUtil.getInstance().refData(refreshLayoutlive, 500, false);
                }
            } else {
                // The empty view is shown only when the first page comes back with no items.
                if (columChildBean.data.list.size() == 0) {
                    pub_no_content.setVisibility(View.VISIBLE);
                } else {
                    pub_no_content.setVisibility(View.GONE);
                }
                columChildAdapter.setData(columChildBean.data.list);
                if (pageNumber >= totalPage) {
                    RefDataUtil.getInstance().refData(refreshLayoutlive, 800, false);
                }
            }
        }
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        // Server-reported failures only show a toast; pageNumber is not rolled back here as it is
        // in onError.
        ToastUtils.showShort(commonalityModel.getErrorDesc(), 300);
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (refreshlayout != null) {
            // Resetting to 1 before loading makes the reply take the replace branch in onSucceed.
            pageNumber = 1;
            loadData();
            // The spinner is closed as soon as the request is sent, not when the reply arrives.
            refreshlayout.finishRefresh();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        if (refreshlayout != null) {
            // totalPage is 0 until a response arrives, so load-more only finishes before the first
            // page lands. pageNumber only grows while it is below totalPage.
            if (pageNumber < totalPage) {
                pageNumber = pageNumber + 1;
                loadData();
                // As with refresh, load-more is closed right after the request is sent.
                refreshlayout.finishLoadMore();
            } else {
                refreshlayout.finishLoadMore();
            }
        }
    }
}
