/*
 * Shows the user's favorited courses (collection type "2") as a paged list with pull-to-refresh,
 * load-more and long-press deletion, sharing FavoriteAdapter with the book screen but through its
 * course list. loadData and deleteFavorite send requests whose replies come back to onSucceed,
 * which tells them apart by request code. Page 1 replaces the list through setData2, and later
 * pages are appended. Paging state lives in pageNumber, loadedPage, totalPage and topData, and
 * listIndex holds the long-pressed row until its delete reply. Every failed or erroring request
 * goes through restorePage, which rolls pageNumber back and shows a toast.
 */
package com.prinenix.laoweiread.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.config.AppConfig;
import com.dueeeke.videoplayer.CacheUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.FavoriteAdapter;
import com.prinenix.laoweiread.base.BaseFragment;
import com.prinenix.laoweiread.bean.FavorteCourseBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.GrowthCollegeActivity;
import com.prinenix.laoweiread.ui.PlayerActivity;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.PubDiaUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;

import java.util.HashMap;
import java.util.Map;

public class FavoriteCourseFragment extends BaseFragment implements View.OnClickListener, NetWorkListener, OnRefreshListener, OnLoadMoreListener {
    private View root;
    private Intent intent;
    private RelativeLayout rl_no_data;
    private ImageView img_no_data;
    private TextView tv_no_data;
    private TextView btn_no_data_gg;
    private RecyclerView rcy_favorite_course;
    private FavoriteAdapter favoriteAdapter;
    /**
     * Adapter position chosen in the delete dialog. It stays -1 until a delete is confirmed and is
     * read by the delete branch of onSucceed.
     */
    private int listIndex = -1;
    private RefreshLayout refreshLayoutlive;
    /**
     * Request codes passed back to onSucceed: 100039 routes to the list branch, 100040 to the
     * delete branch.
     */
    private final int userCollectUtlCode = 100039;
    private final int CollecDeltUrlCode = 100040;
    private int pageNumber = 1;
    /**
     * Last page whose list response arrived; pageNumber returns to it when a request fails.
     */
    private int loadedPage = 1;
    private FavorteCourseBean userCollectBean;
    private int totalPage;
    /**
     * String form of the last first-page data shown. A refresh with the same data leaves the
     * adapter unchanged unless it also holds later pages.
     */
    private String topData = "";

    @Override
    public void autoData() {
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
        rcy_favorite_course = root.findViewById(R.id.rcy_favorite_course);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rcy_favorite_course.setLayoutManager(layoutManager);
        // Made once per fragment instance, so recreated views reuse it with its items. Built with
        // 1, and this screen reads getUserCourseCollectBeans rather than the book list.
        if (favoriteAdapter == null) {
            favoriteAdapter = new FavoriteAdapter(1);
        }
        rcy_favorite_course.setAdapter(favoriteAdapter);
        favoriteAdapter.setOnClickListener(new FavoriteAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(getContext(), PlayerActivity.class);
                    // The course's chapter_id is stored under the book_id key with genreType "2",
                    // the same keys the book screen fills; the intent carries no extras.
                    CacheUtils.setInt("book_id", favoriteAdapter.getUserCourseCollectBeans().get(position).chapter_id);
                    CacheUtils.setString("genreType", "2");
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(int position) {
                PubDiaUtils.getInstance().showTwoBtnDialog(getContext(), "提示", "是否删除", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                    @Override
                    public void onConfirm() {
                        // Saved before the request because the delete reply carries no position.
                        // The collect_id sent comes from the same row.
                        listIndex = position;
                        deleteFavorite(favoriteAdapter.getUserCourseCollectBeans().get(position).collect_id);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    /**
     * Asks for one page of type-2 favorites with the page size in AppConfig.limit.
     */
    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        map.put("page", pageNumber + "");
        map.put("limit", AppConfig.limit);
        okHttpModel.get(ApiUrl.userCollectUrl, map, userCollectUtlCode, this);
    }

    private void deleteFavorite(int collect_id) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        map.put("collect_id", collect_id + "");
        okHttpModel.get(ApiUrl.CollecDeltUrl, map, CollecDeltUrlCode, this);
    }

    @Override
    public void onSucceed(String data, int responseCode, CommonalityModel commonalityModel) {
        switch (responseCode) {
            case userCollectUtlCode:
                userCollectBean = GsonUtils.fromJson(data, FavorteCourseBean.class);
                // Lets restorePage return to the last page that arrived. After page 2, a failed
                // load of page 3 puts pageNumber back at 2.
                loadedPage = pageNumber;
                totalPage = userCollectBean.data.page.total;
                if (pageNumber > 1) {
                    for (FavorteCourseBean.Data.UserCollec ub : userCollectBean.data.list) {
                        favoriteAdapter.loadMore(ub);
                    }
                    favoriteAdapter.notifyItemChanged(0);
                    if (pageNumber >= totalPage) {
                        RefDataUtil.getInstance().refData(refreshLayoutlive, 500, false);
                    }
                } else {
                    if (userCollectBean.data.list.size() > 0) {
                        refreshLayoutlive.setEnableLoadMore(true);
                        rl_no_data.setVisibility(View.GONE);
                    } else {
                        tv_no_data.setText("让实用好课点亮你向上的台阶");
                        rl_no_data.setVisibility(View.VISIBLE);
                        refreshLayoutlive.setEnableLoadMore(false);
                    }
                    // With pages of 10 entries and two loaded, the adapter holds 20. An identical
                    // refresh returning 10 fails the size check and still resets the list to page
                    // 1.
                    if (!topData.equals(userCollectBean.data.toString()) || favoriteAdapter.getUserCourseCollectBeans().size() != userCollectBean.data.list.size()) {
                        favoriteAdapter.setData2(userCollectBean.data.list);
                        topData = userCollectBean.data.toString();
                    }
                    if (pageNumber >= totalPage) {
                        RefDataUtil.getInstance().refData(refreshLayoutlive, 800, false);
                    }


                }
                // Runs after either branch, so a later page that returns no entries also turns
                // load-more off. For example, an empty page 4 stops further pulls.
                if (userCollectBean.data.list.size() < 1) {
                    refreshLayoutlive.setEnableLoadMore(false);
                }
                break;
            case CollecDeltUrlCode:
                // Removes the row saved in listIndex when the delete was confirmed; removing the
                // last row shows the empty view.
                favoriteAdapter.removeBook(listIndex);
                if (favoriteAdapter.getUserCourseCollectBeans().size() < 1) {
                    rl_no_data.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        restorePage();
    }

    @Override
    public void onError(Exception e) {
        restorePage();
    }

    /**
     * Shared by onFail and onError for list and delete requests alike. pageNumber returns to the
     * last page that arrived and a short toast reports the failure; the empty view is left as it
     * is.
     */
    private void restorePage() {
        pageNumber = loadedPage;
        ToastUtils.showShort("操作失败");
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
                    startActivity(new Intent(getActivity(), GrowthCollegeActivity.class));
                }
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            // Paging restarts at 1. finishRefresh runs as soon as loadData returns, not when the
            // reply arrives.
            pageNumber = 1;
            loadData();
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            // From page 2 of totalPage 3 this requests page 3. At the last page nothing is sent,
            // yet finishLoadMore still ends the indicator.
            if (pageNumber < totalPage) {
                pageNumber = pageNumber + 1;
                loadData();
            }
            refreshLayout.finishLoadMore();
        }
    }


}
