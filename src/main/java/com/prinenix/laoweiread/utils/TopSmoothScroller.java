/*
 * Smooth scroller that brings the target item's start edge to the RecyclerView's start, both
 * horizontally and vertically, rather than stopping once it is merely visible.
 */
package com.prinenix.laoweiread.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class TopSmoothScroller extends LinearSmoothScroller {
    public TopSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
