/*
 * Hosts four favorites tabs (book, course, column and article fragments) in a NoScrollViewPager,
 * with a titled indicator above it. initView builds the fragment list and pager adapter once,
 * attaches the adapter, hands it the fragments, then binds the indicator to tab 0 using titles
 * from R.array.str_favorite. onSaveInstanceState strips the saved fragment state, so a recreated
 * screen starts from the fresh fragments built in initView.
 */
package com.prinenix.laoweiread.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.LiveViewPagerFragmentStatePagerAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.customview.NoScrollViewPager;
import com.prinenix.laoweiread.customview.ViewPagerWhiteRectIndicator;
import com.prinenix.laoweiread.ui.fragment.FavoriteArticleFragment;
import com.prinenix.laoweiread.ui.fragment.FavoriteBookFragment;
import com.prinenix.laoweiread.ui.fragment.FavoriteColumnFragment;
import com.prinenix.laoweiread.ui.fragment.FavoriteCourseFragment;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends BaseActivity implements View.OnClickListener{
    private TextView title_text_tv;
    public NoScrollViewPager viewpagerlive;
    private List<Fragment> mFragmentList;
    private String[] indicatorTitle;
    private ViewPagerWhiteRectIndicator indicator;
    private LiveViewPagerFragmentStatePagerAdapter liveViewPagerFragmentStatePagerAdapter;
    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_favorite);
        ManageActivity.putActivity("FavoriteActivity", this);
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("我的收藏");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        indicator = findViewById(R.id.live_navigation_indicator_player);
        indicatorTitle = getResources().getStringArray(R.array.str_favorite);
        viewpagerlive = findViewById(R.id.viewpager_favorite);
        // The null checks let a repeated initView reuse the same list and adapter. The add order
        // fixes the tab positions, and the titles from str_favorite are supplied separately, so
        // the two orders have to match.
        if (mFragmentList == null) {
            mFragmentList = new ArrayList<Fragment>();
            mFragmentList.add(new FavoriteBookFragment());
            mFragmentList.add(new FavoriteCourseFragment());
            mFragmentList.add(new FavoriteColumnFragment());
            mFragmentList.add(new FavoriteArticleFragment());
        }
        if (liveViewPagerFragmentStatePagerAdapter == null) {
            liveViewPagerFragmentStatePagerAdapter = new LiveViewPagerFragmentStatePagerAdapter(getSupportFragmentManager(), 0);
        }
        // With 4 pages and a limit of 3 on each side, every page stays within range of any other,
        // so all four fragments are kept once created.
        viewpagerlive.setOffscreenPageLimit(3);
        viewpagerlive.setAdapter(liveViewPagerFragmentStatePagerAdapter);
        // The fragments are handed over after the adapter is attached to the pager.
        liveViewPagerFragmentStatePagerAdapter.setFragmentList(mFragmentList);
        indicator.setTabItemTitles(indicatorTitle);
        // The indicator is bound to the pager and starts on tab 0.
        indicator.setViewPager(viewpagerlive, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_btn:
                finish();
                break;
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            //此处传入的key的字符串 在androidX中 需要写为这个
            outState.remove("androidx.fragment.app:fragments");
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // This removes the entry added in initCreate.
        ManageActivity.removeActivity("FavoriteActivity");
    }
}
