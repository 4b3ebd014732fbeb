/*
 * Saves and restores playback position per URL in the disk cache, using the URL itself as the key.
 * A zero progress is not written, so an earlier nonzero value for that URL remains; an empty URL
 * or missing entry reads back as 0.
 */
package com.prinenix.laoweiread.utils;

import android.text.TextUtils;

import com.dueeeke.videoplayer.player.ProgressManager;

/**
 * 描    述：利用磁盘缓存做简单的进度存储
 */

public class ProgressManagerImpl extends ProgressManager {
    /**
     * 保存进度
     * @param url       播放地址
     * @param progress  播放进度
     */
    @Override
    public void saveProgress(String url, long progress) {
        if (TextUtils.isEmpty(url)) return;
        if(progress==0)
            return;
        MyCacheDiskUtils.getInstance().put(url, Long.valueOf(progress));
    }

    /**
     * 获取当前地址的播放进度
     * @param url   播放地址
     * @return  进度
     */
    @Override
    public long getSavedProgress(String url) {
        if (TextUtils.isEmpty(url)) return 0;
        // The value is stored as a Long by saveProgress, so the cast expects that type under this
        // key.
        Long progress = (Long) MyCacheDiskUtils.getInstance().getSerializable(url);
        if(progress == null)
            return 0;
        return  progress;
    }


}
