/*
 * Pages through a list of ready-made views, and each page's key object is the view itself, which
 * is why isViewFromObject compares by identity.
 */
package com.prinenix.laoweiread.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class LiveViewPagerAdapter extends PagerAdapter {

    public List<View> mViewList;

    public LiveViewPagerAdapter(){}

    public List<View> getData(){
        return mViewList;
    }

    /**
     * Keeps the caller's list and refreshes; null keeps the current one. getItemPosition falls
     * back to PagerAdapter's default POSITION_UNCHANGED, so pages already created stay in place
     * after the list changes.
     */
    public void setData(List<View> list) {
        if (list==null){
            notifyDataSetChanged();
            return;
        }
        this.mViewList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mViewList!=null){
            return mViewList.size();
        }else {
            return 0;
        }
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are removed by the view object that instantiateItem returned.
        container.removeView((View) object);
    }


    @Override
    public int getItemPosition(@NonNull Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // addView throws if the view already has a parent, so each view in the list can show on
        // only one page at a time.
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }
}
