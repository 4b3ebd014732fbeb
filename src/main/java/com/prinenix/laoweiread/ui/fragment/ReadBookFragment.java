package com.prinenix.laoweiread.ui.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.LiveViewPagerFragmentStatePagerAdapter;
import com.prinenix.laoweiread.adapter.ReadFenLeiAdapter;
import com.prinenix.laoweiread.base.BaseMainFragment;
import com.prinenix.laoweiread.customview.NoScrollViewPager;
import com.prinenix.laoweiread.ui.fragment.book.ReadIndexFragment;
import com.prinenix.laoweiread.ui.fragment.book.TuiJianFragment;
import com.prinenix.laoweiread.ui.fragment.book.XinLingFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * MainActivity's read-book tab: a row of titles over a pager holding TuiJianFragment,
 * ReadIndexFragment and XinLingFragment (type 1, so it keeps its picks in MainActivity.ids).
 * XinLingFragment stops the pager's paging while its manage mode is on.
 */
public class ReadBookFragment extends BaseMainFragment {

    public NoScrollViewPager viewpagerlive;
    private RecyclerView rcy_readbook_fenlei;
    private ReadFenLeiAdapter readFenLeiAdapter;
    private LiveViewPagerFragmentStatePagerAdapter pagerAdapter;
    private List<Fragment> mFragmentList;
    private final List<String> titles = new ArrayList<>(Arrays.asList("推荐", "最新", "心灵"));

    public TuiJianFragment tuiJianFragment;
    public ReadIndexFragment readIndexFragment;
    public XinLingFragment xinLingFragment;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_read_book;
    }

    @Override
    public void initView(View rootView) {
        viewpagerlive = rootView.findViewById(R.id.viewpagerlive);
        rcy_readbook_fenlei = rootView.findViewById(R.id.rcy_readbook_fenlei);
        // The view is inflated once and initView runs again on every view creation, so the
        // children and adapters are built only the first time.
        if (mFragmentList == null) {
            mFragmentList = new ArrayList<>();
            tuiJianFragment = new TuiJianFragment();
            readIndexFragment = new ReadIndexFragment();
            readIndexFragment.setTitle(titles.get(1));
            xinLingFragment = new XinLingFragment();
            // type 1: hosted by MainActivity (must be set before the fragment attaches).
            xinLingFragment.setType(1);
            // The "心灵" tab lists the first book category (心灵成长, nav_id 1).
            xinLingFragment.setBook_id(1);
            mFragmentList.add(tuiJianFragment);
            mFragmentList.add(readIndexFragment);
            mFragmentList.add(xinLingFragment);
        }
        if (pagerAdapter == null) {
            // The children load lazily from setUserVisibleHint (BaseFragment).
            pagerAdapter = new LiveViewPagerFragmentStatePagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
            pagerAdapter.setFragmentList(mFragmentList);
            viewpagerlive.setAdapter(pagerAdapter);
            viewpagerlive.setOffscreenPageLimit(3);
            viewpagerlive.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    readFenLeiAdapter.setIndex(position);
                }
            });
        }
        if (readFenLeiAdapter == null) {
            readFenLeiAdapter = new ReadFenLeiAdapter(titles, 0);
            readFenLeiAdapter.setOnClickListener(new ReadFenLeiAdapter.OnClickListener() {
                @Override
                public void onItemClick(int position) {
                    viewpagerlive.setCurrentItem(position);
                }
            });
            rcy_readbook_fenlei.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            rcy_readbook_fenlei.setAdapter(readFenLeiAdapter);
        }
    }
}
