/*
 * Read-only detail view of one feedback entry: initCreate keeps the launching Intent, and initView
 * copies five string extras into text views. Both the submit time and the result time read the
 * FeedbackProgressTime extra.
 */
package com.prinenix.laoweiread.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;

/**
 * 意见反馈进度页
 */
public class FeedbackInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_text_tv;
    private Intent intent;
    private TextView tv_ffedbackinfo_time;
    private TextView tv_ffedbackinfo_status;
    private TextView tv_ffedbackinfo_description;
    private TextView tv_ffedbackinfo_resulttime;
    private TextView tv_ffedbackinfo_result;


    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedbackinfo);
        ManageActivity.putActivity("FeedbackInfoActivity", this);
        // initView reads this field, so it has to be set before initView runs.
        intent = getIntent();
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("意见反馈详情");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        tv_ffedbackinfo_time = findViewById(R.id.tv_ffedbackinfo_time);
        tv_ffedbackinfo_status = findViewById(R.id.tv_ffedbackinfo_status);
        tv_ffedbackinfo_description = findViewById(R.id.tv_ffedbackinfo_description);
        tv_ffedbackinfo_resulttime = findViewById(R.id.tv_ffedbackinfo_resulttime);
        tv_ffedbackinfo_result = findViewById(R.id.tv_ffedbackinfo_result);
        // A missing extra gives null from getStringExtra, which the TextView shows as empty text.
        tv_ffedbackinfo_time.setText(intent.getStringExtra("FeedbackProgressTime"));
        tv_ffedbackinfo_status.setText(intent.getStringExtra("FeedbackProgressStatus"));
        tv_ffedbackinfo_description.setText(intent.getStringExtra("FeedbackProgressDescription"));
        tv_ffedbackinfo_resulttime.setText(intent.getStringExtra("FeedbackProgressTime"));
        tv_ffedbackinfo_result.setText(intent.getStringExtra("FeedbackProgressResult"));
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
        // This removes the entry registered in initCreate.
        ManageActivity.removeActivity("FeedbackInfoActivity");
    }
}
