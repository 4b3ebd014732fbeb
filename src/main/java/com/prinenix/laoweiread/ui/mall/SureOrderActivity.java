/*
 * Confirms a mall order. It loads the goods, address, freight and price preview, submits the
 * order, and then follows its payment status. The start-up extras set specType, buyType, goods,
 * cart_ids and addr_id. loadData posts them to shoppingCheckUrl (code 100075), and onSucceed fills
 * mallorderGoods and the views from the reply. The commit button chooses payType and calls
 * commitOrder (code 100076); that reply stores order_id and opens the buyCommit payment dialog.
 * From then on, each onResume queries orderInfoUrl (code 100077) after 1.5 s and leaves for the
 * detail or success screen depending on is_pay. An EventBus event with mod 100076 replaces addr_id
 * and reloads the preview.
 */
package com.prinenix.laoweiread.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.google.gson.Gson;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.SureOrderAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.OrderInfoBean;
import com.prinenix.laoweiread.bean.SureOrserBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.PubDiaUtils;
import com.prinenix.laoweiread.utils.UnitCalculation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 */
public class SureOrderActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {

    /**
     * Runs the delayed payment-status query. onPause clears it, so it only fires while the screen
     * is in front.
     */
    private Handler myHandler = new Handler();
    /**
     * Preview from shoppingCheckUrl. It stays null until the first success, the commit button does
     * nothing while it is null, and commitOrder builds its goods parameter from it.
     */
    private SureOrserBean mallorderGoods;
    private TextView title_text_tv;
    private TextView tv_buyorder_kuaidi;
    private TextView tv_buyorder_acre;
    private TextView tv_buyorder_name;
    private TextView tv_buyorder_address;
    private Intent intent;
    private RecyclerView rcy_buyorder;
    private SureOrderAdapter sureOrderAdapter;
    private OrderInfoBean orderInfoBean;
    /**
     * -1 means no order has been submitted. Once the 100076 reply sets it, onResume shows progress
     * and schedules the status query.
     */
    private int order_id = -1;
    private TextView tv_buyorder_price;
    /**
     * total_amount without freight. The cash price shown adds freight to it.
     */
    private float priceorder;
    private TextView tv_buyorder_yunfei;
    private RelativeLayout rl_need_layout;
    private TextView tv_need_jifen;
    /**
     * When it is 1, the preview goods list is sent as cart_ids; any other value sends the first
     * goods item, through toString2, as goods.
     */
    private int specType = 1;
    /**
     * 1 hides the points row and shows a ¥ total. Any other value shows a points price and the
     * points balance, and is handled as 2 in the points checks.
     */
    private int buyType = 1;
    private String goods;
    private String cart_ids;
    private EditText ed_buyorder_liuyan;
    /**
     * Set just before commitOrder: 1 or 2 from the cash channel dialog, 7 or 8 from the channel
     * dialog when points come with freight, and 6 for points with no freight. Only 6 opens the
     * success screen directly from onPaySuccess.
     */
    private int payType = 1;
    /**
     * Copied from the preview. Above 0, a points order still shows the pay-channel dialog for the
     * freight.
     */
    private float freight = 0;
    /**
     * 0 means no address, and the commit button then refuses. It is replaced by the preview's
     * address id or by the value from event 100076.
     */
    private int addr_id = 0;
    /**
     * Reused buffer for the buy-now goods array. commitOrder clears it each time, so the array
     * never holds more than one item.
     */
    private List<String> listJson = new ArrayList<>();

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_buyorder);//确认订单
        // Registered under this key so it can be looked up elsewhere. FinishDesTroy removes it and
        // also unregisters the EventBus subscription made on the next line.
        ManageActivity.putActivity("SureOrderActivity", this);
        EventBusUtil.resgisterEventBus(this);
        intent = getIntent();
        specType = intent.getIntExtra("specType", 1);
        buyType = intent.getIntExtra("buyType", 1);
        goods = intent.getStringExtra("goods");
        cart_ids = intent.getStringExtra("cart_ids");
        // Missing extras fall back to their defaults: 1 for both type fields and 0 for addr_id,
        // which means no address.
        addr_id = intent.getIntExtra("addr_id", 0);
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("确认订单");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);

        findViewById(R.id.img_buyorder_choseeaddress).setOnClickListener(this);
        findViewById(R.id.btn_buyorder_commit).setOnClickListener(this);
        tv_buyorder_kuaidi = findViewById(R.id.tv_buyorder_kuaidi);
        tv_buyorder_acre = findViewById(R.id.tv_buyorder_acre);
        tv_buyorder_address = findViewById(R.id.tv_buyorder_address);
        tv_buyorder_name = findViewById(R.id.tv_buyorder_name);
        tv_buyorder_price = findViewById(R.id.tv_buyorder_price);
        tv_buyorder_yunfei = findViewById(R.id.tv_buyorder_yunfei);
        rl_need_layout = findViewById(R.id.rl_need_layout);
        tv_need_jifen = findViewById(R.id.tv_need_jifen);
        rcy_buyorder = findViewById(R.id.rcy_buyorder);
        ed_buyorder_liuyan = findViewById(R.id.ed_buyorder_liuyan);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_buyorder.setLayoutManager(manager);
        if (sureOrderAdapter == null) {
            // buyType is given to the adapter when it is built, so a later change to the field
            // does not reach the adapter.
            sureOrderAdapter = new SureOrderAdapter(buyType);
        }
        rcy_buyorder.setAdapter(sureOrderAdapter);
        // First preview request. Its reply fills the goods, address and prices.
        loadData();
    }

    /**
     * 请求下单的数据源
     */
    private void loadData() {
        Map<String, String> paramValue = new HashMap<>();
        paramValue.put("goods", goods);
        paramValue.put("cart_ids", cart_ids);
        // Sends 0 when no address is known yet, e.g. on first entry without an addr_id extra.
        paramValue.put("addr_id", addr_id + "");
        okHttpModel.post(ApiUrl.shoppingCheckUrl, paramValue, 100075, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The progress dialog appears only after an order exists. The 100077 reply, onFail or
        // onError closes it.
        if (order_id != -1) {
            showProgressDialog(this, false);
        }

        // Queries the status 1500 ms after resuming. order_id is checked again inside the runnable
        // because it is read when the runnable runs.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (order_id != -1) {
                    loadOrderStyle();
                }
            }
        }, 1500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops every pending runnable, including an unrun status query. The next onResume
        // schedules a new one.
        myHandler.removeCallbacksAndMessages(null);
    }

    //查询订单支付状态
    private void loadOrderStyle() {
        Map<String, String> paramValue = new HashMap<>();
        paramValue.put("order_id", order_id + "");
        okHttpModel.get(ApiUrl.orderInfoUrl, paramValue, 100077, this);
    }

    //提交订单
    private void commitOrder(int isPoints) {
        // The remark is limited to 150 characters. A longer one stops the submit with a toast
        // before any request.
        if (ed_buyorder_liuyan.getText().toString().length() > 150) {
            ToastUtils.showShort("留言过长", 300);
            return;
        }
        Map<String, String> paramValue = new HashMap<>();
        try {
            if (specType == 1) {
                //购物车
                JSONArray jsonArray = new JSONArray(mallorderGoods.data.goods.toString());
                // The goods list's toString is parsed as a JSON array and serialized again, and
                // every space is then removed from the text.
                paramValue.put("cart_ids", jsonArray.toString().replace(" ", ""));
                paramValue.put("goods", "[]");

            } else {
                //立即购买
                listJson.clear();
                // Only the first goods item is sent. The single-element list prints as "[…]",
                // which JSONArray parses and serializes again.
                listJson.add(mallorderGoods.data.goods.get(0).toString2());
                JSONArray jsonArray = new JSONArray(listJson.toString());
                paramValue.put("goods", jsonArray.toString().replace(" ", ""));
                paramValue.put("cart_ids", "[]");
            }
            paramValue.put("addr_id", addr_id + "");
            paramValue.put("remark", ed_buyorder_liuyan.getText().toString());
            paramValue.put("is_points", isPoints + "");
            okHttpModel.post(ApiUrl.orderCommitUrl, paramValue, 100076, this);
        } catch (JSONException e) {
            // On a JSON error the stack trace is printed, and no request or message follows.
            e.printStackTrace();
        }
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
            case 100076:
                try {
                    JSONObject jsonObject1 = new JSONObject(data);
                    // The "data" field is read as a string and parsed again. optInt gives 0 when
                    // order_id is absent, and that still counts as submitted for the onResume
                    // query.
                    JSONObject jsonObject = new JSONObject(jsonObject1.getString("data"));
                    order_id = jsonObject.optInt("order_id");
                    EventBusUtil.postEvent(new Gson().fromJson("{\"mod\":\"100066\"}", BaseBusData.class));
                    //提交订单
                    PubDiaUtils.getInstance().buyCommit(getContext(), payType, order_id, new PubDiaUtils.BuyDiaologCallback() {
                        @Override
                        public void onPaySuccess() {
                            // Only points-only orders (payType 6) go to the success screen from
                            // this callback. Other channels reach it through the status query in
                            // onResume.
                            if (payType == 6) {
                                intent = new Intent(SureOrderActivity.this, MallBuySuccessActivity.class);
                                intent.putExtra("order_price", tv_buyorder_price.getText().toString());
                                intent.putExtra("order_id", order_id);
                                startActivity(intent);
                                finish();
                            }
                        }

                        @Override
                        public void onPayFail(String msg) {
                            //支付失败
                            ToastUtils.showShort(msg, 300);
                        }

                        @Override
                        public void onPayChannelWx() {
                        }

                        @Override
                        public void onPayChannelZfb() {
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                } break;
            case 100075://立即购买信息
                mallorderGoods = GsonUtils.fromJson(data, SureOrserBean.class);
                if (mallorderGoods != null) {
                    // Goods rows are shown whether or not an address came back.
                    sureOrderAdapter.setData(mallorderGoods.data.goods);
                    if (mallorderGoods.data.address != null) {
                        //地址
                        tv_buyorder_acre.setText(Base64Util.getInstance().getAppend(mallorderGoods.data.address.province, mallorderGoods.data.address.city, mallorderGoods.data.address.area));
                        tv_buyorder_address.setText(Base64Util.getInstance().getAppend(mallorderGoods.data.address.province, mallorderGoods.data.address.city, mallorderGoods.data.address.area,
                                mallorderGoods.data.address.address, mallorderGoods.data.address.number));
                        tv_buyorder_name.setText(Base64Util.getInstance().getAppend(mallorderGoods.data.address.name, " ", mallorderGoods.data.address.mobile));
                        // A freight above 0 shows the freight line, e.g. 8 gives "含运费:￥ " followed
                        // by the formatted 8. Otherwise the line is hidden and the label reads
                        // free shipping.
                        if (mallorderGoods.data.freight > 0) {
                            //快递
                            tv_buyorder_kuaidi.setText("快递");
                            tv_buyorder_yunfei.setText(Base64Util.getInstance().getAppend("含运费:￥ ", UnitCalculation.getFormatBetValue(mallorderGoods.data.freight)));
                            tv_buyorder_yunfei.setVisibility(View.VISIBLE);
                        } else {
                            tv_buyorder_kuaidi.setText("快递 免运费");
                            tv_buyorder_yunfei.setVisibility(View.GONE);
                        }
                        if (mallorderGoods.data.address != null) {
                            // Takes the server's address id, so a returned default address lets
                            // the commit pass its address check.
                            addr_id = mallorderGoods.data.address.addr_id;
                        }
                    }
                    // freight and priceorder are set even when no address came back, so the commit
                    // branches still see the freight.
                    freight = mallorderGoods.data.freight;
                    priceorder = mallorderGoods.data.total_amount;
                    if (buyType == 1) {
                        //现金
                        rl_need_layout.setVisibility(View.GONE);
                        // Cash total is total_amount plus freight, e.g. 100 + 8 is formatted from
                        // 108.
                        tv_buyorder_price.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(priceorder + mallorderGoods.data.freight)));
                    } else {
                        //积分
                        if (mallorderGoods.data.freight > 0) {
                            // Points price text is total_exchange_price followed by the points
                            // label, plus the ¥ freight when freight is above 0.
                            tv_buyorder_price.setText(Base64Util.getInstance().getAppend(mallorderGoods.data.total_exchange_price, "积分 ", "+ ￥", UnitCalculation.getFormatBetValue(mallorderGoods.data.freight)));
                        } else {
                            tv_buyorder_price.setText(Base64Util.getInstance().getAppend(mallorderGoods.data.total_exchange_price, "积分"));
                        }

                        rl_need_layout.setVisibility(View.VISIBLE);
                        tv_need_jifen.setText(Base64Util.getInstance().getAppend("共", mallorderGoods.data.count_points, "积分，本单抵扣", mallorderGoods.data.total_exchange_price, "积分"));
                    }
                    if (buyType == 2) {
                        LogcatUtils.e("", " points " + mallorderGoods.data.count_points);
                        // When the balance is below the points price, a one-button dialog appears.
                        // Its confirm does nothing and its cancel closes the screen.
                        if (mallorderGoods.data.count_points < mallorderGoods.data.total_exchange_price) {
                            //积分不足
                            PubDiaUtils.getInstance().showOneBtnDialog(getContext(), "提示",
                                    "积分不足,请返回重新下单\n当前余额：" + mallorderGoods.data.count_points, "重新下单", new PubDiaUtils.PublicDiaologCallback() {
                                        @Override
                                        public void onConfirm() {
                                        }

                                        @Override
                                        public void onCancel() {
                                            finish();
                                        }
                                    });
                        }
                    }
                }
                break;
            case 100077:
                // Closes the progress dialog that onResume opened before the query.
                stopProgressDialog();
                orderInfoBean = GsonUtils.fromJson(data, OrderInfoBean.class);
                if (orderInfoBean != null) {
                    // is_pay 0 or 2 opens the order detail screen, and 1 opens the success screen.
                    // Any other value keeps this screen open.
                    if (orderInfoBean.data.is_pay == 2||orderInfoBean.data.is_pay == 0) {
                        intent = new Intent(SureOrderActivity.this, OrderInfoActivity.class);
                        intent.putExtra("order_id", order_id);
                        startActivity(intent);
                        finish();
                    }else if (orderInfoBean.data.is_pay==1){
                        //支付完成
                        intent = new Intent(this, MallBuySuccessActivity.class);
                        // Passes the displayed price text as it is, e.g. "￥108.00" or a points
                        // string.
                        intent.putExtra("order_price", tv_buyorder_price.getText().toString());
                        intent.putExtra("order_id", order_id);
                        startActivity(intent);
                        finish();
                    }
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
        // Shows the server message and closes any progress dialog opened by onResume.
        ToastUtils.showShort(commonalityModel.getErrorDesc());
        stopProgressDialog();
    }

    /**
     * 回调错误
     *
     * @param e
     */
    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buyorder_commit:
                // Checks the address before the preview, so a missing address gets a toast even
                // before the preview has loaded.
                if (addr_id == 0) {
                    ToastUtils.showShort("收货地址不能为空", 300);
                    return;
                }
                if (mallorderGoods == null) {
                    return;
                }
                //提交订单
                if (buyType == 1) {
                    // Cash orders choose a channel: WeChat sets payType 1 and Alipay sets 2. Both
                    // submit with is_points 1.
                    PubDiaUtils.getInstance().showPaySelectDialog(getSupportFragmentManager(), getContext(), new PubDiaUtils.BuyDiaologCallback() {
                        @Override
                        public void onPaySuccess() {
                        }

                        @Override
                        public void onPayFail(String msg) {

                        }

                        @Override
                        public void onPayChannelWx() {
                            payType = 1;
                            //微信支付
                            commitOrder(1);
                        }

                        @Override
                        public void onPayChannelZfb() {
                            payType = 2;
                            //支付宝支付
                            commitOrder(1);
                        }
                    });
                } else {
                    //积分支付
                    if (freight > 0) {
                        // Points orders with freight still choose a channel for the freight. They
                        // set payType 7 or 8 and submit with is_points 2.
                        PubDiaUtils.getInstance().showPaySelectDialog(getSupportFragmentManager(), getContext(), new PubDiaUtils.BuyDiaologCallback() {
                            @Override
                            public void onPaySuccess() {

                            }

                            @Override
                            public void onPayFail(String msg) {

                            }

                            @Override
                            public void onPayChannelWx() {
                                payType = 7;
                                //按金额，按积分支付
                                commitOrder(2);
                                if (mallorderGoods.data.count_points < mallorderGoods.data.total_exchange_price){
                                    ToastUtils.showShort("积分不足");
                                }
                            }

                            @Override
                            public void onPayChannelZfb() {
                                payType = 8;
                                //按金额，按积分支付
                                commitOrder(2);
                            }
                        });
                    } else {
                        // Points orders without freight skip the channel dialog and submit right
                        // away with payType 6. The repeat-tap guard stops double submits.
                        if (NoDoubleClickUtils.isDoubleClick()) {//重复点击
                            return;
                        }
                        payType = 6;
                        commitOrder(2);
                    }
                }
                break;
            case R.id.img_buyorder_choseeaddress:
                //地址
                if (NoDoubleClickUtils.isDoubleClick()) {//重复点击
                    return;
                }
                intent = new Intent(getContext(), AddressShipActivity.class);
                // Opens address selection with addressType 2. A chosen address comes back through
                // event mod 100076.
                intent.putExtra("addressType", 2);
                startActivity(intent);
                break;
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseBusData msg) {
        switch (msg.mod) {
            case 100076:
                //更新 默认地址
                addr_id = msg.value;
                loadData();
                break;
        }

    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // Paired with the registrations in initCreate, so the unregistered activity no longer gets
        // address events or appears in the ManageActivity map.
        EventBusUtil.unResgisterEventBus(this);
        ManageActivity.removeActivity("SureOrderActivity");
    }
}
