/*
 * Shows the detail of a single order, fetched by the order_id from the starting intent. initView
 * binds the views, shows a progress dialog and calls loadData (request code 100077). onSucceed
 * then fills in the address, freight, remark, cash or points prices, timestamps, item list and
 * after-sale controls from OrderInfoBean. Buttons copy the order number, open online support, show
 * a fixed dialog, or open the after-sale or return screens; the last two need orderInfoBean to be
 * loaded first. The activity is registered on the event bus in initCreate and unregistered in
 * FinishDesTroy, and it closes itself on event mod 100074. Code 100091, sent by Ordertoo, posts
 * event 100066 and opens MallByBusActivity.
 */
package com.prinenix.laoweiread.ui.mall;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.prinenix.laoweiread.utils.PubDiaUtils;
import com.prinenix.laoweiread.utils.UnitCalculation;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单详情
 */
public class BuyInfoActivity extends BaseActivity implements View.OnClickListener,
		NetWorkListener {
	/**
	 * These text views keep their layout text until a 100077 response fills them.
	 */
	private TextView title_text_tv,tv_sureorder_name, tv_sureorder_phone, tv_sureorder_address,tv_sureorder_kuaidi,tv_sureorder_liuyan,
	tv_sureorder_price, tv_sureorder_yunfei, tv_copy_text,tv_create_time,tv_buy_time,btn_shenhou,tv_sureorder_sf,tv_item_goodprice2;
	// 商品订单Adapter
	private MallOrderAdapter mallBusAdapter;
	private RecyclerView rcy_sureorder;
	private Intent intent;
	private ClipboardManager clipboardManager;
	private ClipData clipData;
	/**
	 * -1 when the extra is absent; it is then sent as "-1".
	 */
	private int order_id = -1;
	/**
	 * Null until the first 100077 response parses; btn_shenhou and btn_afterinfo do nothing while
	 * it is null.
	 */
	private OrderInfoBean orderInfoBean;
	private TextView btn_afterinfo;
	//售后详情
	private RelativeLayout rl_isrefuse;
	
	@Override
	protected void initCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_buyinfo);
		ManageActivity.putActivity("BuyInfoActivity", this);
		intent = getIntent();
		order_id = intent.getIntExtra("order_id", -1);
		// Must stay paired with the unregister call in FinishDesTroy.
		EventBusUtil.resgisterEventBus(this);
	}

	@Override
	protected void initView() {
		title_text_tv = findViewById(R.id.title_text_tv);
		title_text_tv.setText("订单详情");
		findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_btn).setOnClickListener(this);
		findViewById(R.id.btn_copy_ordernumber).setOnClickListener(this);
		
		//订单问题
		btn_shenhou = findViewById(R.id.btn_shenhou);
		btn_shenhou.setOnClickListener(this);
		findViewById(R.id.tv_sureorder_gobuy).setOnClickListener(this);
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
		//售后
		rl_isrefuse =findViewById(R.id.rl_isrefuse);
		btn_afterinfo = findViewById(R.id.btn_afterinfo);
		btn_afterinfo.setOnClickListener(this);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rcy_sureorder.setLayoutManager(layoutManager);
		if (mallBusAdapter == null) {
			mallBusAdapter = new MallOrderAdapter(getContext());
		}
		rcy_sureorder.setAdapter(mallBusAdapter);
		// The dialog is closed by stopProgressDialog in each of onSucceed, onFail and onError, so
		// every outcome of loadData dismisses it.
		showProgressDialog(this, false);
		loadData();
		mallBusAdapter.setOnClickListener(new MallOrderAdapter.OnClickListener() {
			@Override
			public void onItemClick(int position) {
				if(!NoDoubleClickUtils.isDoubleClick()){
					intent = new Intent(BuyInfoActivity.this,MallGoodInfoActivity.class);
					intent.putExtra("goods_id",mallBusAdapter.getData().get(position).goods_id + "");
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 请求网络数据
	 * */
	private void loadData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_id", order_id + "");
		okHttpModel.get(ApiUrl.orderInfoUrl, map, 100077,
				this);
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.ll_zxkf:
			if(!NoDoubleClickUtils.isDoubleClick()){
				intent = new Intent(BuyInfoActivity.this,OnlineKfActivity.class);
				startActivity(intent);
			}
			break;
		//复制订单ID
		case R.id.btn_copy_ordernumber:
			// The clipboard service is looked up on the first copy only.
			if (clipboardManager == null) {
				clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			}
			// clipData is built from the text shown at the tap, and reused while that text is
			// unchanged.
			if (clipData == null || !tv_copy_text.getText().toString().equals(clipData.getItemAt(0).getText().toString())) {
				// A new clip is made only when the displayed order number differs from the one in
				// the previous clip.
				clipData = ClipData.newPlainText("playerId",
						tv_copy_text.getText().toString());
			}
			clipboardManager.setPrimaryClip(clipData);
			ToastUtils.showShort("已复制到粘贴板");
			break;
		//给我发货	
		case R.id.tv_sureorder_gobuy:
			// Only shows a local confirmation; no request is sent, and both callbacks are empty.
			PubDiaUtils.getInstance().showIconBtnDialog(getContext(), "已为您催发货", "知道了", R.drawable.icon_big_ringth, new PubDiaUtils.PublicDiaologCallback() {
				@Override
				public void onConfirm() {

				}
				@Override
				public void onCancel() {

				}
			});
			break;
		case R.id.btn_shenhou:
			// The refund amount and order id come from the loaded bean, so the button does nothing
			// before the detail response arrives.
			if(orderInfoBean != null && !NoDoubleClickUtils.isDoubleClick()){
				intent = new Intent(getContext(),AftersaleActivity.class);
				intent.putExtra("aftersaType",1);
				// aftersamoney 退款
				intent.putExtra("aftersamoney", UnitCalculation.getFormatBetValue(orderInfoBean.data.pay_price));
				intent.putExtra("order_id", orderInfoBean.data.order_id+"");
				intent.putExtra("order_id", orderInfoBean.data.order_id+"");
				// order_yunfei 运费 
				intent.putExtra("order_yunfei", tv_sureorder_yunfei.getText());
				startActivity(intent);
			}
			break;
		//售后详情
		case R.id.btn_afterinfo:
			if(orderInfoBean != null && !NoDoubleClickUtils.isDoubleClick()){
				intent = new Intent(BuyInfoActivity.this,ReturnGoodsActivity.class);
				// order_id goes to ReturnGoodsActivity as an int, while AftersaleActivity receives
				// it as a string.
				intent.putExtra("order_id", orderInfoBean.data.order_id);
				intent.putExtra("returnType", 2);
				startActivity(intent);
			}
			break;
		}
	}
	
	//再来一单
	private void Ordertoo(){
		// Posts the order id under code 100091; the result is handled in the second branch of
		// onSucceed.
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_id", order_id + "");
		okHttpModel.post(ApiUrl.anotherOrderUrl, map, 100091,
				this);
	}
	
	@Override
	public void onSucceed(String result, int requestCode,
			CommonalityModel commonalityModel) {
		// The dialog is stopped for every request code, before the code is checked.
		stopProgressDialog();
		if (requestCode == 100077) {
			orderInfoBean = GsonUtils.fromJson(result, OrderInfoBean.class);
			if(orderInfoBean != null){
				// If the response has no address, the name, phone and address views keep their
				// layout text.
				if(orderInfoBean.data.address != null){
					tv_sureorder_name.setText(Base64Util.getInstance().getAppend("收货人：",orderInfoBean.data.address.name));
					tv_sureorder_phone.setText(orderInfoBean.data.address.mobile);
					tv_sureorder_address.setText(Base64Util.getInstance().getAppend("收货地址：",orderInfoBean.data.address.province,orderInfoBean.data.address.city,orderInfoBean.data.address.area,orderInfoBean.data.address.address,orderInfoBean.data.address.number));
				}
				
				// Any freight above 0 drops the "免运费" label; the freight amount is still shown
				// below even when it is 0.
				if (orderInfoBean.data.freight > 0) {
					tv_sureorder_kuaidi.setText("快递");
				} else {
					tv_sureorder_kuaidi.setText("快递 免运费");
				}
				
				// An empty remark is shown as "无".
				if(orderInfoBean.data.remark.equals("")){
					tv_sureorder_liuyan.setText("无");
				}else{
					tv_sureorder_liuyan.setText(orderInfoBean.data.remark);
				}
				
				tv_sureorder_yunfei.setText(Base64Util.getInstance().getAppend("￥",UnitCalculation.getFormatBetValue(orderInfoBean.data.freight)));
				// A points count above 0 switches every price view to points. Example: 200 points
				// with freight above 0 shows "￥<pay_price> + 200积分" as paid, and with 0 freight
				// shows "200积分". Otherwise all prices are cash, using orders_amount for the goods
				// and pay_price for the amount paid.
				if (orderInfoBean.data.exchange_price_count > 0) {
					tv_item_goodprice2.setText(orderInfoBean.data.exchange_price_count+"积分");
					if (orderInfoBean.data.freight > 0) {
						tv_sureorder_sf.setText(Base64Util.getInstance().getAppend("￥",UnitCalculation.getFormatBetValue(orderInfoBean.data.pay_price),
								" + " , orderInfoBean.data.exchange_price_count,"积分"));
					} else {
						tv_sureorder_sf.setText(Base64Util.getInstance().getAppend(orderInfoBean.data.exchange_price_count,"积分"));
					}
					// 商品金额
					tv_sureorder_price.setText(Base64Util.getInstance().getAppend(orderInfoBean.data.exchange_price_count,"积分"));
				} else {
					tv_item_goodprice2.setText(Base64Util.getInstance().getAppend("￥",UnitCalculation.getFormatBetValue(orderInfoBean.data.orders_amount)));
					tv_sureorder_sf.setText(Base64Util.getInstance().getAppend("￥",UnitCalculation.getFormatBetValue(orderInfoBean.data.pay_price)));
					// 商品金额
					tv_sureorder_price.setText(Base64Util.getInstance().getAppend("￥",UnitCalculation.getFormatBetValue(orderInfoBean.data.orders_amount)));
				}
				// 复制单号
				tv_copy_text.setText(orderInfoBean.data.order_number);
				// 创建时间
				tv_create_time.setText(Base64Util.getInstance().getAppend("创建时间：",TimeUtils.millis2String(orderInfoBean.data.create_time * 1000L)));
				// 付款时间
				tv_buy_time.setText(Base64Util.getInstance().getAppend("付款时间：",TimeUtils.millis2String(orderInfoBean.data.pay_time * 1000L)));
				// The adapter receives the order's points count before the item list is set.
				mallBusAdapter.setExchange_price_count(orderInfoBean.data.exchange_price_count);
				mallBusAdapter.setData(orderInfoBean.data.details);
				//售后
				// 是否申请售后
				if(orderInfoBean.data.not_apply == 0){
					// The after-sale button is shown only when not_apply is 0.
					btn_shenhou.setVisibility(View.VISIBLE);
				}else{
					btn_shenhou.setVisibility(View.GONE);
				}
				// 是售后详情
				if(orderInfoBean.data.refuse == 1){
					// refuse 1 reveals the after-sale detail row, and refund_status 1 to 6 picks
					// its label; any other status leaves the label unchanged.
					rl_isrefuse.setVisibility(View.VISIBLE);
					if(orderInfoBean.data.refund_status == 1){
						btn_afterinfo.setText("申请中");
					}else if(orderInfoBean.data.refund_status == 2){
						btn_afterinfo.setText("退款中");
					}else if(orderInfoBean.data.refund_status == 3){
						btn_afterinfo.setText("拒绝退款");
					}else if(orderInfoBean.data.refund_status == 4){
						btn_afterinfo.setText("退款成功");
					}else if(orderInfoBean.data.refund_status == 5){
						btn_afterinfo.setText("退款失败");
					}else if(orderInfoBean.data.refund_status == 6){
						btn_afterinfo.setText("撤销退款");
					}
				}
			}
		}else if (requestCode == 100091) {
			// Tells other listeners through event mod 100066 and opens MallByBusActivity, leaving
			// this screen open underneath.
			EventBusUtil.postEvent(new Gson().fromJson("{\"mod\":\"100066\"}", BaseBusData.class));
			intent = new Intent(getContext(), MallByBusActivity.class);
			startActivity(intent);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BaseBusData busData) {
		// Only mod 100074 is handled, which closes this screen; other events are ignored.
		switch (busData.mod) {
		case 100074:
			finish();
			break;
		}
	}
	
	
	
	@Override
	public void onFail(CommonalityModel commonalityModel) {
		// The server's error description is shown as a toast before the dialog is stopped.
		ToastUtils.showShort(commonalityModel.getErrorDesc(), 300);
		stopProgressDialog();
	}

	@Override
	public void onError(Exception ex) {
		// Exceptions only stop the dialog, with no message to the user.
		stopProgressDialog();
	}

	@Override
	protected void FinishDesTroy() {
		super.FinishDesTroy();
		EventBusUtil.unResgisterEventBus(this);
		ManageActivity.removeActivity("BuyInfoActivity");
	}

}
