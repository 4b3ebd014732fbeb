/*
 * Lists the paged comments of either a book or a chapter, chosen by the cached genreType, with
 * liking, a jump to the reply screen, and sending of new comments. The target id is read from
 * CacheUtils under book_id on every request, so both the endpoints and the id follow whatever is
 * cached at that moment. All three requests report to this activity's own callbacks and are told
 * apart by the fixed codes 100024 (page), 100022 (like) and 100021 (send). loadingPage marks a
 * page request in flight, so a failure rolls the page back only for page loads.
 */
package com.prinenix.laoweiread.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.config.AppConfig;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.BookCommentAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.BookComments;
import com.prinenix.laoweiread.bean.Like;
import com.prinenix.laoweiread.customdialog.PopBottonDialog2;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Comments of the book (genreType "1") or college chapter (any other genreType) whose id is cached
 * under "book_id"; extra "bookName" is the title. Comments are paged, can be liked, and open
 * AllReplyActivity; a new comment is sent from the bottom bar and bumps the player's comment count
 * (mod 100062).
 */
public class BookCommentActivity extends BaseActivity implements View.OnClickListener, NetWorkListener, OnRefreshListener, OnLoadMoreListener {
    private String TAG = getClass().getSimpleName();
    private RefreshLayout refreshLayoutlive;
    private RecyclerView rcy_book_comment;
    private TextView tv_book_comment_nodata;
    private BookCommentAdapter bookCommentAdapter;
    private PopBottonDialog2 myBottonDialog;
    private int pageNumber = 1;
    private int totalPage;
    /**
     * Row and holder of the latest like tap; -1 until the first tap, and the like response updates
     * that row.
     */
    private int likePosition = -1;
    private BookCommentAdapter.ListHolder likeHolder;
    /**
     * True from a page request until its response or failure; onFail and onError use it to undo a
     * load-more page increment.
     */
    private boolean loadingPage;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_book_comment);
        ManageActivity.putActivity("BookCommentActivity", this);
    }

    @Override
    protected void initView() {
        TextView title_text_tv = findViewById(R.id.title_text_tv);
        String bookName = getIntent().getStringExtra("bookName");
        // Falls back to a generic title when no bookName extra is passed.
        title_text_tv.setText(bookName == null ? "评论" : bookName);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.tv_book_comment_send).setOnClickListener(this);
        tv_book_comment_nodata = findViewById(R.id.tv_book_comment_nodata);

        refreshLayoutlive = findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        rcy_book_comment = findViewById(R.id.rcy_book_comment);
        rcy_book_comment.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        bookCommentAdapter = new BookCommentAdapter(this);
        rcy_book_comment.setAdapter(bookCommentAdapter);
        bookCommentAdapter.setOnClickListener(new BookCommentAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // NoDoubleClickUtils drops rapid repeat taps, so a quick double tap does not open
                // the reply screen or send a like twice.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    Intent intent = new Intent(BookCommentActivity.this, AllReplyActivity.class);
                    // The comment's id is passed as a string under reply_id.
                    intent.putExtra("reply_id", "" + bookCommentAdapter.getData().get(position).id);
                    intent.putExtra("activity", "BookCommentActivity");
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLikeClick(int position, BookCommentAdapter.ListHolder listHolder) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    likePosition = position;
                    likeHolder = listHolder;
                    like(bookCommentAdapter.getData().get(position).id);
                }
            }
        });

        // First page load behind a progress dialog, which any response or failure closes.
        showProgressDialog(this, true);
        loadData();
    }

    private boolean isBook() {
        // Only the exact string "1" counts as a book; a missing or any other value selects the
        // chapter endpoints.
        return "1".equals(CacheUtils.getString("genreType"));
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        // The id is read from the cache on each call rather than kept in a field.
        map.put("id", "" + CacheUtils.getInt("book_id"));
        map.put("page", "" + pageNumber);
        map.put("limit", AppConfig.limit);
        loadingPage = true;
        okHttpModel.get(isBook() ? ApiUrl.bookCommentUrl : ApiUrl.chapterCommentUrl, map, 100024, this);
    }

    private void like(int commentId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + commentId);
        // The comment id is sent as id, and the response carries the new like state.
        okHttpModel.post(isBook() ? ApiUrl.bookCommentLikeUrl : ApiUrl.chapterCommentLikeUrl, map, 100022, this);
    }

    private void sendComment(String content) {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + CacheUtils.getInt("book_id"));
        map.put("content", content);
        okHttpModel.post(isBook() ? ApiUrl.bookSendCommentUrl : ApiUrl.chapterSendCommentUrl, map, 100021, this);
    }

    private void showCommentDialog() {
        myBottonDialog = PopBottonDialog2.create(getSupportFragmentManager())
                .setViewListener(new PopBottonDialog2.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        initViewDia(v);
                    }
                })
                .setLayoutRes(R.layout.comment_dialog_layout)
                .setDimAmount(0.3f)
                .setTag("MyBottonDialog");
        myBottonDialog.show();
    }

    private void initViewDia(View v) {
        final EditText mInput = v.findViewById(R.id.dialog_comment_et);
        TextView dialog_comment_bt = v.findViewById(R.id.dialog_comment_bt);
        mInput.setHint("请输入评论内容...");
        mInput.requestFocus();
        mInput.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialog_comment_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String inputText = mInput.getText().toString().trim();
                if (TextUtils.isEmpty(inputText)) {
                    ToastUtils.showShort("评论内容不能为空", 300);
                    return;
                }
                if (myBottonDialog != null) {
                    myBottonDialog.dismiss();
                }
                sendComment(inputText);
            }
        });
    }

    private void showData(String result) {
        BookComments bookComments = GsonUtils.fromJson(result, BookComments.class);
        if (bookComments == null || bookComments.data == null) {
            return;
        }
        // totalPage keeps its old value when the page block is missing.
        if (bookComments.data.page != null) {
            totalPage = bookComments.data.page.total;
        }
        // Later pages append one by one and the list is redrawn once; page 1 replaces the list and
        // shows the empty label when there are no comments.
        if (pageNumber > 1) {
            if (bookComments.data.comments != null) {
                for (BookComments.Data.Comments comments : bookComments.data.comments) {
                    bookCommentAdapter.loadMore(comments);
                }
            }
            bookCommentAdapter.notifyDataSetChanged();
        } else {
            bookCommentAdapter.setData(bookComments.data.comments);
            boolean empty = bookComments.data.comments == null || bookComments.data.comments.isEmpty();
            tv_book_comment_nodata.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
        // On the last page RefDataUtil closes paging with a 500 argument. E.g. with totalPage 2
        // paging stops after page 2, and a totalPage still at 0 stops it after page 1.
        if (pageNumber >= totalPage) {
            RefDataUtil.getInstance().refData(refreshLayoutlive, 500, true);
        }
    }

    @Override
    public void onSucceed(String result, int what, CommonalityModel model) {
        // Every response closes the progress dialog first, whatever its code.
        stopProgressDialog();
        switch (what) {
            case 100024:
                loadingPage = false;
                showData(result);
                break;
            case 100022:
                Like like = GsonUtils.fromJson(result, Like.class);
                // The like is applied only while the remembered row still exists; e.g. if a reload
                // has shrunk the list to fewer rows than likePosition + 1, the response is
                // dropped.
                if (like != null && like.data != null && likePosition >= 0 && likePosition < bookCommentAdapter.getData().size()) {
                    BookComments.Data.Comments comments = bookCommentAdapter.getData().get(likePosition);
                    // Status 1 means the comment is now liked and the count goes up by one; any
                    // other status sets it not liked and takes one off.
                    if (like.data.status == 1) {
                        comments.like_status = 1;
                        comments.like_count++;
                    } else {
                        comments.like_status = 0;
                        comments.like_count--;
                    }
                    if (likeHolder != null) {
                        likeHolder.book_comment_item_like.setImageDrawable(getDrawable(comments.like_status == 1 ? R.drawable.icon_bofang_dianzantwo : R.drawable.icon_bofang_dianzan));
                        likeHolder.book_comment_item_tv.setText("" + comments.like_count);
                    }
                }
                break;
            case 100021:
                ToastUtils.showShort("评论成功", 300);
                // The player's comment count goes up by one.
                EventBusUtil.postEvent(new Gson().fromJson("{\"mod\":\"100062\"}", BaseBusData.class));
                // Then the list reloads from page 1 so the new comment is shown.
                pageNumber = 1;
                loadData();
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel model) {
        stopProgressDialog();
        // Only a failed page load rolls back, e.g. a failed page 3 sets pageNumber to 2 so
        // load-more retries page 3; page 1 stays 1.
        if (loadingPage) {
            loadingPage = false;
            if (pageNumber > 1) {
                pageNumber--;
            }
        }
        ToastUtils.showShort(model.getErrorDesc(), 300);
    }

    @Override
    public void onError(Exception e) {
        // Same rollback as onFail, but with a fixed network message instead of the server's one.
        stopProgressDialog();
        if (loadingPage) {
            loadingPage = false;
            if (pageNumber > 1) {
                pageNumber--;
            }
        }
        ToastUtils.showShort("网络异常，请稍后重试", 300);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-down restarts at page 1 and clears the no-more state set on the last page; the
        // indicator closes before the response arrives.
        pageNumber = 1;
        loadData();
        refreshLayout.finishRefresh();
        refreshLayout.resetNoMoreData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The next page is requested only while pages remain; the indicator closes at once either
        // way.
        if (pageNumber < totalPage) {
            pageNumber++;
            loadData();
        }
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.tv_book_comment_send:
                // Sending requires the cached isLogin flag; without it the login screen opens
                // instead of the dialog.
                if (!CacheUtils.getBoolean("isLogin")) {
                    startActivity(new Intent(this, LoginTypeActivity.class));
                } else if (!NoDoubleClickUtils.isDoubleClick()) {
                    showCommentDialog();
                }
                break;
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // Removes the key registered in initCreate.
        ManageActivity.removeActivity("BookCommentActivity");
    }
}
