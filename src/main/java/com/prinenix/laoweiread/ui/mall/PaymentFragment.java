/*
 * Shows the user's orders of type 1 as a paged list whose rows can be opened, cancelled or paid.
 * Pull-to-refresh and load-more call loadData, which tags its request with 100078, while
 * cancelOrder tags its request with 100086. onSucceed branches on these codes to either fill the
 * adapter or drop a row. pageNumber, totalPage and pageLoading are shared by the request and reply
 * paths, so a failed list request rolls pageNumber back and the same page is asked for again. A
 * failure with status 201 empties the list and shows the no-data view.
 */
package com.prinenix.laoweiread.ui.mall;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.PaymentAdapter;
import com.prinenix.laoweiread.base.BaseFragment;
import com.prinenix.laoweiread.bean.OrderManageBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.PubDiaUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the network, refresh, load-more and click listener, so every reply and
 * gesture lands in the methods below.
 */
public class PaymentFragment extends BaseFragment implements NetWorkListener, OnRefreshListener, View.OnClickListener, OnLoadMoreListener{
    private SmartRefreshLayout refreshLayoutlive;
    private PaymentAdapter paymentAdapter;
    private RecyclerView rcy_payment;
    //无数据
    private RelativeLayout rl_no_data;
    /**
     * Set to the row last tapped. The cancel and pay callbacks remove the row they were started
     * for, not whichever one this holds when they return.
     */
    private int indexPosition;
    /**
     * Row index read by the 100086 reply; it is copied from indexPosition when the cancel dialog
     * is confirmed, so later taps do not change it before the reply arrives.
     */
    private int cancelPosition;

    //控制页面加载和加载更多
    private int totalPage;
    /**
     * The page sent in the next list request, starting at 1; load-more only advances it while it
     * is below totalPage, the page count from the latest reply.
     */
    private int pageNumber = 1;
    /**
     * True while a list request is out, so onFail and onError can tell a failed list request from
     * a failed cancel before undoing the page step.
     */
    private boolean pageLoading;
    private OrderManageBean orderManageBean;

    /**
     * Channel code passed to buyCommit; both channel handlers assign it before sending, so the
     * starting value of 1 is never sent as is.
     */
    private int payType = 1;//支付方式

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mall_payment;
    }

    @Override
    public void initView(View view) {
        refreshLayoutlive = view.findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);//加载更多
        rcy_payment = view.findViewById(R.id.rcy_payment);
        // Keeps the existing adapter and its rows when the view is rebuilt, instead of starting
        // from an empty one.
        if (paymentAdapter == null) {
            paymentAdapter = new PaymentAdapter(getContext());
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rcy_payment.setLayoutManager(linearLayoutManager);
        rcy_payment.setAdapter(paymentAdapter);
        rl_no_data = view.findViewById(R.id.rl_no_data);
        view.findViewById(R.id.btn_go_gg).setOnClickListener(this);
        paymentAdapter.setOnClickListener(new PaymentAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    indexPosition = position;
                    Intent intent = new Intent(getContext(), OrderInfoActivity.class);
                    intent.putExtra("order_id", paymentAdapter.getData().get(indexPosition).order_id);
                    // surplus_time and orderType are fixed values here, not read from the row.
                    intent.putExtra("surplus_time", 30000);
                    intent.putExtra("orderType", 1);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemQuxiaoClick(int position) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    indexPosition = position;
                    PubDiaUtils.getInstance().showTwoBtnDialog(getActivity(), "提示", "确定要取消订单吗？", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                        @Override
                        public void onConfirm() {
                            // Copies the index at confirm time because the cancel reply reads
                            // cancelPosition, and indexPosition can be changed by another tap
                            // before that reply returns.
                            cancelPosition = indexPosition;
                            cancelOrder(paymentAdapter.getData().get(indexPosition).order_id + "");
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                }
            }

            @Override
            public void onItemPayClick(final int position) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    indexPosition = position;
                    //选择支付方式
                    PubDiaUtils.getInstance().showPaySelectDialog(getFragmentManager(), getContext(), new PubDiaUtils.BuyDiaologCallback() {
                        @Override
                        public void onPayFail(String errorMsg) {

                        }

                        @Override
                        public void onPaySuccess() {

                        }

                        @Override
                        public void onPayChannelWx() {
                            // Picks the code from two row fields: exchange_price_count above 0
                            // with freight above 0 gives 7, with freight 0 or less gives 6, and
                            // exchange_price_count 0 or less gives 1; for example,
                            // exchange_price_count 2 and freight 0 yields 6.
                            if(paymentAdapter.getData().get(indexPosition).exchange_price_count>0){
                                if(paymentAdapter.getData().get(indexPosition).freight>0){
                                    payType=7;
                                }else {
                                    payType=6;
                                }
                            }else {
                                payType = 1;//微信支付
                            }
                            PubDiaUtils.getInstance().buyCommit(getContext(), payType, paymentAdapter.getData().get(indexPosition).order_id,
                                    new PubDiaUtils.BuyDiaologCallback() {
                                        @Override
                                        public void onPaySuccess() {
                                            paymentAdapter.removeData(position);//支付成功后移除该订单
                                        }

                                        @Override
                                        public void onPayChannelWx() {

                                        }

                                        @Override
                                        public void onPayChannelZfb() {

                                        }

                                        @Override
                                        public void onPayFail(String errorMsg) {

                                        }
                                    });
                        }

                        @Override
                        public void onPayChannelZfb() {
                            // Same rule as the Wx branch with its own codes: 8 when
                            // exchange_price_count and freight are both above 0, 6 when only
                            // exchange_price_count is, and 2 otherwise.
                            if(paymentAdapter.getData().get(indexPosition).exchange_price_count>0){
                                if(paymentAdapter.getData().get(indexPosition).freight>0){
                                    payType=8;
                                }else {
                                    payType=6;
                                }
                            }else {
                                payType = 2;//支付宝支付
                            }

                            PubDiaUtils.getInstance().buyCommit(getContext(), payType, paymentAdapter.getData().get(indexPosition).order_id,
                                    new PubDiaUtils.BuyDiaologCallback() {
                                        @Override
                                        public void onPaySuccess() {
                                            paymentAdapter.removeData(position);//支付成功后移除该订单
                                        }

                                        @Override
                                        public void onPayChannelWx() {

                                        }

                                        @Override
                                        public void onPayChannelZfb() {

                                        }

                                        @Override
                                        public void onPayFail(String errorMsg) {

                                        }
                                    });
                        }
                    });

                }
            }
        });
    }

    @Override
    public void autoData() {
        //主动刷新一次数据
        refreshLayoutlive.autoRefresh();
    }

    /**
     * 获取订单列表
     */
    public void loadData() {
        // Asks for page pageNumber of type-1 orders, 15 per page, with an empty keyword; the reply
        // comes back to onSucceed or onFail under 100078.
        Map<String, String> map = new HashMap<>();
        map.put("order_type", "1");
        map.put("keyword", "");
        map.put("limit", "15");
        map.put("page", pageNumber + "");
        // Set before sending so that a failure can undo the page advance made by onLoadMore.
        pageLoading = true;

        okHttpModel.get(ApiUrl.orderManageUrl, map, 100078, this);

    }


    /**
     * 取消其订单
     */
    public void cancelOrder(String order_id) {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id);

        // 100086 routes the cancel reply to the branch that removes the row at cancelPosition.
        okHttpModel.get(ApiUrl.cancelOrderUrl, map, 100086, this);

    }

    @Override
    public void onSucceed(String data, int mod, CommonalityModel bean) {
        switch (mod) {
            case 100078:
                pageLoading = false;
                orderManageBean = GsonUtils.fromJson(data, OrderManageBean.class);
                // A null parse result leaves the rows, totalPage and the no-data view as they
                // were, though pageLoading is already cleared.
                if (null != orderManageBean) {
                    // Compared with pageNumber below, so it is treated as the number of pages.
                    totalPage = orderManageBean.data.page.total;
                    // Page 2 onward appends rows; page 1 replaces them all and turns refresh and
                    // load-more back on, which a 201 failure may have turned off.
                    if (pageNumber > 1) {
                        for (OrderManageBean.Data.OrderBean entity : orderManageBean.data.lists) {
                            paymentAdapter.loadMore(entity);
                        }
                        if (null != paymentAdapter) {
                            paymentAdapter.notifyItemChanged(0);
                        }
                        // For example, with totalPage 3 the reply for page 3 meets this test, and
                        // so does a first page when totalPage is 1.
                        if (pageNumber >= totalPage) {
                            //全部缓冲完毕
                            RefDataUtil.getInstance().refData(refreshLayoutlive, 500, false);
                        }
                    } else {
                        paymentAdapter.setData(orderManageBean.data.lists);
                        refreshLayoutlive.setEnableLoadMore(true);
                        refreshLayoutlive.setEnableRefresh(true);
                        if (pageNumber >= totalPage) {
                            //全部缓冲完毕
                            RefDataUtil.getInstance().refData(refreshLayoutlive, 800, false);
                        }
                    }
                    // Hidden after any parsed reply, even one whose list has no rows.
                    rl_no_data.setVisibility(View.GONE);
                }
                break;
            case 100086:
                // Removes by index, not by order id, so the row removed is whichever one sits at
                // cancelPosition when the reply arrives.
                paymentAdapter.removeData(cancelPosition);
                // Once the last row is gone, shows the no-data view and stops load-more, while
                // pull-to-refresh stays enabled.
                if (paymentAdapter.getData().size() == 0) {
                    rl_no_data.setVisibility(View.VISIBLE);
                    refreshLayoutlive.setEnableLoadMore(false);//终止加载更多
                }

                break;


            default:
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel bean) {
        // Only a list request steps pageNumber back: if page 2 fails, pageNumber returns to 1, so
        // the next load-more asks for page 2 again.
        if (pageLoading) {
            pageLoading = false;
            if (pageNumber > 1) pageNumber--;
        }
        // Status 201 is handled as an empty result: the rows are cleared, the no-data view is
        // shown and both refresh and load-more are turned off.
        if (bean.getStatusCode() == 201) {
            if (paymentAdapter.getData() != null) {
                paymentAdapter.getData().clear();
            }
            paymentAdapter.notifyDataSetChanged();
            rl_no_data.setVisibility(View.VISIBLE);
            refreshLayoutlive.setEnableLoadMore(false);//终止加载更多
            refreshLayoutlive.setEnableRefresh(false);
        } else if (bean.getStatusCode() != 10006) {
            ToastUtils.showShort(bean.getErrorDesc(), 300);
        }
    }

    @Override
    public void onError(Exception e) {
        // Same page rollback as onFail, with no message shown.
        if (pageLoading) {
            pageLoading = false;
            if (pageNumber > 1) pageNumber--;
        }
    }


    /**
     * 下拉刷新
     *
     * @param refreshlayout
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (null != refreshlayout) {
            //重新加载第一页
            pageNumber = 1;
            loadData();
            // finishRefresh runs right after the request is sent, so the refresh indicator does
            // not wait for the reply.
            refreshlayout.finishRefresh();
        }
    }


    /**
     * 加载更多
     *
     * @param refreshlayout
     */
    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        if (null != refreshlayout) {
            // At the last page no request is made, but finishLoadMore still runs so the gesture
            // ends.
            if (pageNumber < totalPage) {
                pageNumber += 1;
                loadData();
            }
            refreshlayout.finishLoadMore();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_go_gg:
                // Posts a bus event whose mod is 100071, then closes the hosting activity.
                EventBusUtil.postEvent(new Gson().fromJson("{\"mod\":\"100071\"}", BaseBusData.class));
                getActivity().finish();
                break;
        }

    }
}
