package com.prinenix.laoweiread.ui;

import android.os.Bundle;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.ui.mall.MallHelpCenterActivity;

/**
 * 帮助中心 of the me tab. It is the mall help centre (FAQ list plus the customer-service button),
 * registered under its own name so that closing one of the two by name leaves the other open.
 */
public class HelpCenterActivity extends MallHelpCenterActivity {

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mallhelpcenter);
        ManageActivity.putActivity("HelpCenterActivity", this);
    }

    /**
     * Does not call super, whose only work is removing the mall screen's own entry.
     */
    @Override
    protected void FinishDesTroy() {
        ManageActivity.removeActivity("HelpCenterActivity");
    }
}
