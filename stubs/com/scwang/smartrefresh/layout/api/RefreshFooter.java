/* Replacement (stubs/) for the SmartRefreshLayout 1.x library, which no reachable registry serves: only the members the app calls. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * A view shown below the content while loading more.
 */
public interface RefreshFooter {

    View getView();

    void onStateChanged(RefreshLayout layout, RefreshState state);

    /** Switches the footer to (or back from) its no-more-data text. */
    boolean setNoMoreData(boolean noMoreData);
}
