/*
 * Lists the user's orders of type 2 (awaiting shipment, per the class comment) in pages of 15,
 * with pull-to-refresh and load-more. autoData triggers onRefresh, which resets pageNumber to 1
 * and calls loadData; onLoadMore advances pageNumber only while it is below totalPage. Results
 * arrive through the NetWorkListener callbacks: onSucceed with code 100078 replaces or appends
 * adapter rows and records totalPage, while onFail and onError step pageNumber back after a failed
 * later page. Tapping a row opens BuyInfoActivity for that order, and the reminder action only
 * shows a dialog.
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
 * 待发货
 */
public class ShipFragment extends BaseFragment implements NetWorkListener, OnRefreshListener,View.OnClickListener, OnLoadMoreListener {

    /**
     * Created once in initView; the null check keeps the same adapter and its rows if the view is
     * built again.
     */
    private  PaymentAdapter paymentAdapter;
    private RecyclerView rcy_payment;
    private OrderManageBean orderManageBean;
    private RelativeLayout rl_no_data;
    private Intent intent;
    private SmartRefreshLayout refreshLayoutlive;
    /**
     * One-based page sent as "page". onRefresh sets it to 1, onLoadMore raises it, and a failed
     * later page lowers it again so the next load-more asks for the same page.
     */
    private int pageNumber = 1;//分页
    /**
     * Taken from page.total of the latest successful response. It stays 0 until then, so
     * onLoadMore sends nothing before the first page arrives, since 1 < 0 is false.
     */
    private int totalPage ;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mall_payment;
    }

    @Override
    public void initView(View view){
        refreshLayoutlive = view.findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        rcy_payment = view.findViewById(R.id.rcy_payment);
        if (paymentAdapter == null) {
            paymentAdapter = new PaymentAdapter(getContext());
        }

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_payment.setLayoutManager(manager);
        rcy_payment.setAdapter(paymentAdapter);

        rl_no_data = view.findViewById(R.id.rl_no_data);
        view.findViewById(R.id.btn_go_gg).setOnClickListener(this);
        paymentAdapter.setOnClickListener(new PaymentAdapter.OnClickListener() {
            @Override
            public void onItemClick(int p) {
                // Drops taps that NoDoubleClickUtils counts as a repeat, so one tap starts only
                // one detail screen.
                if (NoDoubleClickUtils.isDoubleClick()) {//重复点击
                    return;
                }
                intent = new Intent(getContext(), BuyInfoActivity.class);
                // p indexes the adapter's current list, so the id matches the row that was tapped.
                intent.putExtra("order_id", paymentAdapter.getData().get(p).order_id);
                startActivity(intent);
            }

            /**
             * 去支付
             * @param p
             */
            @Override
            public void onItemPayClick(int p) {

            }

            /**
             * 催发货
             * @param p
             */
            @Override
            public void onItemQuxiaoClick(int p) {
                                 if (NoDoubleClickUtils.isDoubleClick()) {//重复点击
                        return;
                    }
                    // The reminder sends no request; it only shows a confirmation dialog whose
                    // callbacks are empty.
                    PubDiaUtils.getInstance().showIconBtnDialog(getActivity(), "已为您催发货", "知道了", R.drawable.icon_big_ringth, new PubDiaUtils.PublicDiaologCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });

            }
        });
    }

    /**
     * Posts the order id under request code 100091. On success, onSucceed posts event mod 100066
     * and opens MallByBusActivity.
     */
    private void Ordertoo(int order_id) {
        Map<String, String> paramValue1 = new HashMap<>();
        paramValue1.put("order_id", order_id+"");
        okHttpModel.post(ApiUrl.anotherOrderUrl, paramValue1, 100091, this);
    }

    /**
     * 自动刷新
     */
    @Override
    public void autoData() {
        // autoRefresh drives onRefresh, so this always reloads from page 1.
        refreshLayoutlive.autoRefresh();
    }

    /**
     * 数据请求
     */
    public void loadData() {
        Map<String, String> paramValue = new HashMap<>();
        paramValue.put("order_type", "2");
        paramValue.put("keyword", "");
        // Fifteen rows per page. The page number comes from the shared pageNumber, so the caller
        // must set it before this runs.
        paramValue.put("limit", "15");
        paramValue.put("page", pageNumber + "");
        okHttpModel.get(ApiUrl.orderManageUrl, paramValue, 100078, this);
    }

    /**
     * 请求成功之后的数据
     *
     * @param data
     * @param requestCode
     */
    @Override
    public void onSucceed(String data, int requestCode, CommonalityModel commonalityModel) {
        switch (requestCode) {
            case 100091:
                // Broadcasts mod 100066 to EventBus subscribers before moving to the next screen.
                EventBusUtil.postEvent(new Gson().fromJson("{\"mod\":\"100066\"}", BaseBusData.class));
                intent = new Intent(getContext(), MallByBusActivity.class);
                startActivity(intent);
                break;
            case 100078:
                orderManageBean = GsonUtils.fromJson(data, OrderManageBean.class);
                if (orderManageBean != null){
                    // Compared with pageNumber to decide when paging stops, e.g. total 3 stops
                    // load-more after page 3.
                    totalPage = orderManageBean.data.page.total;
                    // Later pages are appended row by row. Page 1 replaces the whole list.
                    if (pageNumber>1){
                        for (OrderManageBean.Data.OrderBean datum : orderManageBean.data.lists) {
                            paymentAdapter.loadMore(datum);
                        }
                        if (paymentAdapter != null) {
                            paymentAdapter.notifyItemChanged(0);
                        }
                        // Once the last page is reached, the layout goes to RefDataUtil with
                        // false, e.g. pageNumber 3 with totalPage 3.
                        if (pageNumber >= totalPage){
                            RefDataUtil.getInstance().refData(refreshLayoutlive,500,false);
                        }
                    }else {
                        paymentAdapter.setData(orderManageBean.data.lists);
                        // Switches both gestures back on, because a 201 on page 1 in onFail turns
                        // them off.
                        refreshLayoutlive.setEnableLoadMore(true);
                        refreshLayoutlive.setEnableRefresh(true);
                        if (pageNumber >= totalPage){
                            RefDataUtil.getInstance().refData(refreshLayoutlive,800,false);
                        }
                    }
                    // Hides the empty view that an earlier 201 may have shown.
                    rl_no_data.setVisibility(View.GONE);
                }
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
        // On the first page, status 201 is treated as "no orders": the list is cleared, the empty
        // view is shown and both pull gestures are switched off. On a later page it ends load-more
        // and keeps the loaded rows. Status 10006 shows no toast, and every other status
        // shows the server message.
        if (commonalityModel.getStatusCode() == 201) {
            if (pageNumber > 1) {
                // Undoes the increment made in onLoadMore, so rows already loaded stay and the
                // next load-more retries this page.
                pageNumber--;
                RefDataUtil.getInstance().refData(refreshLayoutlive,500,false);
                return;
            }
            if (paymentAdapter.getData() != null) {
                paymentAdapter.getData().clear();
            }
            paymentAdapter.notifyDataSetChanged();
            rl_no_data.setVisibility(View.VISIBLE);
            refreshLayoutlive.setEnableLoadMore(false);//是否启用上拉加载功能
            refreshLayoutlive.setEnableRefresh(false);//是否启用下拉刷新功能
        } else if (commonalityModel.getStatusCode() != 10006) {
            ToastUtils.showShort(commonalityModel.getErrorDesc(), 300);
        }
    }

    /**
     * 回调错误
     *
     * @param e
     */
    @Override
    public void onError(Exception e) {
        // Same rollback as onFail. On page 1 nothing changes, and the list and empty view stay as
        // they were.
        if (pageNumber > 1) {
            pageNumber--;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_gg:
                // Posts event mod 100071, then closes the hosting activity.
                EventBusUtil.postEvent(new Gson().fromJson("{\"mod\":\"100071\"}", BaseBusData.class));
                getActivity().finish();
                break;
        }
    }

    /**
     * 下拉刷新
     * @param refreshLayout
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            // Reset before loadData, which reads pageNumber when it builds the request.
            pageNumber = 1;
            loadData();
            refreshLayout.finishRefresh();
        }
    }
    /**
     * 上拉加载更多
     * @param refreshLayout
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (refreshLayout != null ) {
            // pageNumber only advances while it is below totalPage. Past the last page,
            // finishLoadMore is called without a request.
            if (pageNumber < totalPage){
                // Incremented before loadData, because the request uses the current value, e.g.
                // from 1 to 2 to fetch page 2.
                pageNumber++;
                loadData();
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }

}
