/*
 * Shows one product review with its product header, photos and a paged list of replies, and lets
 * the user comment on the review, answer a reply, and like either the review or a reply. Every
 * server call goes through okHttpModel with this activity as listener, and onSucceed routes each
 * response by its request code: 100097 for a list page, 100098 and 100099 after posting a comment
 * or reply, 100100 for liking a reply and 100101 for liking the review. Paging state (pageNumber,
 * totalPage, pageLoading) is shared by loadData, the refresh and load-more callbacks and the
 * failure handlers. The fields type and likePostion are set by a tap before the reply dialog or
 * like request reads them, so these act on the last tapped row.
 */
package com.prinenix.laoweiread.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.config.AppConfig;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.GoodsReplyAdapter;
import com.prinenix.laoweiread.adapter.LiveViewPagerAdapter;
import com.prinenix.laoweiread.adapter.UpLoadAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.GoodCommentInfoBean;
import com.prinenix.laoweiread.bean.Like;
import com.prinenix.laoweiread.bean.ReplyDetailBean;
import com.prinenix.laoweiread.customdialog.PopBottonDialog2;
import com.prinenix.laoweiread.customview.NewRoundImageView;
import com.prinenix.laoweiread.customview.StarLinearLayout;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;
import com.prinenix.laoweiread.utils.UnitCalculation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen controller that is also the listener for its own network requests, pull-to-refresh and
 * load-more events; it is registered in ManageActivity under a fixed key on create and removed
 * under the same key on destroy.
 */
public class GoodCommentInfoActivity extends BaseActivity implements View.OnClickListener, NetWorkListener, OnRefreshListener, OnLoadMoreListener
{
    private Intent intent;
    private TextView title_text_tv;
    /**
     * Review id read from the launching intent; it is sent with every list load and with each new
     * comment, and stays null if the extra is absent.
     */
    private String appraise_id;
    private RecyclerView rcy_allreply;
    private RecyclerView rcy_comments_img;
    private UpLoadAdapter upLoadAdapter;
    private ViewPager vp_big_image;
    private RelativeLayout rl_select_image;
    private TextView tv_index;
    private ImageView img_good;
    private TextView tv_goodname;
    private TextView tv_goodprice;
    private StarLinearLayout sl_pingfen;
    private TextView allreply_content;
    private NewRoundImageView allreply_comment_item_headImg;
    private TextView allreply_userName;
    private TextView allreply_time;
    private ImageView allreply_like;
    private TextView allreply_zanNum;
    private TextView tv_comment_content;
    private List<View> pages;
    private LiveViewPagerAdapter pagerAdapter;
    private GoodsReplyAdapter goodsReplyAdapter;
    private String edContent;
    private PopBottonDialog2 myBottonDialog;
    private GoodCommentInfoBean goodCommentInfoBean;
    private LinearLayout book_comment_item_ll;
    //1评论商品评价，2回复某条评论
    private int type = 1;
    /**
     * Adapter row of the reply last tapped, -1 until a tap; set by both the reply and like
     * callbacks and read later by replyComment, dianzan and the reply dialog hint.
     */
    private int likePostion = -1;
    private Like like;
    /**
     * View holder of the reply being liked, captured when its heart is tapped so the 100100
     * response can repaint that row's icon.
     */
    private GoodsReplyAdapter.ListHolder listHolder;
    private GoodCommentInfoBean.Data.GoodCommentInfo.AllComments likeBeam;
    private RefreshLayout refreshLayoutlive;
    //页码
    private int pageNumber = 1;
    /**
     * Page count from the last list response; load-more only advances pageNumber while it is below
     * this value.
     */
    private int totalPage;
    /**
     * True from loadData until a response or failure arrives; the failure handlers use it to undo
     * a page step.
     */
    private boolean pageLoading;

    //初始化
    @Override
    protected void initCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_goodcommentinfo);
        ManageActivity.putActivity("GoodCommentInfoActivity", this);
        intent = getIntent();
        appraise_id = intent.getStringExtra("appraise_id");
    }

    @Override
    protected void initView()
    {

        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("回复列表");

        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);

        findViewById(R.id.tv_comment_pingjia).setOnClickListener(this);
        refreshLayoutlive = findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);

        rcy_allreply = findViewById(R.id.rcy_allreply);
        // The reply list's manager reports that it cannot scroll vertically, so the list does not
        // scroll by itself inside the page.
        LinearLayoutManager linearLayoutManagerApplause = new LinearLayoutManager(getContext())
        {
            @Override
            public boolean canScrollVertically()
            {
                return false;
            }
        };
        linearLayoutManagerApplause.setOrientation(RecyclerView.VERTICAL);
        rcy_allreply.setLayoutManager(linearLayoutManagerApplause);

        rcy_comments_img = findViewById(R.id.rcy_comment_image);
        // Review photos are laid out four per row, also without their own vertical scrolling.
        GridLayoutManager gridLayoutManagerApplause = new GridLayoutManager(GoodCommentInfoActivity.this, 4)
        {
            @Override
            public boolean canScrollVertically()
            {
                return false;
            }
        };
        rcy_comments_img.setLayoutManager(gridLayoutManagerApplause);
        if (null == upLoadAdapter)
        {
            upLoadAdapter = new UpLoadAdapter(getContext());
        }
        rcy_comments_img.setAdapter(upLoadAdapter);

        img_good = findViewById(R.id.img_good);
        tv_goodname = findViewById(R.id.tv_goodname);
        tv_goodprice = findViewById(R.id.tv_goodprice);
        sl_pingfen = findViewById(R.id.sl_pingfen);
        allreply_content = findViewById(R.id.allreply_content);
        allreply_comment_item_headImg = findViewById(R.id.allreply_comment_item_headImg);
        allreply_userName = findViewById(R.id.allreply_userName);
        allreply_time = findViewById(R.id.allreply_time);
        allreply_like = findViewById(R.id.allreply_like);
        allreply_like.setOnClickListener(this);
        allreply_zanNum = findViewById(R.id.allreply_zanNum);
        tv_comment_content = findViewById(R.id.tv_comment_content);
        if (null == goodsReplyAdapter)
        {
            goodsReplyAdapter = new GoodsReplyAdapter(getContext());
        }
        rcy_allreply.setAdapter(goodsReplyAdapter);
        // Tapping a reply body prepares a reply to that row (type 2); tapping its heart records
        // the row and its holder, then sends the like.
        goodsReplyAdapter.setOnClickListener(new GoodsReplyAdapter.OnClickListener()
        {
            @Override
            public void onItemClick(int postion)
            {
                type = 2;
                likePostion = postion;
                LogcatUtils.e("", " reply_uid " + goodsReplyAdapter.getData().get(likePostion).uid);
                showReplyDialog(postion);
            }

            @Override
            public void onItemClickLike(int postion, GoodCommentInfoBean.Data.GoodCommentInfo.AllComments baen)
            {
                likePostion = postion;
                likeBeam = baen;
                // The holder currently bound at that position is kept so the like response can
                // update its icon without rebinding the list.
                listHolder = (GoodsReplyAdapter.ListHolder) rcy_allreply.findViewHolderForLayoutPosition(likePostion);
                dianzan();
            }
        });

        // Tapping a review photo opens the full-screen viewer at that photo.
        upLoadAdapter.setOnClickListener(new UpLoadAdapter.OnClickListener()
        {
            @Override
            public void onItemClick(int pos)
            {
                getPages(pos);
            }
        });

        tv_index = findViewById(R.id.tv_index);
        rl_select_image = findViewById(R.id.rl_select_image);
        vp_big_image = findViewById(R.id.vp_big_image);
        findViewById(R.id.img_close).setOnClickListener(this);
        vp_big_image.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // The counter is 1-based: selecting page index 2 of 5 photos passes 3, "/" and 5.
                tv_index.setText(Base64Util.getInstance().getAppend(position + 1, "/", upLoadAdapter.getData().size()));
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        //请求数据
        showProgressDialog(this, false);
        // First page load; the progress dialog shown just before is closed in onSucceed, onFail or
        // onError.
        loadData();
    }

    /**
     * Builds the full-screen viewer: one ImageView per review photo, each closing the viewer when
     * tapped, then shows the overlay at the tapped photo. Because closeImage sets pages and
     * pagerAdapter to null, each opening starts from new lists; tapping the third of 4 photos
     * creates 4 pages, shows "3/4" and selects index 2.
     */
    private void getPages(int pos)
    {
        if (null == pagerAdapter)
        {
            pagerAdapter = new LiveViewPagerAdapter();
        }
        if (null == pages)
        {
            pages = new ArrayList<>();
        }
        vp_big_image.setAdapter(pagerAdapter);
        for (int i = 0; i < upLoadAdapter.getData().size(); i++)
        {
            ImageView imageView = new ImageView(GoodCommentInfoActivity.this);
            //设置图片圆角角度
            GlideUtils.CreateImageRound(upLoadAdapter.getData().get(i), imageView);
            imageView.setOnClickListener(new pagerImageOnClick());
            pages.add(imageView);
        }
        pagerAdapter.setData(pages);
        tv_index.setText(Base64Util.getInstance().getAppend(pos + 1, "/", upLoadAdapter.getData().size()));
        rl_select_image.setVisibility(View.VISIBLE);
        vp_big_image.setCurrentItem(pos);
    }

    //viewpager 中的图片点击事件
    private class pagerImageOnClick implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            closeImage();
        }
    }

    //请求商品评论列表
    private void  loadData(){
        // Requests page pageNumber of the review's replies with the configured page size; the
        // response returns under request code 100097.
        Map<String, String> params = new HashMap<>();
        params.put("appraise_id", appraise_id);
        params.put("page", pageNumber + "");
        params.put("limit", AppConfig.limit);
        pageLoading = true;
        okHttpModel.get(ApiUrl.goodCommentUrl, params, 100097, GoodCommentInfoActivity.this);
    }

    @Override
    public void onSucceed(String result, int mod, CommonalityModel comm)
    {
        //关闭loading
        stopProgressDialog();
        // The progress dialog is closed for every response code before the switch.
        switch (mod)
        {
            case 100097:
                pageLoading = false;
                //商品评价详情数据
                goodCommentInfoBean = GsonUtils.fromJson(result, GoodCommentInfoBean.class);
                // A null parse leaves the screen and paging state as they were, apart from
                // pageLoading being cleared.
                if (null != goodCommentInfoBean)
                {
                    //初始化总页数
                    totalPage = goodCommentInfoBean.data.page.total;

                    //商品信息
                    GlideUtils.CreateImageRound(goodCommentInfoBean.data.list.goods.image_url, img_good);
                    tv_goodname.setText(goodCommentInfoBean.data.list.goods.name);
                    // The price is formatted by UnitCalculation and prefixed with the yuan sign.
                    tv_goodprice.setText("￥" + UnitCalculation.getFormatBetValue(goodCommentInfoBean.data.list.goods.price));
                    sl_pingfen.setScore(goodCommentInfoBean.data.list.count_grade);

                    //当前评价详情
                    GlideUtils.CreateImageRound(goodCommentInfoBean.data.list.user.head_img, allreply_comment_item_headImg);
                    allreply_content.setText(goodCommentInfoBean.data.list.comments);
                    allreply_userName.setText(goodCommentInfoBean.data.list.user.nickname);
                    allreply_time.setText(goodCommentInfoBean.data.list.create_time);
                    // An i_like of 1 marks the review as already liked by this user; any other
                    // value shows the empty heart.
                    if (goodCommentInfoBean.data.list.i_like == 1)
                    {
                        allreply_like.setImageResource(R.drawable.icon_loveed);
                    } else
                    {
                        allreply_like.setImageResource(R.drawable.icon_love);
                    }
                    allreply_zanNum.setText(goodCommentInfoBean.data.list.likes + "");

                    //全部评论列表
                    tv_comment_content.setText(Base64Util.getInstance().getAppend("全部评论（", goodCommentInfoBean.data.page.count, ")"));
                    // Load-more is offered only while the page just received had at least one
                    // reply, so an empty page turns it off.
                    if (goodCommentInfoBean.data.list.all_comments.size() > 0)
                    {
                        refreshLayoutlive.setEnableLoadMore(true);
                    }else{
                        refreshLayoutlive.setEnableLoadMore(false);
                    }

                    // Photos are reset from every list response, including later pages.
                    upLoadAdapter.setData(goodCommentInfoBean.data.list.pic_url);
                    // Later pages append each reply to the adapter, while page 1 (first load,
                    // refresh or reload after posting) replaces the whole list.
                    if (pageNumber > 1)
                    {
                        for (GoodCommentInfoBean.Data.GoodCommentInfo.AllComments allComments : goodCommentInfoBean.data.list.all_comments)
                        {
                            goodsReplyAdapter.loadMore(allComments);
                        }
                        goodsReplyAdapter.notifyItemChanged(0);
                        // Once the last page is reached, e.g. pageNumber 3 of totalPage 3,
                        // RefDataUtil is called with false; the delay passed is 500 after
                        // appending and 0 after a first page.
                        if (pageNumber >= totalPage)
                        {
                            RefDataUtil.getInstance().refData(refreshLayoutlive, 500, false);
                        }
                    } else
                    {
                        goodsReplyAdapter.setData(goodCommentInfoBean.data.list.all_comments);
                        if (pageNumber >= totalPage)
                        {
                            RefDataUtil.getInstance().refData(refreshLayoutlive, 0, false);
                        }
                    }
                }
                break;
            // Falls through: both a new comment and a reply reload from page 1, which replaces the
            // list.
            case 100098:
                //发表评论
            case 100099:
                //回复评论
                pageNumber = 1;
                loadData();
                break;
            // Only the tapped row's heart icon is repainted from the returned status, filled for 1
            // and empty otherwise; the row's count text is not touched here.
            case 100100:
                //赞 评论
                like = GsonUtils.fromJson(result, Like.class);
                if (like.data.status == 1)
                {
                    listHolder.item_allreply_like.setImageDrawable(getDrawable(R.drawable.icon_loveed));
                } else
                {
                    listHolder.item_allreply_like.setImageDrawable(getDrawable(R.drawable.icon_love));
                }
                break;
            case 100101:
                //赞 商品评价
                like = GsonUtils.fromJson(result, Like.class);
                // The review's like count is changed locally by one in the direction of the
                // returned status instead of reloading: 4 likes becomes 5 on status 1 and 3 on any
                // other status.
                if (like.data.status == 1)
                {
                    allreply_like.setImageDrawable(getDrawable(R.drawable.icon_loveed));
                    goodCommentInfoBean.data.list.likes = goodCommentInfoBean.data.list.likes + 1;
                    allreply_zanNum.setText(goodCommentInfoBean.data.list.likes + "");
                } else
                {
                    allreply_like.setImageDrawable(getDrawable(R.drawable.icon_love));
                    goodCommentInfoBean.data.list.likes = goodCommentInfoBean.data.list.likes - 1;
                    allreply_zanNum.setText(goodCommentInfoBean.data.list.likes + "");
                }
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel comm)
    {
        //关闭loading
        stopProgressDialog();
        // pageLoading is set only by loadData, so this undoes the page step of a failed list
        // request: a failed load of page 3 returns pageNumber to 2 so the next load-more asks for
        // page 3 again, while page 1 stays at 1.
        if (pageLoading)
        {
            pageLoading = false;
            if (pageNumber > 1) pageNumber--;
        }
    }

    @Override
    public void onError(Exception ex)
    {
        //关闭loading
        stopProgressDialog();
        // Same rollback as onFail, for requests that end in an exception.
        if (pageLoading)
        {
            pageLoading = false;
            if (pageNumber > 1) pageNumber--;
        }
    }

    //创建点击事件
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Likes the review itself; like() ignores the tap until the first page has loaded.
            case R.id.allreply_like:
                //点赞 商品评价
                like();

                break;
            case R.id.img_close:
                closeImage();
                break;
            case R.id.title_left_btn:
                // While the photo viewer is shown the title back button does nothing; the system
                // back key closes the viewer instead.
                if (rl_select_image.getVisibility() != View.VISIBLE)
                {
                    finish();
                }
                break;
            case R.id.tv_comment_pingjia:
                // Type 1 makes the dialog hint and its confirm button comment on the review; the
                // position passed is not read in this mode.
                type = 1;
                showReplyDialog(1);
                break;
        }
    }

    /**
     * Empties and drops both the page list and the adapter's data, then hides the overlay;
     * getPages recreates them on the next opening.
     */
    private void closeImage()
    {
        pages.clear();
        pages = null;
        pagerAdapter.getData().clear();
        pagerAdapter = null;
        rl_select_image.setVisibility(View.GONE);
    }

    //弹出回复弹窗
    private void showReplyDialog(int postion)
    {
        // The dialog is built with its layout, dim amount and tag, and initViewDia binds its views
        // with the position captured here once the dialog creates them.
        myBottonDialog = PopBottonDialog2.create(getSupportFragmentManager()).
                setViewListener(new PopBottonDialog2.ViewListener()
                {
                    @Override
                    public void bindView(View v)
                    {
                        initViewDia(v, postion);
                    }
                })
                .setLayoutRes(R.layout.comment_dialog_layout)//dialog的布局
                .setDimAmount(0.3f)
                .setTag("MyBottonDialog");
        myBottonDialog.show();
    }

    private void initViewDia(View view, int postion)
    {
        EditText editText = view.findViewById(R.id.dialog_comment_et);
        TextView confirmBtn = view.findViewById(R.id.dialog_comment_bt);
        // Focus is requested at once, while the keyboard is asked for in a posted runnable so it
        // runs after the current pass of the UI thread, once the field is in a shown window.
        editText.requestFocus();
        editText.post(new Runnable()
        {
            @Override
            public void run()
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 1);
            }
        });

        // The hint follows type: for a reply it names the author of the row at postion, so
        // replying to row 2 shows that row's nickname.
        switch (type)
        {
            case 1:
                editText.setHint("请输入评论内容...");
                break;
            case 2:
                editText.setHint("回复 " + goodsReplyAdapter.getData().get(postion).user.nickname + " 的评论:");
                break;
        }
        confirmBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String content = editText.getText().toString().trim();
                // Text made only of spaces is rejected after trim; the request itself sends the
                // field text untrimmed.
                if (!TextUtils.isEmpty(content))
                {
                    if (null != myBottonDialog)
                    {
                        myBottonDialog.dismiss();
                    }
                    myBottonDialog.getDialog().dismiss();
                    ReplyDetailBean replyDetailBean = new ReplyDetailBean("小红", content);
                    // type is read when confirm is pressed, not when the dialog opened, so it
                    // reflects the last tap that set it.
                    switch (type)
                    {
                        case 1:
                            //评论商品评价
                            sendComment(editText.getText().toString());
                            break;
                        case 2:
                            //针对某一条评论进行回复
                            replyComment(editText.getText().toString());
                            break;
                    }
                } else
                {
                    ToastUtils.showShort("回复内容不能为空", 300);
                }
            }
        });
    }

    //发送评论
    private void sendComment(String comments)
    {
        // Posts a comment on the review under request code 100098; onSucceed then reloads page 1.
        Map<String, String> params = new HashMap<>();
        params.put("appraise_id", appraise_id);
        params.put("appraise_comment", comments);
        okHttpModel.post(ApiUrl.goodCommentAddUrl, params, 100098, GoodCommentInfoActivity.this);
    }

    //回复评论
    private void replyComment(String comments)
    {
        Map<String, String> params = new HashMap<>();
        // The target is the row stored in likePostion by the last reply tap; its comment_id goes
        // out as reply_id, and the 100099 response reloads page 1.
        params.put("reply_id", goodsReplyAdapter.getData().get(likePostion).comment_id);
        params.put("appraise_comment", comments);
        okHttpModel.post(ApiUrl.goodCommentReplyUrl, params, 100099, GoodCommentInfoActivity.this);
    }

    //赞 评论
    private void dianzan()
    {

        Map<String, String> params = new HashMap<>();
        // Sends the like toggle for the reply at likePostion; the status in the 100100 response
        // decides which icon is shown.
        params.put("comment_id", goodsReplyAdapter.getData().get(likePostion).comment_id);
        okHttpModel.post(ApiUrl.goodCommentLikeUrl, params, 100100, GoodCommentInfoActivity.this);
    }

    //赞 商品评价
    private void like()
    {
        // Without a loaded review there is no appraise_id to send, so taps before the first
        // response are ignored.
        if (null == goodCommentInfoBean)
        {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("appraise_id", goodCommentInfoBean.data.list.appraise_id);
        okHttpModel.post(ApiUrl.appraiseLikeUrl, params, 100101, GoodCommentInfoActivity.this);
    }

    //返回键：大图显示时先关闭大图
    @Override
    public void onBackPressed()
    {
        // Back first closes the photo viewer if it is open; only a second back leaves the screen.
        if (rl_select_image.getVisibility() == View.VISIBLE)
        {
            closeImage();
        } else
        {
            super.onBackPressed();
        }
    }

    //判断页面是否关闭
    @Override
    protected void FinishDesTroy()
    {
        // Removes the entry stored under the same key in initCreate.
        super.FinishDesTroy();
        //页面关闭将当前页面从Manage中移除
        ManageActivity.removeActivity("GoodCommentInfoActivity");

    }

    //刷新的回调
    @Override
    public void onRefresh(RefreshLayout refreshLayout)
    {
        if (refreshLayout != null)
        {
            // Refresh restarts from page 1, which replaces the list in onSucceed; finishRefresh is
            // called right away rather than when the response arrives.
            pageNumber = 1;
            loadData();
            refreshLayout.finishRefresh();
        }
    }

    //加载更多的回调
    @Override
    public void onLoadMore(RefreshLayout refreshLayout)
    {
        if (refreshLayout != null)
        {
            // pageNumber advances only while below totalPage, e.g. from 2 to 3 when totalPage is
            // 3; at the last page the gesture just ends with no request.
            if (pageNumber < totalPage)
            {
                pageNumber++;
                loadData();
            }
            refreshLayout.finishLoadMore();
        }
    }
}
