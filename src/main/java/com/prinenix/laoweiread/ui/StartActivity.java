package com.prinenix.laoweiread.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dueeeke.videoplayer.CacheUtils;
import com.prinenix.laoweiread.MainActivity;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;

/**
 * The launcher. On the first start it shows WelcomeActivity's guide pages (whose start button
 * comes back here); on every later start it goes straight to MainActivity.
 */
public class StartActivity extends BaseActivity {

    /**
     * CacheUtils key: true once the guide pages have been shown.
     */
    public static final String KEY_GUIDE_SHOWN = "isGuideShown";

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_start);
        ManageActivity.putActivity("StartActivity", this);
    }

    @Override
    protected void initView() {
        Intent intent;
        if (!CacheUtils.getBoolean(KEY_GUIDE_SHOWN)) {
            // Marked before leaving, so WelcomeActivity's start button leads on to MainActivity.
            CacheUtils.setBoolean(KEY_GUIDE_SHOWN, true);
            intent = new Intent(this, WelcomeActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity("StartActivity");
    }
}
