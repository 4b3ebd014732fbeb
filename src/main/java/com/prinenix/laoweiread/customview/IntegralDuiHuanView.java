package com.prinenix.laoweiread.customview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.IntegralAdapter;
import com.prinenix.laoweiread.ui.IntegralVipActivity;
import com.prinenix.laoweiread.utils.LogcatUtils;

import java.util.ArrayList;
import java.util.List;

public class IntegralDuiHuanView extends LinearLayout {
    private Context context;
    private RecyclerView rcy_jifen_vip, rcy_jifen_volume;
    private IntegralAdapter integralVipAdapter;
    private IntegralAdapter integralVolumeAdapter;
    /**
     * Backing lists for the two adapters, created and filled once in initView.
     */
    private List<String> vipJiFens;
    private List<String> volumeJiFens;
    private Intent intent;

    public IntegralDuiHuanView(Context context) {
        super(context);
        this.context = context;
        this.loadLayout();
    }

    public IntegralDuiHuanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.loadLayout();
    }

    public IntegralDuiHuanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.loadLayout();
    }


    /**
     * Inflating with this as root adds the layout's children to this LinearLayout, so initView
     * must run afterwards for findViewById to find them.
     */
    private void loadLayout() {
        LayoutInflater.from(context).inflate(R.layout.view_intergral_vip, this);
        LogcatUtils.e(" IntegralDuiHuanView oncreate ");
        initView();
    }

    private void initView() {
        rcy_jifen_vip = findViewById(R.id.rcy_jifen_vip);
        rcy_jifen_volume = findViewById(R.id.rcy_jifen_volume);
        // Each RecyclerView gets its own LinearLayoutManager, because one manager can't be shared
        // by two lists.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rcy_jifen_vip.setLayoutManager(layoutManager);

        LinearLayoutManager layoutManage1r = new LinearLayoutManager(context);
        layoutManage1r.setOrientation(RecyclerView.VERTICAL);
        rcy_jifen_volume.setLayoutManager(layoutManage1r);
        // initView runs once, from the constructor, so both lists are null here and each view gets
        // a fresh pair holding three entries each.
        if (vipJiFens == null && volumeJiFens == null) {
            vipJiFens = new ArrayList<>();
            volumeJiFens = new ArrayList<>();
        }
        vipJiFens.add("40");
        vipJiFens.add("60");
        vipJiFens.add("80");
        // The adapters differ only in their data and the second constructor argument, 0 here and 1
        // for the second list.
        integralVipAdapter = new IntegralAdapter(vipJiFens, 0);
        rcy_jifen_vip.setAdapter(integralVipAdapter);
        integralVipAdapter.notifyDataSetChanged();

        volumeJiFens.add("100");
        volumeJiFens.add("200");
        volumeJiFens.add("400");
        integralVolumeAdapter = new IntegralAdapter(volumeJiFens, 1);
        rcy_jifen_volume.setAdapter(integralVolumeAdapter);

        LogcatUtils.e("", " 积分兑换 获取 控件");

        // The click ignores position, so any of the three items starts IntegralVipActivity with
        // the extra "regulation" set to 0. The view's own context must be able to start an
        // activity.
        integralVipAdapter.setOnClickItemListener(new IntegralAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                intent = new Intent(context, IntegralVipActivity.class);
                intent.putExtra("regulation", 0);
                context.startActivity(intent);
            }
        });

        integralVipAdapter.setOnItemDuiHuanClickListener(new IntegralAdapter.OnItemDuiHuanClickListener() {
            @Override
            public void onClickDuiHuan(int position) {

            }
        });


    }


}
