/* Replacement (stubs/) for the SmartRefreshLayout 1.x library, which no reachable registry serves: only the members the app calls. */
package com.scwang.smartrefresh.layout.constant;

/**
 * States the layout passes to its header and footer.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    PullUpToLoad,
    ReleaseToLoad,
    Loading,
    LoadFinish
}
