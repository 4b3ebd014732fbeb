/*
 * Shows one product's evaluations as a paged, pull-to-refresh list, and lets the user like a row,
 * comment on it, open its detail screen or page through its pictures in a full-screen viewer.
 * Every server call names this activity as the listener, and a request code sends each reply to
 * its branch in onSucceed. The list branch uses pageNumber and totalPage to decide whether
 * load-more can fetch again. Row taps store the row index in indexePosition, and the comment
 * reply, the picture viewer and the detail launch later read that index back. Likes keep their own
 * copy of the index in likePosition, so the reply updates the row that was tapped.
 */
package com.prinenix.laoweiread.ui.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.prinenix.laoweiread.adapter.EvaLuaListAdapter;
import com.prinenix.laoweiread.adapter.LiveViewPagerAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.EvaluatListBean;
import com.prinenix.laoweiread.bean.Like;
import com.prinenix.laoweiread.bean.ReplyDetailBean;
import com.prinenix.laoweiread.customdialog.PopBottonDialog2;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评价列表
 */
public class EvaluateListActivity extends BaseActivity implements View.OnClickListener,NetWorkListener , OnRefreshListener, OnLoadMoreListener {
    private String goods_id;
    /**
     * Defaults to 1 when the launching intent has no count. It is only used for the header text.
     */
    private int evaluate_count ;
    /**
     * Holds the launch intent at first. An item tap later replaces it with the intent that opens
     * the detail screen.
     */
    private Intent intent ;
    private TextView title_text_tv;
    private TextView tv_all_pingjia;
    private RecyclerView rcy_evaluat;
    private EvaluatListBean evaluatListBean ;
    private EvaLuaListAdapter evaLuaListAdapter;
    private RefreshLayout refreshLayoutlive ;
    /**
     * Last like response parsed in onSucceed. Its data.status decides whether the count goes up or
     * down.
     */
    private Like like ;
    /**
     * Holder of the row whose like or comment was tapped. It is kept so the comment reply can
     * update that row's views directly, without rebinding the list.
     */
    private EvaLuaListAdapter.ListHolder  listHolder ;
    private PopBottonDialog2 myBottonDialog ;
    private String edContent ;

    /**
     * Views of the full-screen picture viewer, which overlays the list while rl_select_image is
     * visible.
     */
    private TextView tv_index ;
    private RelativeLayout  rl_select_image ;
    private ViewPager vp_big_image ;
    private LiveViewPagerAdapter pagerAdapter ;
    /**
     * Image views for the open viewer. getPages creates this list and closeImage clears it and
     * sets it to null.
     */
    private List<View> pages ;

    /**
     * Row of the last tap on an item, comment button, like button or picture. It stays -1 until
     * the first tap, and the detail, comment and pager code index the adapter data with it.
     */
    private int indexePosition = -1 ;

    /**
     * Row index of the evaluation whose like request was last sent. It is read when the like
     * response arrives, so taps on other rows in the meantime do not move it.
     */
    private int likePosition = -1 ;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_evaluatllist);
        // Registers this screen under a fixed key. FinishDesTroy removes the same key.
        ManageActivity.putActivity("EvaluateListActivity",this);
        intent  = getIntent();
        goods_id = intent.getStringExtra("goods_id");
        evaluate_count = intent.getIntExtra("evaluate_count",1);
    }

    @Override
    protected void initView() {
        title_text_tv = (TextView) findViewById(R.id.title_text_tv);
        title_text_tv.setText("评价列表");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        tv_all_pingjia = (TextView) findViewById(R.id.tv_all_pingjia);
        refreshLayoutlive = (RefreshLayout)findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        // The adapter is created once and kept if initView runs again, so loaded rows are not
        // dropped.
        if (evaLuaListAdapter==null){
            evaLuaListAdapter = new EvaLuaListAdapter(getContext()) ;
        }
        rcy_evaluat = (RecyclerView) findViewById(R.id.rcy_evaluat);
        rcy_evaluat.setLayoutManager(new LinearLayoutManager(this));
        rcy_evaluat.setAdapter(evaLuaListAdapter);

        tv_index = (TextView) findViewById(R.id.tv_index);
        rl_select_image = (RelativeLayout) findViewById(R.id.rl_select_image);
        vp_big_image = (ViewPager) findViewById(R.id.vp_big_image);
        findViewById(R.id.img_close).setOnClickListener(this);

        // The progress dialog stays up until onSucceed, onFail or onError calls stopProgressDialog
        // for this first page request.
        showProgressDialog(this,false);
        loadData();

        evaLuaListAdapter.setOnClickListener(new EvaLuaListAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // NoDoubleClickUtils drops a second tap that comes too soon, so one tap opens one
                // detail screen.
                if (!NoDoubleClickUtils.isDoubleClick()){
                    //跳转详情
                    indexePosition = position ;
                    intent = new Intent(EvaluateListActivity.this, GoodCommentInfoActivity.class);
                    intent.putExtra("appraise_id",evaLuaListAdapter.getData().get(position).appraise_id);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemPingLun(int position) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    //打开评论输入框评论
                    indexePosition = position ;
                    // The holder is looked up now for the later comment reply. RecyclerView
                    // returns null for a position with no laid-out view.
                    listHolder = (EvaLuaListAdapter.ListHolder) rcy_evaluat.findViewHolderForLayoutPosition(position);
                    showReplyDialog();
                }
            }

            @Override
            public void onItemLike(int position) {
                if (!NoDoubleClickUtils.isDoubleClick()){
                    //点赞事件
                    indexePosition = position ;
                    listHolder = (EvaLuaListAdapter.ListHolder) rcy_evaluat.findViewHolderForLayoutPosition(position);
                    like();
                }
            }

            @Override
            public void onItemChild(int potion, int chidPosition) {
                // Opens the viewer on picture chidPosition of row potion. indexePosition is set
                // first so the page listener counts that row's pictures.
                indexePosition = potion ;
                getPages(potion,chidPosition);
            }
        });

        vp_big_image.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Rewrites the index label on each swipe. It passes the 1-based page number, "/"
                // and the picture count of the row in indexePosition.
                tv_index.setText(Base64Util.getInstance().getAppend(i+1,"/",evaLuaListAdapter.getData().get(indexePosition).pic_url.size()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    /**
     * Builds one image view per picture URL of the given row, hands them to the pager adapter and
     * shows the overlay on the tapped picture. For example, chidPosition 1 with three pictures
     * passes 2, "/" and 3 to the label and opens the second page.
     */
    private void getPages(int potion,int chidPosition){
        if (pagerAdapter==null){
            pagerAdapter = new LiveViewPagerAdapter() ;
        }
        if (pages==null){
            pages = new ArrayList<>() ;
        }
        // The adapter is attached before the pages exist. setData supplies them below, and
        // setCurrentItem runs only after that so the chosen index is in range.
        vp_big_image.setAdapter(pagerAdapter);
        for (int i = 0;i<evaLuaListAdapter.getData().get(potion).pic_url.size();i++){
            ImageView imageView = new ImageView(this) ;
            GlideUtils.CreateImageRound(evaLuaListAdapter.getData().get(potion).pic_url.get(i),imageView);
            imageView.setOnClickListener(new pagerImageOnClick());
            pages.add(imageView);
        }
        pagerAdapter.setData(pages);
        tv_index.setText(Base64Util.getInstance().getAppend(chidPosition+1,"/",evaLuaListAdapter.getData().get(potion).pic_url.size()));
        rl_select_image.setVisibility(View.VISIBLE);
        vp_big_image.setCurrentItem(chidPosition);
    }
    /**
     * Tapping any enlarged picture closes the viewer, just like the close button.
     */
    private class pagerImageOnClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            closeImage();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_btn :
                // While the viewer is open the title back button does nothing, and the overlay
                // must be closed with its own button, a picture tap or the system back key.
                if (rl_select_image.getVisibility()!=View.VISIBLE){
                    finish();
                }
                break;
            case R.id.img_close :
                closeImage();
                break;
        }
    }
    /**
     * Expects getPages to have run, because it uses pages and pagerAdapter and then sets both to
     * null. The next getPages makes new ones.
     */
    private void closeImage(){
        pages.clear();
        pages = null ;
        pagerAdapter.getData().clear();
        pagerAdapter = null ;
        rl_select_image.setVisibility(View.GONE);
    }
    /**
     * Current page, starting at 1. totalPage is set from each list reply and caps load-more.
     */
    private int pageNumber = 1 ;
    private int totalPage ;

    /**
     * 获取商品评论列表
     */
    private void loadData(){
        // The query sends the product id, the current page and the page size from AppConfig.limit.
        // Request code 100102 sends the reply to the list branch.
        Map<String,String> map = new HashMap<>();
        map.put("goods_id",goods_id);
        map.put("page",pageNumber+"");
        map.put("limit", AppConfig.limit);
        okHttpModel.get(ApiUrl.appraiseListUrl,map,100102,this);
    }
    /**
     * 点赞
     */
    private void like(){
        Map<String,String> map = new HashMap<>();
        // Copies the row index at send time so the reply changes this row even if indexePosition
        // moves before it arrives.
        likePosition = indexePosition ;
        map.put("appraise_id",evaLuaListAdapter.getData().get(likePosition).appraise_id);

        okHttpModel.post(ApiUrl.appraiseLikeUrl,map,100101,this);
    }
    @Override
    public void onSucceed(String s, int requestCode, CommonalityModel response) {
        // Every reply closes the progress dialog, whichever request it answers.
        stopProgressDialog();
        switch (requestCode){
            case 100101 :
                like = GsonUtils.fromJson(s,Like.class);
                if (like!=null){
                    // The holder is found again at reply time because the row may have scrolled.
                    // When it is null only the model count changes.
                    EvaLuaListAdapter.ListHolder likeHolder = (EvaLuaListAdapter.ListHolder) rcy_evaluat.findViewHolderForLayoutPosition(likePosition);
                    // Status 1 means the row is now liked, so the count goes up one and the filled
                    // icon is shown. Any other status lowers the count by one and restores the
                    // outline icon.
                    if (like.data.status==1){
                        evaLuaListAdapter.getData().get(likePosition).likes = evaLuaListAdapter.getData().get(likePosition).likes+1;
                        if (likeHolder!=null){
                            likeHolder.img_item_zan.setImageResource(R.drawable.icon_loveed);
                            likeHolder.tv_item_zan.setText(evaLuaListAdapter.getData().get(likePosition).likes+"");
                        }
                    }else {
                        evaLuaListAdapter.getData().get(likePosition).likes = evaLuaListAdapter.getData().get(likePosition).likes-1;
                        if (likeHolder!=null){
                            likeHolder.img_item_zan.setImageResource(R.drawable.icon_love);
                            likeHolder.tv_item_zan.setText(evaLuaListAdapter.getData().get(likePosition).likes+"");
                        }
                    }

                }
                break;
            case 100102 :
                evaluatListBean = GsonUtils.fromJson(s,EvaluatListBean.class);
                if (evaluatListBean!=null){
                    // The header shows the count passed in the intent, not the size of the fetched
                    // list.
                    tv_all_pingjia.setText("商品评价（"+evaluate_count+")");
                    // A full page means another page may follow; a short page is the last one.
                    totalPage = evaluatListBean.data.list.size() < Integer.parseInt(AppConfig.limit) ? pageNumber : pageNumber + 1 ;
                    // Pages after the first are appended one item at a time. Page 1, on first load
                    // or refresh, replaces the whole list.
                    if (pageNumber>1){
                        for (EvaluatListBean.Data.EvaluatList evaluatList : evaluatListBean.data.list){
                            evaLuaListAdapter.loadMore(evaluatList);
                        }
                        evaLuaListAdapter.notifyItemChanged(0);
                        // On the last page refData is called with false, with a 500 delay for
                        // appended pages and 0 on page 1. For example, with a limit of 10, a
                        // second page of 4 items gives totalPage 2, so pageNumber 2 reaches it.
                        if (pageNumber>=totalPage){
                            RefDataUtil.getInstance().refData(refreshLayoutlive,500,false);
                        }
                    }else {
                        evaLuaListAdapter.setData(evaluatListBean.data.list);
                        if (pageNumber>=totalPage){
                            RefDataUtil.getInstance().refData(refreshLayoutlive,0,false);
                        }
                    }
                }
                break;

            case 100098 ://评论成功
                // Adds one to the comment count of the row in indexePosition and writes it through
                // the holder saved when the comment button was tapped.
                evaLuaListAdapter.getData().get(indexePosition).coms = evaLuaListAdapter.getData().get(indexePosition).coms+1 ;
                listHolder.tv_item_pinglun.setText(evaLuaListAdapter.getData().get(indexePosition).coms+"");
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel response) {
        // A failed request only closes the progress dialog. pageNumber and the list keep their
        // values.
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }
    /**
     * 自定义的Dialog
     */
    private void showReplyDialog() {
        // Builds the bottom comment dialog. bindView passes its inflated view to initViewDia,
        // where the input and send button are wired.
        myBottonDialog = PopBottonDialog2.create(getSupportFragmentManager())
                .setViewListener(new PopBottonDialog2.ViewListener() {
                    @Override
                    public void bindView(View view) {
                        initViewDia(view);
                    }
                })
                .setLayoutRes(R.layout.comment_dialog_layout)
                .setDimAmount(0.3f)
                .setTag("MyBottonDialog");
        myBottonDialog.show();
    }
    private void initViewDia(View view) {
        EditText editText = view.findViewById(R.id.dialog_comment_et);//评论内容
        TextView send = view.findViewById(R.id.dialog_comment_bt);//评论按钮
        editText.requestFocus();
        // Showing the keyboard is posted so it runs after the edit text has focus and is attached
        // to a window.
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        editText.setHint("请输入评论内容...");
        //监听发送按钮
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check uses the trimmed text, but the comment sent is the field's full
                // text.
                String content = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    if (myBottonDialog != null) {
                        myBottonDialog.dismiss();
                    }
                    myBottonDialog.getDialog().dismiss();
                    new ReplyDetailBean("小红",content);
                    sendComment(editText.getText().toString());
                } else {
                    ToastUtils.showShort("回复内容不能为空",300);
                }
            }
        });
    }

    /**
     * 发布评论
     * @param content
     */
    private void sendComment(String content){
        // The comment goes to the row in indexePosition when send is pressed. Request code 100098
        // sends the reply to the count-update branch.
        Map<String,String> map = new HashMap<>();
        map.put("appraise_id",evaLuaListAdapter.getData().get(indexePosition).appraise_id);
        map.put("appraise_comment",content);
        okHttpModel.post(ApiUrl.goodCommentAddUrl,map,100098,this);
    }

    @Override
    public void onBackPressed() {
        // The system back key closes an open picture viewer first and leaves the screen only when
        // no viewer is shown.
        if (rl_select_image.getVisibility()==View.VISIBLE){
            closeImage();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (refreshlayout != null) {
            // A refresh goes back to page 1, so the reply replaces the list instead of appending.
            pageNumber = 1 ;
            loadData();
            // The refresh indicator is closed at once, without waiting for the page reply.
            refreshlayout.finishRefresh();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        if (refreshlayout != null) {
            // More is requested only while pageNumber is below totalPage. Otherwise the footer is
            // just closed.
            if (pageNumber<totalPage){
                pageNumber+=1 ;
                loadData();
            }
            // The footer is closed right away whether or not a new page was requested.
            refreshlayout.finishLoadMore();
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // Removes the key registered in initCreate.
        ManageActivity.removeActivity("EvaluateListActivity");
    }
}
