/*
 * Lists products in a vertical RecyclerView and opens MallGoodInfoActivity for the tapped row.
 * tv_good_count and liveBuyAdapter are public fields that code outside this fragment can reach and
 * fill. autoData does nothing here.
 */
package com.prinenix.laoweiread.ui.live;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.LiveBuyAdapter;
import com.prinenix.laoweiread.base.BaseFragment;
import com.prinenix.laoweiread.bean.LiveBean;
import com.prinenix.laoweiread.ui.mall.MallGoodInfoActivity;

public class LiveRoomBuyFragment extends BaseFragment {
    private RecyclerView rcy_livebuy;
    public TextView tv_good_count;
    public LiveBuyAdapter liveBuyAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_liveroom_buy;
    }

    @Override
    public void initView(View view) {
        rcy_livebuy = view.findViewById(R.id.rcy_livebuy);
        tv_good_count = view.findViewById(R.id.tv_good_count);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_livebuy.setLayoutManager(linearLayoutManager);
        // The adapter is kept if it already exists, so data already set on it survives a view
        // rebuild.
        if (liveBuyAdapter == null) liveBuyAdapter = new LiveBuyAdapter();
        rcy_livebuy.setAdapter(liveBuyAdapter);

        liveBuyAdapter.setOnClickListener(new LiveBuyAdapter.OnClickListener() {
            @Override
            public void onItemClick(int postion) {
                Intent intent = new Intent(getActivity(), MallGoodInfoActivity.class);
                // String concatenation stores goods_id as a String extra. The receiving activity
                // must read it with getStringExtra, not as a number.
                intent.putExtra("goods_id",""+liveBuyAdapter.getData().get(postion).goods_id);
                startActivity(intent);
            }

            @Override
            public void onItemBuyClick(int postion) {

            }
        });
    }

    @Override
    public void autoData() {

    }
}
