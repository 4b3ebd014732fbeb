/*
 * Shows the details of one mall order, chosen by the order_id intent extra: recipient and address,
 * delivery type, remark, freight, amount paid, creation and payment times, the goods list and the
 * refund state. initView shows a progress dialog and requests the details; onSucceed fills every
 * view from the parsed OrderInfoBean and keeps it so the after-sales button can open
 * ReturnGoodsActivity. Other actions copy the order number to the clipboard, open online support,
 * or open a goods page from a row. The activity registers with ManageActivity under
 * "BuyInfoActivity" and with the event bus in initCreate, closes on event mod 100074, and undoes
 * both registrations in FinishDesTroy.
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
import com.google.gson.Gson;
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

//订单详情
public class AfterOrderInfoActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {

    private TextView title_text_tv;

    private TextView tv_copy_text, tv_sureorder_name, tv_sureorder_phone, tv_sureorder_address,
            tv_item_goodprice2, tv_sureorder_kuaidi, tv_sureorder_yunfei, tv_sureorder_liuyan,
            tv_sureorder_price, tv_create_time, tv_buy_time;
    private TextView tv_sureorder_sf;
    private TextView btn_afterinfo;
    private RecyclerView rcy_sureorder;

    private Intent intent;
    private OrderInfoBean orderInfoBean;
    private MallOrderAdapter mallBusAdapter;


    //复制
    private ClipData clipData;
    private ClipboardManager clipboardManager;
    /**
     * Stays -1 when the extra is missing, and that value is then sent to the server as "-1".
     */
    private int order_id = -1;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_afterorderinfo);
        // This key must match the one removed in FinishDesTroy.
        ManageActivity.putActivity("BuyInfoActivity", this);
        intent = getIntent();
        order_id = intent.getIntExtra("order_id", -1);
        EventBusUtil.resgisterEventBus(this);
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("订单详情");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.btn_copy_ordernumber).setOnClickListener(this);
        findViewById(R.id.ll_zxkf).setOnClickListener(this);

        tv_sureorder_name = findViewById(R.id.tv_sureorder_name);
        tv_sureorder_phone = findViewById(R.id.tv_sureorder_phone);
        tv_sureorder_address = findViewById(R.id.tv_sureorder_address);
        rcy_sureorder = findViewById(R.id.rcy_sureorder);
        tv_sureorder_kuaidi = findViewById(R.id.tv_sureorder_kuaidi);
        tv_sureorder_liuyan = findViewById(R.id.tv_sureorder_liuyan);
        tv_sureorder_price = findViewById(R.id.tv_sureorder_price);
        tv_sureorder_yunfei = findViewById(R.id.tv_sureorder_yunfei);
        tv_copy_text = findViewById(R.id.tv_copy_text);
        tv_create_time = findViewById(R.id.tv_create_time);
        tv_buy_time = findViewById(R.id.tv_buy_time);
        tv_sureorder_sf = findViewById(R.id.tv_sureorder_sf);
        tv_item_goodprice2 = findViewById(R.id.tv_item_goodprice2);
        btn_afterinfo = findViewById(R.id.btn_afterinfo);
        btn_afterinfo.setOnClickListener(this);

        LinearLayoutManager layoutManagered = new LinearLayoutManager(getContext());
        layoutManagered.setOrientation(RecyclerView.VERTICAL);
        rcy_sureorder.setLayoutManager(layoutManagered);
        if (mallBusAdapter == null) {
            mallBusAdapter = new MallOrderAdapter(getContext());
        }
        rcy_sureorder.setAdapter(mallBusAdapter);

        // The dialog shown here is dismissed by onSucceed, onFail or onError, whichever the
        // request ends in.
        showProgressDialog(this,false);
        loadData();

        mallBusAdapter.setOnClickListener(new MallOrderAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(AfterOrderInfoActivity.this, MallGoodInfoActivity.class);
                    // The goods id is passed as a String extra.
                    intent.putExtra("goods_id", mallBusAdapter.getData().get(position).goods_id + "");
                    startActivity(intent);
                }
            }
        });
    }


    private void loadData() {
        Map<String, String> maps = new HashMap<>();
        // The id is sent as its decimal text, for example 57 becomes "57".
        maps.put("order_id", order_id + "");
        okHttpModel.get(ApiUrl.orderInfoUrl, maps, 100077, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.btn_copy_ordernumber://复制
                if (clipboardManager == null) {
                    // The clipboard service is looked up on the first tap and cached for later
                    // taps.
                    clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                }
                // getItemAt(0) is the only item a newPlainText clip holds, so this compares the
                // current order number with the last copied one.
                if (clipData == null || !tv_copy_text.getText().toString().equals(clipData.getItemAt(0).getText().toString())) {
                    // The clip is built from the order number text present at the tap, and reused
                    // while that text is unchanged.
                    clipData = ClipData.newPlainText("playerId", tv_copy_text.getText().toString());
                }
                // The clip is set on every tap, even when the cached clip is reused.
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.showShort("已复制到粘贴板");

                break;
            case R.id.ll_zxkf://在线客服
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(this, OnlineKfActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_afterinfo:
                // Until the details load, orderInfoBean is null and the button does nothing; the
                // order id comes from the response rather than the intent, together with
                // returnType 2.
                if (orderInfoBean != null && !NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(getContext(), ReturnGoodsActivity.class);
                    intent.putExtra("order_id", orderInfoBean.data.order_id);
                    intent.putExtra("returnType",2);
                    startActivity(intent);
                }

                break;
        }
    }

    //再次购买
    private void Ordertoo() {
        // Same parameter as loadData but posted, with tag 100091, which onSucceed handles
        // separately.
        Map<String, String> maps = new HashMap<>();
        maps.put("order_id", order_id + "");
        okHttpModel.post(ApiUrl.anotherOrderUrl, maps, 100091, this);
    }

    @Override
    public void onSucceed(String jsonStr, int mod, CommonalityModel commonalityModel) {
        // The dialog is stopped for any tag, before the tag is checked.
        stopProgressDialog();
        if (mod == 100077) {//订单详情
            orderInfoBean = GsonUtils.fromJson(jsonStr, OrderInfoBean.class);
            if (orderInfoBean != null) {

                tv_sureorder_name.setText("收货人：" + orderInfoBean.data.address.name);
                tv_sureorder_phone.setText(orderInfoBean.data.address.mobile);
                // The prefix and the province, city, area, street address and number are handed to
                // getAppend in that order.
                tv_sureorder_address.setText(Base64Util.getInstance().getAppend("收货地址：", orderInfoBean.data.address.province,
                        orderInfoBean.data.address.city, orderInfoBean.data.address.area, orderInfoBean.data.address.address,
                        orderInfoBean.data.address.number));
                // A freight above 0 shows the plain delivery label; 0 or less shows the
                // free-shipping label.
                if (orderInfoBean.data.freight > 0) {
                    tv_sureorder_kuaidi.setText("快递");
                } else {
                    tv_sureorder_kuaidi.setText("快递 免运费");
                }

                // An empty remark is replaced by the placeholder so the field is never blank.
                if (orderInfoBean.data.remark.equals("")) {
                    tv_sureorder_liuyan.setText("无");
                } else {
                    tv_sureorder_liuyan.setText(orderInfoBean.data.remark);
                }

                tv_sureorder_yunfei.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(orderInfoBean.data.freight)));
                // Three cases fill both price views with the same text: points with freight above
                // 0 gives cash pay_price plus the points; points with no freight gives points
                // only; no points gives cash only.
                if (orderInfoBean.data.exchange_price_count > 0) {
                    if (orderInfoBean.data.freight > 0) {
                        tv_sureorder_sf.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(orderInfoBean.data.pay_price), " + ", orderInfoBean.data.exchange_price_count + "积分"));
                        tv_item_goodprice2.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(orderInfoBean.data.pay_price), " + ", orderInfoBean.data.exchange_price_count + "积分"));

                    } else {
                        tv_sureorder_sf.setText(Base64Util.getInstance().getAppend(orderInfoBean.data.exchange_price_count, "积分"));
                        tv_item_goodprice2.setText(Base64Util.getInstance().getAppend(orderInfoBean.data.exchange_price_count, "积分"));
                    }

                } else {
                    tv_sureorder_sf.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(orderInfoBean.data.pay_price)));
                    tv_item_goodprice2.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(orderInfoBean.data.pay_price)));
                }

                // The total line always shows cash pay_price, whether or not points were used.
                tv_sureorder_price.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(orderInfoBean.data.pay_price)));
                tv_copy_text.setText(orderInfoBean.data.order_number);
                // The server times are in seconds; multiplying by 1000L gives milliseconds as a
                // long, since 1,000,000,000 seconds is 1,000,000,000,000 ms, far past the int
                // maximum of 2,147,483,647.
                tv_create_time.setText(Base64Util.getInstance().getAppend("创建时间：", TimeUtils.millis2String(orderInfoBean.data.create_time * 1000L)));
                tv_buy_time.setText(Base64Util.getInstance().getAppend("付款时间：", TimeUtils.millis2String(orderInfoBean.data.pay_time * 1000L)));
                // The adapter gets the order's points count together with its goods rows.
                mallBusAdapter.setExchange_price_count(orderInfoBean.data.exchange_price_count);
                mallBusAdapter.setData(orderInfoBean.data.details);
                // Statuses 1 to 6 each set a label; any other value leaves the button text as the
                // layout defines it.
                if (orderInfoBean.data.refund_status == 1) {
                    btn_afterinfo.setText("申请中");
                } else if (orderInfoBean.data.refund_status == 2) {
                    btn_afterinfo.setText("退款中");
                } else if (orderInfoBean.data.refund_status == 3) {
                    btn_afterinfo.setText("拒绝退款");
                } else if (orderInfoBean.data.refund_status == 4) {
                    btn_afterinfo.setText("退款成功");
                } else if (orderInfoBean.data.refund_status == 5) {
                    btn_afterinfo.setText("退款失败");
                } else if (orderInfoBean.data.refund_status == 6) {
                    btn_afterinfo.setText("撤销退款");
                }


            }
        } else if (mod == 100091) {
            // An event with mod 100066 is posted, then MallByBusActivity is opened while this
            // screen stays open.
            BaseBusData baseBusData = new Gson().fromJson("{\"mod\":\"100066\"}", BaseBusData.class);
            EventBusUtil.postEvent(baseBusData);
            intent = new Intent(getContext(), MallByBusActivity.class);
            startActivity(intent);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseBusData baseBusData) {
        // Only mod 100074 closes this screen; other events are ignored.
        if (baseBusData.mod == 100074) {
            finish();
        }
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {

        // Every failure is shown as a toast, with no status code left out.
        ToastUtils.showShort(commonalityModel.getErrorDesc(), 300);
        stopProgressDialog();
    }


    @Override
    public void onError(Exception e) {
        stopProgressDialog();

    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        EventBusUtil.unResgisterEventBus(this);
        // Removes the same key registered in initCreate.
        ManageActivity.removeActivity("BuyInfoActivity");
    }
}
