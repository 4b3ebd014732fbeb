/*
 * Shows the user's coin recharge records as a paged vertical list, with an empty-state layout and
 * a button that opens the recharge screen. Every view creation resets pageNumber to 1 and calls
 * loadData. The reply reaches onSucceed, which replaces the adapter's rows for page 1 and appends
 * them for later pages. onRefresh and onLoadMore get a RefreshLayout from their caller and change
 * pageNumber before loading, and onError moves it back by one.
 */
package com.prinenix.laoweiread.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.dueeeke.videocontroller.config.AppConfig;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.MyAccountOrderAdapter;
import com.prinenix.laoweiread.bean.AccountOrderCzBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.setting.MyAccountRechargeActivity;

import java.util.HashMap;
import java.util.Map;

public class MyAccountOrderCzFragment extends Fragment implements View.OnClickListener, NetWorkListener {
    private View root;
    private RecyclerView rcy_myaccount_chongzhi;
    private RelativeLayout ll_order_nocz_layput;
    private MyAccountOrderAdapter myAccountOrderAdapter;

    private AccountOrderCzBean accountOrderCzBean;
    /**
     * Page last requested. It starts at 1, is reset to 1 on view creation and refresh, rises on
     * load-more and drops by one on a network error.
     */
    private int pageNumber = 1;
    /**
     * Taken from data.page.total of the latest reply. It is 0 until a first reply arrives, so
     * load-more reports no more data before then.
     */
    private int totalPage;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept and returned again, but onViewCreated still runs each time.
        // The layout manager is rebuilt and page 1 is fetched again.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_myaccount_order_chongzhi, container, false);
        }
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rcy_myaccount_chongzhi = view.findViewById(R.id.rcy_myaccount_chongzhi);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rcy_myaccount_chongzhi.setLayoutManager(layoutManager);
        // The adapter is created once and kept; a recreated view reloads page 1, which replaces its
        // rows.
        if (myAccountOrderAdapter == null) {
            myAccountOrderAdapter = new MyAccountOrderAdapter(1);
        }
        rcy_myaccount_chongzhi.setAdapter(myAccountOrderAdapter);
        ll_order_nocz_layput = view.findViewById(R.id.ll_order_nocz_layput);

        // Resetting first makes onSucceed take the replace branch, so a recreated view does not
        // append page 1 to rows left from earlier pages.
        pageNumber = 1;

        loadData();


        view.findViewById(R.id.btn_account_go).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), MyAccountRechargeActivity.class));
        });


    }

    private void loadData() {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("page", pageNumber + "");
        stringMap.put("limit", AppConfig.limit);
        // Request code 100053 comes back in onSucceed, which handles no other code; page and limit
        // are sent as string parameters.
        okHttpModel.get(ApiUrl.coinLogsUrl, stringMap, 100053, this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onSucceed(String result, int code, CommonalityModel model) {
        if (100053 == code) {//金币充值
            accountOrderCzBean = GsonUtils.fromJson(result, AccountOrderCzBean.class);
            totalPage = accountOrderCzBean.data.page.total;
            // Later pages go to the adapter one order at a time through loadMore, and the
            // empty-state layout keeps its current visibility.
            if (pageNumber > 1) {
                for (AccountOrderCzBean.Data.Order order : accountOrderCzBean.data.list) {
                    myAccountOrderAdapter.loadMore(order);
                }
                myAccountOrderAdapter.notifyItemChanged(0);
            } else {
                // Only page 1 decides the empty state: an empty list shows the layout and a
                // non-empty one hides it.
                myAccountOrderAdapter.setOrderCz(accountOrderCzBean.data.list);
                if (accountOrderCzBean.data.list.size() > 0) {
                    ll_order_nocz_layput.setVisibility(View.GONE);
                } else {
                    ll_order_nocz_layput.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    public void onFail(CommonalityModel model) {

    }

    @Override
    public void onError(Exception e) {
        // Undoes the increment made by onLoadMore, so a failed page 3 leaves pageNumber at 2 and
        // the next pull requests 3 again.
        if (pageNumber > 1) {
            pageNumber--;
        }
    }

    public void onRefresh(@NonNull RefreshLayout refreshLayout) {//下拉刷新
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNumber = 1;

                loadData();
                // The refresh finishes as soon as the request is sent, not when its reply arrives;
                // resetNoMoreData lets load-more fire again after finishLoadMoreWithNoMoreData.
                refreshLayout.finishRefresh();
                refreshLayout.resetNoMoreData();

            }
        }, 0);
    }

    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {//上拉加载
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {

                // With totalPage 3, the next two pulls request pages 2 and 3, and the third pull
                // ends load-more because 3 is not below 3.
                if (pageNumber >= totalPage) {
                    refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                } else {
                    ++pageNumber;
                    loadData();
                    refreshLayout.finishLoadMore();
                }
            }
        }, 0);
    }

}
