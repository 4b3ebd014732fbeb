/*
 * Shows a vertical list of feedback entries and opens a detail screen for the tapped one. initView
 * sets up the title bar and the layout manager, then calls initData. initData fills a list with
 * three fixed entries, attaches the adapter and installs an item-click handler. That handler
 * copies the tapped entry's time, status, description and processing result into extras and starts
 * FeedbackInfoActivity. The activity registers itself with ManageActivity under a string key on
 * creation and removes the same key in FinishDesTroy.
 */
package com.prinenix.laoweiread.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.FeedbackProgressAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.FeedbackProgress;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @des: 反馈进度
 */
public class FeedbackProgressActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_text_tv;
    private RecyclerView rcy_feedbackprogress;
    private List<FeedbackProgress> feedbackProgresses;
    private FeedbackProgressAdapter feedbackProgressAdapter;
    /**
     * One Intent is reused for every item tap; each tap overwrites the same four extra keys, so a
     * launch carries the values of the entry just tapped.
     */
    private Intent intent;
    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedbackprogress);
        // This key must match the one passed to removeActivity in FinishDesTroy, or the entry
        // stays registered after the activity is destroyed.
        ManageActivity.putActivity("FeedbackProgressActivity",this);
    }
    @Override
    protected void initView() {
        title_text_tv = (TextView) findViewById(R.id.title_text_tv);
        title_text_tv.setText("反馈进度列表");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        rcy_feedbackprogress = findViewById(R.id.rcy_feedbackprogress);
        //创建默认的线性LayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_feedbackprogress.setLayoutManager(layoutManager);
        // Called only after the layout manager is set, so the RecyclerView already has one when
        // the adapter is attached.
        initData();
    }

    private void initData() {
        // The list is only created when absent, so a second call would append the three entries
        // again rather than replace them.
        if (feedbackProgresses == null) {
            feedbackProgresses = new ArrayList<>();
        }
        feedbackProgressAdapter = new FeedbackProgressAdapter(feedbackProgresses);
        feedbackProgresses.add(new FeedbackProgress("2019-11-28 09:37:55","已解决","升级提示安装失败,魅族r3","客服将在1-3个工作日进行恢复，请耐心等待！"));
        feedbackProgresses.add(new FeedbackProgress("2019-10-12 15:55:01","已解决","首页老是加载数据失败","你好，收到你的意见反馈。谢谢你的信赖和支持！老魏读书会愿与你一起，成为时间的朋友..."));
        feedbackProgresses.add(new FeedbackProgress("2019-05-06 23:37:49","待解决","发票开不成功","客服将在1-3个工作日进行恢复，请耐心等待！"));
        rcy_feedbackprogress.setAdapter(feedbackProgressAdapter);
        intent = new Intent(this,FeedbackInfoActivity.class);
        feedbackProgressAdapter.setOnClickListener(new FeedbackProgressAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap that isDoubleClick flags is dropped instead of starting the detail screen
                // again.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // position indexes feedbackProgresses, the same list object that was passed to
                    // the adapter's constructor.
                    intent.putExtra("FeedbackProgressTime",feedbackProgresses.get(position).time);
                    intent.putExtra("FeedbackProgressStatus",feedbackProgresses.get(position).status);
                    intent.putExtra("FeedbackProgressDescription",feedbackProgresses.get(position).description);
                    intent.putExtra("FeedbackProgressResult",feedbackProgresses.get(position).processResult);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity("FeedbackProgressActivity");
    }
}
