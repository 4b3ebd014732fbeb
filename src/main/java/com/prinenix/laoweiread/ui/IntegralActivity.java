/*
 * Shows the user's points balance and a paged list of points records, with three tabs that switch
 * which panel is visible; only the records tab loads anything here. loadData requests the page
 * held in pageNumber, and onSucceed handles only the points request id: page 1 replaces the list,
 * later pages are appended, and the total from the response limits further load-more. On failure
 * or error, pageNumber is stepped back so the same page is asked for again next time. Each
 * response also writes the balance to the "points" cache key, which initView and
 * IntegralVipActivity read.
 */
package com.prinenix.laoweiread.ui;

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
import com.dueeeke.videoplayer.CacheUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.IntegralAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.IntegralBean;
import com.prinenix.laoweiread.customview.IntegralDuiHuanView;
import com.prinenix.laoweiread.customview.IntegralHuoQuView;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.RefDataUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的积分: the balance and three tabs: 积分明细 (the paged points flow), 积分兑换
 * (IntegralDuiHuanView, which leads to IntegralVipActivity) and 积分获取 (IntegralHuoQuView, which
 * leads to InviteActivity).
 */
public class IntegralActivity extends BaseActivity implements View.OnClickListener, NetWorkListener, OnRefreshListener, OnLoadMoreListener {
    private TextView title_text_tv;
    private TextView tv_integral_count;
    private TextView tv_integral_tab_mingxi, tv_integral_tab_duihuan, tv_integral_tab_huoqu;
    private View ll_integral_mingxi;
    private IntegralDuiHuanView view_integral_duihuan;
    private IntegralHuoQuView view_integral_huoqu;
    private RefreshLayout refreshLayoutlive;
    private RecyclerView rcy_integral;
    private RelativeLayout pub_no_content;
    private IntegralAdapter integralAdapter;
    private IntegralBean integralBean;
    /**
     * 1-based page number for the next request. onLoadMore raises it before requesting, onRefresh
     * resets it to 1, and onFail and onError lower it again when it is above 1.
     */
    private int pageNumber = 1;
    /**
     * Filled from data.page.total and compared with pageNumber as a page count. It is 0 when the
     * response has no page, so pageNumber >= totalPage holds at once and load-more never requests.
     */
    private int totalPage;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_integral);
        ManageActivity.putActivity("IntegralActivity", this);
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("我的积分");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        tv_integral_count = findViewById(R.id.tv_integral_count);
        // The cached balance shows until the flow answers with the current one.
        tv_integral_count.setText(Math.max(CacheUtils.getInt("points"), 0) + "");
        tv_integral_tab_mingxi = findViewById(R.id.tv_integral_tab_mingxi);
        tv_integral_tab_duihuan = findViewById(R.id.tv_integral_tab_duihuan);
        tv_integral_tab_huoqu = findViewById(R.id.tv_integral_tab_huoqu);
        tv_integral_tab_mingxi.setOnClickListener(this);
        tv_integral_tab_duihuan.setOnClickListener(this);
        tv_integral_tab_huoqu.setOnClickListener(this);
        ll_integral_mingxi = findViewById(R.id.ll_integral_mingxi);
        view_integral_duihuan = findViewById(R.id.view_integral_duihuan);
        view_integral_huoqu = findViewById(R.id.view_integral_huoqu);
        refreshLayoutlive = findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        pub_no_content = findViewById(R.id.pub_no_content);
        rcy_integral = findViewById(R.id.rcy_integral);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rcy_integral.setLayoutManager(linearLayoutManager);
        integralAdapter = new IntegralAdapter();
        rcy_integral.setAdapter(integralAdapter);
        // Opens on the records tab, which is the panel the request below fills.
        selectTab(0);
        // Dismissed by onSucceed for the points request id, by onFail or by onError, so every
        // outcome closes it.
        showProgressDialog(this, false);
        loadData();
    }

    /**
     * 0 明细, 1 兑换, 2 获取.
     */
    private void selectTab(int tab) {
        // Exactly one panel is shown for tabs 0 to 2. Any other value would hide all three and
        // select no tab.
        ll_integral_mingxi.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        view_integral_duihuan.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        view_integral_huoqu.setVisibility(tab == 2 ? View.VISIBLE : View.GONE);
        tv_integral_tab_mingxi.setSelected(tab == 0);
        tv_integral_tab_duihuan.setSelected(tab == 1);
        tv_integral_tab_huoqu.setSelected(tab == 2);
        tv_integral_tab_mingxi.setTextColor(tab == 0 ? 0xFFF5A623 : 0xFF333333);
        tv_integral_tab_duihuan.setTextColor(tab == 1 ? 0xFFF5A623 : 0xFF333333);
        tv_integral_tab_huoqu.setTextColor(tab == 2 ? 0xFFF5A623 : 0xFF333333);
    }

    /**
     * 积分流水, one page.
     */
    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", pageNumber + "");
        // The page size comes from AppConfig.limit, not from this screen.
        map.put("limit", AppConfig.limit);
        // The reply arrives in onSucceed, onFail or onError with integralUrl_ID as the code.
        okHttpModel.get(ApiUrl.integralUrl, map, ApiUrl.integralUrl_ID, this);
    }

    @Override
    public void onSucceed(String result, int code, CommonalityModel data) {
        // Responses for any other request id are ignored, and the progress dialog is left as it
        // is.
        if (code != ApiUrl.integralUrl_ID) {
            return;
        }
        stopProgressDialog();
        integralBean = GsonUtils.fromJson(result, IntegralBean.class);
        // If the body does not parse or has no data, the list and balance stay unchanged. The
        // dialog has already been stopped.
        if (integralBean == null || integralBean.data == null) {
            return;
        }
        tv_integral_count.setText(integralBean.data.count_points + "");
        // Caching the server balance means the next open of this screen, and IntegralVipActivity,
        // show this value.
        CacheUtils.setInt("points", integralBean.data.count_points);
        // Example: total 3 lets onLoadMore fetch pages 2 and 3. After page 3 arrives, the check
        // below holds and no further page is requested.
        totalPage = integralBean.data.page != null ? integralBean.data.page.total : 0;
        if (pageNumber > 1) {
            // Rows are appended one at a time through loadMore, followed by a single
            // notifyDataSetChanged. If the new list is null, nothing is appended.
            if (integralBean.data.lists != null && integralAdapter.getData() != null) {
                for (IntegralBean.Data.ListBean bean : integralBean.data.lists) {
                    integralAdapter.loadMore(bean);
                }
            }
            integralAdapter.notifyDataSetChanged();
        } else {
            // A first page, from either opening or a refresh, replaces all rows. An empty result
            // shows the no-content view and turns off load-more.
            integralAdapter.setData(integralBean.data.lists);
            boolean empty = integralAdapter.getItemCount() == 0;
            pub_no_content.setVisibility(empty ? View.VISIBLE : View.GONE);
            refreshLayoutlive.setEnableLoadMore(!empty);
        }
        // Once the current page reaches the total, the layout is passed to RefDataUtil.refData
        // with 0 and false.
        if (pageNumber >= totalPage) {
            RefDataUtil.getInstance().refData(refreshLayoutlive, 0, false);
        }
    }

    @Override
    public void onFail(CommonalityModel data) {
        stopProgressDialog();
        // Rolls back the advance made by onLoadMore. Example: a failed page 3 leaves pageNumber at
        // 2, so the next load-more asks for 3 again.
        if (pageNumber > 1) {
            pageNumber--;
        }
        ToastUtils.showShort(data.getErrorDesc(), 300);
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
        if (pageNumber > 1) {
            pageNumber--;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.tv_integral_tab_mingxi:
                selectTab(0);
                break;
            case R.id.tv_integral_tab_duihuan:
                selectTab(1);
                break;
            case R.id.tv_integral_tab_huoqu:
                selectTab(2);
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Example: with totalPage 2 and pageNumber 2, no request is sent. finishLoadMore runs
        // either way, so the footer closes before any response arrives.
        if (pageNumber < totalPage) {
            pageNumber++;
            loadData();
        }
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Back to page 1, whose response replaces the list. The refresh indicator is closed at
        // once, without waiting for the data.
        pageNumber = 1;
        loadData();
        refreshLayout.finishRefresh();
    }

    @Override
    protected void FinishDesTroy() {
        // Runs the base teardown first, then drops this screen's name from ManageActivity.
        super.FinishDesTroy();
        ManageActivity.removeActivity("IntegralActivity");
    }
}
