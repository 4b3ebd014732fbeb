/*
 * Lists the user's consumption records page by page, with an empty-state layout and a button that
 * opens the VIP screen. Each view creation resets to page 1 and requests the consumption endpoint.
 * onSucceed replaces the rows for page 1 and appends them for later pages. onRefresh and
 * onLoadMore get an outside RefreshLayout and move pageNumber before loadData, and onError moves
 * it back.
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
import com.prinenix.laoweiread.bean.AccountOrderXfBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.VipActivity;

import java.util.HashMap;
import java.util.Map;

public class MyAccountOrderXfFragment extends Fragment implements NetWorkListener {
    private View root;
    private RecyclerView rcy_myaccount_xiaofei;
    private RelativeLayout ll_order_noxf_layput;
    private MyAccountOrderAdapter myAccountOrderAdapter;
    private AccountOrderXfBean accountOrderXfBean;
    /**
     * Set from data.page.total on each reply. While it is still 0, onLoadMore reports no more data
     * without sending a request.
     */
    private int totalPage;
    /**
     * Current page: reset to 1 on view creation and refresh, raised by load-more, lowered on a
     * network error.
     */
    private int pageNumber = 1;
    private Intent intent;
    private int listIndex = -1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is reused, but onViewCreated runs again each time and re-fetches page
        // 1.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_myaccount_order_xiaofei, container, false);
        }
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rcy_myaccount_xiaofei = view.findViewById(R.id.rcy_myaccount_xiaofei);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rcy_myaccount_xiaofei.setLayoutManager(layoutManager);
        // The adapter is created once and kept; a recreated view reloads page 1, which replaces its rows.
        if (myAccountOrderAdapter == null) {
            // Built with 0, while the recharge-record fragment passes 1 to the same adapter class.
            myAccountOrderAdapter = new MyAccountOrderAdapter(0);
        }
        rcy_myaccount_xiaofei.setAdapter(myAccountOrderAdapter);
        ll_order_noxf_layput = view.findViewById(R.id.ll_order_noxf_layput);

        // Page 1 must be set before loadData so the reply replaces the rows instead of appending
        // to them.
        pageNumber = 1;
        loadData();

        view.findViewById(R.id.btn_account_go).setOnClickListener(v -> {
            // The VIP screen receives a fixed title and a fixed price text of 365 as extras.
            intent = new Intent(getActivity(), VipActivity.class);
            intent.putExtra("vip_course_title", "示例书屋");
            intent.putExtra("vip_price_money", "365");
            startActivity(intent);
        });

    }

    private void loadData() {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("page", pageNumber + "");
        stringMap.put("limit", AppConfig.limit);
        // Replies arrive in onSucceed under request code 100052, the only code that method acts
        // on.
        okHttpModel.get(ApiUrl.coincostUrl, stringMap, 100052, this);
    }

    @Override
    public void onSucceed(String result, int code, CommonalityModel model) {
        if (100052 == code) {//消费记录
            accountOrderXfBean = GsonUtils.fromJson(result, AccountOrderXfBean.class);
            totalPage = accountOrderXfBean.data.page.total;
            // Pages after the first go to the adapter order by order and leave the empty-state
            // layout unchanged.
            if (pageNumber > 1) {
                for (AccountOrderXfBean.Data.Order order : accountOrderXfBean.data.list) {
                    myAccountOrderAdapter.loadMore(order);
                }
                myAccountOrderAdapter.notifyItemChanged(0);
            } else {
                myAccountOrderAdapter.setOrderXf(accountOrderXfBean.data.list);
                // Only a page-1 reply decides the empty state: no orders shows it, and any order
                // hides it.
                if (accountOrderXfBean.data.list.size() > 0) {
                    ll_order_noxf_layput.setVisibility(View.GONE);
                } else {
                    ll_order_noxf_layput.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    public void onFail(CommonalityModel model) {
    }

    @Override
    public void onError(Exception e) {
        // Steps back the page that onLoadMore advanced. A failed page 2 returns pageNumber to 1,
        // so the next pull asks for page 2 again.
        if (pageNumber > 1) {
            pageNumber--;
        }
    }

    public void onRefresh(@NonNull RefreshLayout refreshLayout) {//下拉刷新
        if (refreshLayout == null) {
            return;
        }
        // Zero-delay post: the work runs from the layout's message queue after this call returns.
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNumber = 1;
                loadData();
                // The refresh ends as soon as the request is sent; resetNoMoreData lets load-more
                // fire again after a no-more-data finish.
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

                // Example with totalPage 2: the first pull requests page 2, and the second finds 2
                // not below 2 and ends load-more.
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
