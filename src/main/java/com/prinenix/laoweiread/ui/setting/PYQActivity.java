/*
 * Shows a paged feed of posts loaded from ApiUrl.findSyqUrl, with pull-to-refresh and load-more.
 * loadData sends the current pageNumber, and onSucceed passes the reply for request code 100016 to
 * cacheData. cacheData parses the reply, saves the raw JSON under "findSpeakUrl" and records the
 * total page count. It then appends the items for later pages or replaces the list for page 1. The
 * refresh and load-more listeners, the failure handlers and the event-bus handler all move the
 * shared pageNumber, and loadData must only run after initView has built the adapter.
 */
package com.prinenix.laoweiread.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class PYQActivity extends BaseActivity implements View.OnClickListener, NetWorkListener, OnRefreshListener, OnLoadMoreListener {

    private TextView title_text_tv;
    /**
     * The no-argument constructor binds to the Looper of the creating thread, which for an
     * Activity is the main thread; the handler is handed to the adapter.
     */
    public Handler mUiHandler = new Handler();
    private RecyclerView rcyFindSpeak;
    private FindSpeakAdapter findSpeakAdapter;
    private ImageView img_find_speak_btn;
    private RelativeLayout pub_no_content;
    private RefreshLayout refreshLayoutlive;
    private TextView tv_no_content;
    private FindSpeakBean findSpeakBean;
    /**
     * The page is counted from 1. onLoadMore raises it before requesting, refresh and the 100051
     * event reset it, and a failed later page lowers it again.
     */
    private int pageNumber = 1;
    /**
     * This stays 0 until the first successful parse, so onLoadMore's check (1 < 0) sends nothing
     * before then.
     */
    private int totalPage;
    /**
     * This holds the string form of the last page-1 data given to the adapter, and cacheData
     * compares against it.
     */
    private String topData="";

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fayan);
        // The key "FaYanActivity" must match the one removed in FinishDesTroy.
        ManageActivity.putActivity("FaYanActivity", this);
        // This registration is what lets onEventMainThread receive events, and it is paired with
        // the unregister call in FinishDesTroy.
        EventBusUtil.resgisterEventBus(this);

    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("书友圈");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        pub_no_content=findViewById(R.id.pub_no_content);
        tv_no_content=findViewById(R.id.tv_no_content);
        tv_no_content.setText("暂无内容");
        refreshLayoutlive = findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        refreshLayoutlive.setEnableAutoLoadMore(true);
        rcyFindSpeak=findViewById(R.id.rcy_find_speak);
        pub_no_content=findViewById(R.id.pub_no_content);
        pub_no_content=findViewById(R.id.pub_no_content);
        img_find_speak_btn=findViewById(R.id.img_find_speak_btn);
        img_find_speak_btn.setOnClickListener(this);
        img_find_speak_btn.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rcyFindSpeak.setLayoutManager(linearLayoutManager);
        findSpeakAdapter=new FindSpeakAdapter(getContext(),mUiHandler,2);
        rcyFindSpeak.setAdapter(findSpeakAdapter);
        findSpeakAdapter.setOnClickListener(new FindSpeakAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // The isDoubleClick guard drops rapid repeat taps, so one tap opens one detail
                // screen.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                Intent intentArticleInfo=new Intent(getContext(), ArticleInfoActivity.class);
                // The position indexes the adapter's own list, which cacheData fills, so it stays
                // in step with what is shown.
                intentArticleInfo.putExtra("comment_id",findSpeakAdapter.getListItems().get(position).comment_id);
                intentArticleInfo.putExtra("ismine",0);
                startActivity(intentArticleInfo);
                }
            }
        });

        // The dialog is dismissed in onSucceed for code 100016, in onFail and in onError.
        showProgressDialog(this,false);

        loadData();

    }

    //加载数据
    public void loadData() {
        // Paging values are passed to okHttpModel.get, with page taken from pageNumber and limit
        // taken from AppConfig.limit.
        Map<String, String> header = new HashMap<>();
        header.put("category_id", "5");
        header.put("page", pageNumber + "");
        header.put("limit", AppConfig.limit);
        header.put("is_draft", "0");
        // Request code 100016 comes back as mod in onSucceed, and this activity receives the
        // callbacks.
        okHttpModel.get(ApiUrl.findSyqUrl, header, 100016, this);
    }

    @Override
    public void onSucceed(String result, int mod, CommonalityModel cm) {

        // Only code 100016 is handled, so only that path stops the progress dialog.
        switch (mod) {
            case 100016:
                stopProgressDialog();
                cacheData(result);
                break;
        }
    }

    //缓存数据
    private void cacheData(String result) {

        // A null parse result skips everything, so a reply that cannot be parsed neither
        // overwrites the cache nor touches the list.
        findSpeakBean = GsonUtils.fromJson(result, FindSpeakBean.class);

         if (findSpeakBean != null){
            // The raw JSON is kept so that onFail can replay page 1 from it when a later page-1
            // request fails.
            CacheDoubleStaticUtils.put("findSpeakUrl", result);
            // The total is read before branching, and both branches compare pageNumber to it. For
            // example, with a total of 3 the end-of-list call runs once page 3 has loaded.
            totalPage = findSpeakBean.data.page.total;
            if (findSpeakBean != null) {
                //分页加载之后的数据
                if (pageNumber > 1) {
                    pub_no_content.setVisibility(View.GONE);
                    // Each item of the page is appended to the adapter one at a time.
                    for (FindSpeakBean.Data.ListItem showSpeak : findSpeakBean.data.list) {
                        findSpeakAdapter.loadMoreSpeak(showSpeak);
                    }
                    findSpeakAdapter.notifyItemChanged(0);
                    if (pageNumber >= totalPage) {
                        RefDataUtil.getInstance().refData(refreshLayoutlive, 500, true);
                    }

                    //刷新完成之后的数据
                } else {
                    // An empty first page shows the no-content view, and any other size hides it.
                    if (findSpeakBean.data.list.size() == 0) {
                        pub_no_content.setVisibility(View.VISIBLE);
                    } else {
                        pub_no_content.setVisibility(View.GONE);
                    }

                    // The adapter is reset only when data's string form differs from the last
                    // applied one or later pages are shown. An identical refresh of page 1 alone
                    // leaves the list and its scroll state untouched.
                    if (!topData.equals(findSpeakBean.data.toString())
                            || findSpeakAdapter.getListItems().size() != findSpeakBean.data.list.size()) {
                        findSpeakAdapter.setListItemsSpeak(findSpeakBean.data.list);
                        topData=findSpeakBean.data.toString();
                   }

                    // With a single page (total 1), this runs right after the first load.
                    if (pageNumber >= totalPage) {
                        RefDataUtil.getInstance().refData(refreshLayoutlive, 0, true);
                    }
                }
            }
        }
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        // The toast shows the server's error description for 300.
        ToastUtils.showShort(commonalityModel.getErrorDesc(), 300);
        // A failed page 1 request falls back to the cached response, treated as if it had just
        // arrived. A failed later page steps the page counter back so it can be requested again.
        if (pageNumber > 1) {
            pageNumber--;
        } else {
            cacheData(CacheDoubleStaticUtils.getString("findSpeakUrl"));
        }
        // The dialog is stopped after the cache fallback has been applied.
        stopProgressDialog();

    }

    @Override
    public void onError(Exception e) {
        // A network exception only dismisses the dialog and rolls back a later page; page 1 gets
        // no cache fallback here, unlike in onFail.
        stopProgressDialog();
        if (pageNumber > 1) pageNumber--;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.img_find_speak_btn:
                // The guard ignores rapid repeat taps so only one editor screen opens.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                Intent intentWriteArticle=new Intent(getContext(),WriteArticleActivity.class);
                startActivity(intentWriteArticle);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseBusData busData) {
        // Reloads from page 1.
        if (busData.mod == 100051) {
            pageNumber = 1;
            loadData();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            // The check stops at the last page. For example, with pageNumber 2 and totalPage 2 no
            // request is sent, but finishLoadMore still runs.
            if (pageNumber < totalPage) {
                pageNumber++;
                loadData();
            }
            // The footer is finished at once, before the reply arrives; the reply is handled later
            // in cacheData.
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            // Resetting to 1 makes cacheData take the replace branch instead of appending.
            pageNumber = 1;
            loadData();
            refreshLayout.finishRefresh();
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // The key removed here is the same one registered in initCreate, and unregistering stops
        // event delivery after the screen is gone.
        ManageActivity.removeActivity("FaYanActivity");
        EventBusUtil.unResgisterEventBus(this);
    }
}
