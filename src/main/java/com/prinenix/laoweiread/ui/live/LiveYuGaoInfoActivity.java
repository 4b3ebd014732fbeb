/*
 * Shows a live-schedule screen. The title starts as the current week's date range, then an
 * announcement request with code 100117 fills a non-scrolling list, a heading in a custom font,
 * and the server's date range. Responses arrive through NetWorkListener, and onSucceed acts only
 * on code 100117. Errors and failures leave the screen unchanged. The activity registers in
 * ManageActivity on creation and removes the same key in FinishDesTroy.
 */
package com.prinenix.laoweiread.ui.live;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.LiveYuGaoAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.LiveYuGaoBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.GetWeek;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.PixelUtil;
import com.prinenix.laoweiread.utils.TimeDateUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveYuGaoInfoActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {

    private TextView title_text_tv;
    private RecyclerView rcy_liveyugao;
    private Gson gson;
    private LiveYuGaoBean liveYuGaoBean;
    private LiveYuGaoAdapter liveYuGaoAdapter;
    private TextView tv_live_title, tv_yg_time;
    private List<Long> mWeekList;
    private ViewGroup.LayoutParams noDataParams;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_liveyugao);
        ManageActivity.putActivity("LiveYuGaoInfoActivity", this);
        gson = new Gson();
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        mWeekList = new ArrayList<>();
        // Today is formatted as yyyy-MM-dd and handed to GetWeek with the same pattern. Indexes 0
        // and 6 are read next, so the returned list must hold at least seven days.
        mWeekList = GetWeek.getWeekDayList(TimeDateUtil.getCurrentDate("yyyy-MM-dd",TimeDateUtil.getTimestamp()),"yyyy-MM-dd");
        // This week-based title is only a placeholder. A successful response overwrites it with
        // the server's start and end dates.
        title_text_tv.setText(Base64Util.getInstance().getAppend("直播日历（",
                GetWeek.formatDate(mWeekList.get(0), "MM.dd"), "-",
                GetWeek.formatDate(mWeekList.get(6), "MM.dd"), "）"));
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.title_right_btn).setVisibility(View.GONE);
        findViewById(R.id.title_right_btn).setOnClickListener(this);
        findViewById(R.id.title_right_btn).setBackground(getDrawable(R.drawable.icon_title_share));
        findViewById(R.id.tv_live_write).setOnClickListener(this);
        rcy_liveyugao = findViewById(R.id.rcy_liveyugao);
        // Vertical scrolling is disabled, so the list never scrolls by itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rcy_liveyugao.setLayoutManager(linearLayoutManager);
        if (liveYuGaoAdapter == null) liveYuGaoAdapter = new LiveYuGaoAdapter();
        rcy_liveyugao.setAdapter(liveYuGaoAdapter);
        // The request goes out before tv_live_title, tv_yg_time and noDataParams below are
        // assigned. onSucceed uses all three, so the callback must arrive after initView returns.
        loadData();

        // createFromAsset throws when the font file is missing from assets, so this path must
        // match a packaged file.
        Typeface typeTabLayout = Typeface.createFromAsset(getAssets(), "fonts/PangMenZhengDaoBiaoTiTi-1.ttf");
        tv_live_title = findViewById(R.id.tv_live_title);
        tv_live_title.setTypeface(typeTabLayout);
        tv_yg_time = findViewById(R.id.tv_yg_time);

        // The RecyclerView's own LayoutParams object is kept, so onSucceed can change its height
        // when there is no data.
        noDataParams = rcy_liveyugao.getLayoutParams();
    }

    private void loadData() {
        okHttpModel.get(ApiUrl.announcementUrl, null, 100117, this);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.title_left_btn) {
            finish();
        }else if (id == R.id.tv_live_write) {
            if (NoDoubleClickUtils.isDoubleClick()) return;
            startActivity(new Intent(this, LiveLeaveMsgActivity.class));
        }

    }

    @Override
    public void onSucceed(String result, int url_code, CommonalityModel commonalityModel) {
        if (url_code == 100117) {
            liveYuGaoBean = gson.fromJson(result, LiveYuGaoBean.class);
            if (liveYuGaoBean != null) {
                // data and data.list must be non-null. A non-empty list gets a white background.
                // An empty list is instead given a quarter of displayHeight by integer division,
                // for example 1920 gives 480.
                if(liveYuGaoBean.data.list.size()>0){
                    rcy_liveyugao.setBackground(getDrawable(R.color.white));
                }else {
                    noDataParams.height = PixelUtil.getInstance().displayHeight / 4;
                    // The changed params are set back on the view so the next layout pass applies
                    // the new height.
                    rcy_liveyugao.setLayoutParams(noDataParams);
                }
                // The list is handed to the adapter whether it is empty or not.
                liveYuGaoAdapter.setData(liveYuGaoBean.data.list);
                tv_live_title.setText(liveYuGaoBean.data.live_title);
                // start and end are in seconds and are both shown as MM.dd, in the time line and in the title.
                tv_yg_time.setText(Base64Util.getInstance().getAppend("直播日期：", TimeDateUtil.getCurrentDate("MM.dd",liveYuGaoBean.data.start * 1000L), " - ", TimeDateUtil.getCurrentDate("MM.dd",liveYuGaoBean.data.end * 1000L)));
                // The 1000L on the line above and here makes the multiplication long. A start of
                // 1,700,000,000 seconds times an int 1000 would overflow past 2,147,483,647.
                title_text_tv.setText(Base64Util.getInstance().getAppend("直播日历（", TimeDateUtil.getCurrentDate("MM.dd",liveYuGaoBean.data.start * 1000L), " - ", TimeDateUtil.getCurrentDate("MM.dd",liveYuGaoBean.data.end * 1000L), "）"));
            }
        }
    }


    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity("LiveYuGaoInfoActivity");
    }


    @Override
    public void onError(Exception error) {

    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {

    }
}
