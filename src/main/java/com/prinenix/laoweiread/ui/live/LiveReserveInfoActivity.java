/*
 * Shows a fixed settings screen whose only action is a back button that finishes it. It registers
 * itself in ManageActivity on creation and removes itself in FinishDesTroy. Both calls must use
 * the same key string, or the entry is left behind.
 */
package com.prinenix.laoweiread.ui.live;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;

public class LiveReserveInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_text_tv;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_livereserveinfo);
        ManageActivity.putActivity("LiveReserveInfoActivity", this);
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("推送设置");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the back button is handled. Taps on any other view id fall through with no effect.
        if (id == R.id.title_left_btn) {
            finish();
        }

    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity("LiveReserveInfoActivity");
    }
}
