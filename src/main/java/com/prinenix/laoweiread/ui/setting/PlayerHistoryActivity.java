/*
 * Shows the user's playback history page by page from ApiUrl.historyaUrl and can clear all of it
 * through ApiUrl.historydelUrl after a confirmation dialog. onSucceed dispatches on request code
 * 100042 for pages and 100043 for clearing. Each kept entry gets its now_time from a CacheUtils
 * long keyed by history_id joined with play_type. pageLoading marks a page request in flight, so
 * onError only rolls pageNumber back for those requests. Tapping an entry stores the selection in
 * CacheUtils before opening PlayerActivity, and the empty-state button posts an event and closes
 * the screen.
 */
package com.prinenix.laoweiread.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.dueeeke.videocontroller.config.AppConfig;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.PlayerHistoryAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.PlayerHistory;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.PlayerActivity;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.PubDiaUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PlayerHistoryActivity extends BaseActivity implements View.OnClickListener, NetWorkListener, OnLoadMoreListener, OnRefreshListener {

    private TextView title_text_tv;
    private TextView title_right_btn;
    private RecyclerView rcy_playerhistory;
    private PlayerHistoryAdapter playerHistoryAdapter;
    private RelativeLayout rl_playerhistory_clean;
    private RefreshLayout refreshLayoutlive;
    private PlayerHistory playerHistory;
    private int pageNumber = 1;
    private int totalPage;
    /**
     * loadData sets this and a success or onError clears it. delHistorya never sets it, so a
     * failed clear leaves the page counter alone.
     */
    private boolean pageLoading;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_playerhistory);
    // The key matches the one removed in FinishDesTroy.
    ManageActivity.putActivity("PlayerHistoryActivity", this);
}

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("播放历史");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        title_right_btn = findViewById(R.id.title_right_btn);
        title_right_btn.setVisibility(View.VISIBLE);
        title_right_btn.setOnClickListener(this);
        // Removing the background leaves the right title button as a plain text label.
        title_right_btn.setBackground(null);
        title_right_btn.setText("清空");
        rl_playerhistory_clean = findViewById(R.id.rl_playerhistory_clean);
        findViewById(R.id.btn_playerhistory_go).setOnClickListener(this);
        rcy_playerhistory = findViewById(R.id.rcy_playerhistory);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rcy_playerhistory.setLayoutManager(linearLayoutManager);
        // The adapter is created only when none exists yet, so a second initView call keeps its
        // data.
        if (playerHistoryAdapter == null) {
            playerHistoryAdapter = new PlayerHistoryAdapter();
        }
        rcy_playerhistory.setAdapter(playerHistoryAdapter);
        refreshLayoutlive = findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        refreshLayoutlive.setEnableAutoLoadMore(true);
        playerHistoryAdapter.setOnClickListener(new PlayerHistoryAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                Intent intentPlayerActivity = new Intent(getContext(), PlayerActivity.class);
                // The selection reaches the player through CacheUtils rather than intent extras,
                // with history_id saved under "book_id".
                CacheUtils.setInt("book_id",playerHistoryAdapter.getData().get(position).play_info.history_id);
                    // A play_type of "1" maps to genreType "1", and any other value maps to "2".
                    if(playerHistoryAdapter.getData().get(position).play_type.equals("1")){
                        CacheUtils.setString("genreType","1");
                    }
                    else{
                        CacheUtils.setString("genreType","2");
                    }
                startActivity(intentPlayerActivity);
                    }
            }
        });
        // The dialog is stopped at the top of onSucceed for both request codes, and in onFail and
        // onError.
        showProgressDialog(getContext(), false);
        loadData();
    }

    //加载数据
    private void loadData() {
        // The page comes from pageNumber and the limit from AppConfig.limit.
        Map<String, String> header = new HashMap<>();
        header.put("page", pageNumber + "");
        header.put("limit", AppConfig.limit);
        pageLoading = true;
        okHttpModel.get(ApiUrl.historyaUrl, header, 100042, this);
    }

    //清空播放历史
    private void delHistorya() {
        // The clear request sends no parameters and returns with code 100043.
        HashMap<String, String> header = new HashMap<>();
        okHttpModel.get(ApiUrl.historydelUrl, header, 100043, this);
    }

    @Override
    public void onSucceed(String result, int mod, CommonalityModel cm) {
        stopProgressDialog();
        switch (mod) {
            case 100042:
                pageLoading = false;
                playerHistory = GsonUtils.fromJson(result, PlayerHistory.class);
                totalPage = playerHistory.data.page.total;
                //分页加载之后的数据
                if (playerHistory.data.list.size() > 0) {
                refreshLayoutlive.setEnableLoadMore(true);
                    if (pageNumber > 1) {
                        for (PlayerHistory.Data.History history : playerHistory.data.list) {
                            if (history.play_info != null) {
                                // An int joined with a String makes a text key; for example,
                                // history_id 42 and play_type "1" read the long stored under
                                // "421".
                                history.now_time = CacheUtils.getLong(history.play_info.history_id+history.play_type) + "";
                                playerHistoryAdapter.loadMore(history);
                            }
                        }
                        playerHistoryAdapter.notifyItemChanged(0);
                        if (pageNumber >= totalPage) {
                            // This runs once the counter reaches the last page, e.g. page 3 of 3.
                            RefDataUtil.getInstance().refData(refreshLayoutlive, 500, false);
                        }
                    }
                    //刷新完成之后的数据
                    else {
                        // An explicit Iterator is used so entries can be removed during the loop
                        // without a ConcurrentModificationException.
                        for (Iterator<PlayerHistory.Data.History> it = playerHistory.data.list.iterator(); it.hasNext(); ) {
                            PlayerHistory.Data.History history = it.next();
                            // As on later pages, entries without play_info are skipped.
                            if (history.play_info == null) {
                                it.remove();
                                continue;
                            }
                            history.now_time = CacheUtils.getLong(history.play_info.history_id+history.play_type) + "";
                        }
                        rl_playerhistory_clean.setVisibility(View.GONE);
                        // Page 1 replaces the adapter's data instead of appending to it.
                        playerHistoryAdapter.setData(playerHistory.data.list);
                        if (pageNumber >= totalPage) {
                            RefDataUtil.getInstance().refData(refreshLayoutlive, 0, false);
                        }
                    }
                } else {
                    rl_playerhistory_clean.setVisibility(View.VISIBLE);
                refreshLayoutlive.setEnableLoadMore(false);
                }
                break;
            case 100043:
                // After a successful clear the rows are dropped, the empty view is shown and
                // load-more is turned off.
                playerHistoryAdapter.clear();
                rl_playerhistory_clean.setVisibility(View.VISIBLE);
                refreshLayoutlive.setEnableLoadMore(false);
                break;
        }

    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        // A failure on either request shows the empty view and turns off load-more, but unlike
        // onError it leaves pageNumber unchanged.
        stopProgressDialog();
        rl_playerhistory_clean.setVisibility(View.VISIBLE);
        refreshLayoutlive.setEnableLoadMore(false);
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
        // Only page requests roll back. For example, if page 3 fails, pageNumber returns to 2 so
        // the next load-more asks for page 3 again.
        if (pageLoading) {
            pageLoading = false;
            if (pageNumber > 1) pageNumber--;
        }
        rl_playerhistory_clean.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.btn_playerhistory_go:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // The event is built by parsing a JSON literal into BaseBusData with mod
                    // 100079, and it is posted before finish so subscribers get it while this
                    // screen closes.
                    EventBusUtil.postEvent(new Gson().fromJson("{\"mod\":\"100079\"}", BaseBusData.class));
                    finish();
                }
                break;
            case R.id.title_right_btn:
                // Clearing goes through a confirmation dialog first; nothing is sent until the
                // user confirms.
                cleanHistory();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            // This uses the same last-page guard as a refresh. For example, with pageNumber 2 of 2
            // nothing is requested, but the footer is still finished.
            if (pageNumber < totalPage) {
                pageNumber++;
                loadData();
            }
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            pageNumber = 1;
            loadData();
            refreshLayout.finishRefresh();
        }
    }

    //清空播放历史的方法

    private void cleanHistory() {
        // delHistorya runs only from onConfirm, and cancelling sends nothing.
        PubDiaUtils.getInstance().showTwoBtnDialog(this, "提示", "即将清空全部播放历史内容该操作不可恢复，是否继续？", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
            @Override
            public void onConfirm() {
                delHistorya();
            }

            @Override
            public void onCancel() {

            }
        });

    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // The key is the same one registered in initCreate.
        ManageActivity.removeActivity("PlayerHistoryActivity");
    }
}
