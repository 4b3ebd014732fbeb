/*
 * Shows one mall order, looked up by the order id passed in the launching intent, and lets the
 * user pay it, reorder it, contact support or copy its order number. initCreate reads the id and
 * the order type and registers for bus events. initView styles the screen as payable or closed and
 * requests the details under request code 100077. onSucceed fills the views from that response and
 * starts the shared CountdownTimer, and bus events with mod 100026 update the payment-deadline
 * text. After a pay or support tap, each onResume re-queries under code 100081 and opens the
 * success screen once the order reports is_pay 1.
 */
package com.prinenix.laoweiread.ui.mall;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.MallOrderAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.GoodsBean;
import com.prinenix.laoweiread.bean.OrderInfoBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.OnlineKfActivity;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.CountdownTimer;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.PixelUtil;
import com.prinenix.laoweiread.utils.PubDiaUtils;
import com.prinenix.laoweiread.utils.UnitCalculation;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderInfoActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {


    /**
     * Reused for both the launching intent and every outgoing navigation intent, so it only holds
     * the launch extras until the first navigation.
     */
    private Intent intent;
    private MallOrderAdapter mallBusAdapter;
    private TextView tv_sureorder_time, tv_sureorder_name, tv_sureorder_phone, tv_sureorder_address, tv_sureorder_kuaidi, tv_sureorder_liuyan, tv_sureorder_price, tv_sureorder_yunfei, tv_sureorder_heji, tv_item_goodprice2;
    private TextView tv_sureorder_gobuy;
    private RecyclerView rcy_sureorder;
    /**
     * Cached clip, rebuilt only when the displayed order number differs from the text it holds.
     */
    private ClipData clipData;
    private ClipboardManager clipboardManager;
    /**
     * Stays -1 when the launching intent has no "order_id" extra, and is then sent to the server
     * as the string "-1".
     */
    private int order_id = -1; //  订单id
    private int payType = 1;    //   1 微信  2支付宝
    /**
     * Read from the "orderType" extra with a default of 1, so a missing extra opens the payable
     * layout.
     */
    private int orderType = 1;  //   1 商城待支付   其他不可支付
    /**
     * Set by the pay/reorder button and the support entry; once true it stays true, so every later
     * onResume re-queries payment status instead of just closing the dialog.
     */
    private boolean isOnclick = false;
    /**
     * Replaced by both the 100077 and 100081 responses; the pay handlers read order_id, freight
     * and exchange_price_count from whichever arrived last.
     */
    private OrderInfoBean orderInfoBean;
    private TextView title_text_tv, tv_copy_text, tv_create_time, tv_sureorder_status;
    private LinearLayout ll_price_info;


    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sureorder);
        // Registered under this name and removed under the same name in FinishDesTroy.
        ManageActivity.putActivity("OrderInfoActivity", this);
        intent = getIntent();
        order_id = intent.getIntExtra("order_id", -1);
        orderType = intent.getIntExtra("orderType", 1);
        // Needed for onEventMainThread to receive the countdown events; the matching unregister is
        // in FinishDesTroy.
        EventBusUtil.resgisterEventBus(this);
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("订单详情");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.ll_zxkf).setOnClickListener(this);
        findViewById(R.id.btn_copy_ordernumber).setOnClickListener(this);
        tv_sureorder_gobuy = findViewById(R.id.tv_sureorder_gobuy);
        tv_sureorder_gobuy.setOnClickListener(this);
        ll_price_info = findViewById(R.id.ll_price_info);
        tv_sureorder_time = findViewById(R.id.tv_sureorder_time);
        tv_sureorder_name = findViewById(R.id.tv_sureorder_name);
        tv_sureorder_phone = findViewById(R.id.tv_sureorder_phone);
        tv_sureorder_address = findViewById(R.id.tv_sureorder_address);
        rcy_sureorder = findViewById(R.id.rcy_sureorder);
        tv_sureorder_kuaidi = findViewById(R.id.tv_sureorder_kuaidi);
        tv_sureorder_liuyan = findViewById(R.id.tv_sureorder_liuyan);
        tv_sureorder_price = findViewById(R.id.tv_sureorder_price);
        tv_sureorder_yunfei = findViewById(R.id.tv_sureorder_yunfei);
        tv_sureorder_heji = findViewById(R.id.tv_sureorder_heji);
        tv_item_goodprice2 = findViewById(R.id.tv_item_goodprice2);
        tv_create_time = findViewById(R.id.tv_create_time);
        tv_sureorder_status = findViewById(R.id.tv_sureorder_status);
        tv_copy_text = findViewById(R.id.tv_copy_text);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        rcy_sureorder.setLayoutManager(manager);
        // Created only once, so a repeated initView keeps the existing adapter and its data.
        if (mallBusAdapter == null) {
            mallBusAdapter = new MallOrderAdapter(getContext());
        }
        rcy_sureorder.setAdapter(mallBusAdapter);
        // Only type 1 gets the price block, the countdown line and the pay button; any other value
        // shows a closed order with a reorder button.
        if (orderType == 1) {
            ll_price_info.setVisibility(View.VISIBLE);
            tv_sureorder_gobuy.setBackground(getDrawable(R.drawable.bg_btn_mallbus_jiesuan));
            tv_sureorder_gobuy.setTextColor(getColor(R.color.white));
            tv_sureorder_gobuy.setText("去支付");
            tv_sureorder_status.setText("等待买家付款");
            tv_sureorder_time.setVisibility(View.VISIBLE);
        } else {
            ll_price_info.setVisibility(View.GONE);
            tv_sureorder_gobuy.setBackground(getDrawable(R.drawable.bg_btn_mallbus_jiesuan2));
            tv_sureorder_gobuy.setTextColor(getColor(R.color.black3));
            tv_sureorder_gobuy.setText("再来一单");
            tv_sureorder_time.setVisibility(View.GONE);
            tv_sureorder_status.setText("交易关闭");
        }
        // Closed by onSucceed, onFail or onError when the request below finishes.
        showProgressDialog(this, false);
        loadData();


        // Tapping a product row opens its goods page; the adapter's data is cast to GoodsBean and
        // goods_id is passed as a string.
        mallBusAdapter.setOnClickListener(new MallOrderAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores a second tap arriving too soon after the first, so only one goods page
                // opens.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                intent = new Intent(OrderInfoActivity.this, MallGoodInfoActivity.class);
                intent.putExtra("goods_id", ((GoodsBean) mallBusAdapter.getData().get(position)).goods_id + "");
                startActivity(intent);
            }

        });
    }

    /**
     *   读取数据
     */
    private void orderInfo(){
        // Hits the same endpoint as loadData but tags the reply 100081, so onSucceed only checks
        // whether the order is paid and does not redraw the screen.
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id + "");
        okHttpModel.get(ApiUrl.orderInfoUrl, map, 100081, this);
    }


    /**
     *   读取数据
     */
    private void loadData() {
        // Tagged 100077, so onSucceed fills every view and restarts the countdown from the
        // response.
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id + "");
        okHttpModel.get(ApiUrl.orderInfoUrl, map, 100077, this);
    }

    /**
     *     再来一单
     */
    private void Ordertoo() {
        // POST tagged 100091; on success onSucceed opens MallByBusActivity with no extras.
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id + "");
        okHttpModel.post(ApiUrl.anotherOrderUrl, map, 100091, this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including the first, shows the dialog and decides 1500 ms later: with
        // isOnclick false it just closes the dialog, with it true orderInfo queries the payment
        // result and the reply closes it.
        showProgressDialog(this, false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isOnclick) {
                    orderInfo();
                } else {
                    stopProgressDialog();
                }
            }
        }, 1500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseBusData busData) {
        // Only events with mod 100026 are handled; millisUntilFinished is formatted through a
        // two-field minutes/seconds pattern and wrapped in the deadline sentence.
        if (busData.mod == 100026) {
            tv_sureorder_time.setText(Base64Util.getInstance().getAppend("请于 ", PixelUtil.getInstance().stringForTime("%02d分 %02d秒", busData.millisUntilFinished, 2), "内付款，超时订单将自动关闭"));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.tv_sureorder_gobuy:
                // Set before branching, so both paying and reordering make the next onResume poll
                // the order.
                isOnclick = true;
                if (orderType == 1) { //    去支付
                    // The outer callback's success and failure hooks are empty; only the channel
                    // hooks act, each choosing a pay type and committing the payment.
                    PubDiaUtils.getInstance().showPaySelectDialog(getSupportFragmentManager(), getContext(), new PubDiaUtils.BuyDiaologCallback() {
                        @Override
                        public void onPaySuccess() {

                        }

                        @Override
                        public void onPayFail(String message) {

                        }

                        @Override
                        public void onPayChannelZfb() {
                            // Does nothing until a details response has been parsed, since
                            // order_id and the amounts come from it.
                            if (orderInfoBean == null || orderInfoBean.data == null) return;
                            // Points orders use 7 when freight is charged and 6 when it is free,
                            // whatever the channel; only cash orders use the Alipay code 2.
                            // Example: 300 points with freight 0 gives 6.
                            if (orderInfoBean.data.exchange_price_count > 0) {
                                if (orderInfoBean.data.freight > 0) {
                                    payType = 7;
                                } else {
                                    payType = 6;
                                }
                            } else {
                                payType = 2;
                            }


                            // On success the order is re-queried under 100081, which routes to the
                            // success screen if is_pay is 1; on failure the server message is
                            // toasted.
                            PubDiaUtils.getInstance().buyCommit(getContext(), payType, orderInfoBean.data.order_id, new PubDiaUtils.BuyDiaologCallback() {
                                @Override
                                public void onPaySuccess() {
                                    orderInfo();
                                }

                                @Override
                                public void onPayFail(String message) {
                                    ToastUtils.showShort(message, 300);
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
                        public void onPayChannelWx() {
                            if (orderInfoBean == null || orderInfoBean.data == null) return;
                            // Same rule as the Alipay branch, except that cash orders use the
                            // WeChat code 1.
                            if (orderInfoBean.data.exchange_price_count > 0) {
                                if (orderInfoBean.data.freight > 0) {
                                    payType = 7;
                                } else {
                                    payType = 6;
                                }
                            } else {
                                payType = 1;
                            }
                            PubDiaUtils.getInstance().buyCommit(getContext(), payType, orderInfoBean.data.order_id, new PubDiaUtils.BuyDiaologCallback() {
                                @Override
                                public void onPaySuccess() {
                                    orderInfo();
                                }

                                @Override
                                public void onPayFail(String message) {
                                    ToastUtils.showShort(message, 300);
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
                } else {
                    // Non-payable orders are re-placed instead of paid.
                    Ordertoo();
                }

                break;
            case R.id.ll_zxkf:
                // A fast repeat tap does not open the support screen twice and does not set
                // isOnclick.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                isOnclick = true;
                intent = new Intent(this, OnlineKfActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_copy_ordernumber:
                if (clipboardManager == null) {
                    // Looked up once and kept for later copies.
                    clipboardManager = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
                }
                // Built from the order number shown at the tap and reused while that text is
                // unchanged.
                if (clipData == null || !tv_copy_text.getText().toString().equals(clipData.getItemAt(0).getText().toString())) {
                    clipData = ClipData.newPlainText("playerId", tv_copy_text.getText().toString());
                }
                // The clip label is fixed; only the text, which is the order number from the last
                // 100077 response, matters to paste targets.
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.showShort("已复制到粘贴板");
                break;

        }
    }


    @Override
    public void onSucceed(String model, int mod, CommonalityModel commonalityModel) {
        // Closed first so every request code, including ones not handled below, ends the loading
        // state.
        stopProgressDialog();
        switch (mod) {
            case 100091:
                intent = new Intent(getContext(), MallByBusActivity.class);
                startActivity(intent);
                break;
            case 100081: //  支付成功后调用
                orderInfoBean = GsonUtils.fromJson(model, OrderInfoBean.class);
                // An unpaid reply does nothing, leaving the user on this screen; a paid one passes
                // the total text already shown in tv_sureorder_heji plus the order id, then closes
                // this screen.
                if (orderInfoBean !=null && orderInfoBean.data.is_pay == 1) {
                    intent = new Intent(this, MallBuySuccessActivity.class);
                    intent.putExtra("order_price", tv_sureorder_heji.getText().toString());
                    intent.putExtra("order_id", order_id);
                    startActivity(intent);
                    finish();
                }
                break;
            case 100077:    //   首次加载数据使用
                orderInfoBean = GsonUtils.fromJson(model, OrderInfoBean.class);
                if (orderInfoBean != null) {
                    // The address fields come nested under data.address, and the address line
                    // joins province, city, area, street address and number after the label.
                    tv_sureorder_name.setText(Base64Util.getInstance().getAppend("收货人：", orderInfoBean.data.address.name));
                    tv_sureorder_phone.setText(orderInfoBean.data.address.mobile);
                    tv_sureorder_address.setText(Base64Util.getInstance().getAppend("收货地址：", orderInfoBean.data.address.province, orderInfoBean.data.address.city, orderInfoBean.data.address.area, orderInfoBean.data.address.address, orderInfoBean.data.address.number));
                    // Any positive freight shows plain delivery; zero shows delivery with free
                    // shipping.
                    if (orderInfoBean.data.freight > 0) {
                        tv_sureorder_kuaidi.setText("快递");
                    } else {
                        tv_sureorder_kuaidi.setText("快递 免运费");
                    }

                    // An empty remark is shown as "无" so the line is never blank.
                    if (orderInfoBean.data.remark.equals("")) {
                        tv_sureorder_liuyan.setText("无");
                    } else {
                        tv_sureorder_liuyan.setText(orderInfoBean.data.remark);
                    }
                    tv_copy_text.setText(orderInfoBean.data.order_number);
                    // create_time is in seconds; multiplying by the long 1000L keeps the product
                    // in long range, where an int would overflow for values like 1,700,000,000.
                    tv_create_time.setText(Base64Util.getInstance().getAppend("创建时间：", TimeUtils.millis2String(orderInfoBean.data.create_time * 1000L)));

                    // Points orders show the points count as the goods price; cash orders show
                    // orders_amount in yuan.
                    if (orderInfoBean.data.exchange_price_count > 0) {
                        tv_sureorder_price.setText(Base64Util.getInstance().getAppend(orderInfoBean.data.exchange_price_count, "积分"));
                    } else {
                        tv_sureorder_price.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(orderInfoBean.data.orders_amount)));
                    }
                    // Freight is always shown in yuan, even for points orders.
                    tv_sureorder_yunfei.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(orderInfoBean.data.freight)));
                    // Total for points orders: with freight it is cash plus points, for example
                    // 200 points and a positive pay_price give "￥pay_price + 200积分"; without
                    // freight only the points show. Cash orders show pay_price alone.
                    if (orderInfoBean.data.exchange_price_count > 0) {
                        tv_item_goodprice2.setText(Base64Util.getInstance().getAppend(orderInfoBean.data.exchange_price_count, "积分"));
                        if (orderInfoBean.data.freight > 0) {
                            tv_sureorder_heji.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(orderInfoBean.data.pay_price), " + ", orderInfoBean.data.exchange_price_count, "积分"));
                        } else {
                            tv_sureorder_heji.setText(Base64Util.getInstance().getAppend(orderInfoBean.data.exchange_price_count, "积分"));
                        }
                    } else {
                        tv_item_goodprice2.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(orderInfoBean.data.orders_amount)));
                        tv_sureorder_heji.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(orderInfoBean.data.pay_price)));
                    }
                    // The adapter gets the points count along with the detail rows, so its rows
                    // can price items the same way as the totals above.
                    mallBusAdapter.setExchange_price_count(orderInfoBean.data.exchange_price_count);
                    mallBusAdapter.setData(orderInfoBean.data.details);
                    // The timer is a shared singleton; it is set to type 3 with surplus_time
                    // converted from seconds to milliseconds and restarted on each 100077 reply.
                    CountdownTimer.getInstance().setType(3);
                    CountdownTimer.getInstance().setmMillisInFuture(orderInfoBean.data.surplus_time * 1000L);
                    CountdownTimer.getInstance().start();
                }
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        // Shows the server's error description; the dialog is closed either way.
        ToastUtils.showShort(commonalityModel.getErrorDesc(), 300);
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        // Network errors close the dialog without any message.
        stopProgressDialog();
    }

    @Override
    public void onBackPressed() {
        // Back just closes the screen; the cleanup runs in FinishDesTroy.
        super.onBackPressed();
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // Ends and cancels the shared timer and unregisters from the bus, so no countdown event
        // reaches this closed screen's views.
        CountdownTimer.getInstance().onFinish();
        ManageActivity.removeActivity("OrderInfoActivity");
        EventBusUtil.unResgisterEventBus(this);
        CountdownTimer.getInstance().onFinish();
        CountdownTimer.getInstance().cancel();
    }
}
