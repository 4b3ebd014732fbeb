package com.prinenix.laoweiread.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.CacheDoubleStaticUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.LiveViewPagerFragmentStatePagerAdapter;
import com.prinenix.laoweiread.adapter.ReadFenLeiAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.Category;
import com.prinenix.laoweiread.bean.IndexTuiJianBean;
import com.prinenix.laoweiread.customview.NoScrollViewPager;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.fragment.book.XinLingFragment;
import com.prinenix.laoweiread.utils.LogcatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * All books: one XinLingFragment per book category (the categories of the home query), with the
 * category titles above. XinLingFragment keeps its manage-mode picks in ids and hides
 * ll_readbook_top_menu and stops viewpagerlive's paging while it manages.
 */
public class AllBookActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {
    private String TAG = getClass().getSimpleName();

    public List<Integer> ids = new ArrayList<>();
    public LinearLayout ll_readbook_top_menu;
    public NoScrollViewPager viewpagerlive;
    private RecyclerView rcy_allbook_fenlei;
    private TextView title_text_tv;

    private ReadFenLeiAdapter readFenLeiAdapter;
    private LiveViewPagerFragmentStatePagerAdapter pagerAdapter;
    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_all_book);
        ManageActivity.putActivity("AllBookActivity", this);
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("全部图书");
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ll_readbook_top_menu = findViewById(R.id.ll_readbook_top_menu);
        viewpagerlive = findViewById(R.id.viewpagerlive);
        rcy_allbook_fenlei = findViewById(R.id.rcy_allbook_fenlei);
        rcy_allbook_fenlei.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        readFenLeiAdapter = new ReadFenLeiAdapter(titles, 0);
        readFenLeiAdapter.setOnClickListener(new ReadFenLeiAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                viewpagerlive.setCurrentItem(position);
            }
        });
        rcy_allbook_fenlei.setAdapter(readFenLeiAdapter);

        // The book lists load lazily from setUserVisibleHint (BaseFragment).
        pagerAdapter = new LiveViewPagerFragmentStatePagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        pagerAdapter.setFragmentList(mFragmentList);
        viewpagerlive.setAdapter(pagerAdapter);
        viewpagerlive.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                readFenLeiAdapter.setIndex(position);
                rcy_allbook_fenlei.smoothScrollToPosition(position);
            }
        });

        showProgressDialog(this, true);
        loadData();
    }

    /**
     * The categories come with the home query.
     */
    private void loadData() {
        okHttpModel.get(ApiUrl.IndexUrl, null, ApiUrl.IndexUrl_ID, this);
    }

    /**
     * One XinLingFragment (any type but 1) per category, in the server's order. Built once.
     */
    private void setCategories(String result) {
        if (!mFragmentList.isEmpty()) {
            return;
        }
        IndexTuiJianBean indexTuiJian = GsonUtils.fromJson(result, IndexTuiJianBean.class);
        if (indexTuiJian == null || indexTuiJian.data == null || indexTuiJian.data.category == null) {
            return;
        }
        for (Category category : indexTuiJian.data.category) {
            XinLingFragment xinLingFragment = new XinLingFragment();
            xinLingFragment.setType(2);
            xinLingFragment.setBook_id(category.nav_id);
            mFragmentList.add(xinLingFragment);
            titles.add(category.title);
        }
        pagerAdapter.setFragmentList(mFragmentList);
        pagerAdapter.notifyDataSetChanged();
        viewpagerlive.setOffscreenPageLimit(Math.max(1, mFragmentList.size()));
        readFenLeiAdapter.setIndex(0);
        viewpagerlive.setCurrentItem(0);
    }

    @Override
    public void onSucceed(String result, int tag, CommonalityModel model) {
        stopProgressDialog();
        if (tag == ApiUrl.IndexUrl_ID) {
            setCategories(result);
        }
    }

    @Override
    public void onFail(CommonalityModel model) {
        stopProgressDialog();
        ToastUtils.showShort(model.getErrorDesc(), 300);
        // Falls back to the last home reply that TuiJianFragment kept.
        setCategories(CacheDoubleStaticUtils.getString("IndexUrl"));
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
        LogcatUtils.e(TAG, "onError", e);
        setCategories(CacheDoubleStaticUtils.getString("IndexUrl"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.remove("androidx.fragment.app:fragments");
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity("AllBookActivity");
    }
}
