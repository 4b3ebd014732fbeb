/*
 * Lists the user's orders of type "4" page by page, fifteen per page, in a pull-to-refresh layout,
 * and lets each row be reordered, reviewed or opened in BuyInfoActivity3. autoData starts a
 * refresh, onRefresh resets pageNumber to 1 and calls loadData, and onLoadMore advances it while
 * pages remain; the reply to request 100078 either replaces the adapter's rows for page 1 or
 * appends to them. pageNumber, totalPage and pageLoading form the shared paging state, and onError
 * steps the page back when a load fails. A successful reorder (100091) posts a bus event and opens
 * MallByBusActivity.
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
import com.prinenix.laoweiread.utils.RefDataUtil;

import java.util.HashMap;
import java.util.Map;

public class CompleteFragment extends BaseFragment implements NetWorkListener, OnRefreshListener, View.OnClickListener, OnLoadMoreListener{

    private RecyclerView rcy_payment;
    private PaymentAdapter paymentAdapter;
    private Intent intent;
    private OrderManageBean orderManageBean;
    private SmartRefreshLayout refreshLayoutlive;
    private RelativeLayout rl_no_data;
    /**
     * 1-based index of the last page requested: raised in onLoadMore, reset in onRefresh, lowered
     * again by onError.
     */
    private int pageNumber = 1;
    /**
     * Taken from data.page.total in each list reply and compared with pageNumber as a page count;
     * it is 0 until the first reply, so load-more asks for nothing before then.
     */
    private int totalPage;
    /**
     * True while a list request is pending, so onError only rolls back pageNumber after a list
     * load.
     */
    private boolean pageLoading;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mall_payment;
    }

    @Override
    public void initView(View contentView) {
        refreshLayoutlive = contentView.findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        rcy_payment = contentView.findViewById(R.id.rcy_payment);
        if (paymentAdapter == null) {
            paymentAdapter = new PaymentAdapter(getContext());
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_payment.setLayoutManager(linearLayoutManager);
        rcy_payment.setAdapter(paymentAdapter);

        rl_no_data = contentView.findViewById(R.id.rl_no_data);
        contentView.findViewById(R.id.btn_go_gg).setOnClickListener(this);

        paymentAdapter.setOnClickListener(new PaymentAdapter.OnClickListener() {

            @Override
            public void onItemQuxiaoClick(int position) {
                // This callback posts Ordertoo for the tapped row's order id.
                if(!NoDoubleClickUtils.isDoubleClick()) {
                    Ordertoo(paymentAdapter.getData().get(position).order_id);
                }
            }

            @Override
            public void onItemPayClick(int position) {
                if(!NoDoubleClickUtils.isDoubleClick()) {
                    // eval 1 sends the order's first detail line to EvaluaActivity with string
                    // ids; any other value opens AppraisalActivity with the int order_id.
                    if(paymentAdapter.getData().get(position).eval == 1){
                        //去评价
                        intent = new Intent(getContext(),EvaluaActivity.class);
                        intent.putExtra("tv_goodname",paymentAdapter.getData().get(position).details.get(0).name);
                        intent.putExtra("tv_goodprice",paymentAdapter.getData().get(position).details.get(0).goods_price);
                        intent.putExtra("img_good",paymentAdapter.getData().get(position).details.get(0).image_url);
                        intent.putExtra("goods_id",""+paymentAdapter.getData().get(position).details.get(0).goods_id);
                        intent.putExtra("order_id",""+paymentAdapter.getData().get(position).order_id);
                    }else{
                        intent = new Intent(getContext(),AppraisalActivity.class);
                        intent.putExtra("intentType",2);
                        intent.putExtra("order_id",paymentAdapter.getData().get(position).order_id);
                    }
                    startActivity(intent);
                }
            }

            @Override
            public void onItemClick(int position) {
                if(!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(getContext(), BuyInfoActivity3.class);
                    // order_id goes as an int, which BuyInfoActivity3 reads with getIntExtra.
                    intent.putExtra("order_id", paymentAdapter.getData().get(position).order_id);
                    startActivity(intent);
                }
            }
        });
    }

    private void Ordertoo(int order_id) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", ""+order_id);
        okHttpModel.post(ApiUrl.anotherOrderUrl, params, 100091,this);
    }

    @Override
    public void autoData() {
        // autoRefresh leads into onRefresh, which reloads from page 1.
        refreshLayoutlive.autoRefresh();
    }

    public void loadData() {
        Map<String, String> params = new HashMap<>();
        // keyword is sent empty and limit fixes the page size at 15; page carries pageNumber as
        // text.
        params.put("order_type","4");
        params.put("keyword","");
        params.put("limit","15");
        params.put("page",""+pageNumber);
        pageLoading = true;
        okHttpModel.get(ApiUrl.orderManageUrl, params, 100078, this);
    }

    @Override
    public void onSucceed(String json, int mod, CommonalityModel commonalityModel) {
        switch (mod) {
            case 100078:
                pageLoading = false;
                orderManageBean = GsonUtils.fromJson(json, OrderManageBean.class);
                if(orderManageBean !=null){
                    totalPage = orderManageBean.data.page.total;
                    // Later pages are appended row by row, while page 1 replaces the whole list,
                    // so a refresh drops rows loaded earlier.
                    if (pageNumber > 1) {
                        for (OrderManageBean.Data.OrderBean recommentBean : orderManageBean.data.lists) {
                            paymentAdapter.loadMore(recommentBean);
                        }
                        if (paymentAdapter != null) {
                            paymentAdapter.notifyItemChanged(0);
                        }
                        // Once pageNumber reaches totalPage, e.g. page 3 of 3, the layout is
                        // handed to RefDataUtil with false; the delay argument is 500 after a
                        // load-more and 800 after a first page.
                        if(pageNumber >= totalPage){
                            RefDataUtil.getInstance().refData(refreshLayoutlive, 500,false);
                        }
                    } else {
                        paymentAdapter.setData(orderManageBean.data.lists);
                        if(pageNumber >= totalPage){
                            RefDataUtil.getInstance().refData(refreshLayoutlive, 800,false);
                        }
                    }
                    // Any parsed list reply hides the empty view, even one with no rows.
                    rl_no_data.setVisibility(View.GONE);
                }
                break;

            case 100091:
                EventBusUtil.postEvent(new Gson().fromJson("{\"mod\":\"100066\"}", BaseBusData.class));
                intent = new Intent(getContext(), MallByBusActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        // Status 201 empties the list, shows the empty view and turns off both refresh and
        // load-more, and nothing here turns them back on; 10006 fails silently and any other
        // status toasts the server's message.
        if(commonalityModel.getStatusCode() == 201){
            if(paymentAdapter.getData() != null){
                paymentAdapter.getData().clear();
            }
            paymentAdapter.notifyDataSetChanged();
            rl_no_data.setVisibility(View.VISIBLE);
            refreshLayoutlive.setEnableLoadMore(false);
            refreshLayoutlive.setEnableRefresh(false);
        }else if(commonalityModel.getStatusCode() != 10006){
            ToastUtils.showShort(commonalityModel.getErrorDesc(), 300);
        }
    }

    @Override
    public void onError(Exception e) {
        // A failed load-more undoes its increment so the next pull asks for the same page again,
        // e.g. page 3 fails and pageNumber returns to 2; page 1 is never lowered.
        if (pageLoading) {
            pageLoading = false;
            if (pageNumber > 1) {
                pageNumber = pageNumber - 1;
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if(refreshLayout != null){
            pageNumber = 1;
            loadData();
            // The refresh indicator is finished right after the request is sent, not when the
            // reply arrives.
            refreshLayout.finishRefresh();
        }
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_go_gg){
            // Posts a bus event with mod 100071 and closes the hosting activity.
            EventBusUtil.postEvent(new Gson().fromJson("{\"mod\":\"100071\"}",BaseBusData.class));
            getActivity().finish();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if(refreshLayout != null){
            // Asks for another page only while pageNumber is below totalPage; either way the
            // load-more indicator is finished at once.
            if(pageNumber < totalPage){
                pageNumber = pageNumber + 1;
                loadData();
            }
            refreshLayout.finishLoadMore();
        }
    }
}
