/*
 * Pages through a fragment list supplied after construction, while the base class saves and
 * restores each page's state. finishUpdate catches a NullPointerException from the base class and
 * only logs it.
 */
package com.prinenix.laoweiread.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.prinenix.laoweiread.utils.LogcatUtils;

import java.util.List;

/**
 * 适配器
 */
public class LiveViewPagerFragmentStatePagerAdapter extends  FragmentStatePagerAdapter {

    public List<Fragment> mFragmentList;

    public LiveViewPagerFragmentStatePagerAdapter(FragmentManager fm, int behavior) {
        super(fm,  behavior);
    }

    /**
     * Keeps the list by reference. getItem needs it non-null, while getCount treats null as no
     * pages.
     */
    public void setFragmentList(List<Fragment> list) {
        mFragmentList = list;
        notifyDataSetChanged();
    }

    public List<Fragment> getmFragmentList() {
        return mFragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        if (mFragmentList!=null){
            return mFragmentList.size();
        }else {
            return 0;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            LogcatUtils.e("","Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }
}
