/*
 * Lazily created singleton for ending a list refresh after a delay. refData posts to the layout's
 * view; after delayed milliseconds it sets whether pull-to-refresh is enabled and finishes the
 * refresh, marking that there is no more data.
 */
package com.prinenix.laoweiread.utils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 刷新列表工具类
 */
public class RefDataUtil {
    public static RefDataUtil sPubUiUtils;

    public static RefDataUtil getInstance() {
        if (sPubUiUtils == null) {
            sPubUiUtils = new RefDataUtil();
        }
        return sPubUiUtils;
    }

    /**
     * 延迟结束刷新并标记没有更多数据，决定是否允许下拉刷新，
     * refreshLayoutlive   :RefreshLayout
     * delayed  ： 延迟的时间
     * isRefresh  ;  是否允许下拉刷新，true 允许  false 不允许
     */
    public void refData(RefreshLayout refreshLayoutlive, int delayed,boolean isRefresh) {
        // Runs on the layout view's message queue; the delay is in milliseconds.
        refreshLayoutlive.getLayout().postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshLayoutlive.setEnableRefresh(isRefresh);
                refreshLayoutlive.finishRefreshWithNoMoreData();
            }
        }, delayed);
    }

}
