/*
 * Loads the user's drafts page by page into a vertical list, lets a tap hand one draft back to the
 * caller, and lets a confirmed delete remove it on the server and then from the list. loadData and
 * deleteDraft send requests, and the answers come back through onSucceed, onFail and onError, told
 * apart by the request id. pageNumber, totalPage and pageLoading are shared between the refresh
 * and load-more callbacks and those answers. A failed page load steps pageNumber back, so the next
 * load-more asks for the same page again.
 */
package com.prinenix.laoweiread.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.config.AppConfig;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.DraftAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.FindSpeakBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.PubDiaUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 草稿箱: the user's saved drafts (the post list with is_draft 1). Tapping a draft hands it back to
 * WriteArticleActivity with resultCode 1001 and the extras draft_id, find_title and find_comment.
 */
public class DraftActivity extends BaseActivity implements View.OnClickListener, NetWorkListener, OnRefreshListener, OnLoadMoreListener {
    private TextView title_text_tv;
    private RefreshLayout refreshLayoutlive;
    private RecyclerView rcy_draft;
    private RelativeLayout pub_no_content;
    private DraftAdapter draftAdapter;
    private FindSpeakBean findSpeakBean;
    /**
     * Page being requested; 1 is the first page. onRefresh resets it and onLoadMore raises it.
     */
    private int pageNumber = 1;
    /**
     * Taken from data.page.total of the last list answer. It is 0 when the answer has no page
     * object, which ends paging after the first page.
     */
    private int totalPage;//总页数
    /**
     * True while a list request is out, so onFail and onError undo pageNumber only for a page load
     * and not for a failed delete.
     */
    private boolean pageLoading;
    /**
     * Row whose delete was confirmed; the 100017 response removes it.
     */
    private int deletePosition = -1;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_draft);
        // ManageActivity holds this activity under this key, and FinishDesTroy removes it with the
        // same key, so the two strings must match.
        ManageActivity.putActivity("DraftActivity", this);
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("草稿箱");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        refreshLayoutlive = findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        pub_no_content = findViewById(R.id.pub_no_content);
        rcy_draft = findViewById(R.id.rcy_draft);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rcy_draft.setLayoutManager(linearLayoutManager);
        draftAdapter = new DraftAdapter();
        // Set before any data arrives, so every bound row gets its click handlers.
        draftAdapter.setOnClickListener(new DraftAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    FindSpeakBean.Data.ListItem item = draftAdapter.getListItems().get(position);
                    Intent data = new Intent();
                    data.putExtra("draft_id", item.comment_id);
                    data.putExtra("find_title", item.title);
                    data.putExtra("find_comment", item.find_comment);
                    // The caller reads result code 1001 and these three extra keys, so renaming
                    // any of them breaks the hand-back.
                    setResult(1001, data);
                    finish();
                }
            }

            @Override
            public void onItemDeleteClick(final int position) {
                PubDiaUtils.getInstance().showTwoBtnDialog(getContext(), "提示", "确定删除该草稿吗？", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                    @Override
                    public void onConfirm() {
                        // The position is kept until the delete answer arrives, because the row is
                        // removed only after the server replies; the comment_id is read now, while
                        // the row is still at that position.
                        deletePosition = position;
                        deleteDraft(draftAdapter.getListItems().get(position).comment_id);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
        rcy_draft.setAdapter(draftAdapter);
        // The first page loads straight away behind a progress dialog, which the list answer,
        // onFail and onError all close.
        showProgressDialog(this, false);
        loadData();
    }

    /**
     * Drafts come from the same list endpoint as the user's posts (category 4), with is_draft 1.
     */
    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("category_id", "4");
        map.put("page", pageNumber + "");
        map.put("limit", AppConfig.limit);
        map.put("is_draft", "1");
        // Raised before the request goes out, so a failure that reports back is known to be a page
        // load.
        pageLoading = true;
        okHttpModel.get(ApiUrl.findSpeakUrl, map, ApiUrl.findSpeakUrl_ID, this);
    }

    private void deleteDraft(int comment_id) {
        Map<String, String> map = new HashMap<>();
        map.put("comment_id", comment_id + "");
        // The answer comes back as findSpeakDelUrl_ID in onSucceed, which removes the row saved in
        // deletePosition.
        okHttpModel.post(ApiUrl.findSpeakDelUrl, map, ApiUrl.findSpeakDelUrl_ID, this);
    }

    @Override
    public void onSucceed(String result, int mod, CommonalityModel model) {
        switch (mod) {
            case ApiUrl.findSpeakUrl_ID:
                pageLoading = false;
                stopProgressDialog();
                findSpeakBean = GsonUtils.fromJson(result, FindSpeakBean.class);
                // A null bean or missing data leaves the list, the empty view and pageNumber as
                // they were.
                if (findSpeakBean == null || findSpeakBean.data == null) {
                    return;
                }
                totalPage = findSpeakBean.data.page != null ? findSpeakBean.data.page.total : 0;
                // Page 1 replaces the whole list, so a refresh drops rows from earlier loads;
                // later pages are appended to the adapter's own list.
                if (pageNumber > 1) {
                    if (findSpeakBean.data.list != null && draftAdapter.getListItems() != null) {
                        draftAdapter.getListItems().addAll(findSpeakBean.data.list);
                    }
                    draftAdapter.setData(null);
                } else {
                    draftAdapter.setData(findSpeakBean.data.list);
                }
                showEmpty();
                // On the last page, e.g. pageNumber 3 with total 3, the layout goes to
                // RefDataUtil, and onLoadMore stops requesting because 3 < 3 fails.
                if (pageNumber >= totalPage) {
                    RefDataUtil.getInstance().refData(refreshLayoutlive, 0, false);
                }
                break;
            case ApiUrl.findSpeakDelUrl_ID:
                // The bounds check keeps a stale position from throwing, e.g. when a refresh
                // shrank the list before the delete answer came back.
                if (deletePosition >= 0 && deletePosition < draftAdapter.getItemCount()) {
                    draftAdapter.delete(deletePosition);
                }
                // Reset to -1 so a repeated delete answer removes nothing.
                deletePosition = -1;
                showEmpty();
                ToastUtils.showShort("删除成功", 300);
                break;
        }
    }

    private void showEmpty() {
        // An empty list shows the placeholder and turns load-more off; any rows turn it back on.
        if (draftAdapter.getItemCount() == 0) {
            pub_no_content.setVisibility(View.VISIBLE);
            refreshLayoutlive.setEnableLoadMore(false);
        } else {
            pub_no_content.setVisibility(View.GONE);
            refreshLayoutlive.setEnableLoadMore(true);
        }
    }

    @Override
    public void onFail(CommonalityModel model) {
        stopProgressDialog();
        // Only a failed list load is undone: stepping pageNumber back from 3 to 2 makes the next
        // load-more ask for page 3 again. Page 1 is never stepped below 1.
        if (pageLoading) {
            pageLoading = false;
            if (pageNumber > 1) pageNumber--;
        }
        ToastUtils.showShort(model.getErrorDesc(), 300);
    }

    @Override
    public void onError(Exception e) {
        // Same rollback as onFail, but without a toast.
        stopProgressDialog();
        if (pageLoading) {
            pageLoading = false;
            if (pageNumber > 1) pageNumber--;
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
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // A new page is asked for only while one is left. The indicator is finished at once,
        // before the answer arrives.
        if (pageNumber < totalPage) {
            pageNumber++;
            loadData();
        }
        refreshlayout.finishLoadMore();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // A refresh restarts at page 1, whose answer replaces the list.
        pageNumber = 1;
        loadData();
        refreshlayout.finishRefresh();
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // Drops the ManageActivity entry added in initCreate.
        ManageActivity.removeActivity("DraftActivity");
    }
}
