/*
 * Pages through its own copy of a fragment list, which can be swapped at run time. getItemPosition
 * reports fragments no longer in the list as POSITION_NONE so the pager drops their pages.
 * instantiateItem adds the list's fragment itself when the base class hands back a different
 * cached one, and destroyItem removes fragments that left the list directly. saveState returns
 * null, so no page state is kept when the pager saves its state.
 */
package com.prinenix.laoweiread.adapter;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LiveBookAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragments;
    private FragmentManager mFragmentManager;

    /**
     * Copies the given fragments into a new list, so the caller's later edits have no effect; a
     * null list gives an empty pager.
     */
    public LiveBookAdapter(@NonNull FragmentManager fm,  List<Fragment> fragments) {
        super(fm);
        mFragments = new ArrayList<>();
        mFragmentManager = fm;
        if (fragments == null) {
            return;
        }
        mFragments.addAll(fragments);
    }

    public void setData(@NonNull List<Fragment> fragments) {
        if (fragments == null) {
            return;
        }
        mFragments.clear();
        mFragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // A fragment that is not added, or is no longer in the list, gets POSITION_NONE so
        // notifyDataSetChanged destroys its page; otherwise its current index lets the pager move
        // it.
        Fragment fragment = (Fragment) object;
        if (fragment.isAdded()) {
            if (mFragments.contains(object)) {
                return mFragments.indexOf(object);
            }else{
                return POSITION_NONE;
            }
        }else{
            return POSITION_NONE;
        }

    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = mFragments.get(position);
        Fragment instantiateItem = (Fragment) super.instantiateItem(container, position);
        if (instantiateItem == fragment) {
            return instantiateItem;
        }

        // The commit runs now so the fragment is attached to the container before it is returned
        // as the page object.
        mFragmentManager.beginTransaction().add(container.getId(), fragment).commitNowAllowingStateLoss();
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        if (mFragments.contains(fragment)) {
            super.destroyItem(container, position, object);
        }else{
            mFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        return null;
    }
}
