/*
 * Shows one comment at the top of the screen and a paged list of its replies. The "activity"
 * intent extra picks one of three sources: article, book (where the cached genreType picks the
 * book or chapter endpoints), or any other value for the column endpoints. Every request reports
 * back through onSucceed, onFail or onError, which branch on the request code. Page loads fill the
 * header and the adapter, while header likes, row likes and replies each use their own codes. The
 * fields pageNumber, totalPage and loadingPage hold paging state, and likePostion and the like*
 * fields name the row that a like or reply applies to.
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
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videoplayer.CacheUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.AllReplyAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.ArticleAllReplyBean;
import com.prinenix.laoweiread.bean.BookAllReplyBean;
import com.prinenix.laoweiread.bean.Like;
import com.prinenix.laoweiread.bean.ReplyDetailBean;
import com.prinenix.laoweiread.bean.WeiAllReplyBean;
import com.prinenix.laoweiread.customdialog.PopBottonDialog2;
import com.prinenix.laoweiread.customview.NewRoundImageView;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.PubDiaUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click, refresh, load-more and network listener, so the requests made here send
 * their responses back to this instance, either directly or through the wrapper built in dianzan.
 */
public class AllReplyActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener, NetWorkListener {

    private Intent intent;
    private TextView title_text_tv;
    private RecyclerView rcy_allreply;
    /**
     * pageNumber counts from 1 and is sent as the "page" parameter. totalPage stays 0 until the
     * first page response arrives, so load-more cannot ask for page 2 before page 1 has answered.
     */
    private int pageNumber = 1,totalPage;
    private AllReplyAdapter allReplyAdapter;
    private RefreshLayout refreshLayoutlive;

    /**
     * Kept in a field so the dialog's send button can dismiss the dialog it belongs to.
     */
    private PopBottonDialog2 myBottonDialog;

    /**
     * Holds the last parsed like response. The header-like branch and the row-like branch both
     * overwrite it.
     */
    private Like like;
    private String reply_id;
    /**
     * The three row beans below, together with listHolder, name the reply row whose like request
     * is in flight. The 100026 branch of onSucceed changes the count on the bean and the icon on
     * the holder.
     */
    private ArticleAllReplyBean.Data.AllReply.ReplyList likeBeam;
    private WeiAllReplyBean.Data.ReplyData.ReplyList likeColumnBeam;
    private BookAllReplyBean.Data.ReplyList likeBookBeam;
    private AllReplyAdapter.ListHolder listHolder;
    /**
     * Index into whichever adapter list matches the source. It is -1 until a row is tapped, and
     * dianzan, replyComment and the reply dialog all read it. A row tap for replying and a row tap
     * for liking both overwrite it.
     */
    private int likePostion = -1;
    /**
     * True only while a 100024 page request is outstanding. This lets onFail and onError undo the
     * page increment for page loads only, and not for failed likes or replies.
     */
    private boolean loadingPage;
    /**
     * Picks the dialog hint and what the send button does. Only onItemClick assigns it here,
     * always to 2. With the initial 1 the hint is generic and send takes neither switch case.
     */
    private int type = 1;
    /**
     * Only the bean that matches the source is ever filled. Each holds the latest page response,
     * so the header like counts and the book reply id are read from the most recent load.
     */
    private ArticleAllReplyBean allReplyBean;
    private WeiAllReplyBean weiAllReplyBean;
    private BookAllReplyBean bookAllReplyBean;
    private NewRoundImageView allreply_comment_item_headImg;
    private LinearLayout book_comment_item_ll;  // 点赞
    public TextView allreply_userName;
    public TextView allreply_time;
    public TextView allreply_zanNum;
    public TextView allreply_content;
    private ImageView allreply_like;
    private TextView allreply_count;
    /**
     * Source marker from the intent. Only "ArticleInfoActivity" and "BookCommentActivity" are
     * compared against it, and every other value takes the column branch in each method.
     */
    public String activity;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_allreplay);
        // Registers this instance under the key "AllReplyActivity". FinishDesTroy removes the same
        // key.
        ManageActivity.putActivity("AllReplyActivity",this);
        intent = getIntent();
        activity = intent.getStringExtra("activity");
        // Id of the comment shown in the header. Each source sends it under its own parameter
        // name: reply_id, id or comment_id.
        reply_id = intent.getStringExtra("reply_id");
    }

    @Override
    protected void initView() {

        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("全部回复");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        rcy_allreply = findViewById(R.id.rcy_allreply);

        refreshLayoutlive = findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        // Lets the list ask for the next page by itself when scrolled to the end, which calls
        // onLoadMore.
        refreshLayoutlive.setEnableAutoLoadMore(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_allreply.setLayoutManager(linearLayoutManager);
        // Adapter mode 0, 1 or 2 follows the same three-way test on activity that every request
        // and response branch uses, so the adapter's list getters match the source.
        if (activity.equals("ArticleInfoActivity")){
            allReplyAdapter = new AllReplyAdapter(getContext(),0);
        }else if (activity.equals("BookCommentActivity")){
            allReplyAdapter = new AllReplyAdapter(getContext(),1);
        }else{
            allReplyAdapter = new AllReplyAdapter(getContext(),2);
        }
        rcy_allreply.setAdapter(allReplyAdapter);
        ((SimpleItemAnimator) rcy_allreply.getItemAnimator()).setSupportsChangeAnimations(false);

        allreply_comment_item_headImg = findViewById(R.id.allreply_comment_item_headImg);
        book_comment_item_ll = findViewById(R.id.book_comment_item_ll);
        allreply_userName = findViewById(R.id.allreply_userName);
        allreply_time = findViewById(R.id.allreply_time);
        allreply_zanNum = findViewById(R.id.allreply_zanNum);
        allreply_content = findViewById(R.id.allreply_content);
        allreply_like = findViewById(R.id.allreply_like);
        // The header's like area likes or unlikes the header comment through like(). Row likes go
        // through the adapter listener instead.
        book_comment_item_ll.setOnClickListener(this);

        allreply_count = findViewById(R.id.allreply_count);
        allReplyAdapter.setOnClickListener(new AllReplyAdapter.OnClickListener() {
            @Override
            public void onItemClick(int p) {
                // Type 2 makes the dialog show the row author in the hint, and makes send post a
                // reply to row p.
                type = 2;
                likePostion = p;
                showReplyDialog(p);
            }

            @Override
            public void onItemClickLike(int p, ArticleAllReplyBean.Data.AllReply.ReplyList replyList) {
                // The position, bean and holder are kept in fields because the 100026 response
                // writes to them. dianzan hands each request the ones of its own tap.
                likePostion = p;
                likeBeam = replyList;
                // The holder is looked up now so the like response can change the icon and count
                // on the visible row directly, without rebinding it.
                listHolder = (AllReplyAdapter.ListHolder) rcy_allreply.findViewHolderForLayoutPosition(p);
                dianzan();
            }

            @Override
            public void onItemClickLike(int p, BookAllReplyBean.Data.ReplyList replyList) {
                likePostion = p;
                likeBookBeam = replyList;
                listHolder = (AllReplyAdapter.ListHolder) rcy_allreply.findViewHolderForLayoutPosition(p);
                dianzan();
            }

            @Override
            public void onItemClickLike(int p, WeiAllReplyBean.Data.ReplyData.ReplyList replyList) {
                likePostion = p;
                likeColumnBeam = replyList;
                listHolder = (AllReplyAdapter.ListHolder) rcy_allreply.findViewHolderForLayoutPosition(p);
                dianzan();
            }
        });

        // Requests page 1 once the views and adapter are ready, because the response writes into
        // both.
        loadData();
    }

    /**
     * Asks for page pageNumber at 5 rows per page; for example, the third load-more after page 1
     * sends page=4&limit=5. All three sources answer with code 100024, so onSucceed tells them
     * apart by the activity value, not by the code.
     */
    private void loadData(){
        Map<String, String> map = new HashMap<>();
        map.put("page", pageNumber + "");
        map.put("limit", "5");
        loadingPage = true;
        if (activity.equals("ArticleInfoActivity")){
            map.put("reply_id", reply_id);
            okHttpModel.get(ApiUrl.allReplytUrl, map, 100024, this);
        }else if (activity.equals("BookCommentActivity")){
            map.put("id", reply_id);
            // The cached genreType of "1" picks the book endpoints and any other value picks the
            // chapter ones. like, dianzan and replyComment repeat the same test, so all calls from
            // one screen reach the same family.
            if (CacheUtils.getString("genreType").equals("1")){
                okHttpModel.get(ApiUrl.allBookReplytUrl, map, 100024, this);
            }else{
                okHttpModel.get(ApiUrl.allChapterReplytUrl, map, 100024, this);
            }
        }else{
            map.put("comment_id", reply_id);
            okHttpModel.get(ApiUrl.allWeiReplytUrl, map, 100024, this);
        }
    }

    /**
     * Toggles the like on the header comment. The server's status in the response decides whether
     * the count goes up or down. Each source has its own response code, and all three are handled
     * in one branch.
     */
    private void like(){
        Map<String, String> map = new HashMap<>();
        if (activity.equals("ArticleInfoActivity")){
            map.put("reply_id", reply_id);
            okHttpModel.post(ApiUrl.findReplyLikeUrl, map, 100025, this);
        }else if (activity.equals("BookCommentActivity")){
            map.put("id", reply_id);
            if (CacheUtils.getString("genreType").equals("1")){
                okHttpModel.post(ApiUrl.bookCommentLikeUrl, map, 100022, this);
            }else{
                okHttpModel.post(ApiUrl.chapterCommentLikeUrl, map, 100022, this);
            }
        }else{
            //点赞评论
            map.put("comment_id", reply_id);
            // The column source sends its like as a GET, unlike the two POST branches above.
            okHttpModel.get(ApiUrl.columnCommentLikeUrl, map, 100062, this);
        }
    }

    /**
     * Likes or unlikes the row at likePostion. It takes the row id from the adapter's list for
     * this source and sends it under the parameter name that source expects.
     */
    private void dianzan(){
        final ArticleAllReplyBean.Data.AllReply.ReplyList beam = likeBeam;
        final BookAllReplyBean.Data.ReplyList bookBeam = likeBookBeam;
        final WeiAllReplyBean.Data.ReplyData.ReplyList columnBeam = likeColumnBeam;
        final AllReplyAdapter.ListHolder holder = listHolder;
        // The response updates the row tapped for this request, even after another row's tap.
        NetWorkListener listener = new NetWorkListener() {
            @Override
            public void onSucceed(String data, int what, CommonalityModel commonalityModel) {
                // Puts back this request's bean and holder before delegating, because a tap on
                // another row may have overwritten the fields while the request was in flight.
                likeBeam = beam;
                likeBookBeam = bookBeam;
                likeColumnBeam = columnBeam;
                listHolder = holder;
                AllReplyActivity.this.onSucceed(data, what, commonalityModel);
            }

            @Override
            public void onFail(CommonalityModel commonalityModel) {
                AllReplyActivity.this.onFail(commonalityModel);
            }

            @Override
            public void onError(Exception e) {
                AllReplyActivity.this.onError(e);
            }
        };
        Map<String, String> map = new HashMap<>();
        if (activity.equals("ArticleInfoActivity")){
            // The article rows carry their id in seereplay_id. The book and column rows below use
            // id.
            map.put("reply_id", "" + allReplyAdapter.getReplyLists().get(likePostion).seereplay_id);
            okHttpModel.post(ApiUrl.replyListLikeUrl, map, 100026, listener);
        }else if (activity.equals("BookCommentActivity")){
            map.put("id", "" + allReplyAdapter.getReply_comments().get(likePostion).id);
            if (CacheUtils.getString("genreType").equals("1")){
                okHttpModel.post(ApiUrl.replyBookListLikeUrl, map, 100026, listener);
            }else{
                okHttpModel.post(ApiUrl.replyChapterListLikeUrl, map, 100026, listener);
            }
        }else{
            //点赞回复
            map.put("like_reply_id", "" + allReplyAdapter.getReply_column().get(likePostion).id);
            okHttpModel.get(ApiUrl.replyWeiListLikeUrl, map, 100026, listener);
        }
    }

    /**
     * Posts a reply to the row at likePostion, which onItemClick set before opening the dialog.
     * For the article and column sources it sends the row's own id and comment_id. For the book
     * source it sends the header id and the row id as parent_id.
     */
    private void replyComment(String content){
        Map<String, String> map = new HashMap<>();
        if (activity.equals("ArticleInfoActivity")){
            map.put("reply_id", "" + allReplyAdapter.getReplyLists().get(likePostion).seereplay_id);
            map.put("comment_id", "" + allReplyAdapter.getReplyLists().get(likePostion).comment_id);
            map.put("reply_content", content);
            okHttpModel.post(ApiUrl.findReplyCommentUrl, map, 100021, this);
        }else if (activity.equals("BookCommentActivity")){
            //回复书评
            map.put("id", "" + bookAllReplyBean.data.id);
            map.put("parent_id", "" + allReplyAdapter.getReply_comments().get(likePostion).id);
            map.put("content", content);
            if (CacheUtils.getString("genreType").equals("1")){
                okHttpModel.post(ApiUrl.bookReplyCommentUrl, map, 100021, this);
            }else{
                okHttpModel.post(ApiUrl.chapterReplyCommentUrl, map, 100021, this);
            }
        }else{
            //回复回复评论
            map.put("reply_id", "" + allReplyAdapter.getReply_column().get(likePostion).id);
            map.put("comment_id", "" + allReplyAdapter.getReply_column().get(likePostion).comment_id);
            map.put("reply_content", content);
            okHttpModel.post(ApiUrl.columnCommentReplyUrl, map, 100061, this);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the title back button and the header like area.
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.book_comment_item_ll: //点赞
                like();
                break;
        }
    }

    @Override
    public void onSucceed(String data, int what, CommonalityModel commonalityModel) {
        switch (what) {
            case 100024:
                // Cleared first, so that a later failure of another request does not roll the page
                // number back.
                loadingPage = false;
                //话题全部回复评论(文章 || 书 || 专栏)
                if (activity.equals("ArticleInfoActivity")){
                    allReplyBean = GsonUtils.fromJson(data, ArticleAllReplyBean.class);
                    if (allReplyBean != null && allReplyBean.data != null) {
                        // totalPage drives onLoadMore's limit. page.count is only shown in the
                        // reply count label.
                        totalPage = allReplyBean.data.page.total;
                        allreply_time.setText(allReplyBean.data.list.create_time);
                        allreply_content.setText(allReplyBean.data.list.comment_content);
                        allreply_zanNum.setText("" + allReplyBean.data.list.like);
                        allreply_count.setText(Base64Util.getInstance().getAppend("全部回复（",allReplyBean.data.page.count,"）"));
                        if (allReplyBean.data.list.user != null) {
                            allreply_userName.setText(allReplyBean.data.list.user.nickname);
                            // The avatar is loaded only for a non-empty URL; otherwise the view
                            // keeps what it already shows.
                            if(!allReplyBean.data.list.user.head_img.equals("")){
                                GlideUtils.CreateImageRound(allReplyBean.data.list.user.head_img, allreply_comment_item_headImg);
                            }
                            if (allReplyBean.data.list.check_like == 1){
                                allreply_like.setImageDrawable(getDrawable(R.drawable.icon_bofang_dianzantwo));
                            }else{
                                allreply_like.setImageDrawable(getDrawable(R.drawable.icon_bofang_dianzan));
                            }
                        }
                    }
                }else if (activity.equals("BookCommentActivity")){
                    bookAllReplyBean = GsonUtils.fromJson(data, BookAllReplyBean.class);
                    if (bookAllReplyBean != null && bookAllReplyBean.data != null) {
                        totalPage = bookAllReplyBean.data.page.total;
                        allreply_userName.setText(bookAllReplyBean.data.user_name);
                        allreply_time.setText(bookAllReplyBean.data.create_time);
                        allreply_content.setText(bookAllReplyBean.data.content);
                        allreply_zanNum.setText("" + bookAllReplyBean.data.like_count);
                        allreply_count.setText(Base64Util.getInstance().getAppend("全部回复（",bookAllReplyBean.data.page.count,"）"));
                        if(!bookAllReplyBean.data.head_img.equals("")){
                            GlideUtils.CreateImageRound(bookAllReplyBean.data.head_img, allreply_comment_item_headImg);
                        }
                        if (bookAllReplyBean.data.like_status == 1){
                            allreply_like.setImageDrawable(getDrawable(R.drawable.icon_bofang_dianzantwo));
                        }else{
                            allreply_like.setImageDrawable(getDrawable(R.drawable.icon_bofang_dianzan));
                        }
                    }
                }else{
                    weiAllReplyBean = GsonUtils.fromJson(data, WeiAllReplyBean.class);
                    if (weiAllReplyBean != null && weiAllReplyBean.data != null) {
                        totalPage = weiAllReplyBean.data.page.total;
                        allreply_time.setText(weiAllReplyBean.data.list.create_time);
                        allreply_content.setText(weiAllReplyBean.data.list.comment_content);
                        allreply_zanNum.setText("" + weiAllReplyBean.data.list.like_num);
                        allreply_count.setText(Base64Util.getInstance().getAppend("全部回复（",weiAllReplyBean.data.page.count,"）"));
                        if (weiAllReplyBean.data.list.user != null) {
                            allreply_userName.setText(weiAllReplyBean.data.list.user.nickname);
                            if(!weiAllReplyBean.data.list.user.head_img.equals("")){
                                GlideUtils.CreateImageRound(weiAllReplyBean.data.list.user.head_img, allreply_comment_item_headImg);
                            }
                            if (weiAllReplyBean.data.list.i_like == 1){
                                allreply_like.setImageDrawable(getDrawable(R.drawable.icon_bofang_dianzantwo));
                            }else{
                                allreply_like.setImageDrawable(getDrawable(R.drawable.icon_bofang_dianzan));
                            }
                        }
                    }
                }
                // Pages after the first are appended row by row to what the adapter already holds.
                // Page 1 replaces the adapter's list through setData, setData2 or setData3.
                if (pageNumber > 1) {
                    if (activity.equals("ArticleInfoActivity")){
                        for (ArticleAllReplyBean.Data.AllReply.ReplyList replyList : allReplyBean.data.list.replylist) {
                            allReplyAdapter.loadMore(replyList);
                        }
                    }else if (activity.equals("BookCommentActivity")){
                        for (BookAllReplyBean.Data.ReplyList replyList : bookAllReplyBean.data.reply_comments) {
                            allReplyAdapter.loadMore(replyList);
                        }
                    }else {
                        for (WeiAllReplyBean.Data.ReplyData.ReplyList replyList : weiAllReplyBean.data.list.reply) {
                            allReplyAdapter.loadMore(replyList);
                        }
                    }
                    // After the rows are appended, only position 0 is rebound here.
                    allReplyAdapter.notifyItemChanged(0);
                    // When the page just loaded is the last one, the refresh layout is handed to
                    // RefDataUtil with false. For example, with totalPage 3 this happens on
                    // loading page 3. The page-1 branch below makes the same call with 0 instead
                    // of 500.
                    if(pageNumber >=totalPage){
                        RefDataUtil.getInstance().refData(refreshLayoutlive, 500, false);
                    }
                } else {
                    if (activity.equals("ArticleInfoActivity")){
                        allReplyAdapter.setData(allReplyBean.data.list.replylist);
                    }else if (activity.equals("BookCommentActivity")){
                        allReplyAdapter.setData2(bookAllReplyBean.data.reply_comments);
                    }else {
                        allReplyAdapter.setData3(weiAllReplyBean.data.list.reply);
                    }
                    if(pageNumber >=totalPage){
                        RefDataUtil.getInstance().refData(refreshLayoutlive, 0, false);
                    }
                }
                break;
            // The three header-like codes share one handler. Status 1 sets the filled icon and
            // adds one to the source's count; any other status sets the outline icon and subtracts
            // one, so 4 becomes 5 or 3. The count changes on the local bean and is not reloaded.
            case 100025: // 点赞 || 取消点赞
            case 100022: // 点赞 || 取消点赞
            case 100062: // 点赞 || 取消点赞
                like = GsonUtils.fromJson(data, Like.class);
                // An empty or unparsable response leaves the icon and count unchanged.
                if (like == null || like.data == null) {
                    break;
                }
                if (like.data.status == 1) {
                    allreply_like.setImageDrawable(getDrawable(R.drawable.icon_bofang_dianzantwo));
                    if (activity.equals("ArticleInfoActivity")){
                        allReplyBean.data.list.like++;
                        allreply_zanNum.setText("" + allReplyBean.data.list.like);
                    }else if (activity.equals("BookCommentActivity")){
                        bookAllReplyBean.data.like_count++;
                        allreply_zanNum.setText("" + bookAllReplyBean.data.like_count);
                    }else{
                        weiAllReplyBean.data.list.like_num++;
                        allreply_zanNum.setText("" + weiAllReplyBean.data.list.like_num);
                    }
                } else {
                    allreply_like.setImageDrawable(getDrawable(R.drawable.icon_bofang_dianzan));
                    if (activity.equals("ArticleInfoActivity")){
                        allReplyBean.data.list.like--;
                        allreply_zanNum.setText("" + allReplyBean.data.list.like);
                    }else if (activity.equals("BookCommentActivity")){
                        bookAllReplyBean.data.like_count--;
                        allreply_zanNum.setText("" + bookAllReplyBean.data.like_count);
                    }else{
                        weiAllReplyBean.data.list.like_num--;
                        allreply_zanNum.setText("" + weiAllReplyBean.data.list.like_num);
                    }
                }
                break;
            // Row like response. It changes the count on the bean captured for this request, so
            // the value stays correct when the row is rebound. It also updates the captured
            // holder's views directly.
            case 100026: // 点赞 || 取消点赞
                like = GsonUtils.fromJson(data, Like.class);
                if (like == null || like.data == null) {
                    break;
                }
                if (activity.equals("ArticleInfoActivity")){
                    if (like.data.status == 1) {
                        likeBeam.like++;
                        listHolder.item_allreply_like.setImageDrawable(getDrawable(R.drawable.icon_bofang_dianzantwo));
                    } else {
                        // An unlike never takes a row's count below zero; a count of 0 with status
                        // 0 stays 0.
                        if (likeBeam.like > 0) {
                            likeBeam.like--;
                        }
                        listHolder.item_allreply_like.setImageDrawable(getDrawable(R.drawable.icon_bofang_dianzan));
                    }
                    listHolder.item_allreply_zanNum.setText("" + likeBeam.like);
                }else if (activity.equals("BookCommentActivity")){
                    if (like.data.status == 1) {
                        likeBookBeam.like_count++;
                        listHolder.item_allreply_like.setImageDrawable(getDrawable(R.drawable.icon_bofang_dianzantwo));
                    } else {
                        if (likeBookBeam.like_count > 0) {
                            likeBookBeam.like_count--;
                        }
                        listHolder.item_allreply_like.setImageDrawable(getDrawable(R.drawable.icon_bofang_dianzan));
                    }
                    listHolder.item_allreply_zanNum.setText("" + likeBookBeam.like_count);
                }else{
                    if (like.data.status == 1) {
                        likeColumnBeam.like_num++;
                        listHolder.item_allreply_like.setImageDrawable(getDrawable(R.drawable.icon_bofang_dianzantwo));
                    } else {
                        if (likeColumnBeam.like_num > 0) {
                            likeColumnBeam.like_num--;
                        }
                        listHolder.item_allreply_like.setImageDrawable(getDrawable(R.drawable.icon_bofang_dianzan));
                    }
                    listHolder.item_allreply_zanNum.setText("" + likeColumnBeam.like_num);
                }
                break;
            // Both reply codes, one per endpoint family, show the same toast and reload.
            case 100021:
            case 100061:
                ToastUtils.showShort("回复成功", 300);
                // Reloads from page 1, which refreshes the header count and replaces the rows.
                pageNumber = 1;
                loadData();
                // Re-enables load-more, which may have been turned off after the earlier last
                // page. The reload then starts paging over from page 1.
                refreshLayoutlive.resetNoMoreData();
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        // A page that failed to load is asked for again by the next load-more.
        if (loadingPage) {
            loadingPage = false;
            if (pageNumber > 1) {
                pageNumber--;
            }
        }
        // Status 10001 is shown in a one-button dialog; every other status shows its error text as
        // a short toast.
        if (commonalityModel.getStatusCode() != 10001) {
            ToastUtils.showShort(commonalityModel.getErrorDesc(), 300);
        } else {
            PubDiaUtils.getInstance().showOneBtnDialog(getContext(), "提示", "确定", commonalityModel.getErrorDesc(), new PubDiaUtils.PublicDiaologCallback() {
                @Override
                public void onConfirm() {

                }

                @Override
                public void onCancel() {
                }
            });
        }
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        // Applies the same page rollback as onFail for exceptions, but shows no message.
        if (loadingPage) {
            loadingPage = false;
            if (pageNumber > 1) {
                pageNumber--;
            }
        }
        stopProgressDialog();
    }

    /**
     * Builds a bottom dialog from comment_dialog_layout with a 0.3 dim. Its bindView passes the
     * tapped position on to initViewDia, so the hint and the reply target come from the same row.
     */
    private void showReplyDialog(int p) {
        myBottonDialog = PopBottonDialog2.create(getSupportFragmentManager())
                .setViewListener(new PopBottonDialog2.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        initViewDia(v,p);
                    }
                })
                .setLayoutRes(R.layout.comment_dialog_layout)
                .setDimAmount(0.3f)
                .setTag("MyBottonDialog");
        myBottonDialog.show();
    }

    private void initViewDia(View v, int p) {
        EditText mInput = v.findViewById(R.id.dialog_comment_et);
        TextView dialog_comment_bt = v.findViewById(R.id.dialog_comment_bt);
        // Focus is requested first, and the keyboard is shown from a posted runnable, so the call
        // runs once the dialog's view is attached and can take input.
        mInput.requestFocus();//弹出键盘
        mInput.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mInput, 1);
            }
        });

        // Case 2 builds the hint from the author name of row p in the list for this source. If the
        // list or the row's user is null, the layout's default hint stays.
        switch (type) {
            case 1:
                mInput.setHint("请输入评论内容...");
                break;
            case 2:
                if (activity.equals("ArticleInfoActivity")){
                    if (allReplyAdapter.getReplyLists() != null) {
                        if (allReplyAdapter.getReplyLists().get(p).user != null) {
                            mInput.setHint(Base64Util.getInstance().getAppend("回复 ",allReplyAdapter.getReplyLists().get(p).user.nickname," 的评论:"));
                        }
                    }
                }else if (activity.equals("BookCommentActivity")){
                    if (allReplyAdapter.getReply_comments() != null) {
                        mInput.setHint(Base64Util.getInstance().getAppend("回复 ",allReplyAdapter.getReply_comments().get(p).reply_name," 的评论:"));
                    }
                }else{
                    if (allReplyAdapter.getReply_column() != null) {
                        if (allReplyAdapter.getReply_column().get(p).user != null) {
                            mInput.setHint(Base64Util.getInstance().getAppend("回复 ",allReplyAdapter.getReply_column().get(p).user.nickname," 的评论:"));
                        }
                    }
                }
                break;
        }
        dialog_comment_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check uses trimmed text, but replyComment is sent the text as typed,
                // with its spaces kept.
                String inputText = mInput.getText().toString().trim();
                if (!TextUtils.isEmpty(inputText)) {
                    if (myBottonDialog != null) {
                        myBottonDialog.dismiss();
                    }
                    myBottonDialog.getDialog().dismiss();
                    new ReplyDetailBean("小红", inputText);
                    // Type 2 posts the reply and waits for its response code to confirm it. Type 3
                    // only shows the success toast and sends nothing.
                    switch (type) {
                        case 2: //回复评论
                            replyComment(mInput.getText().toString());

                            break;
                        case 3:
                            ToastUtils.showShort("回复成功", 300);
                            break;
                    }
                } else {
                    ToastUtils.showShort("回复内容不能为空", 300);
                }
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if(refreshLayout!=null){
            pageNumber = 1;
            loadData();
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if(refreshLayout!=null){
            // Requests nothing until totalPage is known and while the last page is already loaded;
            // pageNumber is raised before the request.
            if(pageNumber <totalPage) {
                pageNumber++;
                loadData();
            }
            // Stops the load-more indicator whether or not a request was sent, so it does not spin
            // on the last page.
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity("AllReplyActivity");
    }
}
