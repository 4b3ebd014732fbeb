package com.prinenix.laoweiread.utils;

import com.blankj.utilcode.util.CacheDiskUtils;

/**
 * The two disk stores of the download lists: getInstance() holds the current lists
 * ("downloading", "newdownloaded", "downloadedPlaying" per phone), getInstance2() the default
 * store where older versions kept their "downloaded" list.
 */
public class MyCacheDiskUtils {

    private static final String CACHE_NAME = "newCacheUtils";

    public static CacheDiskUtils getInstance() {
        return CacheDiskUtils.getInstance(CACHE_NAME);
    }

    public static CacheDiskUtils getInstance2() {
        return CacheDiskUtils.getInstance();
    }
}
