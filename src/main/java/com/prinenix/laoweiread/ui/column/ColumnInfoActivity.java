/*
 * Shows one column article: a web view loads the URL from the details response, and below it sits
 * a paged comment list with like, collect, comment, reply and share actions. Every request goes
 * through okHttpModel with a numeric request code and this activity as listener, and onSucceed
 * switches on that code to update the bean, the bottom bar and the adapter. The details request
 * also carries the comment page number. Load-more raises pageNumber, a new top-level comment
 * resets it to 1, and onError rolls it back to loadedPage. The type, fatherPosition and
 * childedPosition fields are set before showReplyDialog and read again when the dialog is bound
 * and when its send button is pressed, so they must not change while the dialog is open.
 */
package com.prinenix.laoweiread.ui.column;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.config.AppConfig;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.ColumnCommentAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.ColumuInfoBean;
import com.prinenix.laoweiread.bean.Like;
import com.prinenix.laoweiread.bean.NewComment;
import com.prinenix.laoweiread.bean.NewReply;
import com.prinenix.laoweiread.customdialog.PopBottonDialog2;
import com.prinenix.laoweiread.customview.WebViewCustom;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.PubDiaUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;
import com.prinenix.laoweiread.utils.ShareHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 专栏详情
 */
public class ColumnInfoActivity extends BaseActivity implements View.OnClickListener, NetWorkListener, OnRefreshLoadMoreListener {
    private Intent intent;
    /**
     * Read from the launching intent, and 0 when the extra is absent. It is sent as-is by the
     * details, like and collect requests.
     */
    private int article_id;
    private TextView title_text, title_text_tv;
    /**
     * Latest details response. It stays null until the first 100057 success, which is why the
     * share and send paths check it before use.
     */
    private ColumuInfoBean columuInfoBean;
    private PopBottonDialog2 myBottonDialog;
    /**
     * totalPage comes from data.page.total of each details response. pageNumber is the comment
     * page last requested and starts at 1.
     */
    private int totalPage, pageNumber = 1;
    /**
     * Last comment page whose details response arrived; pageNumber returns to it on a network error.
     */
    private int loadedPage = 1;
    private ColumnCommentAdapter columnCommentAdapter;
    private RecyclerView rcy_column_commment;
    private NewReply replyList;
    private LinearLayout ll_player_pinglun, ll_player_dianzan, ll_player_shoucang, ll_recommend_layout;
    private NestedScrollView nsc_laayout;
    private WebViewCustom webview_custom;
    private TextView tv_player_pinglun, tv_player_dianzan, tv_player_shoucang;
    private ImageView img_player_dianzan, img_player_shoucang;
    private RefreshLayout refreshLayoutlive;
    /**
     * Shared by the like, collect and comment-like handlers. Only data.status is read, and 1 means
     * the action is now on.
     */
    private Like like;
    /**
     * URL currently shown in the web view. Each details response is compared against it, so
     * loading later comment pages does not reload the article.
     */
    private String shareUrl;
    private boolean isLayout = true;
    private Animation mHideAnim, mShowAnim;
    private int type = 1; //1父级评论 2 子评论  3回复子评论
    /**
     * Adapter index of the comment being replied to or liked. It is -1 until an adapter callback
     * sets it.
     */
    private int fatherPosition = -1;
    /**
     * Index into the reply list of the comment at fatherPosition; it is read only when type is 3.
     */
    private int childedPosition = -1;
    /**
     * Row holder from the last comment-like click. The 100062 handler writes the new icon and
     * count straight into its views instead of rebinding the row.
     */
    private ColumnCommentAdapter.ListHolder groupHolder;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_columeinfo);
        // Registered under a fixed key; FinishDesTroy removes the same key.
        ManageActivity.putActivity("ColumnInfoActivity", ColumnInfoActivity.this);
        intent = getIntent();
        article_id = intent.getIntExtra("article_id", 0);
    }

    @Override
    protected void initView() {
        // Stays visible until setLayoutParams runs after a details response, or until onFail or
        // onError stops it.
        showProgressDialog(this, false);
        //动画
        mHideAnim = new AlphaAnimation(1.0f, 0.0f);
        mHideAnim.setDuration(300);
        mShowAnim = new AlphaAnimation(0.0f, 1.0f);
        mShowAnim.setDuration(300);
        title_text_tv = (TextView) findViewById(R.id.title_text_tv);
        refreshLayoutlive = (RefreshLayout) findViewById(R.id.refreshLayoutlive);
        // Only load-more is wired and pull-to-refresh is turned off, so comment paging happens
        // only through onLoadMore.
        refreshLayoutlive.setOnLoadMoreListener(this);
        refreshLayoutlive.setEnableRefresh(false);
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.title_right_btn).setOnClickListener(this);
        webview_custom = (WebViewCustom) findViewById(R.id.webview_custom);
        nsc_laayout = findViewById(R.id.nsc_laayout);
        ll_recommend_layout = findViewById(R.id.ll_recommend_layout);
        ll_player_pinglun = findViewById(R.id.ll_player_pinglun);
        ll_player_dianzan = findViewById(R.id.ll_player_dianzan);
        ll_player_shoucang = findViewById(R.id.ll_player_shoucang);
        ll_player_pinglun.setOnClickListener(this);
        ll_player_dianzan.setOnClickListener(this);
        ll_player_shoucang.setOnClickListener(this);
        tv_player_pinglun = findViewById(R.id.tv_player_pinglun);
        tv_player_dianzan = findViewById(R.id.tv_player_dianzan);
        tv_player_shoucang = findViewById(R.id.tv_player_shoucang);
        img_player_dianzan = findViewById(R.id.img_player_dianzan);
        img_player_shoucang = findViewById(R.id.img_player_shoucang);
        rcy_column_commment = (RecyclerView) findViewById(R.id.rcy_column_commment);
        // The adapter is created only if none exists yet, so an existing one keeps its data.
        if (columnCommentAdapter == null) {
            columnCommentAdapter = new ColumnCommentAdapter(getContext());
        }
        // Vertical scrolling is disabled, so the list lays out all its rows and moves with the
        // enclosing NestedScrollView instead of scrolling on its own.
        LinearLayoutManager lm = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        lm.setOrientation(RecyclerView.VERTICAL);
        rcy_column_commment.setLayoutManager(lm);
        rcy_column_commment.setAdapter(columnCommentAdapter);
        columnCommentAdapter.setOnClickListener(new ColumnCommentAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping a comment row opens the dialog as a reply to that top-level comment
                // (type 2).
                type = 2;
                fatherPosition = position;
                showReplyDialog();
            }

            @Override
            public void onItemLikeClick(int position, ColumnCommentAdapter.ListHolder holder) {
                fatherPosition = position;
                // The holder is kept so the 100062 response can update this row's like icon and
                // count.
                groupHolder = holder;
                commentLike();
            }
        });
        WebSettings webSettings = webview_custom.getSettings();
        //设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setBlockNetworkImage(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setBlockNetworkImage(false);
        // Returning true consumes every long press, so the web view's default long-press handling
        // never runs.
        webview_custom.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Every link is loaded inside this same web view, and returning true stops the system from
        // handing it to another app.
        webview_custom.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview_custom.setWebChromeClient(webChromeClient);
        // Loads page 1. Later calls come from onLoadMore and from a successful new comment.
        loadData();
        // The header title fades in once the scroll passes 236 and fades out below 60. Between
        // those values nothing changes. For example, scrolling to 300 shows it, going back to 100
        // keeps it, and 40 starts the fade-out. The visibility checks stop each animation from
        // restarting on every scroll event.
        nsc_laayout.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > 236 && title_text_tv.getVisibility() == View.GONE) {
                    title_text_tv.setVisibility(View.VISIBLE);
                    title_text_tv.startAnimation(mShowAnim);
                } else if (scrollY < 60 && title_text_tv.getVisibility() == View.VISIBLE) {
                    title_text_tv.startAnimation(mHideAnim);
                }
            }
        });
        // The hide animation only fades. GONE is set when it ends, and that is what lets the show
        // branch fire again.
        mHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                title_text_tv.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
    }

    /**
     * 请求详情信息
     */
    private void loadData() {
        // Each details request returns the article plus one page of comments. limit comes from
        // AppConfig and reply_limit asks for up to 3 replies per comment.
        Map<String, String> params = new HashMap<>();
        params.put("article_id", "" + article_id);
        params.put("limit", AppConfig.limit);
        params.put("reply_limit", "3");
        params.put("page", "" + pageNumber);
        okHttpModel.get(ApiUrl.columnInfoUrl, params, 100057, this);
    }

    /**
     * 延迟后显示网页和推荐布局
     */
    private void setLayoutParams() {
        // Runs after every details response, including later comment pages. It shows the web view
        // and the recommend layout 600 ms later and stops the progress dialog at that point.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopProgressDialog();
                webview_custom.setVisibility(View.VISIBLE);
                ll_recommend_layout.setVisibility(View.VISIBLE);
            }
        }, 600);
    }

    /**
     * 专栏收藏
     */
    private void collect() {
        // The same request is sent to collect and to un-collect. The 100059 handler reads the
        // resulting state from data.status.
        Map<String, String> params = new HashMap<>();
        params.put("article_id", "" + article_id);
        okHttpModel.get(ApiUrl.columncollectUrl, params, 100059, this);
    }

    /**
     * 专栏点赞
     */
    private void dianzan() {
        // Like and unlike use this same request. The 100058 handler reads the new state from
        // data.status.
        Map<String, String> params = new HashMap<>();
        params.put("article_id", "" + article_id);
        okHttpModel.get(ApiUrl.columnInfoLikeUrl, params, 100058, this);
    }

    /**
     * 评论
     *
     * @param comment_content 评论内容
     */
    private void sendComment(String comment_content) {
        Map<String, String> params = new HashMap<>();
        // The article_id parameter is filled from msg_id of the loaded details, so columuInfoBean
        // must be set; the send button checks this first.
        params.put("article_id", "" + columuInfoBean.data.list.msg_id);
        params.put("comment_content", comment_content);
        okHttpModel.post(ApiUrl.columnCommentUrl, params, 100060, this);
    }

    /**
     * 评论点赞
     */
    private void commentLike() {
        Map<String, String> params = new HashMap<>();
        // fatherPosition must be a valid index into the adapter's current data.
        params.put("comment_id", "" + columnCommentAdapter.getData().get(fatherPosition).comment_id);
        okHttpModel.get(ApiUrl.columnCommentLikeUrl, params, 100062, this);
    }

    /**
     * 回复评论
     */
    private void replyComment(String content, int reply_id) {
        // reply_id 0 replies to the top-level comment itself (type 2). A nonzero id targets one of
        // its replies (type 3).
        Map<String, String> params = new HashMap<>();
        params.put("reply_id", "" + reply_id);
        params.put("comment_id", "" + columnCommentAdapter.getData().get(fatherPosition).comment_id);
        params.put("reply_content", content);
        okHttpModel.post(ApiUrl.columnCommentReplyUrl, params, 100061, this);
    }

    /**
     * Built with no Looper argument, so it binds to the thread that creates the activity. It is
     * used only for the delayed reveal.
     */
    private Handler mUiHandler = new Handler() {
    };

    @Override
    public void onSucceed(String result, int requestCode, CommonalityModel commonalityModel) {
        switch (requestCode) {
            case 100057: //详情
                // Each page replaces the whole bean, so its list fields describe both the article
                // and the latest comment page.
                columuInfoBean = GsonUtils.fromJson(result, ColumuInfoBean.class);
                loadedPage = pageNumber;
                LogcatUtils.e("", " url  " + columuInfoBean.data.list.url);
                boolean urlChanged = !TextUtils.equals(shareUrl, columuInfoBean.data.list.url);
                shareUrl = columuInfoBean.data.list.url;
                totalPage = columuInfoBean.data.page.total;
                // On the first response shareUrl is still null, so the URL counts as changed and
                // the page loads. Later pages that return the same URL leave the web view as it
                // is.
                if (urlChanged) {
                    webview_custom.loadUrl(shareUrl);
                }
                setLayoutParams();
                // Pages after the first are appended one comment at a time. Page 1 replaces the
                // adapter's data through setData.
                if (pageNumber > 1) {
                    refreshLayoutlive.setEnableLoadMore(true);
                    for (NewComment newcomment : columuInfoBean.data.list.wei_comment) {
                        columnCommentAdapter.loadMore(newcomment);
                    }
                    columnCommentAdapter.notifyItemChanged(0);
                    // Reached only when this page is the last one, for example pageNumber 3 with
                    // totalPage 3. The page-1 branch makes the same call with 0 instead of 500.
                    if (pageNumber >= totalPage) {
                        RefDataUtil.getInstance().refData(refreshLayoutlive, 500, false);
                    }
                } else {
                    // An empty first page turns load-more off; any comments turn it on.
                    if (columuInfoBean.data.list.wei_comment.size() == 0) {
                        refreshLayoutlive.setEnableLoadMore(false);
                    } else {
                        refreshLayoutlive.setEnableLoadMore(true);
                    }
                    columnCommentAdapter.setData(columuInfoBean.data.list.wei_comment);
                    if (pageNumber >= totalPage) {
                        RefDataUtil.getInstance().refData(refreshLayoutlive, 0, false);
                    }
                }
                // The counters come straight from the response and are shown as text.
                tv_player_dianzan.setText("" + columuInfoBean.data.list.like);
                tv_player_pinglun.setText("" + columuInfoBean.data.list.comment_num);
                // A value of 1 for i_like or i_collect selects the filled icon. Any other value
                // shows the plain one.
                if (columuInfoBean.data.list.i_like == 1) {
                    img_player_dianzan.setImageDrawable(getDrawable(R.drawable.icon_bofang_dianzantwo));
                } else {
                    img_player_dianzan.setImageDrawable(getDrawable(R.drawable.icon_bofang_dianzan));
                }
                if (columuInfoBean.data.list.i_collect == 1) {
                    img_player_shoucang.setImageDrawable(getDrawable(R.drawable.icon_bofang_shoucangtwo));
                    tv_player_shoucang.setText("已收藏");
                } else {
                    img_player_shoucang.setImageDrawable(getDrawable(R.drawable.icon_bofang_shoucang));
                    tv_player_shoucang.setText("收藏");
                }
                break;
            case 100058: //点赞
                like = GsonUtils.fromJson(result, Like.class);
                // The count is adjusted locally by one instead of being fetched again. For
                // example, with like at 10, status 1 shows 11, and a second tap returning another
                // status shows 10.
                if (like.data.status == 1) {
                    img_player_dianzan.setImageDrawable(getDrawable(R.drawable.icon_bofang_dianzantwo));
                    columuInfoBean.data.list.like += 1;
                    tv_player_dianzan.setText("" + columuInfoBean.data.list.like);
                } else {
                    img_player_dianzan.setImageDrawable(getDrawable(R.drawable.icon_bofang_dianzan));
                    columuInfoBean.data.list.like -= 1;
                    tv_player_dianzan.setText("" + columuInfoBean.data.list.like);
                }
                break;
            case 100059: //收藏和取消收藏
                like = GsonUtils.fromJson(result, Like.class);
                // Only the icon and the label change, because collect has no counter.
                if (like.data.status == 1) {
                    img_player_shoucang.setImageDrawable(getDrawable(R.drawable.icon_bofang_shoucangtwo));
                    tv_player_shoucang.setText("已收藏");
                } else {
                    img_player_shoucang.setImageDrawable(getDrawable(R.drawable.icon_bofang_shoucang));
                    tv_player_shoucang.setText("收藏");
                }
                break;
            case 100060: //评论
                // After a new top-level comment the list restarts at page 1, so setData replaces
                // it and the new comment count is shown. The URL is unchanged, so the article is
                // not reloaded.
                pageNumber = 1;
                loadData();
                break;
            case 100061: //回复评论
                // The reply object is parsed from the response's data field and added under
                // fatherPosition. If the body is not valid JSON, the exception is printed and no
                // reply is added, but the success toast has already appeared.
                ToastUtils.showShort("回复成功", 300);
                try {
                    JSONObject msgJson = new JSONObject(result);
                    replyList = GsonUtils.fromJson(msgJson.optString("data"), NewReply.class);
                    columnCommentAdapter.addReply(fatherPosition, replyList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Rebinds every row so the added reply is drawn.
                columnCommentAdapter.notifyDataSetChanged();
                break;
            case 100062: //评论点赞
                like = GsonUtils.fromJson(result, Like.class);
                // The adapter item is updated so the row shows the right state when it is rebound,
                // while the held views change at once.
                if (like.data.status == 1) {
                    columnCommentAdapter.getData().get(fatherPosition).i_like = 1;
                    columnCommentAdapter.getData().get(fatherPosition).like_num += 1;
                    groupHolder.book_comment_item_like.setImageDrawable(getDrawable(R.drawable.icon_bofang_dianzantwo));
                } else {
                    columnCommentAdapter.getData().get(fatherPosition).i_like = 0;
                    // The count never goes below 0: when like_num is 0, a status other than 1
                    // leaves it at 0.
                    if (columnCommentAdapter.getData().get(fatherPosition).like_num > 0) {
                        columnCommentAdapter.getData().get(fatherPosition).like_num -= 1;
                    }
                    groupHolder.book_comment_item_like.setImageDrawable(getDrawable(R.drawable.icon_bofang_dianzan));
                }
                // The row's count text is taken from the adapter item after the change.
                groupHolder.book_comment_item_tv.setText(columnCommentAdapter.getData().get(fatherPosition).like_num + "");
                break;
        }
    }

    /**
     * 请求失败
     *
     * @param commonalityModel
     */
    @Override
    public void onFail(CommonalityModel commonalityModel) {
        // Code 10001 shows the server message in a one-button dialog whose callbacks do nothing.
        // Code 10013 shows nothing. Any other code shows the message as a toast. The progress
        // dialog is stopped in every case.
        switch (commonalityModel.getStatusCode()) {
            case 10001:
                PubDiaUtils.getInstance().showOneBtnDialog(getContext(), "提示", "确定", commonalityModel.getErrorDesc(), new PubDiaUtils.PublicDiaologCallback() {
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
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
        // Moves pageNumber back to the last page whose details arrived, so the next load-more asks
        // for the same page again. For example, with loadedPage 2, load-more raises pageNumber to
        // 3, and an error sets it back to 2.
        pageNumber = loadedPage;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.ll_player_pinglun:
                // Type 1 posts a new top-level comment, and fatherPosition is not read on that
                // path.
                type = 1;
                showReplyDialog();
                break;
            case R.id.ll_player_dianzan:
                dianzan();
                break;
            case R.id.ll_player_shoucang:
                collect();
                break;
            case R.id.title_right_btn:
                // Every share target needs the details response, so before it arrives the
                // callbacks do nothing. The last boolean passed to shareToWChat2 is the only
                // difference between the first two targets.
                PubDiaUtils.getInstance().showShareDialog(getSupportFragmentManager(), new PubDiaUtils.ShareDiaologCallback() {
                    @Override
                    public void onShareWx() {
                        if (columuInfoBean != null) {
                            ShareHelper.shareToWChat2(ColumnInfoActivity.this, columuInfoBean.data.list.title, columuInfoBean.data.list.describe, columuInfoBean.data.list.url, false);
                        }
                    }

                    @Override
                    public void onSharePyq() {
                        getApplicationInfo();
                        if (columuInfoBean != null) {
                            ShareHelper.shareToWChat2(ColumnInfoActivity.this, columuInfoBean.data.list.title, columuInfoBean.data.list.describe, columuInfoBean.data.list.url, true);
                        }
                    }

                    @Override
                    public void onShareQQ() {
                        if (columuInfoBean != null) {
                            // qqShareListener receives the outcome, including the activity result
                            // forwarded in onActivityResult.
                            ShareHelper.shareToQQ(ColumnInfoActivity.this, columuInfoBean.data.list.title, columuInfoBean.data.list.describe, columuInfoBean.data.list.url, "", qqShareListener);
                        }
                    }
                });
                break;
        }
    }

    /**
     * The page title reported by the web view becomes the text of the fading header title.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            title_text_tv.setText(title);
        }
    };

    /**
     * qq回调
     **/
    private IUiListener qqShareListener = new DefaultUiListener() {
        // These callbacks only write to the log, so nothing on screen changes after a share.
        @Override
        public void onCancel() {
            LogcatUtils.e("", " qqShareListener onCancel ");
        }

        @Override
        public void onComplete(Object response) {
            LogcatUtils.e("", " qqShareListener onComplete: " + response.toString());
        }

        @Override
        public void onError(UiError e) {
            LogcatUtils.e("", " qqShareListener onError: " + e.errorMessage, "e");

        }

        @Override
        public void onWarning(int i) {
            // Only warning code -19 is logged; every other warning code is ignored.
            if (i == -19) {
                LogcatUtils.e("", " qqShareListener onWarning: 请授权手Q访问分享的文件的读取权限!");
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogcatUtils.e("china resultCode " + resultCode);
        // Results with request code 10103 go to the Tencent SDK, which passes the share outcome on
        // to qqShareListener.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, intent, qqShareListener);
        }
    }

    /**
     * Builds a new bottom dialog on each call. Its layout is bound through initViewDia, which
     * reads type and fatherPosition as they are at that moment.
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
        final EditText editText = (EditText) v.findViewById(R.id.dialog_comment_et);
        TextView text_button = (TextView) v.findViewById(R.id.dialog_comment_bt);
        //打开软键盘
        editText.requestFocus();
        // Showing the keyboard is posted so it runs after the view is attached, once the dialog
        // has finished setting up.
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 1);
            }
        });
        // The hint depends on type: a plain prompt for 1, the comment author's nickname for 2, and
        // for 3 the nickname of the reply at childedPosition. A missing user leaves the layout's
        // default hint in place.
        switch (type) {
            case 1:
                editText.setHint("请输入评论内容...");
                break;
            case 2:
                if (columnCommentAdapter.getData().get(fatherPosition).user != null) {
                    //回复父级
                    editText.setHint("回复 " + columnCommentAdapter.getData().get(fatherPosition).user.nickname + " 的评论:");
                }
                break;
            case 3:
                if (columnCommentAdapter.getData().get(fatherPosition).reply != null) {
                    if (columnCommentAdapter.getData().get(fatherPosition).reply.get(childedPosition).user != null) {
                        //回复子级
                        editText.setHint("回复 " + columnCommentAdapter.getData().get(fatherPosition).reply.get(childedPosition).user.nickname + " 的评论:");
                    }
                }
                break;
        }
        text_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text is refused with a toast. The text actually sent is
                // the untrimmed input.
                if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                    if (myBottonDialog != null) {
                        myBottonDialog.dismiss();
                    }
                    myBottonDialog.getDialog().dismiss();
                    // Type 3 passes the chosen reply's reply_id, type 2 passes 0, and type 1 posts
                    // a new comment. Each needs columuInfoBean, so nothing is sent before the
                    // details have loaded, even though the dialog has already closed.
                    switch (type) {
                        case 3:
                            //回复子评论
                            if (columuInfoBean != null) {
                                replyComment(editText.getText().toString(), columnCommentAdapter.getData().get(fatherPosition).reply.get(childedPosition).reply_id);
                            }
                            break;
                        case 2:
                            //回复父级评论
                            if (columuInfoBean != null) {
                                replyComment(editText.getText().toString(), 0);
                            }
                            break;
                        case 1:
                            //评论
                            if (columuInfoBean != null) {
                                sendComment(editText.getText().toString());
                            }
                            break;
                    }
                } else {
                    ToastUtils.showShort("回复内容不能为空", 300);
                }
            }
        });
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // Removes the key registered in initCreate.
        ManageActivity.removeActivity("ColumnInfoActivity");
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Example: with totalPage 3 and pageNumber 3, a pull requests nothing and only closes the
        // footer.
        if (refreshLayout != null) {
            // Requests the next page only while more pages remain. finishLoadMore runs on every
            // pull, not when the response arrives.
            if (pageNumber < totalPage) {
                ++pageNumber;
                loadData();
            }
            refreshLayout.finishLoadMore();
        }
    }
}
