/*
 * Hosts the mall screen: a pager with three fragment pages (index, cart, me), kept in step with a
 * three-item bottom navigation bar and a shared title bar. The pager, the navigation bar, the back
 * key, the title buttons and event-bus messages all change pages through setCurrentItem, and the
 * page listener then updates the title, the right title button and the selected navigation item.
 * The activity registers itself with ManageActivity and the event bus in initCreate and removes
 * both in FinishDesTroy. initView must fill the fragment list before initGetmFragmentListChild
 * caches the cart and me fragments that the listener and the event handler read.
 */
package com.prinenix.laoweiread.ui.mall;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.customview.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MallMainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * Parent of the three navigation item views; set in initMenuItemEveryView and used to host the
     * badge layouts.
     */
    private BottomNavigationMenuView menuView;
    public TextView tv_title_text, left_title_btnclose;
    public TextView right_title_btn;
    private BottomNavigationItemView itemView1, itemView2, itemView3;

    /**
     * Cached from mFragmentList position 1 by initGetmFragmentListChild; read by the page listener
     * to pick the right-button label and by the event handler to reload.
     */
    public MallByBusFragment mallByBusFragment;
    public MallMeFragment mallMeFragment;

    private BottomNavigationView navigationView;
    public NoScrollViewPager view_host_fragment;
    /**
     * Receives right-title-button taps while the cart page (position 1) is showing; it is set from
     * outside through setOnClickListener and stays null until something registers.
     */
    private OnClickListener onClickListener;
    /**
     * Holds the pages in the order index, cart, me; positions 0 to 2 must match the navigation
     * menu items and the cases in onPageSelected.
     */
    private List<Fragment> mFragmentList;


    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private int act;


    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mailmain);
        ManageActivity.putActivity("MallMainActivity", this);
        // This registration is paired with the removal in FinishDesTroy; without it
        // onEventMainThread receives no messages.
        EventBusUtil.resgisterEventBus(this);
    }


    @Override
    protected void initView() {
        findViewById(R.id.left_title_btn).setOnClickListener(this);
        findViewById(R.id.left_title_btnclose).setOnClickListener(this);
        left_title_btnclose = (TextView) findViewById(R.id.left_title_btnclose);
        tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        right_title_btn = (TextView) findViewById(R.id.right_title_btn);

        view_host_fragment = (NoScrollViewPager) findViewById(R.id.view_host_fragment);

        right_title_btn.setOnClickListener(this);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setItemIconTintList(null);
        navigationView.setOnNavigationItemSelectedListener(this);

        // The null check keeps a single set of fragment instances for this activity object if
        // initView runs again.
        if (mFragmentList == null) {
            mFragmentList = new ArrayList<>();
            mFragmentList.add(new MallIndexFragment());
            mFragmentList.add(new MallByBusFragment());
            mFragmentList.add(new MallMeFragment());
        }

        view_host_fragment.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }
        });
        // With three pages, a limit of 3 keeps every page alive instead of recreating it on each
        // tab switch.
        view_host_fragment.setOffscreenPageLimit(3);
        // The listener is attached before page 0 is selected; title text for the other pages is
        // set only through this listener.
        view_host_fragment.addOnPageChangeListener(new onPageChangeListener());
        view_host_fragment.setCurrentItem(0);

        initMenuItemEveryView();
        // Must run after the list is filled, because it casts positions 1 and 2 to their fragment
        // types.
        initGetmFragmentListChild();
    }

    /**
     * Turns a newly selected page into title-bar state and the matching navigation item; selecting
     * that item calls onNavigationItemSelected, which asks for the page that is already current.
     */
    public class onPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    tv_title_text.setText("积分商城");
                    right_title_btn.setText(null);
                    navigationView.setSelectedItemId(navigationView.getMenu().getItem(0).getItemId());
                    break;

                case 1:
                    tv_title_text.setText("购物车");
                    // The cart fragment's type picks the label: type 1 shows one label and any
                    // other value shows the other, and the label is set again each time the cart
                    // page is entered.
                    if (mallByBusFragment.type == 1) {
                        right_title_btn.setText("管理");
                    } else {
                        right_title_btn.setText("完成");
                    }
                    right_title_btn.setBackground(null);
                    right_title_btn.setTextColor(getColor(R.color.black3));
                    right_title_btn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    right_title_btn.setVisibility(View.VISIBLE);
                    navigationView.setSelectedItemId(navigationView.getMenu().getItem(1).getItemId());
                    break;

                case 2:
                    tv_title_text.setText("我的");
                    // Cases 0 and 2 only clear the text; the visibility, colour and bold style set
                    // in case 1 stay as they were.
                    right_title_btn.setText(null);
                    navigationView.setSelectedItemId(navigationView.getMenu().getItem(2).getItemId());

                    // Reloads the user info each time this page is shown, in addition to the
                    // fragment's own load in onResume.
                    mallMeFragment.loadData();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back from any other page returns to the first page; only on the first page does it close
        // the activity.
        if (view_host_fragment.getCurrentItem() == 0) {
            finish();
        } else {
            view_host_fragment.setCurrentItem(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseBusData baseBusData) {
        // Messages are told apart by mod, and codes not listed are ignored. For the badge code, a
        // value of 3 shows 3 on the second navigation item, while 0 or a negative value hides the
        // badge.
        switch (baseBusData.mod) {
            case 100071:
                view_host_fragment.setCurrentItem(0);
                break;
            case 100065:
                // 购物车
                if (baseBusData.value > 0) {
                    showBuyBusImRedDotTwo(baseBusData.value);
                } else {
                    hideBuyBusImRedDotTwo();
                }
                break;
            case 100066:
                mallByBusFragment.loadData();
                break;
        }
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navigation_readbook:
                view_host_fragment.setCurrentItem(0);
                break;
            case R.id.navigation_find:
                view_host_fragment.setCurrentItem(1);
                break;

            case R.id.navigation_me:
                view_host_fragment.setCurrentItem(2);
                break;
        }
        // Returning true marks the tapped item as selected.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_title_btn:
            case R.id.left_title_btnclose:
                if (view_host_fragment.getCurrentItem() == 0) {
                    finish();
                } else {
                    view_host_fragment.setCurrentItem(0);
                }
                break;
            case R.id.right_title_btn:
                // The right button acts only on the cart page, where it forwards the tap to
                // onClickListener; that listener must be set by then.
                if (view_host_fragment.getCurrentItem() == 1) {
                    onClickListener.onMenuBusClick();
                }
                break;
        }
    }

    public void initMenuItemEveryView() {
        // Relies on the navigation view's first child being its menu view, and on that view's
        // children being the item views in menu order.
        menuView = (BottomNavigationMenuView) navigationView.getChildAt(0);
        itemView1 = (BottomNavigationItemView) menuView.getChildAt(0);
        itemView2 = (BottomNavigationItemView) menuView.getChildAt(1);
        itemView3 = (BottomNavigationItemView) menuView.getChildAt(2);
        // Each badge layout is inflated against menuView for its layout params but not attached;
        // it is added to its item below, and its count TextView is then looked up inside that
        // item.
        NavigationImRedDotOne = LayoutInflater.from(this).inflate(R.layout.layout_navigation_imreddot_one, menuView, false);
        NavigationImRedDotTwo = LayoutInflater.from(this).inflate(R.layout.layout_navigation_imreddot_two, menuView, false);
        NavigationImRedDotThree = LayoutInflater.from(this).inflate(R.layout.layout_navigation_imreddot_three, menuView, false);
        itemView1.addView(NavigationImRedDotOne);
        itemView2.addView(NavigationImRedDotTwo);
        itemView3.addView(NavigationImRedDotThree);
        textViewImRedDotOne = (TextView) itemView1.findViewById(R.id.textViewImRedDotOne);
        textViewImRedDotTwo = (TextView) itemView2.findViewById(R.id.textViewImRedDotTwo);
        textViewImRedDotThree = (TextView) itemView3.findViewById(R.id.textViewImRedDotThree);
    }


    private View NavigationImRedDotOne, NavigationImRedDotTwo, NavigationImRedDotThree;
    private TextView textViewImRedDotOne, textViewImRedDotTwo, textViewImRedDotThree;

    public void showBuyBusImRedDotTwo(int value) {
        // The count is shown as decimal text, so a value of 12 shows 12.
        textViewImRedDotTwo.setText(value + "");
        textViewImRedDotTwo.setVisibility(View.VISIBLE);
    }

    public void hideBuyBusImRedDotTwo() {
        // GONE removes the badge from the layout until the next call to showBuyBusImRedDotTwo.
        textViewImRedDotTwo.setVisibility(View.GONE);
    }


    public interface OnClickListener {
        void onMenuBusClick();
    }

    private void initGetmFragmentListChild() {
        mallByBusFragment = (MallByBusFragment) mFragmentList.get(1);
        mallMeFragment = (MallMeFragment) mFragmentList.get(2);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Dropping the saved fragment state stops the fragment manager from restoring old
            // fragment instances when the activity is recreated, so the pager uses the new ones
            // built in initView.
            outState.remove("androidx.fragment.app:fragments");
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // Undoes both registrations made in initCreate.
        EventBusUtil.unResgisterEventBus(this);
        ManageActivity.removeActivity("MallMainActivity");
    }
}
