/*
 * Shows the posts listed under the 我的发言 title as a paged list, fetched from ApiUrl.findSpeakUrl
 * with pull-to-refresh and load-more. initView shows a progress dialog and calls loadData, whose
 * answer comes back through onSucceed (request code 100016) into cacheData. cacheData replaces the
 * list for page 1 and appends for later pages. pageNumber is the shared cursor: onRefresh and the
 * 100051 bus event reset it to 1, onLoadMore advances it, and onFail steps it back. The adapter
 * gets mUiHandler so it can post 100050 to bring back the empty placeholder.
 */
package com.prinenix.laoweiread.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CacheDoubleStaticUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.config.AppConfig;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.FindSpeakAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.FindSpeakBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.ArticleInfoActivity;
import com.prinenix.laoweiread.ui.WriteArticleActivity;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的发言
 */
public class FaYanActivity extends BaseActivity implements View.OnClickListener, NetWorkListener, OnRefreshListener, OnLoadMoreListener {
    private TextView title_text_tv;
    private RefreshLayout refreshLayoutlive;
    private RecyclerView rcyFindSpeak;
    private ImageView img_find_speak_btn;
    private FindSpeakAdapter findSpeakAdapter;
    private RelativeLayout pub_no_content;
    /**
     * The Handler is created with the no-argument constructor while the activity is being built,
     * so it runs on the main thread's looper. On 100050 it shows the placeholder only when the
     * adapter's list has become empty; otherwise the message does nothing.
     */
    public Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100050:
                    if (findSpeakAdapter.getListItems().size() == 0) {
                        pub_no_content.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };
    private FindSpeakBean findSpeakBean;
    /**
     * This is the page last requested, starting at 1. loadData reads it, so callers set it before
     * calling loadData.
     */
    private int pageNumber = 1;
    /**
     * Refreshed from data.page.total on every successful parse. It stays 0 until the first
     * success, so onLoadMore cannot advance before then.
     */
    private int totalPage;//总页数
    /**
     * Holds the toString of the last page-1 data applied to the adapter. cacheData compares
     * against it to skip rebuilding an identical list.
     */
    private String topData = "";
    private TextView tv_no_content;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fayan);
        // Both the ManageActivity entry and the EventBus registration are undone in FinishDesTroy.
        ManageActivity.putActivity("FaYanActivity", this);
        EventBusUtil.resgisterEventBus(this);
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("我的发言");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        refreshLayoutlive = findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        refreshLayoutlive.setEnableAutoLoadMore(true);
        rcyFindSpeak = findViewById(R.id.rcy_find_speak);
        pub_no_content = findViewById(R.id.pub_no_content);
        tv_no_content = findViewById(R.id.tv_no_content);
        tv_no_content.setText("有发声，才有倾听和回应");
        img_find_speak_btn = findViewById(R.id.img_find_speak_btn);
        img_find_speak_btn.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rcyFindSpeak.setLayoutManager(linearLayoutManager);
        // The adapter is given mUiHandler, which is how it sends 100050 back to this screen.
        findSpeakAdapter = new FindSpeakAdapter(getContext(), mUiHandler, 1);
        rcyFindSpeak.setAdapter(findSpeakAdapter);
        findSpeakAdapter.setOnClickListener(new FindSpeakAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Repeated taps within the NoDoubleClickUtils window open the detail screen only
                // once.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    Intent intent = new Intent(getContext(), ArticleInfoActivity.class);
                    // The tapped item's comment_id goes to ArticleInfoActivity, together with
                    // ismine set to 1.
                    intent.putExtra("comment_id", findSpeakAdapter.getListItems().get(position).comment_id);
                    intent.putExtra("ismine", 1);
                    startActivity(intent);
                }
            }
        });
        // The dialog is closed by whichever comes first of onSucceed for 100016, onFail or
        // onError.
        showProgressDialog(this,false);
        loadData();
    }
    /**
     * Sends a GET with category_id 4, page pageNumber, limit AppConfig.limit and is_draft 0. The
     * response comes back through this listener with code 100016.
     */
    public void loadData(){
        Map<String, String> map = new HashMap<>();
        map.put("category_id", "4");
        map.put("page", pageNumber + "");
        map.put("limit", AppConfig.limit);
        map.put("is_draft", "0");
        okHttpModel.get(ApiUrl.findSpeakUrl, map, 100016, this);
    }
    @Override
    public void onSucceed(String result, int mod, CommonalityModel model) {
        // Only request 100016 is handled; any other code is ignored.
        switch (mod){
            case 100016:
                stopProgressDialog();
                cacheData(result);
                break;
        }

    }
    /**
     * Parses one page response; a null parse leaves every field and view untouched. onFail also
     * calls this with the cached string, which then goes through the same page logic.
     */
    private void cacheData(String result){
        findSpeakBean = GsonUtils.fromJson(result, FindSpeakBean.class);
        if (findSpeakBean != null) {
            // Every successful response is stored under findSpeakUrl, so the fallback in onFail
            // replays the most recent one.
            CacheDoubleStaticUtils.put("findSpeakUrl", result);
            totalPage = findSpeakBean.data.page.total;
            // For pages after the first, the items are appended one by one and the placeholder is
            // hidden.
            if (pageNumber > 1) {
                pub_no_content.setVisibility(View.GONE);
                if (findSpeakAdapter != null) {
                    if (findSpeakBean.data != null && findSpeakBean.data.list != null) {
                        for (FindSpeakBean.Data.ListItem listItem : findSpeakBean.data.list) {
                            findSpeakAdapter.loadMoreSpeak(listItem);
                        }
                    }
                    findSpeakAdapter.notifyItemChanged(0);
                }
                //判断如果当前页等于了总页数说明没有数据了（加载更多）
                if (pageNumber >= totalPage) {
                    // For example, with totalPage 3 this runs once page 3 has been appended.
                    RefDataUtil.getInstance().refData(refreshLayoutlive, 0, false);

                }
            } else {
                // On page 1, an empty list shows the placeholder and turns load-more off; a
                // non-empty list turns it back on.
                if (findSpeakBean.data.list.size() == 0) {
                    pub_no_content.setVisibility(View.VISIBLE);
                    refreshLayoutlive.setEnableLoadMore(false);
                } else {
                    pub_no_content.setVisibility(View.GONE);
                    refreshLayoutlive.setEnableLoadMore(true);
                }
                // The list is also rebuilt when the sizes differ. For example, if the adapter
                // holds 9 rows and the new page 1 has 10, it is rebuilt even if toString matches.
                if (!topData.equals(findSpeakBean.data.toString())
                        || findSpeakAdapter.getListItems().size() != findSpeakBean.data.list.size()) {//一样就不需要刷新了
                    findSpeakAdapter.setListItemsSpeak(findSpeakBean.data.list);
                    topData = findSpeakBean.data.toString();
                }
                //判断如果当前页等于了总页数说明没有数据了（刷新）
                if (pageNumber >= totalPage) {
                    RefDataUtil.getInstance().refData(refreshLayoutlive, 0, false);
                }
            }
        }
    }

    @Override
    public void onFail(CommonalityModel model) {
        ToastUtils.showShort(model.getErrorDesc(),300);
        // A failed load-more steps the page back so it can be retried; a failed first page falls
        // back to the last response cached by cacheData.
        if (pageNumber > 1) {
            pageNumber--;
        } else {
            cacheData(CacheDoubleStaticUtils.getString("findSpeakUrl"));
        }
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        // Only the dialog is closed; unlike onFail, pageNumber is left as it is.
        stopProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.img_find_speak_btn:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    startActivity(new Intent(getContext(), WriteArticleActivity.class));
                }
                break;
        }
    }
    /**
     * Reloads the list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseBusData mg) {
        // Only mod 100051 triggers a reload; other bus events pass through.
        switch (mg.mod) {
            case 100051:
                pageNumber = 1;
                loadData();
                break;
        }
    }
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        if (refreshlayout != null ) {
            //判断加载下一页时当前页是否大于等于总页数，是就不加载下一页
            if (pageNumber < totalPage) {
                pageNumber++;
                loadData();
            }
            refreshlayout.finishLoadMore();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        if (refreshlayout != null) {
            {
                // finishRefresh is called as soon as the request is sent, so the spinner stops
                // before page 1 arrives.
                pageNumber = 1;
                loadData();
                refreshlayout.finishRefresh();
            }
        }
    }
    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity("FaYanActivity");
        EventBusUtil.unResgisterEventBus(this);
    }
}
