/*
 * Shows the user's refund and after-sales orders as a paged list fetched from refundListUrl with
 * an empty keyword. SmartRefreshLayout drives the paging: onRefresh resets pageNumber to 1 and
 * onLoadMore advances it, and both call loadData. The reply comes back through the NetWorkListener
 * callbacks under request code 100104. onSucceed replaces the adapter's data for page 1 and
 * appends for later pages, onFail with status 201 switches to an empty view, and onError rolls
 * pageNumber back. pageNumber and totalPage are the paging state these methods share, and the
 * first load starts from autoRefresh in initView.
 */
package com.prinenix.laoweiread.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.config.AppConfig;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.PaymentAdapter3;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.RefundBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 退款售后
 */
public class RefundAfterActivity extends BaseActivity implements View.OnClickListener,OnRefreshListener, NetWorkListener, OnLoadMoreListener {
    private RecyclerView rcy_payment;
    private RefundBean refundBean;
    private PaymentAdapter3 paymentAdapter;
    private SmartRefreshLayout refreshLayoutlive;
    /**
     * pageNumber is the page last requested, starting at 1. totalPage is taken from each
     * successful reply and stays 0 until the first one arrives.
     */
    private int totalPage, pageNumber = 1;
    private RelativeLayout rl_no_data;

    private TextView title_text_tv;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_refundafter);
        // The text is set on the ClassicsFooter class itself, not on this screen's footer
        // instance.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "（ ^ o ^ ）啊哦，没有更多订单啦";

        // Registered under the same key that FinishDesTroy removes, so the ManageActivity entry
        // lasts as long as this screen.
        ManageActivity.putActivity("RefundAfterActivity", this);
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("退款/售后");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.tv_tuikan_soushuo).setOnClickListener(this);

        rl_no_data = findViewById(R.id.rl_no_data);

        findViewById(R.id.btn_go_gg).setOnClickListener(this);

        refreshLayoutlive = findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        // autoRefresh leads to onRefresh, which makes the first loadData call; initView has no
        // direct call of its own.
        refreshLayoutlive.autoRefresh();

        rcy_payment = findViewById(R.id.rcy_payment);
        if (paymentAdapter == null) {
            paymentAdapter = new PaymentAdapter3(getContext());
        }
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_payment.setLayoutManager(layoutManager);
        rcy_payment.setAdapter(paymentAdapter);

        //每个条目的点击事件
        paymentAdapter.setOnClickListener(new PaymentAdapter3.OnClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (NoDoubleClickUtils.isDoubleClick()) {

                } else {
                    intent = new Intent(getContext(), ReturnGoodsActivity.class);
                    // pos indexes the adapter's current list, which holds page 1 plus any appended
                    // pages, so the refund_id comes from the tapped item.
                    intent.putExtra("refund_id", paymentAdapter.getData().get(pos).refund_id);
                    intent.putExtra("returnType", 1);
                    startActivity(intent);

                }

            }

            @Override
            public void onItemPayClick(int pos) {
            }

            @Override
            public void onItemQuxiaoClick(int pos) {
            }
        });

    }


    /**
     * Shared by the item-click listener and onClick; each navigation overwrites it before use.
     */
    private Intent intent;

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        // The page is sent as a decimal string built from pageNumber, for example "2" on the first
        // load-more. The keyword here is always empty, unlike on the search screen.
        params.put("page", "" + pageNumber);
        params.put("limit", AppConfig.limit);
        params.put("keyword", "");
        okHttpModel.get(ApiUrl.refundListUrl, params, 100104, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.tv_tuikan_soushuo:
                intent = new Intent(this, RefundSearchActivity.class);
                startActivity(intent);

                break;
            case R.id.btn_go_gg:
                // btn_go_gg posts a bus event with mod 100071, parsed from this fixed JSON into
                // BaseBusData, and then closes this screen.
                String doc = "{\"mod\":\"100071\"}";
                Gson gson = new Gson();
                BaseBusData data = gson.fromJson(doc, BaseBusData.class);
                EventBusUtil.postEvent(data);

                finish();
                break;
        }
    }

    @Override
    public void onSucceed(String tag, int what, CommonalityModel model) {

        if (what == 100104) {

            //解析数据
            refundBean = GsonUtils.fromJson(tag, RefundBean.class);
            if (refundBean != null) {
                // total is compared against pageNumber below, so it is treated as a page count.
                totalPage = refundBean.data.page.total;
                // Page 1 replaces the list. Any later page is appended item by item through
                // loadMore, and afterwards only position 0 is notified.
                if (pageNumber > 1) {
                    for (RefundBean.Data.RefundList userBean : refundBean.data.lists) {
                        paymentAdapter.loadMore(userBean);
                    }
                    if (paymentAdapter != null) {
                        paymentAdapter.notifyItemChanged(0);
                    }
                    if (pageNumber >= totalPage) {
                        // Once the last page has arrived, RefDataUtil is given the refresh layout
                        // with false. Later pages pass 500 here and the first page passes 800
                        // below; for example, with totalPage 1 the first reply already takes the
                        // 800 branch.
                        RefDataUtil.getInstance().refData(refreshLayoutlive, 500, false);

                    }

                } else {
                    paymentAdapter.setData(refundBean.data.lists);
                    if (pageNumber >= totalPage) {
                        RefDataUtil.getInstance().refData(refreshLayoutlive, 800, false);
                    }
                }

                // A successful parse hides the empty view that a 201 failure may have shown.
                rl_no_data.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public void onFail(CommonalityModel model) {
        // Status 201 empties the list, shows rl_no_data and turns off both pull gestures. Nothing
        // in this class turns them back on, so no further load can start from this screen.
        if (model.getStatusCode() == 201) {
            if (paymentAdapter.getData() != null) {
                paymentAdapter.getData().clear();
            }
            paymentAdapter.notifyDataSetChanged();
            rl_no_data.setVisibility(View.VISIBLE);
            refreshLayoutlive.setEnableLoadMore(false);
            refreshLayoutlive.setEnableRefresh(false);
        } else {
            ToastUtils.showShort(model.getErrorDesc(), 300);
        }
    }

    @Override
    public void onError(Exception e) {
        // Undoes the increment from onLoadMore so the failed page is requested again. A failure on
        // page 3 sets pageNumber back to 2, and the next pull asks for 3; on page 1 nothing
        // changes.
        if (pageNumber > 1) {
            pageNumber--;
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity("RefundAfterActivity");
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            // Resetting to 1 first makes onSucceed take the replace branch instead of appending.
            pageNumber = 1;
            loadData();
            refreshLayout.finishRefresh();
        }
    }


    //上滑加载更多
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {

            // Another page is requested only while pageNumber < totalPage. For example, with
            // totalPage 3, pages 2 and 3 load and later pulls only close the footer.
            if (pageNumber < totalPage) {
                pageNumber++;
                loadData();
            }
            refreshLayout.finishLoadMore();
        }
    }
}
