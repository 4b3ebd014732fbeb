/*
 * Searches the user's refund orders by keyword, using the same refundListUrl and request code
 * 100104 as the refund list screen but with a fixed page size of 10. Nothing loads when the screen
 * opens. A search starts from the keyboard action, from title_right_btn or from a pull-to-refresh,
 * and each of these resets pageNumber to 1 before loadData reads the current text. onSucceed
 * replaces or appends list data depending on pageNumber, while onFail and onError handle the empty
 * 201 case and network errors. pageNumber and totalPage hold the paging state these callbacks
 * share.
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
import com.prinenix.laoweiread.adapter.PaymentAdapter3;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.OrderManageBean;
import com.prinenix.laoweiread.bean.RefundBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单搜索
 */
public class RefundSearchActivity extends BaseActivity implements View.OnClickListener, NetWorkListener, OnRefreshListener, OnLoadMoreListener {
    private OrderManageBean orderManageBean;
    private RecyclerView rcy_ordersearch;
    private PaymentAdapter3 paymentAdapter;

    private RefundBean refundBean;
    private EditText ed_order_search;
    private SmartRefreshLayout refreshLayoutlive;
    /**
     * totalPage stays 0 until a search succeeds, so onLoadMore before then finds 1 < 0 false and
     * only closes the footer.
     */
    private int totalPage, pageNumber = 1;
    private RelativeLayout rl_no_data;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ordersearch);
        // Registered as "OrderSearchActivity", the key that FinishDesTroy removes.
        ManageActivity.putActivity("OrderSearchActivity", this);

    }

    @Override
    protected void initView() {
        refreshLayoutlive = findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        rcy_ordersearch = findViewById(R.id.rcy_ordersearch);
        ed_order_search = findViewById(R.id.ed_order_search);
        rl_no_data = findViewById(R.id.rl_no_data);

        findViewById(R.id.btn_go_gg).setOnClickListener(this);

        if (paymentAdapter == null) {
            paymentAdapter = new PaymentAdapter3(getContext());
        }
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_ordersearch.setLayoutManager(layoutManager);
        rcy_ordersearch.setAdapter(paymentAdapter);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.title_right_btn).setOnClickListener(this);
        ed_order_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // UNSPECIFIED or SEARCH actions start a search, from the soft keyboard or on Enter key down.
                // Blank or whitespace-only text is ignored.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {// 软键盘搜索或按下Enter键
                        if (!StringUtils.isEmpty(ed_order_search.getText().toString().trim())) {
                            // 新的搜索从第一页开始
                            pageNumber = 1;
                            loadData();
                        }
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the search starts.
                return false;
            }

        });

        //每个条目的点击事件
        paymentAdapter.setOnClickListener(new PaymentAdapter3.OnClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (NoDoubleClickUtils.isDoubleClick()) {

                } else {
                    intent = new Intent(getContext(), ReturnGoodsActivity.class);
                    // Opens the same ReturnGoodsActivity as the refund list, with the tapped
                    // item's refund_id and returnType 1.
                    intent.putExtra("refund_id", paymentAdapter.getData().get(pos).refund_id);
                    intent.putExtra("returnType", 1);
                    startActivity(intent);

                }

            }

            @Override
            public void onItemPayClick(int pos) {
            }

            @Override
            public void onItemQuxiaoClick(int pos) {
            }
        });
    }


    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("page", pageNumber + "");
        // The keyword is sent as typed, without trimming, because the editor listener trims only
        // for its blank test; for example, "  A1 " is sent with its spaces. title_right_btn and
        // pull-to-refresh skip that test entirely, so they can send an empty keyword.
        params.put("limit", "10");
        params.put("keyword", ed_order_search.getText().toString());
        okHttpModel.get(ApiUrl.refundListUrl, params, 100104, this);
    }


    @Override
    public void onSucceed(String tag, int what, CommonalityModel model) {
        if (what == 100104) {

            //解析数据
            refundBean = GsonUtils.fromJson(tag, RefundBean.class);
            if (refundBean != null) {
                totalPage = refundBean.data.page.total;
                // Both gestures are re-enabled on every successful reply, which undoes the 201
                // branch of onFail.
                refreshLayoutlive.setEnableRefresh(true);
                refreshLayoutlive.setEnableLoadMore(true);
                // Page 1 replaces the list, so a new search never mixes with the previous results.
                // Later pages are appended one item at a time.
                if (pageNumber > 1) {
                    for (RefundBean.Data.RefundList userBean : refundBean.data.lists) {
                        paymentAdapter.loadMore(userBean);
                    }
                    if (paymentAdapter != null) {
                        paymentAdapter.notifyItemChanged(0);
                    }
                    if (pageNumber >= totalPage) {
                        RefDataUtil.getInstance().refData(refreshLayoutlive, 500, false);

                    }

                } else {
                    paymentAdapter.setData(refundBean.data.lists);
                    if (pageNumber >= totalPage) {
                        // Here the first page passes 0 to RefDataUtil, where the refund list
                        // screen passes 800.
                        RefDataUtil.getInstance().refData(refreshLayoutlive, 0, false);
                    }
                }
                // A successful reply hides the empty view shown by an earlier 201.
                rl_no_data.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public void onFail(CommonalityModel model) {
        stopProgressDialog();
        // After a 201, refresh and load-more stay disabled until a later search succeeds.
        // Only Enter or title_right_btn can load again.
        if (model.getStatusCode() == 201) {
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
    public void onError(Exception e) {
        // On a later page the failed increment is undone: a failure on page 2 returns pageNumber
        // to 1, so the next pull asks for page 2 again. On page 1 the results of the previous
        // search are cleared instead.
        stopProgressDialog();
        if (pageNumber > 1) {
            pageNumber--;
        } else if (paymentAdapter.getData() != null) {
            paymentAdapter.getData().clear();
            paymentAdapter.notifyDataSetChanged();
        }
        ToastUtils.showShort("网络异常，请稍后重试");
    }

    private Intent intent;


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.title_right_btn:
                // Starts a new search from page 1 with the current text, without the editor's
                // blank check.
                pageNumber = 1;
                loadData();
                break;
            case R.id.btn_go_gg:
                String doc = "{\"mod\":\"100071\"}";
                Gson gson = new Gson();
                BaseBusData data = gson.fromJson(doc, BaseBusData.class);
                EventBusUtil.postEvent(data);

                // Besides posting the event, this drops the RefundAfterActivity entry from
                // ManageActivity before closing.
                ManageActivity.removeActivity("RefundAfterActivity");
                finish();
                break;
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity("OrderSearchActivity");
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            // Reloads page 1 with whatever text is in the box at that moment, which may differ
            // from the last search.
            pageNumber = 1;
            loadData();
            refreshLayout.finishRefresh();
        }
    }


    //上滑加载更多
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {

            // Advances only while pages remain. With totalPage 2, one pull requests page 2 and
            // later pulls only close the footer.
            if (pageNumber < totalPage) {
                pageNumber++;
                loadData();
            }
            refreshLayout.finishLoadMore();
        }
    }
}
