package com.prinenix.laoweiread.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dueeeke.videoplayer.CacheUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;

/**
 * 积分兑换VIP: the user's points and the exchange rules picked by the "regulation" extra (0, the
 * only value IntegralDuiHuanView sends, is the VIP rule). The app has no request that exchanges
 * points for VIP, so this screen grants nothing by itself.
 */
public class IntegralVipActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_text_tv;
    private TextView tv_integralvip_points;
    private TextView tv_integralvip_regulation;
    private int regulation;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_integralvip);
        ManageActivity.putActivity("IntegralVipActivity", this);
        regulation = getIntent().getIntExtra("regulation", 0);
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("积分兑换VIP");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        tv_integralvip_points = findViewById(R.id.tv_integralvip_points);
        tv_integralvip_regulation = findViewById(R.id.tv_integralvip_regulation);
        tv_integralvip_points.setText("当前积分：" + Math.max(CacheUtils.getInt("points"), 0));
        switch (regulation) {
            case 0:
            default:
                tv_integralvip_regulation.setText(R.string.screens_b_integral_vip_regulation);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_btn) {
            finish();
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity("IntegralVipActivity");
    }
}
