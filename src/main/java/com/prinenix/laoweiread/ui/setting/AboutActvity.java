/*
 * A fixed "about" screen: it sets the title, shows a back button, and opens the privacy policy
 * page in AllHtmlActivity when the about row is tapped.
 */
package com.prinenix.laoweiread.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.flashanimation.ShimmerFrameLayout;
import com.prinenix.laoweiread.ui.AllHtmlActivity;

public class AboutActvity extends BaseActivity implements View.OnClickListener {

    private TextView title_text_tv;
    private ShimmerFrameLayout shimmer_view_container;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        // Paired with removeActivity under the same key in FinishDesTroy.
        ManageActivity.putActivity("AboutActvity", this);
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("关于书友读书");

        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.rl_abot).setOnClickListener(this);
    }

    /**
     * Only delegates to the superclass, as onPause does.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.rl_abot:
                // AllHtmlActivity receives the page title in the "title" extra and the page to
                // load in the "loadH5Url" extra.
                Intent intent = new Intent(AboutActvity.this, AllHtmlActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("loadH5Url", "http://wap.bookreader.example/app_protocol.html");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity("AboutActvity");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
