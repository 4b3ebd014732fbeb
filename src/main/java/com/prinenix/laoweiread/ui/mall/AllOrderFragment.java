/*
 * Shows the user's orders as a paged list with pull-to-refresh and load-more, and routes each
 * row's buttons to detail screens, dialogs or server calls chosen by the row's order_type.
 * loadData requests one page of 15 for the current pageNumber. onRefresh resets pageNumber to 1
 * and onLoadMore advances it. onSucceed then replaces the adapter data for page 1 or appends rows
 * for later pages. Every request uses this fragment as its listener and carries an action id that
 * onSucceed switches on, while pageNumber, totalPage and pageLoading are the state shared between
 * the request and callback methods.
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
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.PubDiaUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * This one instance acts as the network listener for every request it sends, as well as the
 * refresh, load-more and click listener, so all results and user events come back to the same
 * fields.
 */
public class AllOrderFragment extends BaseFragment implements NetWorkListener, OnRefreshListener, OnLoadMoreListener, View.OnClickListener{

    private SmartRefreshLayout refreshLayoutlive;
    private RecyclerView rcy_payment;
    private PaymentAdapter paymentAdapter;
    /**
     * Reused by every navigation branch and overwritten each time, so it only holds the last
     * Intent built.
     */
    private Intent intent;
    private OrderManageBean orderManageBean;
    private RelativeLayout rl_no_data;
    /**
     * Page count from the last list response. It stays 0 until the first response arrives, so
     * onLoadMore sends no request before then because pageNumber (1) is not below 0.
     */
    private int totalPage;
    /**
     * Recomputed in each pay-channel callback right before buyCommit, so the initial value is
     * never sent from this class.
     */
    private int payType = 1;
    /**
     * One-based page number sent with the next list request; it is read again in onSucceed to
     * decide between replacing and appending.
     */
    private int pageNumber = 1;
    /**
     * Set when a list request goes out and cleared on its success or error, so onError only rolls
     * back pageNumber for list loads and not for the other requests.
     */
    private boolean pageLoading;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mall_payment;
    }

    @Override
    public void initView(View rootView) {
        refreshLayoutlive = rootView.findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        // With auto load-more, scrolling to the end of the list fires onLoadMore without a pull.
        refreshLayoutlive.setEnableAutoLoadMore(true);
        rcy_payment = rootView.findViewById(R.id.rcy_payment);
        // The adapter is created only once, so if initView runs again the existing adapter and its
        // rows are kept.
        if (paymentAdapter == null) {
            paymentAdapter = new PaymentAdapter(getContext());
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_payment.setLayoutManager(layoutManager);
        rl_no_data = rootView.findViewById(R.id.rl_no_data);
        rcy_payment.setAdapter(paymentAdapter);
        rootView.findViewById(R.id.btn_go_gg).setOnClickListener(this);
        paymentAdapter.setOnClickListener(new PaymentAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Taps that NoDoubleClickUtils reports as a double click are ignored, so a fast
                // second tap does not open two screens; the other two row callbacks use the same
                // guard.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    LogcatUtils.e(" ", " ws onItemClick order_type " + paymentAdapter.getData().get(position).order_type);
                    // Types 1 and 6 both open OrderInfoActivity but pass orderType 1 or 2, types
                    // 2, 3 and 4 each open their own BuyInfo screen, type 5 opens
                    // AfterOrderInfoActivity, and any other value does nothing.
                    if (paymentAdapter.getData().get(position).order_type == 1) {
                        LogcatUtils.e(" ", " ws onItemClick order_id " + paymentAdapter.getData().get(position).order_id);
                        intent = new Intent(getContext(), OrderInfoActivity.class);
                        intent.putExtra("order_id", paymentAdapter.getData().get(position).order_id);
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
                // The second row button does a different job per type: type 1 asks before
                // cancelling, type 3 opens WuLiuActivity, types 4 and 6 place a repeat order, type
                // 2 only shows a dialog, and other types do nothing.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (paymentAdapter.getData().get(position).order_type == 1) {
                        PubDiaUtils.getInstance().showTwoBtnDialog(getActivity(), "提示", "确定要取消订单吗？", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                            @Override
                            public void onConfirm() {
                                // order_id is turned into a String because cancelOrder takes one;
                                // the request is only sent after the user confirms.
                                cancelOrder(paymentAdapter.getData().get(position).order_id + "");
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else if (paymentAdapter.getData().get(position).order_type == 3) {
                        intent = new Intent(getContext(), WuLiuActivity.class);
                        intent.putExtra("order_id", paymentAdapter.getData().get(position).order_id);
                        startActivity(intent);
                    } else if (paymentAdapter.getData().get(position).order_type == 4) {
                        Ordertoo(paymentAdapter.getData().get(position).order_id);
                    } else if (paymentAdapter.getData().get(position).order_type == 2) {
                        // Only a local dialog is shown here, and no request is sent for type 2.
                        PubDiaUtils.getInstance().showIconBtnDialog(getActivity(), "已为您催发货", "知道了", R.drawable.icon_big_ringth, new PubDiaUtils.PublicDiaologCallback() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else if (paymentAdapter.getData().get(position).order_type == 6) {
                        Ordertoo(paymentAdapter.getData().get(position).order_id);
                    }
                }
            }

            @Override
            public void onItemPayClick(int position) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (paymentAdapter.getData().get(position).order_type == 1) {
                        // For unpaid type 1 orders a channel picker opens, and the chosen
                        // channel's callback works out payType and then calls buyCommit for this
                        // row's order.
                        PubDiaUtils.getInstance().showPaySelectDialog(getFragmentManager(), getContext(), new PubDiaUtils.BuyDiaologCallback() {
                            @Override
                            public void onPaySuccess() {

                            }

                            @Override
                            public void onPayFail(String str) {

                            }

                            @Override
                            public void onPayChannelWx() {
                                // Worked example: exchange_price_count 2 with freight 5 gives 7,
                                // exchange_price_count 2 with freight 0 gives 6, and
                                // exchange_price_count 0 gives 1 whatever the freight is.
                                if (paymentAdapter.getData().get(position).exchange_price_count > 0) {
                                    if (paymentAdapter.getData().get(position).freight > 0) {
                                        payType = 7;
                                    } else {
                                        payType = 6;
                                    }
                                } else {
                                    payType = 1;
                                }
                                PubDiaUtils.getInstance().buyCommit(getContext(), payType, paymentAdapter.getData().get(position).order_id, new PubDiaUtils.BuyDiaologCallback() {
                                    @Override
                                    public void onPaySuccess() {
                                        // A successful payment reloads with the current
                                        // pageNumber.
                                        loadData();
                                    }

                                    @Override
                                    public void onPayFail(String str) {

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
                                // Same decision as the WeChat branch but with 8 and 2 in place of
                                // 7 and 1. The no-freight case sends 6 for both channels.
                                if (paymentAdapter.getData().get(position).exchange_price_count > 0) {
                                    if (paymentAdapter.getData().get(position).freight > 0) {
                                        payType = 8;
                                    } else {
                                        payType = 6;
                                    }
                                } else {
                                    payType = 2;
                                }
                                PubDiaUtils.getInstance().buyCommit(getContext(), payType, paymentAdapter.getData().get(position).order_id, new PubDiaUtils.BuyDiaologCallback() {
                                    @Override
                                    public void onPaySuccess() {
                                        loadData();
                                    }

                                    @Override
                                    public void onPayFail(String str) {

                                    }

                                    @Override
                                    public void onPayChannelWx() {

                                    }

                                    @Override
                                    public void onPayChannelZfb() {

                                    }
                                });
                            }
                        });
                    } else if (paymentAdapter.getData().get(position).order_type == 2) {
                        // For type 2 the main button places a repeat order through Ordertoo
                        // instead of paying.
                        Ordertoo(paymentAdapter.getData().get(position).order_id);
                    } else if (paymentAdapter.getData().get(position).order_type == 3) {
                        // Receipt is only confirmed after the user accepts this dialog;
                        // sureReceipt then reloads from page 1 on success.
                        PubDiaUtils.getInstance().showTwoBtnDialog(getContext(), "确认收到货了吗？", "为了保证您的售后权益，请收到商品检查无误后再确认收货", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                            @Override
                            public void onConfirm() {
                                sureReceipt(paymentAdapter.getData().get(position).order_id + "");
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else if (paymentAdapter.getData().get(position).order_type == 4) {
                        // eval equal to 1 opens EvaluaActivity with the name, price, image and
                        // goods id of the first detail item, so details must hold at least one
                        // element or get(0) throws. Any other eval value opens AppraisalActivity
                        // with intentType 2.
                        if (paymentAdapter.getData().get(position).eval==1){
                            intent = new Intent(getContext(), EvaluaActivity.class);
                            intent.putExtra("tv_goodname",paymentAdapter.getData().get(position).details.get(0).name);
                            intent.putExtra("tv_goodprice",paymentAdapter.getData().get(position).details.get(0).goods_price);
                            intent.putExtra("img_good",paymentAdapter.getData().get(position).details.get(0).image_url);
                            intent.putExtra("goods_id",paymentAdapter.getData().get(position).details.get(0).goods_id+"");
                            intent.putExtra("order_id",paymentAdapter.getData().get(position).order_id+"");
                        }else {
                            intent = new Intent(getContext(), AppraisalActivity.class);
                            intent.putExtra("intentType", 2);
                            intent.putExtra("order_id", paymentAdapter.getData().get(position).order_id);
                        }

                        // Both branches assign intent, so one startActivity serves either screen.
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void autoData() {
        // autoRefresh starts the header animation and calls onRefresh, so the first load always
        // starts at page 1.
        refreshLayoutlive.autoRefresh();
    }

    public void loadData() {
        Map<String, String> map = new HashMap<>();
        // The filters are fixed: order_type 0, an empty keyword and 15 rows per page, so only the
        // page number changes between calls.
        map.put("order_type", "0");
        map.put("keyword", "");
        map.put("limit", "15");
        map.put("page", "" + pageNumber);
        // Set before sending so that a network error on this request can be told apart in onError.
        pageLoading = true;
        // Action id 100078 is what onSucceed matches to handle the list response.
        okHttpModel.get(ApiUrl.orderManageUrl, map, 100078, this);
    }

    //再来一单
    private void Ordertoo(int order_id) {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id + "");
        // On success, onSucceed posts an event bus message and opens MallByBusActivity; it does
        // not reload the list.
        okHttpModel.post(ApiUrl.anotherOrderUrl, map, 100091, this);
    }

    private void sureReceipt(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", orderId);
        // A successful receipt confirmation makes onSucceed restart the list at page 1.
        okHttpModel.post(ApiUrl.shoppingUrl, map, 100088, this);
    }



    public void cancelOrder(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", orderId);
        // Sent as a GET, unlike the two POST actions above; a success restarts the list at page 1.
        okHttpModel.get(ApiUrl.cancelOrderUrl, map, 100086, this);
    }

    @Override
    public void onSucceed(String result, int actionId, CommonalityModel commonalityModel) {
        switch (actionId) {
            case 100078:
                pageLoading = false;
                // If parsing yields null, nothing in the list changes, although pageLoading has
                // already been cleared.
                orderManageBean = GsonUtils.fromJson(result, OrderManageBean.class);
                if (orderManageBean != null) {
                    // data.page.total is treated as a page count and compared directly with
                    // pageNumber below.
                    totalPage = orderManageBean.data.page.total;
                    // The empty view is hidden for any parsed response, even one whose list is
                    // empty.
                    rl_no_data.setVisibility(View.GONE);
                    // Later pages are appended row by row through loadMore, keeping rows already
                    // shown.
                    if (pageNumber > 1) {
                        for (int i = 0; i < orderManageBean.data.lists.size(); i++) {
                            paymentAdapter.loadMore(orderManageBean.data.lists.get(i));
                        }
                        if (paymentAdapter != null) {
                            paymentAdapter.notifyItemChanged(0);
                        }
                        // Once the last page has been reached, the layout is handed to
                        // RefDataUtil; the page-1 branch below does the same with 800 instead of
                        // 500.
                        if (pageNumber >= totalPage) {
                            RefDataUtil.getInstance().refData(refreshLayoutlive, 500, false);
                        }
                    } else {
                        // Page 1 replaces the whole list, which drops any rows appended from
                        // earlier pages.
                        paymentAdapter.setData(orderManageBean.data.lists);
                        if (pageNumber >= totalPage) {
                            RefDataUtil.getInstance().refData(refreshLayoutlive, 800, false);

                        }
                    }
                }
                break;
            case 100091:
                // Builds a BaseBusData by parsing a JSON literal with mod 100066 and posts it on
                // the event bus before opening the next screen.
                EventBusUtil.postEvent(new Gson().fromJson("{\"mod\":\"100066\"}",BaseBusData.class));
                intent = new Intent(getContext(), MallByBusActivity.class);
                startActivity(intent);
                break;
            case 100088:
                // This reloads from page 1, so the response goes through the replace branch.
                pageNumber = 1;
                loadData();
                break;
            case 100086:
                // A cancel success also restarts at page 1, so the cancelled order's new state
                // shows without the appended pages.
                pageNumber = 1;
                loadData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        // Status 201 from any request empties the list, shows the empty view and turns off both
        // refresh and load-more. Nothing in this class turns them back on.
        if (commonalityModel.getStatusCode() == 201) {
            // The null check covers the case where the adapter has never been given data.
            if (paymentAdapter.getData() != null) {
                paymentAdapter.getData().clear();
                paymentAdapter.notifyDataSetChanged();
            }
            rl_no_data.setVisibility(View.VISIBLE);
            refreshLayoutlive.setEnableLoadMore(false);
            refreshLayoutlive.setEnableRefresh(false);
        } else if (commonalityModel.getStatusCode() == 10006) {

        } else {
            // Every other failure only shows the server's error text; pageNumber is not rolled
            // back here as it is in onError.
            ToastUtils.showShort(commonalityModel.getErrorDesc(), 300);
        }
    }

    @Override
    public void onError(Exception e) {
        // A network error closes the progress dialog. A failed later page of the list steps the
        // page counter back, so the next load-more asks for it again.
        stopProgressDialog();
        if (pageLoading) {
            pageLoading = false;
            if (pageNumber > 1) {
                pageNumber = pageNumber - 1;
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Without a layout nothing is reloaded, and the page stays as it was.
        if (refreshLayout != null) {
            pageNumber = 1;
            loadData();
            // The header is closed right after the request is sent, not when the response arrives.
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            // The page is advanced before the request so that onSucceed appends. When pageNumber
            // has reached totalPage, no request is made and the footer is just closed.
            if (pageNumber < totalPage) {
                ++pageNumber;
                loadData();
            }
            // The footer is closed straight away whether or not a request went out.
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_gg:
                // Posts a mod 100071 event and then finishes the host activity, so whatever
                // listens for that event acts after this screen closes.
                EventBusUtil.postEvent(new Gson().fromJson("{\"mod\":\"100071\"}",BaseBusData.class));
                getActivity().finish();
                break;
        }
    }
}
