/*
 * Shows one mall order's details, fetched by the order_id extra, and offers copying the order
 * number, reordering, opening customer service and a review button. initCreate reads the id and
 * registers for bus events, initView wires the views and calls loadData, and onSucceed fills the
 * labels and the item list from the OrderInfoBean reply; a bus event with mod 100072 repeats that
 * load. The parsed bean is kept in orderInfoBean and the items in the adapter, and the review
 * button and item taps read them later. FinishDesTroy undoes the registrations made in initCreate.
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
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.MallOrderAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.OrderInfoBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.OnlineKfActivity;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.UnitCalculation;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuyInfoActivity3 extends BaseActivity implements View.OnClickListener, NetWorkListener {

    private TextView title_text_tv;
    /**
     * Stays -1 when the launching intent has no order_id extra, and that value is still sent as
     * the request parameter.
     */
    private int order_id = -1;
    private Intent intent;
    private MallOrderAdapter mallBusAdapter;
    private RecyclerView rcy_sureorder;
    private TextView tv_sureorder_kuaidi;
    private TextView tv_sureorder_liuyan;
    private TextView tv_sureorder_price,tv_item_goodprice2;
    private TextView tv_sureorder_yunfei;
    private TextView tv_sureorder_sf;
    private ClipboardManager clipboardManager;
    private ClipData clipData;
    /**
     * Null until the first detail reply parses; until then the review button does nothing.
     */
    private OrderInfoBean orderInfoBean;
    private TextView tv_copy_text,tv_create_time,tv_buy_time,tv_buy_sendtime,tv_buy_oktime;
    private TextView tv_sureorder_gobuy;
    private int act;
    /**
     * Holds how many listed items have is_evaluate equal to 1 after the latest check call.
     */
    private int checkValue = 0;
    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_buyinfo3);
        // Registered under a fixed key so ManageActivity can reach this screen; FinishDesTroy
        // removes the same key.
        ManageActivity.putActivity("BuyInfoActivity3", this);
        // Pairs with the unregister in FinishDesTroy; without it the bus would keep delivering to,
        // and holding, a finished activity.
        EventBusUtil.resgisterEventBus(this);
        intent = getIntent();
        order_id = intent.getIntExtra("order_id",-1);
    }


    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("订单详情");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.btn_copy_ordernumber).setOnClickListener(this);
        findViewById(R.id.btn_shenhou).setOnClickListener(this);
        findViewById(R.id.ll_zxkf).setOnClickListener(this);
        tv_sureorder_gobuy = findViewById(R.id.tv_sureorder_gobuy);
        tv_sureorder_gobuy.setOnClickListener(this);
        rcy_sureorder = findViewById(R.id.rcy_sureorder);
        tv_sureorder_kuaidi = findViewById(R.id.tv_sureorder_kuaidi);
        tv_sureorder_liuyan = findViewById(R.id.tv_sureorder_liuyan);
        tv_sureorder_price = findViewById(R.id.tv_sureorder_price);
        tv_sureorder_yunfei = findViewById(R.id.tv_sureorder_yunfei);
        tv_copy_text = findViewById(R.id.tv_copy_text);
        tv_create_time = findViewById(R.id.tv_create_time);
        tv_buy_time = findViewById(R.id.tv_buy_time);
        tv_buy_sendtime = findViewById(R.id.tv_buy_sendtime);
        tv_buy_oktime = findViewById(R.id.tv_buy_oktime);
        tv_sureorder_sf = findViewById(R.id.tv_sureorder_sf);
        tv_item_goodprice2 = findViewById(R.id.tv_item_goodprice2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_sureorder.setLayoutManager(linearLayoutManager);
        if (mallBusAdapter == null) {
            mallBusAdapter = new MallOrderAdapter(getContext());
        }
        rcy_sureorder.setAdapter(mallBusAdapter);
        // The dialog opened here is closed by whichever of onSucceed, onFail or onError the
        // request ends in.
        showProgressDialog(this, false);
        loadData();
        mallBusAdapter.setOnClickListener(new MallOrderAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Taps that NoDoubleClickUtils reports as a double click are ignored; the goods id
                // is passed on as a string.
                if(!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(BuyInfoActivity3.this, MallGoodInfoActivity.class);
                    intent.putExtra("goods_id", "" + mallBusAdapter.getData().get(position).goods_id);
                    startActivity(intent);
                }
            }
        });
    }



    /**
     * Runs on the main thread, so loadData and the later view updates happen there; only mod
     * 100072 reloads the order, and other mods are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseBusData baseBusData) {
        switch (baseBusData.mod) {
            case 100072:
                loadData();
                break;
        }
    }

    /**
     * The reply reaches onSucceed tagged 100077, which is how it is told apart from the reorder
     * reply.
     */
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("order_id",""+order_id);
        okHttpModel.get(ApiUrl.orderInfoUrl, params, 100077, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_copy_ordernumber:
                if (clipboardManager == null) {
                    clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                }
                // The clip is rebuilt only when none exists yet or its first item's text differs
                // from the order number now shown, so repeated taps reuse the same ClipData.
                if (clipData == null || !tv_copy_text.getText().toString().equals(clipData.getItemAt(0).getText().toString())) {
                    clipData = ClipData.newPlainText("playerId", tv_copy_text.getText().toString());
                }
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.showShort("已复制到粘贴板");
                break;
            case R.id.btn_shenhou:
                if(!NoDoubleClickUtils.isDoubleClick()) {
                    // Posts a reorder request for this order; its success, tagged 100091, opens
                    // MallByBusActivity.
                    Ordertoo();
                }
                break;
            case R.id.ll_zxkf:
                if(!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(BuyInfoActivity3.this, OnlineKfActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.tv_sureorder_gobuy:
                if(!NoDoubleClickUtils.isDoubleClick() && orderInfoBean != null) {
                    // eval 1 sends the first listed item's name, price, image and id to
                    // EvaluaActivity with order_id as a string; any other value opens
                    // AppraisalActivity with intentType 2 and order_id as an int, so each receiver
                    // must read the matching type.
                    if(orderInfoBean.data.eval == 1){
                        //去评价
                        intent = new Intent(getContext(),EvaluaActivity.class);
                        intent.putExtra("tv_goodname",mallBusAdapter.getData().get(0).name);
                        intent.putExtra("tv_goodprice",mallBusAdapter.getData().get(0).goods_price);
                        intent.putExtra("img_good",mallBusAdapter.getData().get(0).image_url);
                        intent.putExtra("goods_id",""+mallBusAdapter.getData().get(0).goods_id);
                        intent.putExtra("order_id",""+order_id);
                    }else{
                        intent = new Intent(getContext(),AppraisalActivity.class);
                        intent.putExtra("intentType",2);
                        intent.putExtra("order_id",order_id);
                    }
                    startActivity(intent);
                }
             break;

        }
    }

    private void Ordertoo() {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", ""+order_id);
        okHttpModel.post(ApiUrl.anotherOrderUrl, params, 100091,this);
    }

    @Override
    public void onSucceed(String json, int mod, CommonalityModel commonalityModel) {
        // Closed for every reply, including the reorder reply, whose request opened no dialog.
        stopProgressDialog();
        switch (mod) {
            case 100077:
                orderInfoBean = GsonUtils.fromJson(json, OrderInfoBean.class);
                if (orderInfoBean != null) {
                    // A freight of 0 or less labels delivery as free; the freight amount itself is
                    // still shown further down.
                    if (orderInfoBean.data.freight > 0) {
                        tv_sureorder_kuaidi.setText("快递");
                    } else {
                        tv_sureorder_kuaidi.setText("快递 免运费");
                    }
                    if (orderInfoBean.data.remark.equals("")) {
                        tv_sureorder_liuyan.setText("无");
                    } else {
                        tv_sureorder_liuyan.setText(orderInfoBean.data.remark);
                    }
                    // With a positive exchange_price_count the goods price and total show that
                    // count with the points label, and the paid line adds the cash pay_price only
                    // when freight is above zero, e.g. freight 5 gives cash plus points while
                    // freight 0 gives points alone. Otherwise all three lines are cash: goods and
                    // total from orders_amount, the paid line from pay_price.
                    if(orderInfoBean.data.exchange_price_count > 0){
                        tv_item_goodprice2.setText(Base64Util.getInstance().getAppend(orderInfoBean.data.exchange_price_count,"积分"));
                        if (orderInfoBean.data.freight > 0) {
                            tv_sureorder_sf.setText(Base64Util.getInstance().getAppend("￥",UnitCalculation.getFormatBetValue(orderInfoBean.data.pay_price)," + ",orderInfoBean.data.exchange_price_count,"积分"));
                        }else{
                            tv_sureorder_sf.setText(Base64Util.getInstance().getAppend(orderInfoBean.data.exchange_price_count,"积分"));
                        }
                        tv_sureorder_price.setText(Base64Util.getInstance().getAppend(orderInfoBean.data.exchange_price_count,"积分"));
                    }else{
                        tv_item_goodprice2.setText(Base64Util.getInstance().getAppend("￥",UnitCalculation.getFormatBetValue(orderInfoBean.data.orders_amount)));
                        tv_sureorder_sf.setText(Base64Util.getInstance().getAppend("￥",UnitCalculation.getFormatBetValue(orderInfoBean.data.pay_price)));
                        tv_sureorder_price.setText(Base64Util.getInstance().getAppend("￥",UnitCalculation.getFormatBetValue(orderInfoBean.data.orders_amount)));
                    }
                    tv_sureorder_yunfei.setText(Base64Util.getInstance().getAppend("￥",UnitCalculation.getFormatBetValue(orderInfoBean.data.freight)));

                    tv_copy_text.setText(orderInfoBean.data.order_number);
                    // The times come in seconds and are scaled to milliseconds; the long literal
                    // keeps the product out of int range trouble, e.g. 1,700,000,000 s becomes
                    // 1,700,000,000,000 ms, far above the int limit.
                    tv_create_time.setText(Base64Util.getInstance().getAppend("创建时间：", TimeUtils.millis2String(orderInfoBean.data.create_time * 1000L)));
                    tv_buy_time.setText(Base64Util.getInstance().getAppend("付款时间：", TimeUtils.millis2String(orderInfoBean.data.pay_time * 1000L)));
                    tv_buy_sendtime.setText(Base64Util.getInstance().getAppend("发货时间：",TimeUtils.millis2String(orderInfoBean.data.ship_time * 1000L)));
                    tv_buy_oktime.setText(Base64Util.getInstance().getAppend("完成时间：",TimeUtils.millis2String(orderInfoBean.data.receipt_time * 1000L)));

                    mallBusAdapter.setExchange_price_count(orderInfoBean.data.exchange_price_count);
                    mallBusAdapter.setData(orderInfoBean.data.details);
                    // Hides the review button once every item is reviewed; nothing here shows it
                    // again, so a later reload cannot bring it back.
                    if(check()){
                        tv_sureorder_gobuy.setVisibility(View.GONE);
                    }
                }
                break;
            case 100091:
                // Reorder succeeded, so the next screen opens without any further check of the
                // reply.
                intent = new Intent(getContext(), MallByBusActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * Returns true when every adapter item has is_evaluate 1, e.g. 3 items with 3 reviewed gives
     * true and 2 reviewed gives false; an empty list also gives true, since 0 equals 0.
     */
    public boolean check(){
        // count afresh on every reload
        checkValue = 0;
        for (int i = 0; i < mallBusAdapter.getData().size(); i++) {
            if(mallBusAdapter.getData().get(i).is_evaluate == 1){
                checkValue = checkValue + 1;
            }
        }

        if(checkValue == mallBusAdapter.getData().size()){
            return true;
        }else{
            return false;
        }

    }



    @Override
    public void onFail(CommonalityModel commonalityModel) {
        // The server's error description is toasted and the dialog closed; the screen keeps
        // whatever it showed before.
        ToastUtils.showShort(commonalityModel.getErrorDesc(), 300);
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        // Exceptions only close the dialog, with no message shown.
        stopProgressDialog();
    }


    @Override
    protected void FinishDesTroy() {
        // Runs the base teardown first, then drops the bus subscription and the ManageActivity
        // entry added in initCreate.
        super.FinishDesTroy();
        EventBusUtil.unResgisterEventBus(this);
        ManageActivity.removeActivity("BuyInfoActivity3");
    }

}
