/*
 * Shows the user's orders as five swipeable tabs (all, awaiting payment, awaiting shipment,
 * awaiting receipt, completed) under a MagicIndicator tab strip, opening on the tab index passed
 * in the launch intent. initCreate reads the starting tab, and initView then builds the pager, the
 * indicator and the five fragments. initGetmFragmentListChild keeps a typed reference to each
 * fragment. Page changes and later resumes use those references to ask the visible tab's fragment
 * to reload its data.
 */
package com.prinenix.laoweiread.ui.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.LiveViewPagerFragmentStatePagerAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.customview.NoScrollViewPager;
import com.prinenix.laoweiread.customview.ScaleTransitionPagerTitleView;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 订单管理
 */
public class OrderManageActivity extends BaseActivity implements View.OnClickListener{

    private TextView title_text_tv;
    private Intent intent;

    private NoScrollViewPager viewpagerlive;

    private List<Fragment> mFragmentList;
    private CommonNavigator commonNavigator;
    private MagicIndicator rcy_order_fenlei;
    private LiveViewPagerFragmentStatePagerAdapter liveViewPagerFragmentStatePagerAdapter;

    /**
     * Doubles as the pager's starting page index, so its values must follow the order of CHANNELS
     * and of the fragments added in initView.
     */
    private int orderType = 0;//订单状态   0 全部  1 待付款 2 待发货 3 待收货 4 已完成
    /**
     * Index of the page to reload in onResume. It starts from the intent extra and changes only
     * when onPageSelected fires.
     */
    private int indexPostion;
    /**
     * False until the first onResume finishes, so the resume that follows creation does not
     * trigger a reload.
     */
    private boolean isFrist;


    /**
     * Tab titles by page index. The count here sets IndicatorAdapter.getCount and must match the
     * five fragments.
     */
    private static final String[] CHANNELS = new String[]{" 全部 ","  待付款  "," 待发货 "," 待收货 "," 已完成 "};
    private List<String> fenleis = Arrays.asList(CHANNELS);


    private AllOrderFragment allOrderFragment;
    public PaymentFragment paymentFragment;
    public ShipFragment shipFragment;
    public ReceiptFragment receiptFragment;
    public CompleteFragment completeFragment;


    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ordermanage);
        // A static field, so this message stays set for the rest of the process, not only for this
        // screen.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "（ ^ o ^ ）啊哦，没有更多订单啦";
        // Registered under the same key that FinishDesTroy removes.
        ManageActivity.putActivity("OrderManageActivity",this);
        intent = getIntent();
        orderType = intent.getIntExtra("orderType",0);
        indexPostion = intent.getIntExtra("indexPostion",0);

    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("我的订单");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);


        // The null checks keep the list and navigator alive if initView runs again. The list
        // itself is not cleared before the five adds below.
        if (mFragmentList == null){
            mFragmentList = new ArrayList<>();
        }
        if (commonNavigator == null){
            commonNavigator = new CommonNavigator(getContext());
        }

        viewpagerlive = findViewById(R.id.viewpagerlive);



        rcy_order_fenlei = findViewById(R.id.rcy_order_fenlei);
        rcy_order_fenlei.setNavigator(commonNavigator);
        ViewPagerHelper.bind(rcy_order_fenlei, viewpagerlive);


        // A limit of 5 is at least the page count minus one, so all five fragments stay attached
        // instead of being rebuilt on swipe.
        viewpagerlive.setOffscreenPageLimit(5);

        if (liveViewPagerFragmentStatePagerAdapter == null){
            liveViewPagerFragmentStatePagerAdapter = new LiveViewPagerFragmentStatePagerAdapter(getSupportFragmentManager(),0);
        }
        viewpagerlive.setAdapter(liveViewPagerFragmentStatePagerAdapter);



        // The adapter is set before the fragments are added. notifyDataSetChanged below makes the
        // strip rebuild its titles.
        commonNavigator.setAdapter(new IndicatorAdapter());

        mFragmentList.add(new AllOrderFragment());
        mFragmentList.add(new PaymentFragment());
        mFragmentList.add(new ShipFragment());
        mFragmentList.add(new ReceiptFragment());
        mFragmentList.add(new CompleteFragment());
        commonNavigator.notifyDataSetChanged();
        liveViewPagerFragmentStatePagerAdapter.setFragmentList(mFragmentList);
        // This call comes before the page listener is registered below, so it does not run
        // onPageSelected and does not update indexPostion.
        viewpagerlive.setCurrentItem(orderType);

        findViewById(R.id.tv_order_search).setOnClickListener(this);

        viewpagerlive.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indexPostion = position;
                // Only page 0 reloads on selection. The other tabs reload only through onResume.
                switch (position) {
                    case 0:
                        if (allOrderFragment != null) {
                            allOrderFragment.loadData();
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Must run after the five adds above, because it casts by position.
        initGetmFragmentListChild();

    }



    /**
     * Relies on the add order in initView: index 0 is AllOrderFragment through index 4
     * CompleteFragment. A different order would throw ClassCastException.
     */
    private void initGetmFragmentListChild() {

        allOrderFragment = (AllOrderFragment) mFragmentList.get(0);
        paymentFragment = (PaymentFragment) mFragmentList.get(1);
        shipFragment = (ShipFragment) mFragmentList.get(2);
        receiptFragment = (ReceiptFragment) mFragmentList.get(3);
        completeFragment = (CompleteFragment) mFragmentList.get(4);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // On a later resume, for example after returning from OrderSearchActivity with
        // indexPostion 2, only shipFragment reloads. Any value outside 0 to 4 matches no case and
        // reloads nothing.
        if (isFrist){
            switch (indexPostion){
                case 0:
                    if (allOrderFragment!=null) {
                        allOrderFragment.loadData();
                    }
                    break;
                case 1:
                    if (paymentFragment!=null) {
                        paymentFragment.loadData();
                    }
                    break;
                case 2:
                    if (shipFragment!=null) {
                        shipFragment.loadData();
                    }
                    break;
                case 3:
                    if (receiptFragment!=null) {
                        receiptFragment.loadData();
                    }
                    break;
                case 4:
                    if (completeFragment!=null) {
                        completeFragment.loadData();
                    }
                    break;

            }
        }

        isFrist = true;


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn://返回
                finish();
                break;
            case R.id.tv_order_search:

                // A quick second tap returns early, so only one search screen is started.
                if (NoDoubleClickUtils.isDoubleClick()) return;
                // Overwrites the stored launch intent. Its extras were already read in initCreate.
                intent = new Intent(this,OrderSearchActivity.class);
                startActivity(intent);

                break;
        }
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Drops the fragment manager's saved fragment state, so a recreated activity does not
        // restore old fragments next to the fresh ones that initView creates.
        if (outState != null) {
            outState.remove("androidx.fragment.app:fragments");
        }
    }


    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();

        ManageActivity.removeActivity("OrderManageActivity");
    }

    private class IndicatorAdapter extends CommonNavigatorAdapter {

        @Override
        public int getCount() {
            // Returns 0 when there is no title list, so the strip then shows no tabs.
            return fenleis == null ? 0 : fenleis.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // Called once per index from 0 to getCount() - 1. Each title gets its own click
            // listener bound to that index.
            SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
            simplePagerTitleView.setText(fenleis.get(index));
            simplePagerTitleView.setTextSize(16);
            // Unselected titles are lighter grey; the selected tab's title is darker.
            simplePagerTitleView.setNormalColor(Color.parseColor("#999999"));
            simplePagerTitleView.setSelectedColor(Color.parseColor("#707070"));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moving the pager also moves the indicator through the ViewPagerHelper
                    // binding, and it fires onPageSelected.
                    viewpagerlive.setCurrentItem(index);
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // MODE_EXACTLY draws the underline at the fixed 20dp width set below instead of
            // spanning the title.
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setLineHeight(UIUtil.dip2px(context, 3));
            indicator.setLineWidth(UIUtil.dip2px(context, 20));
            indicator.setRoundRadius(UIUtil.dip2px(context, 1));
            // Accelerate on the start edge and decelerate on the end edge make the underline
            // stretch and then catch up as pages slide.
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
            indicator.setColors(Color.parseColor("#ff4f00"));
            return indicator;
        }
    }
}
