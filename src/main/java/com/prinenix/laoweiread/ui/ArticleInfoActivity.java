/*
 * Shows one post with its comments and lets the user like or collect the post, comment on it, and
 * reply to or like single comments. initCreate reads the extras, and initView wires the views and
 * then sends a view-count post and the first page load. Every response comes back through
 * onSucceed, told apart by request code, except the comment-like toggle and the page-load
 * failures, which use their own listeners. The fetched ArticleInfoBean is shared state that
 * showLike and showCollect read and patch in place. type and fatherPosition are set before the
 * input dialog opens, and at send time they decide whether a comment or a reply goes out.
 */
package com.prinenix.laoweiread.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.config.AppConfig;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.ArticleCommentAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.ArticleInfoBean;
import com.prinenix.laoweiread.bean.Like;
import com.prinenix.laoweiread.customdialog.PopBottonDialog2;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.PubDiaUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 说说详情: one post (title, text, author, views) with its paged comments, like, collect and
 * comment. Extras: comment_id (the post) and ismine (1 when the post is the user's own).
 * Comment rows open AllReplyActivity through ArticleCommentAdapter.
 */
public class ArticleInfoActivity extends BaseActivity implements View.OnClickListener, NetWorkListener, OnLoadMoreListener {
    /**
     * Id of the post from the comment_id extra, 0 when the extra is absent; it is sent as
     * comment_id by the load, view, like, collect and comment requests.
     */
    private int comment_id;
    /**
     * 1 for the user's own post: the collect control is hidden, since one's own post is not
     * collected. 0 (or absent) shows it.
     */
    private int ismine;
    private TextView title_text_tv;
    private ImageView img_article_head;
    private TextView tv_article_nickname, tv_article_time, tv_article_title, tv_article_content, tv_article_views;
    private RefreshLayout refreshLayoutlive;
    private RecyclerView rcy_article_comment;
    private ArticleCommentAdapter articleCommentAdapter;
    private LinearLayout ll_player_pinglun, ll_player_dianzan, ll_player_shoucang;
    private TextView tv_player_pinglun, tv_player_dianzan, tv_player_shoucang;
    private ImageView img_player_dianzan, img_player_shoucang;
    /**
     * Parsed detail response of the latest load, replaced by every page including later ones; like
     * and collect responses patch it in place so the bottom bar can be redrawn without a reload.
     */
    private ArticleInfoBean articleInfoBean;
    /**
     * Last parsed like or collect response; it is only read right after it is set.
     */
    private Like like;
    /**
     * pageNumber is the 1-based comment page being shown or requested; totalPage comes from
     * data.page.total of the latest load, and is 0 when that block is missing.
     */
    private int pageNumber = 1, totalPage;
    private PopBottonDialog2 myBottonDialog;
    private int type = 1; //1 评论说说 2 回复评论
    /**
     * Comment row a reply or a like refers to; a like's response updates the row of its own tap.
     */
    private int fatherPosition = -1;
    /**
     * Row views of the comment whose like was tapped last; commentLike captures them so its
     * response repaints that row.
     */
    private ArticleCommentAdapter.ListHolder groupHolder;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_articleinfo);
        // Registered under a fixed key, and the same key is removed in FinishDesTroy.
        ManageActivity.putActivity("ArticleInfoActivity", this);
        Intent intent = getIntent();
        comment_id = intent.getIntExtra("comment_id", 0);
        ismine = intent.getIntExtra("ismine", 0);
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("详情");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        img_article_head = findViewById(R.id.img_article_head);
        tv_article_nickname = findViewById(R.id.tv_article_nickname);
        tv_article_time = findViewById(R.id.tv_article_time);
        tv_article_title = findViewById(R.id.tv_article_title);
        tv_article_content = findViewById(R.id.tv_article_content);
        tv_article_views = findViewById(R.id.tv_article_views);
        refreshLayoutlive = findViewById(R.id.refreshLayoutlive);
        // Pull-to-refresh is off, so only load-more paging is used; a new comment or reply reloads
        // from page 1 instead.
        refreshLayoutlive.setEnableRefresh(false);
        refreshLayoutlive.setOnLoadMoreListener(this);
        ll_player_pinglun = findViewById(R.id.ll_player_pinglun);
        ll_player_dianzan = findViewById(R.id.ll_player_dianzan);
        ll_player_shoucang = findViewById(R.id.ll_player_shoucang);
        ll_player_pinglun.setOnClickListener(this);
        ll_player_dianzan.setOnClickListener(this);
        ll_player_shoucang.setOnClickListener(this);
        ll_player_shoucang.setVisibility(ismine == 1 ? View.GONE : View.VISIBLE);
        tv_player_pinglun = findViewById(R.id.tv_player_pinglun);
        tv_player_dianzan = findViewById(R.id.tv_player_dianzan);
        tv_player_shoucang = findViewById(R.id.tv_player_shoucang);
        img_player_dianzan = findViewById(R.id.img_player_dianzan);
        img_player_shoucang = findViewById(R.id.img_player_shoucang);
        rcy_article_comment = findViewById(R.id.rcy_article_comment);
        // The page scrolls as a whole, so the comment list itself does not scroll.
        LinearLayoutManager lm = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        lm.setOrientation(RecyclerView.VERTICAL);
        rcy_article_comment.setLayoutManager(lm);
        articleCommentAdapter = new ArticleCommentAdapter(getContext());
        rcy_article_comment.setAdapter(articleCommentAdapter);
        articleCommentAdapter.setOnClickListener(new ArticleCommentAdapter.OnClickListener() {
            // Tapping a comment row opens the input dialog in reply mode for that row.
            @Override
            public void onItemClick(int position) {
                type = 2;
                fatherPosition = position;
                showReplyDialog();
            }

            // A like tap records the row and its holder, then sends the toggle.
            @Override
            public void onItemLikeClick(int position, ArticleCommentAdapter.ListHolder listHolder) {
                fatherPosition = position;
                groupHolder = listHolder;
                commentLike();
            }
        });
        // The view-count post and the first page request go out together; the progress dialog is
        // closed by the page response or by any failure.
        showProgressDialog(this, false);
        seeArticle();
        loadData();
    }

    /**
     * 说说详情和评论列表
     */
    private void loadData() {
        // Captures the requested page so a failure rolls pageNumber back only if no other load has
        // changed it since; e.g. a failed page 3 request sets pageNumber from 3 to 2, so the next
        // load-more asks for page 3 again.
        final int page = pageNumber;
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", "" + comment_id);
        params.put("page", "" + pageNumber);
        params.put("limit", AppConfig.limit);
        params.put("reply_limit", "3");
        // A separate listener lets failures adjust the page; successes go straight to the shared
        // onSucceed.
        okHttpModel.get(ApiUrl.articleInfoUrl, params, ApiUrl.articleInfoUrl_ID, new NetWorkListener() {
            @Override
            public void onSucceed(String result, int requestCode, CommonalityModel commonalityModel) {
                ArticleInfoActivity.this.onSucceed(result, requestCode, commonalityModel);
            }

            @Override
            public void onFail(CommonalityModel commonalityModel) {
                if (page > 1 && pageNumber == page) {
                    pageNumber = page - 1;
                }
                ArticleInfoActivity.this.onFail(commonalityModel);
            }

            @Override
            public void onError(Exception e) {
                if (page > 1 && pageNumber == page) {
                    pageNumber = page - 1;
                }
                ArticleInfoActivity.this.onError(e);
            }
        });
    }

    /**
     * 说说阅读: counts one view of the post when the screen opens.
     */
    private void seeArticle() {
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", "" + comment_id);
        okHttpModel.post(ApiUrl.seeArticleUrl, params, ApiUrl.seeArticleUrl_ID, this);
    }

    /**
     * Toggles the like on the post; the status in the response says whether it is now liked.
     */
    private void dianzan() {
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", "" + comment_id);
        okHttpModel.post(ApiUrl.findCommentLikeUrl, params, ApiUrl.findCommentLikeUrl_ID, this);
    }

    /**
     * Toggles the collect state of the post; the response is handled under
     * findCommentCollectUrl_ID.
     */
    private void collect() {
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", "" + comment_id);
        okHttpModel.post(ApiUrl.findCommentCollectUrl, params, ApiUrl.findCommentCollectUrl_ID, this);
    }

    /**
     * 评论说说
     */
    private void sendComment(String content) {
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", "" + comment_id);
        params.put("comment_content", content);
        okHttpModel.post(ApiUrl.articleInfoCommentUrl, params, ApiUrl.articleInfoCommentUrl_ID, this);
    }

    /**
     * 回复评论: reply_id 0 answers the comment itself, as AllReplyActivity does for deeper replies.
     */
    private void replyComment(String content) {
        // fatherPosition must be a valid adapter row, set by onItemClick; the reply is sent
        // against that row's comment_id, not the post's.
        Map<String, String> params = new HashMap<>();
        params.put("reply_id", "0");
        params.put("comment_id", "" + articleCommentAdapter.getData().get(fatherPosition).comment_id);
        params.put("reply_content", content);
        okHttpModel.post(ApiUrl.findReplyCommentUrl, params, ApiUrl.findReplyCommentUrl_ID, this);
    }

    /**
     * 评论点赞: the same toggle AllReplyActivity sends for the comment at its top.
     */
    private void commentLike() {
        // The row item and holder are captured now, so a later tap that overwrites fatherPosition
        // and groupHolder cannot redirect this response.
        final ArticleInfoBean.Data.CommentInfo.CommentList likeItem = articleCommentAdapter.getData().get(fatherPosition);
        final ArticleCommentAdapter.ListHolder likeHolder = groupHolder;
        Map<String, String> params = new HashMap<>();
        // This endpoint takes the comment's id under the name reply_id.
        params.put("reply_id", "" + likeItem.comment_id);
        okHttpModel.post(ApiUrl.findReplyLikeUrl, params, ApiUrl.findReplyLikeUrl_ID, new NetWorkListener() {
            @Override
            public void onSucceed(String result, int requestCode, CommonalityModel commonalityModel) {
                like = GsonUtils.fromJson(result, Like.class);
                if (like == null || like.data == null || likeHolder == null) {
                    return;
                }
                // Status 1 means the comment is now liked and its count goes up by one; otherwise
                // the count drops by one but never below 0, e.g. 0 stays 0.
                if (like.data.status == 1) {
                    likeItem.i_like = 1;
                    likeItem.like += 1;
                    likeHolder.book_comment_item_like.setImageDrawable(getDrawable(R.drawable.icon_bofang_dianzantwo));
                } else {
                    likeItem.i_like = 0;
                    if (likeItem.like > 0) {
                        likeItem.like -= 1;
                    }
                    likeHolder.book_comment_item_like.setImageDrawable(getDrawable(R.drawable.icon_bofang_dianzan));
                }
                // The new count is written straight into the captured row views, without rebinding
                // the list.
                likeHolder.book_comment_item_tv.setText("" + likeItem.like);
            }

            @Override
            public void onFail(CommonalityModel commonalityModel) {
                ArticleInfoActivity.this.onFail(commonalityModel);
            }

            @Override
            public void onError(Exception e) {
                ArticleInfoActivity.this.onError(e);
            }
        });
    }

    @Override
    public void onSucceed(String result, int requestCode, CommonalityModel commonalityModel) {
        // Dispatches on the request code; the view-count response (seeArticleUrl_ID) has no case
        // and is ignored.
        switch (requestCode) {
            case ApiUrl.articleInfoUrl_ID:
                stopProgressDialog();
                articleInfoBean = GsonUtils.fromJson(result, ArticleInfoBean.class);
                // A response without data.list leaves the screen as it was; the progress dialog
                // has already been closed.
                if (articleInfoBean == null || articleInfoBean.data == null || articleInfoBean.data.list == null) {
                    return;
                }
                // The header and the bottom bar are redrawn from every page, not only from the
                // first.
                showArticle(articleInfoBean.data.list);
                totalPage = articleInfoBean.data.page != null ? articleInfoBean.data.page.total : 0;
                // Later pages append row by row; page 1 replaces the list and enables load-more
                // only when it has rows.
                if (pageNumber > 1) {
                    if (articleInfoBean.data.list.comment != null) {
                        for (ArticleInfoBean.Data.CommentInfo.CommentList item : articleInfoBean.data.list.comment) {
                            articleCommentAdapter.loadMore(item);
                        }
                    }
                } else {
                    articleCommentAdapter.setData(articleInfoBean.data.list.comment);
                    refreshLayoutlive.setEnableLoadMore(articleCommentAdapter.getItemCount() > 0);
                }
                // On the last page RefDataUtil shuts load-more off. E.g. with total 3, once page 3
                // loads 3 >= 3 stops paging, and a total of 0 stops it after page 1.
                if (pageNumber >= totalPage) {
                    RefDataUtil.getInstance().refData(refreshLayoutlive, 0, false);
                }
                break;
            case ApiUrl.findCommentLikeUrl_ID:
                like = GsonUtils.fromJson(result, Like.class);
                if (like == null || like.data == null || articleInfoBean == null) {
                    return;
                }
                // The same toggle arithmetic as a comment like, applied to the post itself.
                if (like.data.status == 1) {
                    articleInfoBean.data.list.i_like = 1;
                    articleInfoBean.data.list.like += 1;
                } else {
                    articleInfoBean.data.list.i_like = 0;
                    if (articleInfoBean.data.list.like > 0) {
                        articleInfoBean.data.list.like -= 1;
                    }
                }
                showLike();
                break;
            case ApiUrl.findCommentCollectUrl_ID:
                like = GsonUtils.fromJson(result, Like.class);
                if (like == null || like.data == null) {
                    return;
                }
                // A collect response carries the new state in status; showCollect both stores it
                // and draws it.
                showCollect(like.data.status);
                break;
            case ApiUrl.articleInfoCommentUrl_ID:
                ToastUtils.showShort("评论成功", 300);
                // After a new comment or reply the list restarts at page 1, so the new entry shows
                // up in the reloaded data.
                pageNumber = 1;
                loadData();
                break;
            case ApiUrl.findReplyCommentUrl_ID:
                ToastUtils.showShort("回复成功", 300);
                pageNumber = 1;
                loadData();
                break;
        }
    }

    /**
     * Fills the header and the bottom bar; the avatar and nickname are left untouched when user is
     * null.
     */
    private void showArticle(ArticleInfoBean.Data.CommentInfo info) {
        if (info.user != null) {
            GlideUtils.CreateImageRound(info.user.head_img, img_article_head);
            tv_article_nickname.setText(info.user.nickname);
        }
        tv_article_time.setText(info.create_time);
        tv_article_title.setText(info.title);
        tv_article_content.setText(info.find_comment);
        tv_article_views.setText("阅读 " + info.views);
        // num is written into the counter beside the comment button.
        tv_player_pinglun.setText("" + info.num);
        showLike();
        showCollect(info.i_collect);
    }

    /**
     * Reads articleInfoBean without a null check, so it may only run after a successful load; both
     * callers make sure of that.
     */
    private void showLike() {
        tv_player_dianzan.setText("" + articleInfoBean.data.list.like);
        if (articleInfoBean.data.list.i_like == 1) {
            img_player_dianzan.setImageDrawable(getDrawable(R.drawable.icon_bofang_dianzantwo));
        } else {
            img_player_dianzan.setImageDrawable(getDrawable(R.drawable.icon_bofang_dianzan));
        }
    }

    /**
     * Stores status in the bean when one exists, so later reads match the screen; it draws 1 as
     * collected and any other value as not collected.
     */
    private void showCollect(int status) {
        if (articleInfoBean != null) {
            articleInfoBean.data.list.i_collect = status;
        }
        if (status == 1) {
            img_player_shoucang.setImageDrawable(getDrawable(R.drawable.icon_bofang_shoucangtwo));
            tv_player_shoucang.setText("已收藏");
        } else {
            img_player_shoucang.setImageDrawable(getDrawable(R.drawable.icon_bofang_shoucang));
            tv_player_shoucang.setText("收藏");
        }
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        stopProgressDialog();
        // Code 10001 shows the server message in a one-button dialog, 10013 shows nothing, and any
        // other code shows the message as a toast.
        switch (commonalityModel.getStatusCode()) {
            case 10001:
                PubDiaUtils.getInstance().showOneBtnDialog(getContext(), "提示", commonalityModel.getErrorDesc(), "确定", new PubDiaUtils.PublicDiaologCallback() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case 10013:
                break;
            default:
                ToastUtils.showShort(commonalityModel.getErrorDesc(), 300);
                break;
        }
    }

    @Override
    public void onError(Exception e) {
        // Errors only close the progress dialog; no message is shown.
        stopProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.ll_player_pinglun:
                // type 1 makes the dialog send a comment on the post.
                type = 1;
                showReplyDialog();
                break;
            case R.id.ll_player_dianzan:
                dianzan();
                break;
            case R.id.ll_player_shoucang:
                collect();
                break;
        }
    }

    /**
     * Opens the bottom input dialog; initViewDia binds it and reads type and fatherPosition, so
     * both must be set before this call.
     */
    private void showReplyDialog() {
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
        final EditText editText = v.findViewById(R.id.dialog_comment_et);
        TextView text_button = v.findViewById(R.id.dialog_comment_bt);
        editText.requestFocus();
        // Posting the keyboard request to the view's queue defers it until the view is attached to
        // the dialog.
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Reply mode names the author of the row being answered in the hint; with no user, the
        // layout's own hint is kept.
        if (type == 2) {
            if (articleCommentAdapter.getData().get(fatherPosition).user != null) {
                editText.setHint("回复 " + articleCommentAdapter.getData().get(fatherPosition).user.nickname + " 的评论:");
            }
        } else {
            editText.setHint("请输入评论内容...");
        }
        text_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                // Blank or whitespace-only input is refused; otherwise the untrimmed text is sent.
                if (TextUtils.isEmpty(content.trim())) {
                    ToastUtils.showShort("回复内容不能为空", 300);
                    return;
                }
                if (myBottonDialog != null) {
                    myBottonDialog.dismiss();
                }
                // type is read at send time, so the mode set when the dialog opened decides the
                // request.
                if (type == 2) {
                    replyComment(content);
                } else {
                    sendComment(content);
                }
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The next page is requested only while pages remain; the load-more indicator closes at
        // once either way, and the response appends the rows.
        if (pageNumber < totalPage) {
            ++pageNumber;
            loadData();
        }
        refreshLayout.finishLoadMore();
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity("ArticleInfoActivity");
    }
}
