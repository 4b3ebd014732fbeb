/*
 * Shows a confirmation screen after a review is posted. The screen has a title and a back button
 * that closes it. It registers itself with ManageActivity on create and removes that entry in
 * FinishDesTroy.
 */
package com.prinenix.laoweiread.ui.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;

public class EvaluaSuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_text_tv;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_evaluasuccess);
        // Registered under its class name; FinishDesTroy removes the same entry.
        ManageActivity.putActivity("EvaluaSuccessActivity",this);

    }

    @Override
    protected void initView() {

        title_text_tv = (TextView) findViewById(R.id.title_text_tv);
        title_text_tv.setText("评价成功");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;

        }
    }
    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity("EvaluaSuccessActivity");
    }
}
