/*
 * Shows the result of a successful redemption by joining the message text with the vip_date string
 * extra that ConvertCodeActivity passes in. The back button and the confirm button share one path:
 * it removes ConvertCodeActivity's ManageActivity entry and then finishes. FinishDesTroy removes
 * this screen's own entry.
 */
package com.prinenix.laoweiread.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.utils.Base64Util;

/**
 * 兑换成功界面
 */

public class ConvertSuccessActivity extends BaseActivity implements View.OnClickListener{


    private TextView title_text_tv;
    private TextView tv_doce;


    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_convert_success);
        ManageActivity.putActivity(ConvertSuccessActivity.class.getSimpleName(), this);
    }

    @Override
    protected void initView() {

        title_text_tv = (TextView) findViewById(R.id.title_text_tv);
        title_text_tv.setText("兑换成功");
        tv_doce = findViewById(R.id.tv_doce);
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.btn_exchange_success).setOnClickListener(this);

        // getAppend joins the fixed message with the date. If the extra is missing, getStringExtra
        // passes null to it.
        tv_doce.setText(Base64Util.getInstance().getAppend("恭喜你成为老魏读书VIP会员\n会员有效期至", getIntent().getStringExtra("vip_date")));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
            case R.id.btn_exchange_success:
                // Uses the same key that ConvertCodeActivity registered under, so its entry is
                // removed before this screen finishes.
                ManageActivity.removeActivity(ConvertCodeActivity.class.getSimpleName());
                finish();
                break;

        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity(ConvertSuccessActivity.class.getSimpleName());
    }
}
