/*
 * Searches the user's orders by keyword and lets the user open, pay, cancel, reorder or confirm
 * receipt of each result. A keyboard search, a pull-to-refresh or the title's right button sets
 * pageNumber to 1 and calls loadData, while load-more advances pageNumber as long as it is below
 * totalPage. Every request passes this activity as its listener along with an integer flag, and
 * onSucceed switches on that flag to replace or extend the adapter's list, or to reload page 1
 * after an order action. pageLoading marks an outstanding list request so that onFail and onError
 * can step pageNumber back. The activity registers itself with ManageActivity on create and
 * removes that entry in FinishDesTroy.
 */
package com.prinenix.laoweiread.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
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
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.OrderManageBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.PubDiaUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索订单
 */
public class OrderSearchActivity extends BaseActivity implements View.OnClickListener, NetWorkListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Its text, untrimmed, is sent as the keyword on every list request, including refresh and
     * load-more, so paging follows whatever the field holds at that moment.
     */
    private EditText ed_order_search;
    /**
     * 1-based page for the next list request; reset to 1 for new searches and after order actions,
     * raised by onLoadMore, and lowered again if that request fails.
     */
    private int pageNumber = 1;
    /**
     * Set in loadData and cleared by whichever comes first of a 100078 success, onFail or onError;
     * the rollback of pageNumber happens only while it is true.
     */
    private boolean pageLoading;

    private RecyclerView rcy_ordersearch;
    private PaymentAdapter paymentAdapter;
    private OrderManageBean orderManageBean;
    private RelativeLayout rl_no_data;
    /**
     * Shared by every navigation branch; each branch builds a new Intent before starting an
     * activity.
     */
    private Intent intent;

    /**
     * Taken from the last list response and compared with pageNumber in onLoadMore; it stays zero
     * until a response arrives, so an early load-more only finishes the indicator.
     */
    private int totalPage;
    private SmartRefreshLayout refreshLayoutlive;
    /**
     * Channel code passed to buyCommit; each channel choice overwrites it, so the initial 1 is
     * only a default.
     */
    private int payType = 1;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ordersearch);
        // Registered under this key so ManageActivity can find or close it; FinishDesTroy removes
        // the same key.
        ManageActivity.putActivity("OrderSearchActivity", this);
    }

    @Override
    protected void initView() {

        refreshLayoutlive = findViewById(R.id.refreshLayoutlive);
        // The activity handles both gestures itself through onRefresh and onLoadMore.
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);

        rcy_ordersearch = findViewById(R.id.rcy_ordersearch);
        ed_order_search = findViewById(R.id.ed_order_search);
        rl_no_data = findViewById(R.id.rl_no_data);
        findViewById(R.id.btn_go_gg).setOnClickListener(this);

        // Created only once, so calling initView again keeps the adapter and its loaded rows.
        if (paymentAdapter == null) {
            paymentAdapter = new PaymentAdapter(getContext());
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rcy_ordersearch.setLayoutManager(linearLayoutManager);
        rcy_ordersearch.setAdapter(paymentAdapter);

        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.title_right_btn).setOnClickListener(this);
        // The search starts from the keyboard action; an empty or blank field is ignored and the
        // previous results stay on screen.
        ed_order_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A null KeyEvent returns before any search unless the action is
                    // IME_ACTION_SEARCH, which the soft keyboard delivers without a KeyEvent.
                    if (null == event && actionId != EditorInfo.IME_ACTION_SEARCH) {
                        return false;
                    }
                    if (StringUtils.isEmpty(ed_order_search.getText().toString().trim())) {
                        // 为空直接返回
                    } else {
                        // A new keyword always starts from the first page so that onSucceed
                        // replaces the list rather than appending to it.
                        pageNumber = 1;
                        loadData();
                    }
                    // Returning false does not consume the action, so the editor's default
                    // handling still runs.
                    return false;
                }
                return false;
            }
        });


        // Every handler first checks NoDoubleClickUtils and ignores a repeated tap, then branches
        // on the row's order_type.
        paymentAdapter.setOnClickListener(new PaymentAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {

                if (NoDoubleClickUtils.isDoubleClick()) {
                } else {

                    LogcatUtils.e(" ", " ws onItemClick order_type " + paymentAdapter.getData().get(position).order_type);
                    // order_type selects the detail screen: 1 and 6 both open OrderInfoActivity
                    // but with orderType 1 or 2, 2 to 4 open the three BuyInfo screens, and 5
                    // opens AfterOrderInfoActivity; any other value does nothing. Only type 1 also
                    // receives surplus_time.
                    if (paymentAdapter.getData().get(position).order_type == 1) {
                        LogcatUtils.e(" ", " ws onItemClick order_id " + paymentAdapter.getData().get(position).order_id);
                        intent = new Intent(getContext(), OrderInfoActivity.class);
                        intent.putExtra("order_id", paymentAdapter.getData().get(position).order_id);
                        intent.putExtra("surplus_time", 30000);
                        intent.putExtra("orderType", 1);
                        startActivity(intent);
                    } else if (paymentAdapter.getData().get(position).order_type == 2) {
                        intent = new Intent(getContext(), BuyInfoActivity.class);
                        intent.putExtra("order_id", paymentAdapter.getData().get(position).order_id);
                        startActivity(intent);
                    } else if (paymentAdapter.getData().get(position).order_type == 3) {
                        intent = new Intent(getContext(), BuyInfoActivity2.class);
                        intent.putExtra("order_id", paymentAdapter.getData().get(position).order_id);
                        startActivity(intent);
                    } else if (paymentAdapter.getData().get(position).order_type == 4) {
                        intent = new Intent(getContext(), BuyInfoActivity3.class);
                        intent.putExtra("order_id", paymentAdapter.getData().get(position).order_id);
                        startActivity(intent);
                    } else if (paymentAdapter.getData().get(position).order_type == 5) {
                        intent = new Intent(getContext(), AfterOrderInfoActivity.class);
                        intent.putExtra("order_id", paymentAdapter.getData().get(position).order_id);
                        startActivity(intent);
                    } else if (paymentAdapter.getData().get(position).order_type == 6) {
                        intent = new Intent(getContext(), OrderInfoActivity.class);
                        intent.putExtra("order_id", paymentAdapter.getData().get(position).order_id);
                        intent.putExtra("orderType", 2);
                        startActivity(intent);
                    }

                }
            }

            @Override
            public void onItemQuxiaoClick(int position) {

                if (NoDoubleClickUtils.isDoubleClick()) {
                } else {
                    if (paymentAdapter.getData().get(position).order_type == 1) {


                        PubDiaUtils.getInstance().showTwoBtnDialog(getContext(), "提示", "确定要取消订单吗？", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                // The int id is converted to a string for the request; the 100086
                                // response then reloads page 1.
                                cancelOrder(paymentAdapter.getData().get(position).order_id + "");
                            }

                        });


                    } else if (paymentAdapter.getData().get(position).order_type == 3) {


                        intent = new Intent(getContext(), WuLiuActivity.class);
                        intent.putExtra("order_id", paymentAdapter.getData().get(position).order_id);
                        startActivity(intent);
                    } else if (paymentAdapter.getData().get(position).order_type == 4) {

                        PubDiaUtils.getInstance().showIconBtnDialog(getContext(), "已为您催发货", "知道了", R.drawable.icon_big_ringth, new PubDiaUtils.PublicDiaologCallback() {

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onConfirm() {
                            }
                        });

                    } else if (paymentAdapter.getData().get(position).order_type == 6) {
                        Ordertoo(paymentAdapter.getData().get(position).order_id);
                    }
                }
            }

            @Override
            public void onItemPayClick(int position) {

                if (NoDoubleClickUtils.isDoubleClick()) {
                } else {
                    if (paymentAdapter.getData().get(position).order_type == 1) {

                        PubDiaUtils.getInstance().showPaySelectDialog(getSupportFragmentManager(), getContext(), new PubDiaUtils.BuyDiaologCallback() {

                            @Override
                            public void onPaySuccess() {

                            }

                            @Override
                            public void onPayFail(String desc) {

                            }

                            @Override
                            public void onPayChannelWx() {
                                // Rows with exchange_price_count above zero pay with code 7 when
                                // freight is positive and with 6 otherwise; all other rows pay
                                // with 1. For example, exchange_price_count 2 with freight 5 gives
                                // 7, and with freight 0 gives 6.
                                if (paymentAdapter.getData().get(position).exchange_price_count > 0) {
                                    if (paymentAdapter.getData().get(position).freight > 0) {
                                        payType = 7; // 支付运费 （微信）
                                    } else {
                                        payType = 6;
                                    }

                                } else {
                                    payType = 1;  // 微信支付
                                }
                                PubDiaUtils.getInstance().buyCommit(getContext(), payType, paymentAdapter.getData().get(position).order_id, new PubDiaUtils.BuyDiaologCallback() {

                                    @Override
                                    public void onPayFail(String desc) {


                                    }

                                    @Override
                                    public void onPaySuccess() {
                                        // pageNumber is left unchanged, so the reloaded response
                                        // replaces the list only when pageNumber is still 1 and is
                                        // appended otherwise.
                                        loadData();
                                    }

                                    @Override
                                    public void onPayChannelWx() {

                                    }

                                    @Override
                                    public void onPayChannelZfb() {


                                    }
                                });

                            }

                            @Override
                            public void onPayChannelZfb() {
                                // Uses the same rule as the WeChat branch with the Alipay codes: 8
                                // for an exchange order with positive freight, 6 for one without
                                // freight, otherwise 2.
                                if (paymentAdapter.getData().get(position).exchange_price_count > 0) {
                                    if (paymentAdapter.getData().get(position).freight > 0) {
                                        payType = 8; // 支付运费 （支付宝）
                                    } else {
                                        payType = 6;
                                    }

                                } else {
                                    payType = 2;  // 支付宝
                                }
                                PubDiaUtils.getInstance().buyCommit(getContext(), payType, paymentAdapter.getData().get(position).order_id, new PubDiaUtils.BuyDiaologCallback() {

                                    @Override
                                    public void onPayFail(String desc) {


                                    }

                                    @Override
                                    public void onPaySuccess() {
                                        loadData();
                                    }

                                    @Override
                                    public void onPayChannelWx() {

                                    }

                                    @Override
                                    public void onPayChannelZfb() {

                                    }
                                });
                            }
                        }); // 支付弹窗

                    } else if (paymentAdapter.getData().get(position).order_type == 2) {

                        Ordertoo(paymentAdapter.getData().get(position).order_id);
                    } else if (paymentAdapter.getData().get(position).order_type == 3) {

                        PubDiaUtils.getInstance().showTwoBtnDialog(getContext(), "确认收到货了吗？", "为了保证您的售后权益，请收到商品检查无误后再确认收货", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                sureReceipt(paymentAdapter.getData().get(position).order_id + "");
                            }


                        });
                    }
                }


            }

        });


    }

    /**
     * Posts the order id to the reorder endpoint; on success under flag 100091, onSucceed posts an
     * event and opens MallByBusActivity.
     */
    private void Ordertoo(int order_id) {

        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id + "");
        okHttpModel.post(ApiUrl.anotherOrderUrl, params, 100091, this);

    }

    /**
     * Confirms receipt with a POST; the 100088 response reloads the list from page 1.
     */
    private void sureReceipt(String order_id) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        okHttpModel.post(ApiUrl.shoppingUrl, params, 100088, this);
    }


    /**
     * Cancels with a GET; the 100086 response reloads the list from page 1. Unlike the other
     * request helpers, this one is public.
     */
    public void cancelOrder(String order_id) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("order_id", order_id);

        okHttpModel.get(ApiUrl.cancelOrderUrl, parameters, 100086, this);

    }

    /**
     * Always requests order_type 0 and 15 rows per page for the current pageNumber, which the
     * caller must set first; the reply comes back in onSucceed under flag 100078.
     */
    public void loadData() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("order_type", "0");
        parameters.put("keyword", ed_order_search.getText().toString());
        parameters.put("limit", "15");
        parameters.put("page", pageNumber + "");
        pageLoading = true;
        okHttpModel.get(ApiUrl.orderManageUrl, parameters, 100078, this);
    }

    @Override
    public void onSucceed(String result, int flag, CommonalityModel commonalityModel) {

        switch (flag) {
            case 100078:
                pageLoading = false;
                // If parsing yields null, the list update is skipped, but the code below still
                // hides the empty view and re-enables both gestures.
                orderManageBean = GsonUtils.fromJson(result, OrderManageBean.class);
                if (orderManageBean != null) {

                    // data.page.total becomes the limit that onLoadMore compares pageNumber
                    // against.
                    totalPage = orderManageBean.data.page.total;
                    // Later pages are appended one row at a time; page 1 replaces the whole list.
                    if (pageNumber > 1) {
                        List<OrderManageBean.Data.OrderBean> list = orderManageBean.data.lists;
                        for (OrderManageBean.Data.OrderBean orderBean : list) {
                            paymentAdapter.loadMore(orderBean);
                        }
                        paymentAdapter.notifyItemChanged(0);
                    } else {
                        paymentAdapter.setData(orderManageBean.data.lists);
                        // RefDataUtil.refData is applied to the refresh layout only when the first
                        // page is also the last: total 1 with pageNumber 1 takes this branch,
                        // total 3 does not.
                        if (pageNumber >= totalPage) {
                            RefDataUtil.getInstance().refData(refreshLayoutlive, 0, false);
                        }
                    }
                }

                // Runs for every successful list response and undoes the empty state that a 201
                // failure sets.
                rl_no_data.setVisibility(View.GONE);
                refreshLayoutlive.setEnableLoadMore(true);
                refreshLayoutlive.setEnableRefresh(true);
                break;
            // Results of cancel, receipt and reorder requests are handled only here; 100086 and
            // 100088 both restart the list at page 1.
            case 100086:
                pageNumber = 1;
                loadData();
                break;

            case 100088:
                pageNumber = 1;
                loadData();
                break;

            case 100091:
                // The event is built by parsing a JSON literal into BaseBusData, which sets its
                // mod field before posting.
                BaseBusData bData0091 = new Gson().fromJson("{\"mod\":\"100066\"}", BaseBusData.class);
                EventBusUtil.postEvent(bData0091);
                intent = new Intent(getContext(), MallByBusActivity.class);
                startActivity(intent);

                break;
        }
    }

    @Override
    public void onFail(CommonalityModel model) {
        stopProgressDialog();
        // A failed load-more steps back so the next attempt asks for the same page again; page 1
        // is never lowered. For example, a failed page 3 sets pageNumber back to 2, and the next
        // load-more requests 3 again.
        if (pageLoading) {
            pageLoading = false;
            if (pageNumber > 1) pageNumber--;
        }
        // Status 201 is treated as "no data". It clears the list, shows rl_no_data, and turns off
        // both pull-to-refresh and load-more. Any other failure shows the error text.
        if (model.getStatusCode() == 201) {
            // 空数据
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
    public void onClick(View v) {
        // The left title button closes the screen, the right button reruns the current keyword
        // from page 1, and btn_go_gg posts an event, removes the OrderManageActivity entry and
        // closes.
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.title_right_btn:
                pageNumber = 1;
                loadData();
                break;
            case R.id.btn_go_gg:
                BaseBusData bData10 = new Gson().fromJson("{\"mod\":\"100071\"}", BaseBusData.class);
                EventBusUtil.postEvent(bData10);
                // Removes only the registry entry under that key; this activity closes itself on
                // the next line.
                ManageActivity.removeActivity("OrderManageActivity");
                finish();
                break;
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // Drops the key that initCreate registered.
        ManageActivity.removeActivity("OrderSearchActivity");
    }

    @Override
    public void onError(Exception e) {
        // Network errors roll back pageNumber the same way onFail does, but they always show a
        // fixed toast and leave the list and the empty view unchanged.
        if (pageLoading) {
            pageLoading = false;
            if (pageNumber > 1) pageNumber--;
        }
        ToastUtils.showShort("网络异常，请稍后重试");
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            //下拉刷新任务
            this.pageNumber = 1;
            // The refresh indicator is finished and no-more-data is reset right after the request
            // is sent, without waiting for the response.
            loadData();
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            // The next page is fetched only while pageNumber is below totalPage; with totalPage 3,
            // pages 2 and 3 load, and any further pull only finishes the indicator.
            if (this.pageNumber < totalPage) {
                // 如果有更多就去下载更多
                this.pageNumber += 1;
                loadData();
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }
}
