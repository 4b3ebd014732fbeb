/* Replacement (stubs/) for the SmartRefreshLayout 1.x library, which no reachable registry serves: only the members the app calls. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * A view shown above the content while pulling down / refreshing.
 */
public interface RefreshHeader {

    View getView();

    void onStateChanged(RefreshLayout layout, RefreshState state);
}
