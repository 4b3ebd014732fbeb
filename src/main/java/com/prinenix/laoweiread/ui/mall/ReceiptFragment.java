/*
 * Shows orders of type 3 as a paged list, using the same adapter and layout as the payment list.
 * Rows open a detail screen, open a WuLiuActivity screen, or raise a confirm-receipt dialog.
 * loadData requests pages under code 100078 and sureReceipt posts the confirmation under 100088.
 * onSucceed fills the adapter for the first code and, for the second, drops the row whose order id
 * matches receiptOrderId. Paging works as in the payment list: refresh restarts at page 1,
 * load-more advances only below totalPage, and a failed list request steps pageNumber back.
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

public class ReceiptFragment extends BaseFragment implements NetWorkListener, OnRefreshListener, View.OnClickListener, OnLoadMoreListener{
    private SmartRefreshLayout refreshLayoutlive;
    private PaymentAdapter paymentAdapter;
    private RecyclerView rcy_payment;
    //无数据
    private RelativeLayout rl_no_data;
    /**
     * Set on every tap.
     */
    private int indexPosition;
    /**
     * Order id of the confirmed receipt. The receipt reply removes the row with this id.
     */
    private String receiptOrderId;

    //控制页面加载和加载更多
    private int totalPage;
    private int pageNumber = 1;
    private boolean pageLoading;
    private OrderManageBean orderManageBean;
    /**
     * Reused by both navigation taps; it holds only the last Intent built.
     */
    private Intent intent;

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
        // Keeps the existing adapter and its rows if the view is rebuilt.
        if (paymentAdapter == null) {
            paymentAdapter = new PaymentAdapter(getContext());
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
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
                    // Opens BuyInfoActivity2 for the tapped row, passing only its order_id.
                    intent = new Intent(getContext(), BuyInfoActivity2.class);
                    intent.putExtra("order_id", paymentAdapter.getData().get(position).order_id);
                    startActivity(intent);

                }
            }

            @Override
            public void onItemQuxiaoClick(int position) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    indexPosition = position;
                    // In this list the adapter's second row callback opens WuLiuActivity for that
                    // row's order.
                    intent = new Intent(getContext(), WuLiuActivity.class);
                    intent.putExtra("order_id", paymentAdapter.getData().get(position).order_id);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemPayClick(int position) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    indexPosition = position;
                    // Confirming sends the receipt request; the cancel button does nothing.
                    PubDiaUtils.getInstance().showTwoBtnDialog(getContext(), "确认收到货了吗？", "为了保证您的售后权益，请收到商品检查无误后再确认收货",
                            "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                                @Override
                                public void onConfirm() {
                                    // The order id comes from the captured position, and the
                                    // success branch removes the row with this order id.
                                    receiptOrderId = paymentAdapter.getData().get(position).order_id + "";
                                    sureReceipt(receiptOrderId);
                                }

                                @Override
                                public void onCancel() {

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
        Map<String, String> map = new HashMap<>();
        // Same paging request as the payment list, but for order_type 3.
        map.put("order_type", "3");
        map.put("keyword", "");
        map.put("limit", "15");
        map.put("page", pageNumber + "");
        // Lets onFail and onError tell a failed list request from a failed receipt post.
        pageLoading = true;

        okHttpModel.get(ApiUrl.orderManageUrl, map, 100078, this);

    }

    /**
     * 确认收货
     * @param orderId
     */
    private void sureReceipt(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", orderId);
        // Sent as a POST, unlike the GET list request; the reply is matched by code 100088.
        okHttpModel.post(ApiUrl.shoppingUrl, map, 100088, this);

    }

    @Override
    public void onSucceed(String data, int mod, CommonalityModel bean) {
        switch (mod) {
            case 100078:
                pageLoading = false;
                orderManageBean = GsonUtils.fromJson(data, OrderManageBean.class);
                if (null != orderManageBean) {
                    // Compared with pageNumber below, so it counts pages; for example, with
                    // totalPage 2 the page-2 reply is the last.
                    totalPage = orderManageBean.data.page.total;
                    // Later pages append rows; page 1 replaces them and turns both gestures back
                    // on.
                    if (pageNumber > 1) {
                        for (OrderManageBean.Data.OrderBean entity : orderManageBean.data.lists) {
                            paymentAdapter.loadMore(entity);
                        }
                        if (null != paymentAdapter) {
                            paymentAdapter.notifyItemChanged(0);
                        }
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
                    // Hidden after any parsed reply, even one with no rows.
                    rl_no_data.setVisibility(View.GONE);
                }
                break;
            case 100088:
                // Matches on the order id as text rather than by index, so the confirmed order is
                // found even if rows shifted before the reply; if no row matches, nothing is
                // removed and only the empty check runs.
                for (int i = 0; i < paymentAdapter.getData().size(); i++) {
                    if ((paymentAdapter.getData().get(i).order_id + "").equals(receiptOrderId)) {
                        paymentAdapter.removeData(i);
                        break;
                    }
                }
                // Shows the no-data view and stops load-more when the removal left the list empty.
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
        // A failed list request rolls pageNumber back, for example from 3 to 2, so the next
        // load-more asks for page 3 again.
        if (pageLoading) {
            pageLoading = false;
            if (pageNumber > 1) pageNumber--;
        }
        // Status 201 empties the list and disables both gestures, 10006 stays silent, and any
        // other code shows the server text.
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
            // finishRefresh runs right after the request is sent, without waiting for the reply.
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
            // At the last page nothing is requested, but the load-more gesture is still closed.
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
                // Posts the bus event with mod 100071, then closes the hosting activity.
                EventBusUtil.postEvent(new Gson().fromJson("{\"mod\":\"100071\"}", BaseBusData.class));
                getActivity().finish();
                break;
        }

    }
}
