/*
 * Shows the details of one mall order, loaded from the server by the order id passed in the
 * launching intent, and lets the user copy the order number, open the logistics screen, confirm
 * receipt or contact online support. initCreate reads order_id and registers the screen with
 * ManageActivity. initView binds the views, attaches the goods adapter, shows a progress dialog
 * and starts the order request. Server replies come back through onSucceed, onFail or onError, and
 * onSucceed tells the two requests apart by their request code. An order-info reply fills the text
 * views and the list, and a receipt reply closes the screen.
 */
package com.prinenix.laoweiread.ui.mall;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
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
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.PubDiaUtils;
import com.prinenix.laoweiread.utils.UnitCalculation;

import java.util.HashMap;
import java.util.Map;

public class BuyInfoActivity2 extends BaseActivity implements View.OnClickListener, NetWorkListener {
    /**
     * Holds the launching intent at first, then is overwritten by each navigation intent built in
     * the click handlers.
     */
    private Intent intent;
    private RecyclerView rcy_sureorder;
    private MallOrderAdapter mallBusAdapter;
    private TextView title_text_tv, tv_sureorder_kuaidi, tv_sureorder_liuyan, tv_sureorder_price, tv_sureorder_yunfei, tv_copy_text;
    private TextView tv_create_time, tv_buy_time, tv_buy_sendtime, tv_sureorder_sf, tv_item_goodprice2;

    //剪切板
    private ClipboardManager clipboardManager;
    private ClipData clipData;

    private OrderInfoBean orderInfoBean;
    /**
     * Stays -1 when the extra is absent, and both requests send it unchanged, so the server would
     * then receive "-1".
     */
    private int order_id = -1;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_buyinfo2);
        // Registered under this key; FinishDesTroy removes the same key, so the two strings must
        // stay identical.
        ManageActivity.putActivity("BuyInfoActivity2", this);

        intent = getIntent();
        // loadData and sureReceipt both build their request from this value, so it must be read
        // before either runs.
        order_id = intent.getIntExtra("order_id", -1);
    }


    @Override
    protected void initView() {
        title_text_tv = (TextView) findViewById(R.id.title_text_tv);
        title_text_tv.setText("订单详情");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.btn_copy_ordernumber).setOnClickListener(this);
        findViewById(R.id.btn_shenhou).setOnClickListener(this);
        findViewById(R.id.tv_sureorder_gobuy).setOnClickListener(this);
        findViewById(R.id.ll_zxkf).setOnClickListener(this);


        rcy_sureorder = (RecyclerView) findViewById(R.id.rcy_sureorder);
        tv_sureorder_kuaidi = (TextView) findViewById(R.id.tv_sureorder_kuaidi);
        tv_sureorder_liuyan = (TextView) findViewById(R.id.tv_sureorder_liuyan);
        tv_sureorder_price = (TextView) findViewById(R.id.tv_sureorder_price);
        tv_sureorder_yunfei = (TextView) findViewById(R.id.tv_sureorder_yunfei);
        tv_copy_text = (TextView) findViewById(R.id.tv_copy_text);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        tv_buy_time = (TextView) findViewById(R.id.tv_buy_time);
        tv_buy_sendtime = (TextView) findViewById(R.id.tv_buy_sendtime);
        tv_sureorder_sf = (TextView) findViewById(R.id.tv_sureorder_sf);
        tv_item_goodprice2 = (TextView) findViewById(R.id.tv_item_goodprice2);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_sureorder.setLayoutManager(linearLayoutManager);
        // The adapter is created only when none exists, so running initView again reuses the same
        // instance and its data.
        if (mallBusAdapter == null) {
            mallBusAdapter = new MallOrderAdapter(getContext());
        }
        rcy_sureorder.setAdapter(mallBusAdapter);

        // Every reply path (onSucceed, onFail, onError) calls stopProgressDialog, which is what
        // dismisses this dialog.
        showProgressDialog(this, false);
        loadData();

        mallBusAdapter.setOnClickListener(new MallOrderAdapter.OnClickListener() {
            @Override
            public void onItemClick(int pos) {
                // The item at pos is cast to GoodsBean, and its goods_id is sent as a string; for
                // example, id 42 is sent as "42".
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(BuyInfoActivity2.this, MallGoodInfoActivity.class);
                    intent.putExtra("goods_id", "" + ((GoodsBean) mallBusAdapter.getData().get(pos)).goods_id);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Sends a GET with order_id as a string parameter and tags it with GetOrderInfoCode, so its
     * reply is handled by the first case in onSucceed.
     */
    private void loadData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_id", "" + order_id);
        okHttpModel.get(ApiUrl.orderInfoUrl, map, GetOrderInfoCode, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.btn_copy_ordernumber:
                //复制订单号到剪切板
                if (clipboardManager == null) {
                    // The clipboard service is fetched on the first copy and kept for later taps.
                    clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                }
                if (clipData == null || !tv_copy_text.getText().toString().equals(clipData.getItemAt(0).getText().toString())) {
                    // The clip is built from the order number as it reads at the tap, and reused
                    // while that text is unchanged.
                    clipData = ClipData.newPlainText("playerId", tv_copy_text.getText().toString());
                }
                // Replaces whatever the system clipboard held before with the current order
                // number.
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.showShort("已复制到粘贴板");
                break;
            case R.id.btn_shenhou:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(getContext(), WuLiuActivity.class);
                    intent.putExtra("order_id", order_id);
                    startActivity(intent);
                }
                break;
            case R.id.tv_sureorder_gobuy:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // Only onConfirm sends the receipt request; cancelling closes the dialog and
                    // sends nothing.
                    PubDiaUtils.getInstance().showTwoBtnDialog(this, "确认收到货了吗？", "为了保证您的售后权益，请收到商品检查无误后再确认收货", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                        @Override
                        public void onConfirm() {
                            sureReceipt();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                break;
            case R.id.ll_zxkf:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(this, OnlineKfActivity.class);
                    startActivity(intent);
                }
                break;

        }
    }

    /**
     * Posts the order id to shoppingUrl tagged with SureReceiptCode, and onSucceed then finishes
     * the screen without reading the reply body.
     */
    private void sureReceipt() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_id", "" + order_id);
        okHttpModel.post(ApiUrl.shoppingUrl, map, SureReceiptCode, this);
    }

    /**
     * These codes are the only way onSucceed tells the two replies apart, so they must differ.
     */
    private final int GetOrderInfoCode = 100077;
    private final int SureReceiptCode = 100088;

    @Override
    public void onSucceed(String json, int what, CommonalityModel commonalityModel) {
        stopProgressDialog();
        switch (what) {
            case GetOrderInfoCode:
                // The null check covers a parse that yields no bean; the fields of data are read
                // directly after it.
                orderInfoBean = GsonUtils.fromJson(json, OrderInfoBean.class);
                if (orderInfoBean != null) {
                    // A positive freight shows the plain delivery label; zero or less adds the
                    // free-shipping note.
                    if(orderInfoBean.data.freight>0){
                        tv_sureorder_kuaidi.setText("快递");
                    }else{
                        tv_sureorder_kuaidi.setText("快递 免运费");
                    }
                    // An empty remark shows the placeholder "无" instead of a blank line.
                    if (orderInfoBean.data.remark.equals("")) {
                        tv_sureorder_liuyan.setText("无");
                    } else {
                        tv_sureorder_liuyan.setText(orderInfoBean.data.remark);
                    }


                    // A positive exchange_price_count marks a points purchase. For example, with a
                    // count of 500 and a positive freight, the payable amount is built from ￥, the
                    // formatted pay_price, " + ", 500 and 积分. With zero freight, the payable
                    // amount shows only the 500 points.
                    if (orderInfoBean.data.exchange_price_count > 0) {

                        //积分购买
                        tv_item_goodprice2.setText(Base64Util.getInstance().getAppend(orderInfoBean.data.exchange_price_count, "积分"));
                        if(orderInfoBean.data.freight>0){
                            tv_sureorder_sf.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(orderInfoBean.data.pay_price), " + ", orderInfoBean.data.exchange_price_count, "积分"));//应付款
                        }else{
                            tv_sureorder_sf.setText(Base64Util.getInstance().getAppend(orderInfoBean.data.exchange_price_count, "积分"));//应付款
                        }

                        tv_sureorder_price.setText(Base64Util.getInstance().getAppend(orderInfoBean.data.exchange_price_count, "积分"));
                    } else {
                        // For a cash order, the item price and the total both come from
                        // orders_amount, while the payable amount comes from pay_price.
                        tv_item_goodprice2.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(orderInfoBean.data.orders_amount)));
                        tv_sureorder_sf.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(orderInfoBean.data.pay_price)));//应付款
                        tv_sureorder_price.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(orderInfoBean.data.orders_amount)));
                    }
                    // The freight is shown as a cash amount in both branches, even for a points
                    // purchase.
                    tv_sureorder_yunfei.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(orderInfoBean.data.freight)));

                    tv_copy_text.setText(orderInfoBean.data.order_number);
                    // The server times are multiplied by 1000 because millis2String expects
                    // milliseconds, so 90 becomes 90000. The long literal keeps the product in
                    // long arithmetic.
                    tv_create_time.setText(Base64Util.getInstance().getAppend("创建时间：", TimeUtils.millis2String(orderInfoBean.data.create_time * 1000l)));
                    tv_buy_time.setText(Base64Util.getInstance().getAppend("付款时间：", TimeUtils.millis2String(orderInfoBean.data.pay_time * 1000l)));
                    tv_buy_sendtime.setText(Base64Util.getInstance().getAppend("发货时间：", TimeUtils.millis2String(orderInfoBean.data.ship_time * 1000l)));

                    // The adapter receives the points count before setData replaces its rows.
                    mallBusAdapter.setExchange_price_count(orderInfoBean.data.exchange_price_count);//用积分买
                    mallBusAdapter.setData(orderInfoBean.data.details);
                }
                break;
            case SureReceiptCode:
                // A successful receipt confirmation closes the detail screen.
                finish();
                break;
        }

    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        // Shows the error text from the failed reply, then dismisses the loading dialog.
        ToastUtils.showShort(commonalityModel.getErrorDesc(), 300);
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        // Dismisses the dialog without showing any message to the user.
        stopProgressDialog();
    }


    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // Undoes the registration made in initCreate, using the same key.
        ManageActivity.removeActivity("BuyInfoActivity2");
    }
}
