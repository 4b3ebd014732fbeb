/*
 * Shows the user's favorited books (collection type "1") as a paged list with pull-to-refresh,
 * load-more and long-press deletion. onRefresh and onLoadMore set pageNumber and call loadData,
 * and deleteFavorite sends a removal. Both replies reach onSucceed, which tells them apart by
 * request code: it replaces the adapter contents for page 1 and appends later pages. pageNumber,
 * loadedPage, totalPage and topData carry paging state between these callbacks, and listIndex
 * carries the long-pressed row from the confirm dialog to the delete reply. onError rolls
 * pageNumber back to loadedPage, and both onFail and onError show the empty view when the adapter
 * holds no entries.
 */
package com.prinenix.laoweiread.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.dueeeke.videocontroller.config.AppConfig;
import com.dueeeke.videoplayer.CacheUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.FavoriteAdapter;
import com.prinenix.laoweiread.base.BaseFragment;
import com.prinenix.laoweiread.bean.FavorteBookBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.AllBookActivity;
import com.prinenix.laoweiread.ui.PlayerActivity;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.PubDiaUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;

import java.util.HashMap;
import java.util.Map;

public class FavoriteBookFragment extends BaseFragment implements View.OnClickListener, NetWorkListener, OnRefreshListener, OnLoadMoreListener {

    private View root;
    private Intent intent;
    private RelativeLayout rl_no_data;
    private ImageView img_no_data;
    private TextView tv_no_data;
    private TextView btn_no_data_gg;
    private RecyclerView rcy_favorite_book;
    private FavoriteAdapter favoriteAdapter;
    /**
     * Adapter position chosen in the delete dialog. It stays -1 until a delete is confirmed and is
     * read when the delete reply arrives.
     */
    private int listIndex = -1;
    private RefreshLayout refreshLayoutlive;
    /**
     * Request codes given to okHttpModel and passed back to onSucceed, where 100039 selects the
     * list branch and 100040 the delete branch.
     */
    private final int userCollectUtlCode = 100039;
    private final int CollecDeltUrlCode = 100040;
    private int pageNumber = 1;
    /**
     * Last page whose list response arrived; pageNumber returns to it when a request errors.
     */
    private int loadedPage = 1;
    private FavorteBookBean userCollectBean;
    /**
     * Page count from the latest list reply, 0 until one arrives. onLoadMore asks for another page
     * only while pageNumber is below it.
     */
    private int totalPage;
    /**
     * String form of the last first-page data applied to the adapter. A refresh that returns
     * identical data leaves the adapter untouched unless it holds a different number of entries.
     */
    private String topData = "";

    @Override
    public void autoData() {
        // autoRefresh starts the layout's refresh, which reaches onRefresh and so reloads page 1.
        refreshLayoutlive.autoRefresh();
    }

    @Override
    public void initView(View root) {
        refreshLayoutlive = root.findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        refreshLayoutlive.setEnableAutoLoadMore(true);//是否启用列表惯性滑动到底部时自动加载更多
        rl_no_data = root.findViewById(R.id.rl_no_data);
        img_no_data = root.findViewById(R.id.img_no_data);
        tv_no_data = root.findViewById(R.id.tv_no_data);
        btn_no_data_gg = root.findViewById(R.id.btn_no_data_gg);
        btn_no_data_gg.setOnClickListener(this);
        rcy_favorite_book = root.findViewById(R.id.rcy_favorite_book);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rcy_favorite_book.setLayoutManager(layoutManager);
        // Made once per fragment instance, so a recreated view reattaches the same adapter with
        // its items. This screen reads the adapter's getUserBookCollectBeans list, while
        // FavoriteCourseFragment builds it with 1 and reads the course list.
        if (favoriteAdapter == null) {
            favoriteAdapter = new FavoriteAdapter(0);
        }
        rcy_favorite_book.setAdapter(favoriteAdapter);
        favoriteAdapter.setOnClickListener(new FavoriteAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(getContext(), PlayerActivity.class);
                    // The chosen book reaches PlayerActivity only through the CacheUtils keys
                    // book_id and genreType, here "1"; the intent itself carries no extras.
                    CacheUtils.setInt("book_id", favoriteAdapter.getUserBookCollectBeans().get(position).book_id);
                    CacheUtils.setString("genreType", "1");
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(int position) {
                PubDiaUtils.getInstance().showTwoBtnDialog(getContext(), "提示", "是否删除", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                    @Override
                    public void onConfirm() {
                        // The position is saved before the request because the delete reply
                        // carries no position. The collect_id sent comes from the same row that
                        // onSucceed later removes.
                        listIndex = position;
                        deleteFavorite(favoriteAdapter.getUserBookCollectBeans().get(position).collect_id);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Asks for one page of type-1 favorites with the page size in AppConfig.limit. The reply comes
     * back through onSucceed with userCollectUtlCode, or through onFail or onError.
     */
    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("page", pageNumber + "");
        map.put("limit", AppConfig.limit);
        okHttpModel.get(ApiUrl.userCollectUrl, map, userCollectUtlCode, this);
    }

    private void deleteFavorite(int collect_id) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("collect_id", collect_id + "");
        okHttpModel.get(ApiUrl.CollecDeltUrl, map, CollecDeltUrlCode, this);
    }

    @Override
    public void onSucceed(String data, int responseCode, CommonalityModel commonalityModel) {
        switch (responseCode) {
            case userCollectUtlCode:
                userCollectBean = GsonUtils.fromJson(data, FavorteBookBean.class);
                // Set before the list is applied so onError can return pageNumber to the last page
                // that arrived. For example, after page 2, a load of page 3 that errors puts
                // pageNumber back at 2, and the next load-more asks for 3 again.
                loadedPage = pageNumber;
                totalPage = userCollectBean.data.page.total;
                // Later pages are appended entry by entry to what is shown; page 1 instead
                // replaces the whole list in the else branch.
                if (pageNumber > 1) {
                    for (FavorteBookBean.Data.UserCollec ub : userCollectBean.data.list) {
                        favoriteAdapter.loadMore(ub);
                    }
                    favoriteAdapter.notifyItemChanged(0);
                    // Reached once the final page is in, e.g. page 3 of totalPage 3. From here
                    // onLoadMore sends no further request.
                    if (pageNumber >= totalPage) {
                        RefDataUtil.getInstance().refData(refreshLayoutlive, 500, false);
                    }
                } else {
                    LogcatUtils.e("", " list.size  " + userCollectBean.data.list.size());
                    // An empty first page shows the empty view with its prompt and turns load-more
                    // off; any entries hide it and turn load-more back on.
                    if (userCollectBean.data.list.size() > 0) {
                        refreshLayoutlive.setEnableLoadMore(true);
                        rl_no_data.setVisibility(View.GONE);
                    } else {
                        rl_no_data.setVisibility(View.VISIBLE);
                        tv_no_data.setText("让好书为你的成长加速");
                        refreshLayoutlive.setEnableLoadMore(false);
                    }
                    // The size check catches a list that has grown past page 1. If pages hold 10
                    // entries and two have loaded, the adapter holds 20, so an unchanged refresh
                    // returning 10 still resets it to page 1.
                    if (!topData.equals(userCollectBean.data.toString())
                            || favoriteAdapter.getUserBookCollectBeans().size() != userCollectBean.data.list.size()) {
                        favoriteAdapter.setData(userCollectBean.data.list);
                        topData = userCollectBean.data.toString();
                    }
                    if (pageNumber >= totalPage) {
                        RefDataUtil.getInstance().refData(refreshLayoutlive, 800, false);
                    }

                }
                break;
            case CollecDeltUrlCode:
                // Removes the row saved in listIndex when the delete was confirmed; removing the
                // last row brings back the empty view.
                favoriteAdapter.removeBook(listIndex);
                if (favoriteAdapter.getUserBookCollectBeans().size() < 1) {
                    rl_no_data.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        // A failed request, list or delete, shows the empty-state view when the list holds no entries.
        if (favoriteAdapter.getUserBookCollectBeans() == null || favoriteAdapter.getUserBookCollectBeans().size() < 1) {
            rl_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(Exception e) {
        pageNumber = loadedPage;
        if (favoriteAdapter.getUserBookCollectBeans() == null || favoriteAdapter.getUserBookCollectBeans().size() < 1) {
            rl_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_favorite_book;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_no_data_gg://逛一逛
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    startActivity(new Intent(getActivity(), AllBookActivity.class));
                }
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Paging restarts at 1. finishRefresh is called as soon as loadData returns, not when the
        // reply arrives in onSucceed.
        if (refreshLayout != null) {
            pageNumber = 1;
            loadData();
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            // From page 2 of totalPage 3 this moves to 3 and requests it. At page 3 nothing is
            // sent, yet finishLoadMore still ends the indicator.
            if (pageNumber < totalPage) {
                pageNumber = pageNumber + 1;
                loadData();
            }
            refreshLayout.finishLoadMore();
        }
    }

}
