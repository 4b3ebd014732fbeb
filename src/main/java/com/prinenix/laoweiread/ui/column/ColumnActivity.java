package com.prinenix.laoweiread.ui.column;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.GsonUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.LiveViewPagerFragmentStatePagerAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.ColumnIndicatorBean;
import com.prinenix.laoweiread.customview.ScaleTransitionPagerTitleView;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.PixelUtil;

import java.util.ArrayList;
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
 * Hosts one ColumnChildFragment per category returned by the category request. The title strip and
 * the pager are bound together, so index i of fenleis, of the title row and of mFragmentList must
 * always name the same category.
 */
public class ColumnActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {

    private List<Fragment> mFragmentList;
    private ColumnChildFragment findXXHDFragment;
    private LiveViewPagerFragmentStatePagerAdapter liveViewPagerFragmentStatePagerAdapter;
    private List<ColumnIndicatorBean.Data> fenleis;
    private ViewPager column_viewpage;
    private MagicIndicator magic_colume_indicator1;
    private CommonNavigator commonNavigator;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_column);
        // Registered under "ColumnActivity"; FinishDesTroy removes the same key, so the two
        // strings must match.
        ManageActivity.putActivity("ColumnActivity",this);
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("老魏专栏");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        title_right_btn = findViewById(R.id.title_right_btn);
        title_right_btn.setVisibility(View.VISIBLE);
        title_right_btn.setBackground(getDrawable(R.drawable.icon_zhuanlan_search));
        title_right_btn.setOnClickListener(this);
        findViewById(R.id.ll_menu).setOnClickListener(this);
        column_viewpage = findViewById(R.id.column_viewpage);
        magic_colume_indicator1 = (MagicIndicator) findViewById(R.id.magic_colume_indicator1);
        ll_filter1_view = findViewById(R.id.ll_filter1_view);
        rl_bg_color = findViewById(R.id.rl_bg_color);
        rl_bg_color.setOnClickListener(this);
        img_menu = findViewById(R.id.img_menu);
        tv_menu = findViewById(R.id.tv_menu);
        tv_any = findViewById(R.id.tv_any);
        tv_read = findViewById(R.id.tv_read);
        tv_unread = findViewById(R.id.tv_unread);
        tv_any.setOnClickListener(this);
        tv_read.setOnClickListener(this);
        tv_unread.setOnClickListener(this);
        // Each object is created only if absent, so a repeated initView keeps the lists, adapter
        // and navigator already built.
        if (mFragmentList == null) {
            mFragmentList = new ArrayList<>();
        }
        if (fenleis == null) {
            fenleis = new ArrayList<>();
        }
        if (liveViewPagerFragmentStatePagerAdapter == null) {
            // Starts with no pages; setFragmentList in onSucceed supplies them once the categories
            // arrive.
            liveViewPagerFragmentStatePagerAdapter = new LiveViewPagerFragmentStatePagerAdapter(getSupportFragmentManager(), 0);
        }
        column_viewpage.setAdapter(liveViewPagerFragmentStatePagerAdapter);
        if (commonNavigator == null) {
            commonNavigator = new CommonNavigator(this);
        }
        column_viewpage.setCurrentItem(0);
        // Titles share the strip width evenly instead of scrolling.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new indicatorAdapter());
        magic_colume_indicator1.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magic_colume_indicator1, column_viewpage);
        loadData();
    }
    private void loadData() {
        // The tag 100055 comes back in onSucceed, which uses it to pick out this response.
        okHttpModel.get(ApiUrl.categoryUrl,null, 100055,ColumnActivity.this);
    }
    private class indicatorAdapter extends CommonNavigatorAdapter {

        @Override
        public int getCount() {
            // Returns zero until the category request succeeds, so the strip starts out empty.
            return fenleis == null ? 0 : fenleis.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
            simplePagerTitleView.setText(fenleis.get(index).title);
            simplePagerTitleView.setTextSize(16);
            simplePagerTitleView.setNormalColor(Color.parseColor("#999999"));
            simplePagerTitleView.setSelectedColor(Color.parseColor("#FFCE994F"));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    column_viewpage.setCurrentItem(index);
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
            // MODE_EXACTLY draws the line at the fixed 50dp width set below rather than at the
            // title's width.
            linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 3));
            linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 50));
            linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 1));
            linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
            linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
            linePagerIndicator.setColors(Color.parseColor("#FFCE994F"));
            return linePagerIndicator;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.title_right_btn:
                Intent intent = new Intent(ColumnActivity.this, ColumnSearchActivity.class);
                startActivity(intent);
                break;
            // Each filter choice marks its own button, resets the other two, updates the menu
            // label and closes the panel. No list request is made here.
            case R.id.tv_any:
               tv_any.setTextColor(getColor(R.color.white));
                tv_any.setBackground(getDrawable(R.drawable.click_allbtn));
                tv_read.setTextColor(getColor(R.color.black6));
                tv_read.setBackground(getDrawable(R.drawable.bg_45));
                tv_unread.setTextColor(getColor(R.color.black6));
                tv_unread.setBackground(getDrawable(R.drawable.bg_45));
                img_menu.setImageResource(R.drawable.icon_zhuanlan_filter1);
                tv_menu.setText("不限");
                hideAnimation();
                break;
            case R.id.tv_read:
                tv_any.setTextColor(getColor(R.color.black6));
                tv_any.setBackground(getDrawable(R.drawable.bg_45));
                tv_read.setTextColor(getColor(R.color.white));
                tv_read.setBackground(getDrawable(R.drawable.click_allbtn));
                tv_unread.setTextColor(getColor(R.color.black6));
                tv_unread.setBackground(getDrawable(R.drawable.bg_45));
                img_menu.setImageResource(R.drawable.icon_zhuanlan_filter2);
                tv_menu.setText("已读");
                hideAnimation();
                break;
            case R.id.tv_unread:
                tv_read.setTextColor(getColor(R.color.black6));
                tv_read.setBackground(getDrawable(R.drawable.bg_45));
                tv_any.setTextColor(getColor(R.color.black6));
                tv_any.setBackground(getDrawable(R.drawable.bg_45));
                tv_unread.setTextColor(getColor(R.color.white));
                tv_unread.setBackground(getDrawable(R.drawable.click_allbtn));
                img_menu.setImageResource(R.drawable.icon_zhuanlan_filter1);
                tv_menu.setText("未读");
                hideAnimation();
                break;
            case R.id.ll_menu:
                // The panel counts as open until a hide animation ends, because GONE is only set
                // in onAnimationEnd. A tap during the upward slide therefore runs hide again
                // rather than show.
                if (ll_filter1_view.getVisibility() == View.GONE) {
                    showAnimation();
                    // The backdrop appears together with the panel; tapping it closes the panel
                    // through the rl_bg_color case.
                    rl_bg_color.setVisibility(View.VISIBLE);
                } else {
                    hideAnimation();
                }
                break;
            case R.id.rl_bg_color:
                hideAnimation();
                break;
        }
    }
    private ObjectAnimator animatorHide;
    private void hideAnimation() {
        if (animatorHide == null) {
            // Built once on first use and then reused. It slides the panel from its resting place
            // to 43dp above it, converted to pixels for the screen density.
            animatorHide = ObjectAnimator.ofFloat(ll_filter1_view, "translationY", 0, -PixelUtil.getInstance().dip2px(43));
        }
        animatorHide.setDuration(500);
        animatorHide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // The panel and the backdrop are hidden only after the slide finishes, so the
                // panel stays drawn while it moves up.
                ll_filter1_view.setVisibility(View.GONE);
                rl_bg_color.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorHide.start();
    }
    private ObjectAnimator animatorShow;
    private void showAnimation() {
        // Made visible before sliding so the downward move can be seen. It starts 43dp above,
        // which matches where hide leaves it.
        ll_filter1_view.setVisibility(View.VISIBLE);
        if (animatorShow == null) {
            animatorShow = ObjectAnimator.ofFloat(ll_filter1_view, "translationY", -PixelUtil.getInstance().dip2px(43), 0);
        }
        animatorShow.setDuration(500);
        animatorShow.start();
    }
    private TextView title_text_tv;
    private TextView title_right_btn;
    private TextView tv_any;
    private TextView tv_read;
    private TextView tv_unread;
    private ImageView img_menu;
    private TextView tv_menu;
    private RelativeLayout rl_bg_color;
    private LinearLayout ll_filter1_view;

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onSucceed(String result, int tag, CommonalityModel commonalityModel) {
        // Only the category response, tagged by loadData, is handled here.
        if (tag == 100055) {
            columnIndicator = GsonUtils.fromJson(result, ColumnIndicatorBean.class);
            // Titles and fragments are appended in the same pass, so title i and page i stay
            // paired. A title click relies on this because it calls setCurrentItem with its own
            // index. Results are added to what is already held; nothing here clears the lists
            // first.
            for (int i = 0; i < columnIndicator.data.size(); i++) {
                fenleis.add(columnIndicator.data.get(i));
                findXXHDFragment = new ColumnChildFragment();
                findXXHDFragment.setCte_id(columnIndicator.data.get(i).cte_id);
                mFragmentList.add(findXXHDFragment);
            }
            // Keeps every category page alive, so swiping back neither rebuilds a page nor
            // refetches its list. With no categories the size is 0, which ViewPager raises to its
            // minimum of 1.
            column_viewpage.setOffscreenPageLimit(fenleis.size());
            // The title strip reads fenleis through getCount, so it must be told after the list
            // has grown.
            commonNavigator.notifyDataSetChanged();
            liveViewPagerFragmentStatePagerAdapter.setFragmentList(mFragmentList);
        }
    }
    private ColumnIndicatorBean columnIndicator;

    //本方法是解决程序默认保存Fragment引起的错误。

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Removes the FragmentManager's saved fragment state under its well-known key, so
        // recreation does not restore the child pages. Those pages keep cte_id in a plain field
        // set by setCte_id, not in arguments, so a restored page would come back with cte_id 0.
        // Instead, the pages are rebuilt from a fresh category request in initView.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            String FRAGMENTS_TAG = "androidx.fragment.app:fragments";
            outState.remove(FRAGMENTS_TAG);
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity("ColumnActivity");
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {

    }

}
