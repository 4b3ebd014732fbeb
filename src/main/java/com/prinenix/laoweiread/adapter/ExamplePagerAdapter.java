/*
 * Pager whose pages are centred black text views, one per string in the given list, with the same
 * string used as the page title. getItemPosition looks up a page's text in the current list. After
 * notifyDataSetChanged, each page therefore keeps, changes or loses its place according to where
 * its label now sits.
 */
package com.prinenix.laoweiread.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ExamplePagerAdapter extends PagerAdapter {

    private List<String> mDataList;

    public ExamplePagerAdapter(List<String> dataList) {
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView textView = new TextView(container.getContext());
        textView.setText(mDataList.get(position));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        // setTextSize(float) uses sp units, so this is 24sp.
        textView.setTextSize(24);
        container.addView(textView);
        return textView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Example: list [A, B, C] changed to [B, C] → page "A" gets POSITION_NONE and is
        // destroyed, and page "B" moves to 0. With duplicate labels, indexOf returns the first
        // match.
        String label = ((TextView) object).getText().toString();
        int index = mDataList.indexOf(label);
        if (index >= 0) {
            return index;
        }
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mDataList.get(position);
    }
}
