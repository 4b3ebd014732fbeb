/*
 * Shows an intro pager of welcome pages and a button that leaves for StartActivity. initView finds
 * the views and attaches a fragment adapter to the ViewPager. getPages then builds one
 * FragmentWelcome per drawable resource whose name starts with "page" and hands that list to the
 * adapter. Only after that does it call initIndicator, so the circle count equals the page count.
 * The activity registers itself with ManageActivity under its class name on create and removes
 * that entry in FinishDesTroy.
 */
package com.prinenix.laoweiread.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.LiveViewPagerFragmentStatePagerAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.customview.ScaleCircleNavigator;
import com.prinenix.laoweiread.ui.fragment.welcome.FragmentWelcome;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class WelcomeActivity extends BaseActivity {

    private MagicIndicator indicator;
    private ViewPager viewPager;
    private LiveViewPagerFragmentStatePagerAdapter liveViewPagerFragmentStatePagerAdapter;

    private FragmentWelcome fragmentWelcome;

    /**
     * Filled by getPages. Its size sets both the adapter's pages and the indicator's circle count,
     * which stay equal because the list is complete before initIndicator runs.
     */
    private List<Fragment> mFragmentList;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_welcome);
        ManageActivity.putActivity("WelcomeActivity", this);
    }

    @Override
    protected void initView() {
        indicator = findViewById(R.id.bottom_indicator);
        viewPager = findViewById(R.id.view_pager);
        // Created once. getPages appends to whatever list is already held here.
        if (mFragmentList == null) {
            mFragmentList = new ArrayList<>();
        }

        // Keeps up to three pages on each side of the current one alive, so swiping back does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(3);
        if (liveViewPagerFragmentStatePagerAdapter == null) {
            liveViewPagerFragmentStatePagerAdapter = new LiveViewPagerFragmentStatePagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        }
        viewPager.setAdapter(liveViewPagerFragmentStatePagerAdapter);
        viewPager.setCurrentItem(0);

        // Binding happens before getPages fills the list. The indicator gets its navigator later,
        // in initIndicator.
        ViewPagerHelper.bind(indicator, viewPager);
        getPages();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });

        // Starts StartActivity and finishes this one, so Back from there does not return to the
        // intro.
        findViewById(R.id.tv_startapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, StartActivity.class));
                finish();
            }
        });
    }

    /**
     * 初始化指示器
     */
    private void initIndicator() {
        // One circle per page. Tapping a circle jumps the pager to that index; for example,
        // tapping index 2 of 4 shows the third page.
        indicator = findViewById(R.id.bottom_indicator);
        ScaleCircleNavigator scaleCircleNavigator = new ScaleCircleNavigator(this);
        scaleCircleNavigator.setCircleCount(mFragmentList.size());
        scaleCircleNavigator.setNormalCircleColor(Color.parseColor("#999999"));
        scaleCircleNavigator.setSelectedCircleColor(Color.parseColor("#707070"));
        scaleCircleNavigator.setCircleClickListener(new ScaleCircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {

                viewPager.setCurrentItem(index);
            }
        });
        indicator.setNavigator(scaleCircleNavigator);
    }

    private void getPages() {
        // Pages are found by reflection over the generated drawable ids, and each field whose name
        // begins with "page" becomes one fragment that receives that name through setType. If no
        // name matches, the adapter gets an empty list and the indicator draws no circles.
        Field[] fields = R.drawable.class.getDeclaredFields();
        try {
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].getName().startsWith("page")) {
                    fragmentWelcome = new FragmentWelcome();
                    fragmentWelcome.setType(fields[i].getName());
                    mFragmentList.add(fragmentWelcome);
                }
            }
            liveViewPagerFragmentStatePagerAdapter.setFragmentList(mFragmentList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after an exception, sized from whatever the list held by then.
        initIndicator();
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // Drops the registry entry added in initCreate.
        ManageActivity.removeActivity("WelcomeActivity");
    }

}
