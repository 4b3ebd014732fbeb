/*
 * Shows the operation records of one order. initCreate reads order_id from the launching Intent,
 * initView sets up the list and calls loadData at once, and onSucceed parses the reply into
 * RefundHistoryBean and hands its data to RefundHistorydapter. The screen makes only one request,
 * so onSucceed does not check the request code.
 */
package com.prinenix.laoweiread.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.RefundHistorydapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.RefundHistoryBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 退款记录
 */
public class RefundHistoryActivity extends BaseActivity implements View.OnClickListener,NetWorkListener {
       private TextView title_text_tv;
    private RecyclerView rcy_refundhistory;
    private RefundHistorydapter refundHistorydapter;
    private int order_id;
    private Intent intent;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_refundhistory);
        // The ManageActivity key is "PushSettingsActivity", the same key FinishDesTroy removes; a
        // change here must be matched there.
        ManageActivity.putActivity("PushSettingsActivity", this);
        intent=getIntent();
        // A missing extra gives -1, which loadData then sends as the string "-1".
        order_id=intent.getIntExtra("order_id",-1);

    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("操作记录");

        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        rcy_refundhistory=findViewById(R.id.rcy_refundhistory);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_refundhistory.setLayoutManager(layoutManager);
        if (refundHistorydapter==null){
            refundHistorydapter=new RefundHistorydapter(getContext());
        }
        rcy_refundhistory.setAdapter(refundHistorydapter);

        // Runs once per initView. There is no refresh gesture, so the records are loaded only when
        // the screen is built.
        loadData();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", ""+order_id);
        okHttpModel.get(ApiUrl.refundHistoryUrl, params, 100109, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;

        }
    }


    private RefundHistoryBean refundHistoryBean;
    @Override
    public void onSucceed(String tag, int what, CommonalityModel model) {

        //解析数据
        refundHistoryBean = GsonUtils.fromJson(tag, RefundHistoryBean.class);
        if (refundHistoryBean != null) {
            refundHistorydapter.setData(refundHistoryBean.data);
        }
    }

    @Override
    public void onFail(CommonalityModel model) {

    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity("PushSettingsActivity");
    }
}
