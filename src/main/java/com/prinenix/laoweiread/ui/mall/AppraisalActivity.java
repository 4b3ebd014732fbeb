/*
 * Shows a paged list of order items waiting to be evaluated, optionally filtered by the order_id
 * passed in the starting intent. The flow is initCreate reading the extras, then initView wiring
 * the list and calling autoRefresh, which fires onRefresh and so loadData for page 1. onSucceed
 * either replaces the adapter's list (page 1) or appends to it (later pages), and stops load-more
 * once the last page is reached. pageNumber is shared state that onRefresh, onResume, onLoadMore
 * and onError all move. Tapping an item opens the evaluation form or the goods detail screen.
 */
package com.prinenix.laoweiread.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.PaymentAdapter2;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.AppraisaBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的订单 -- 待评价
 * */
public class AppraisalActivity extends BaseActivity implements
		NetWorkListener, OnRefreshListener, View.OnClickListener, OnLoadMoreListener {
 
	private RelativeLayout rl_no_data;
	private TextView title_text_tv;
	// 支付Adapter2
	private PaymentAdapter2 paymentAdapter;
	private RecyclerView rcy_payment;
	private AppraisaBean appraisaBean;
	private SmartRefreshLayout refreshLayoutlive;
	private Intent intent;
	/**
	 * 1 when the extra is absent; 1 gives the title "评价中心" and any other value gives "评价".
	 */
	private int intentType = 1;
	/**
	 * 0 when the extra is absent; it is sent unchanged with every page request.
	 */
	private int order_id = 0;
	/**
	 * Stays false until the first onResume has run, so that first resume skips its reload.
	 */
	private boolean isFrist = false;
	/**
	 * 1-based page of the latest request; onError steps it back after a failed later page.
	 */
	private int pageNumber = 1;
	/**
	 * Taken from data.page.total on each success; it is 0 before the first response, so onLoadMore
	 * sends nothing until then.
	 */
	private int totalPage;

	@Override
	protected void initCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_appraisa);
		// The footer text is a static field of ClassicsFooter, so the assignment is not limited to
		// this screen's footer.
		ClassicsFooter.REFRESH_FOOTER_NOTHING = "（ ^ o ^ ）啊哦，没有更多订单啦";
		// Registered under a fixed key that FinishDesTroy removes again.
		ManageActivity.putActivity("AppraisalActivity", this);
		intent = getIntent();
		intentType = intent.getIntExtra("intentType", 1);
		order_id = intent.getIntExtra("order_id",0);
	}

	@Override
	protected void initView() {
		title_text_tv = findViewById(R.id.title_text_tv);
		if(intentType == 1){
			title_text_tv.setText("评价中心");
		}else {
			title_text_tv.setText("评价");
		}
		findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_btn).setOnClickListener(this);

		refreshLayoutlive = findViewById(R.id.refreshLayoutlive);
		refreshLayoutlive.setOnRefreshListener(this);
		refreshLayoutlive.setOnLoadMoreListener(this);
		refreshLayoutlive.autoRefresh();
		rcy_payment = findViewById(R.id.rcy_payment);
		// The adapter is created once and reused if initView runs again.
		if (paymentAdapter == null) {
			paymentAdapter = new PaymentAdapter2(getContext());
		}
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rcy_payment.setLayoutManager(layoutManager);
		rcy_payment.setAdapter(paymentAdapter);
		rl_no_data = findViewById(R.id.rl_no_data);
		findViewById(R.id.btn_go_gg).setOnClickListener(this);

		paymentAdapter.setOnClickListener(new PaymentAdapter2.OnClickListener() {

			@Override
			public void onItemPayClick(int position) {
				//跳到评价页面
				intent = new Intent(getContext(), EvaluaActivity.class);
				// position indexes the adapter's current data list, and goods_id and order_id
				// travel as strings.
				intent.putExtra("tv_goodname",paymentAdapter.getData().get(position).name);
				intent.putExtra("tv_goodprice",paymentAdapter.getData().get(position).price);
				intent.putExtra("img_good",paymentAdapter.getData().get(position).image_url);
				intent.putExtra("goods_id",paymentAdapter.getData().get(position).goods_id + "");
				intent.putExtra("order_id",paymentAdapter.getData().get(position).order_id + "");
				startActivity(intent);

			}

			@Override
			public void onItemQuxiaoClick(int position) {
			}

			@Override
			public void onItemClick(int position) {
				if(!NoDoubleClickUtils.isDoubleClick()){
					intent = new Intent(getContext(),MallGoodInfoActivity.class);
					intent.putExtra("goods_id",paymentAdapter.getData().get(position).goods_id + "");
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Requests 15 items per page under request code 100094, which is the only code onSucceed
	 * handles here.
	 */
	public void loadData(){
		Map<String,String> map=new HashMap<>();
		map.put("order_id",order_id + "");
		map.put("page",pageNumber + "");
		map.put("limit","15");
		okHttpModel.get(ApiUrl.evaluateUrl, map, 100094, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume does not load, because autoRefresh in initView already requests page 1.
		// Later resumes reload from page 1, which replaces the list.
		if(isFrist){
			pageNumber = 1;
			loadData();
		}
		isFrist = true;
	}
	
	@Override
	public void onSucceed(String result, int requestCode,
			CommonalityModel commonalityModel) {
		if (requestCode == 100094) {
			appraisaBean = GsonUtils.fromJson(result, AppraisaBean.class);
			if(appraisaBean != null){
				// totalPage is refreshed from every response, not only the first one.
				totalPage = appraisaBean.data.page.total;
				rl_no_data.setVisibility(View.GONE);
				// For later pages each item is appended through loadMore. Example: with totalPage
				// 3, page 2 is appended and load-more stays open. Page 3 gives 3 >= 3, so the
				// layout is passed to RefDataUtil.
				if(pageNumber > 1){
					for (AppraisaBean.Data.Details arrays : appraisaBean.data.lists) {
						paymentAdapter.loadMore(arrays);
					}
					if(paymentAdapter != null){
						paymentAdapter.notifyItemChanged(0);
					}
					if(pageNumber >= totalPage){
						RefDataUtil.getInstance().refData(refreshLayoutlive,500,false);
					}
				}else{
					// Page 1 replaces the whole list, which is how a pull-to-refresh or a resume
					// discards older pages.
					paymentAdapter.setData(appraisaBean.data.lists);
					if(pageNumber >= totalPage){
						RefDataUtil.getInstance().refData(refreshLayoutlive,800,false);
					}
				}
			}
		}
	}

	
	@Override
	public void onError(Exception ex) {
		// Rolls back the increment from onLoadMore so the next load-more asks for the same page
		// again. Example: a failed page 3 leaves pageNumber at 2, and the next pull requests 3.
		// Page 1 is never lowered.
		if(pageNumber > 1){
			pageNumber --;
		}
	}
	/**
	 * 请求失败
	 * */
	@Override
	public void onFail(CommonalityModel commonalityModel) {
		int statusCode = commonalityModel.getStatusCode();
		// Status 201 is treated as "no orders": the list is cleared, the placeholder is shown and
		// both gestures are disabled. onResume still calls loadData directly.
		if (statusCode == 201) {
			if(paymentAdapter.getData() != null){
				paymentAdapter.getData().clear();
			}
			paymentAdapter.notifyDataSetChanged();
			rl_no_data.setVisibility(View.VISIBLE);
			refreshLayoutlive.setEnableLoadMore(false);
			refreshLayoutlive.setEnableRefresh(false);
		} else {
			ToastUtils.showShort(commonalityModel.getErrorDesc(), 300);
		}
	}

	@Override
	public void onRefresh( RefreshLayout refreshLayout) {
		if(refreshLayout != null){
			pageNumber = 1;
			loadData();
			// The refresh indicator closes as soon as the request is sent, not when the response
			// arrives.
			refreshLayout.finishRefresh();
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.btn_go_gg:
			Gson gson = new Gson();
			// Posts an event whose mod is 100071, built from JSON, before closing this screen.
			EventBusUtil.postEvent(gson.fromJson("{\"mod\":\"100071\"}", BaseBusData.class));
			finish();
			break;
		}
	}
	 
	@Override
	protected void FinishDesTroy() {
		super.FinishDesTroy();
		// The key matches the one used in putActivity.
		ManageActivity.removeActivity("AppraisalActivity");
	}


	// 加载更多
	@Override
	public void onLoadMore(RefreshLayout refreshLayout) {
		if(refreshLayout != null){
			// No request is made once pageNumber reaches totalPage; the footer is just closed.
			if(pageNumber < totalPage){
				// The increment happens before the request, so onError can undo it if the request
				// fails.
				pageNumber ++;
				loadData();
				refreshLayout.finishLoadMore();
			}else{
				refreshLayout.finishLoadMore();
			}
		}
	}

}
