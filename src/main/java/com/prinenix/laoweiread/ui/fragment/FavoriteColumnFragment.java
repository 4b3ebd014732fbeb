/*
 * Shows the user's favorited column articles (collection type "3") as a paged list with
 * pull-to-refresh and load-more, opening ColumnInfoActivity on tap. onRefresh and onLoadMore set
 * pageNumber and call loadData. onSucceed parses the reply into FavoriteArticleBean, replacing the
 * adapter contents for page 1 and appending later pages. totalPage from each reply limits how far
 * onLoadMore goes, and failures step pageNumber back by one. The adapter is handed mUiHandler,
 * whose message 100050 shows the empty view when the adapter list is empty.
 */
package com.prinenix.laoweiread.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.dueeeke.videocontroller.config.AppConfig;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.FavoriteArticleAdapter;
import com.prinenix.laoweiread.base.BaseFragment;
import com.prinenix.laoweiread.bean.FavoriteArticleBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.column.ColumnActivity;
import com.prinenix.laoweiread.ui.column.ColumnInfoActivity;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;

import java.util.HashMap;
import java.util.Map;

public class FavoriteColumnFragment extends BaseFragment implements View.OnClickListener, NetWorkListener, OnRefreshListener, OnLoadMoreListener {

    private RelativeLayout rl_no_data;
    private ImageView img_no_data;
    private TextView tv_no_data;
    private TextView btn_no_data_gg;
    private RecyclerView rcy_favorite_course;
    private FavoriteArticleAdapter favoriteArticleAdapter;
    private RefreshLayout refreshLayoutlive;
    /**
     * Request code passed back to onSucceed. It is the only branch here, since this screen sends
     * no delete.
     */
    private final int userCollectUtlCode = 100039;
    private int pageNumber = 1;
    private FavoriteArticleBean userCollectBean;
    /**
     * Page count from the latest reply, 0 until one arrives. onLoadMore stops asking once
     * pageNumber reaches it.
     */
    private int totalPage;
    /**
     * Created with the field, so it uses the looper of the thread constructing the fragment. A
     * message with what 100050 shows the empty view only when the adapter list is empty; any other
     * message is ignored.
     */
    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100050:
                    if (favoriteArticleAdapter.getListItems().size() == 0) {
                        rl_no_data.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };
    /**
     * String form of the last first-page data applied. Identical refresh results skip setData
     * unless the list also holds later pages.
     */
    private String topData = "";

    @Override
    public void autoData() {
        // autoRefresh starts the layout's refresh, which reaches onRefresh and reloads page 1.
        refreshLayoutlive.autoRefresh();
    }

    @Override
    public void initView(View root) {
        refreshLayoutlive = root.findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        refreshLayoutlive.setEnableAutoLoadMore(true);//是否启用列表惯性滑动到底部时自动加载更多
        rl_no_data = root.findViewById(R.id.rl_no_data);
        rl_no_data = root.findViewById(R.id.rl_no_data);
        img_no_data = root.findViewById(R.id.img_no_data);
        tv_no_data = root.findViewById(R.id.tv_no_data);
        btn_no_data_gg = root.findViewById(R.id.btn_no_data_gg);
        btn_no_data_gg.setOnClickListener(this);
        rcy_favorite_course = root.findViewById(R.id.rcy_favorite_course);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rcy_favorite_course.setLayoutManager(layoutManager);
        // Built once per fragment instance and given mUiHandler, so a recreated view reattaches
        // the same adapter and its items.
        if (favoriteArticleAdapter == null) {
            favoriteArticleAdapter = new FavoriteArticleAdapter(getContext(), 3, mUiHandler);
        }
        rcy_favorite_course.setAdapter(favoriteArticleAdapter);
        favoriteArticleAdapter.setOnClickListener(new FavoriteArticleAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    Intent intent = new Intent(getActivity(), ColumnInfoActivity.class);
                    // Unlike the book and course screens, the selection travels in the intent as
                    // the article_id extra.
                    intent.putExtra("article_id", favoriteArticleAdapter.getListItems().get(position).article_id);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Asks for one page of type-3 favorites with the page size in AppConfig.limit. The reply
     * reaches onSucceed, or onFail or onError.
     */
    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "3");
        map.put("page", pageNumber + "");
        map.put("limit", AppConfig.limit);
        okHttpModel.get(ApiUrl.userCollectUrl, map, userCollectUtlCode, this);
    }

    @Override
    public void onSucceed(String data, int responseCode, CommonalityModel commonalityModel) {
        switch (responseCode) {
            case userCollectUtlCode:
                userCollectBean = GsonUtils.fromJson(data, FavoriteArticleBean.class);
                totalPage = userCollectBean.data.page.total;
                // Later pages are appended entry by entry; page 1 replaces the list in the else
                // branch.
                if (pageNumber > 1) {
                    for (FavoriteArticleBean.Data.UserCollec i : userCollectBean.data.list) {
                        favoriteArticleAdapter.loadMore(i);
                    }
                    favoriteArticleAdapter.notifyItemChanged(0);
                    if (pageNumber >= totalPage) {
                        RefDataUtil.getInstance().refData(refreshLayoutlive, 500, false);
                    }
                } else {
                    //判断数据是否为空 为空显示没有数据
                    if (userCollectBean.data.list.size() == 0) {
                        rl_no_data.setVisibility(View.VISIBLE);
                        tv_no_data.setText("干货满满，运营无忧");
                        refreshLayoutlive.setEnableLoadMore(false);
                    } else {
                        rl_no_data.setVisibility(View.GONE);
                        refreshLayoutlive.setEnableLoadMore(true);
                    }
                    // With pages of 10 entries, after two loads the adapter holds 20. An unchanged
                    // refresh returning 10 then fails the size check and still resets the list to
                    // page 1.
                    if (!topData.equals(userCollectBean.data.toString())
                            || favoriteArticleAdapter.getListItems().size() != userCollectBean.data.list.size()) {
                        favoriteArticleAdapter.setData(userCollectBean.data.list);
                        topData = userCollectBean.data.toString();
                    }
                    if (pageNumber >= totalPage) {
                        RefDataUtil.getInstance().refData(refreshLayoutlive, 800, false);
                    }
                }
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        // A failed request hands back the page it asked for. A failed load of page 3 returns
        // pageNumber to 2, so the next load-more asks for 3 again; page 1 is never lowered.
        if (pageNumber > 1) {
            pageNumber = pageNumber - 1;
        }
    }

    @Override
    public void onError(Exception e) {
        // Same rollback as onFail. Neither shows the empty view, which appears only from an empty
        // first page or the handler message.
        if (pageNumber > 1) {
            pageNumber = pageNumber - 1;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_favorite_course;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_no_data_gg://逛一逛
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    startActivity(new Intent(getActivity(), ColumnActivity.class));
                }
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            pageNumber = 1;
            loadData();
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            // From page 2 of totalPage 3 this moves to 3 and requests it. At the last page nothing
            // is sent, but finishLoadMore still ends the indicator.
            if (pageNumber < totalPage) {
                pageNumber = pageNumber + 1;
                loadData();
            }
            refreshLayout.finishLoadMore();
        }
    }
}
