/*
 * Plays tracks from the downloaded audio list. It reloads the saved lists from the disk cache
 * under keys that end with the cached phone value. It finds the current track by the cached
 * book_id and genreType. It rebuilds the chosen track into a .tmp folder with FilePathUtil.merge,
 * then writes its title, file path and icon into CacheUtils keys. Playback itself is left to
 * MyMusicUtil. The static downloadedPlaying list and stringBuilder buffer are shared by all
 * methods and are first set up in getInstance, so the other methods rely on it having run.
 */
package com.prinenix.laoweiread.utils;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videoplayer.CacheUtils;
import com.prinenix.laoweiread.ReadApplication;
import com.prinenix.laoweiread.bean.BusinessInfoBean;
import com.prinenix.laoweiread.customnotification.MyMusicUtil;
import com.prinenix.laoweiread.download.NewMyBusinessInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownListPlayUtils {
    public static DownListPlayUtils sPubUiUtils;
    //当前下载好的播放列表
    private static NewMyBusinessInfo downloadedPlaying;
    public NewMyBusinessInfo downloaded;
    //下载的文件是否存在
    public boolean downDataIsExists;
    //是否到头
    public boolean downDataIsLast;
    //下载的列表位置
    public int getDownPostion = 0;
    /**
     * One buffer builds the .mp3 path in every method. Each builder clears it with setLength(0)
     * first, so it holds only the last path built.
     */
    private static StringBuilder stringBuilder;

    /**
     * The singleton is created once, but downloadedPlaying is reloaded from the disk cache on
     * every call, so callers always see the latest saved list. When fromJson yields null, or the
     * list inside is null, an empty list is used, so later code never needs a null check.
     */
    public static DownListPlayUtils getInstance() {
        if (sPubUiUtils == null) {
            sPubUiUtils = new DownListPlayUtils();
        }
        downloadedPlaying = GsonUtils.fromJson(MyCacheDiskUtils.getInstance().getString("downloadedPlaying" + CacheUtils.getString("phone")), NewMyBusinessInfo.class);
        if (downloadedPlaying == null) {
            downloadedPlaying = new NewMyBusinessInfo();
        }
        if (downloadedPlaying.businessInfoBeans == null) {
            downloadedPlaying.businessInfoBeans = new ArrayList<>();
        }
        if (stringBuilder == null) {
            stringBuilder = new StringBuilder();
        }
        return sPubUiUtils;
    }

    /**
     * Returns the live static list, so it reflects whichever reload ran last, either getInstance
     * or getDownPlayListPostion.
     */
    public List<BusinessInfoBean> getBusinessInfoBean() {
        return downloadedPlaying.businessInfoBeans;
    }

    /**
     * @return 获取播放列表位置
     */
    public int getDownPlayListPostion() {
        // Reloads the list so the index found below matches the currently saved playlist, not the
        // one read at getInstance time.
        downloadedPlaying = GsonUtils.fromJson(MyCacheDiskUtils.getInstance().getString("downloadedPlaying" + CacheUtils.getString("phone")), NewMyBusinessInfo.class);
        if (DownListPlayUtils.downloadedPlaying == null) {
            DownListPlayUtils.downloadedPlaying = new NewMyBusinessInfo();
        }
        if (DownListPlayUtils.downloadedPlaying.businessInfoBeans == null) {
            DownListPlayUtils.downloadedPlaying.businessInfoBeans = new ArrayList<>();
        }
        if (DownListPlayUtils.downloadedPlaying != null && DownListPlayUtils.downloadedPlaying.businessInfoBeans != null) {
            // Every entry is checked and the last match wins. If nothing matches, getDownPostion
            // keeps its previous value, which is 0 on a fresh instance. For example, with [A(book
            // 5,"x"), B(book 7,"x")] and cached book 7, genre "x", the result is 1.
            for (int i = 0; i < DownListPlayUtils.downloadedPlaying.businessInfoBeans.size(); i++) {
                if (DownListPlayUtils.downloadedPlaying.businessInfoBeans.get(i).getBook_id() == CacheUtils.getInt("book_id") && (DownListPlayUtils.downloadedPlaying.businessInfoBeans.get(i).getGenreType().equals(CacheUtils.getString("genreType")))) {
                    getDownPostion = i;
                }
            }
        }
        return getDownPostion;
    }

    /**
     * 下一首
     *
     * @param next true 下一首 false 上一首
     */
    public void playNext(boolean next) {
        // Refreshes getDownPostion so the neighbours below are computed from the current track.
        getDownPlayListPostion();
        stringBuilder.setLength(0);
        File file = new File(FilePathUtil.getInstance().getExternalFilesDir(ReadApplication.getAppContext()), ".tmp");
        // The temp folder is wiped only when a neighbour exists, so the current rebuilt file
        // survives at either end. With size 3 at position 2, next gives 3 < 3, which is false, so
        // nothing is deleted.
        if (next ? (getDownPostion + 1) < getBusinessInfoBean().size() : (getDownPostion - 1) >= 0) {
            FilePathUtil.getInstance().deleteDirFile(file);
        }
        if (!file.exists()) {
            file.mkdirs();//文件夹不存在则创建
        }
        // Previous-track branch. Index 0 only shows a toast and sets downDataIsLast, and no file
        // or cache key changes.
        if (next == false) {
            if ((getDownPostion - 1) < 0) {
                ToastUtils.showShort("已经是第一首了", 300);
                downDataIsLast = true;
            } else {
                // merge writes to .tmp/<name>. The path checked afterwards adds ".mp3" to that
                // same name.
                FilePathUtil.getInstance().
                        merge(file.getPath() + "/" + getBusinessInfoBean().get(getDownPostion - 1).getName(), getBusinessInfoBean().get(getDownPostion - 1).getUrl(), getBusinessInfoBean().get(getDownPostion - 1).getFileSize(), 1048576L);
                stringBuilder.append(file.getPath()).append("/").append(getBusinessInfoBean().get(getDownPostion - 1).getName()).append(".mp3");
                downDataIsLast = false;
                //先停止当前播放
                MyMusicUtil.getInstance().stopPlay();
                // These keys make the neighbour the current track, so the next
                // getDownPlayListPostion call finds it at the new index.
                CacheUtils.setInt("book_id", getBusinessInfoBean().get(getDownPostion - 1).getBook_id());
                CacheUtils.setString("genreType", getBusinessInfoBean().get(getDownPostion - 1).getGenreType());
                CacheUtils.setString("notificationnTitle", getBusinessInfoBean().get(getDownPostion - 1).getName());
                CacheUtils.setString("notificationnPlayerUrl", stringBuilder.toString());
                CacheUtils.setString("notificationnImgUrl", getBusinessInfoBean().get(getDownPostion - 1).getIcon());
                //判断文件是否存在
                if (FilePathUtil.getInstance().fileIsExists(stringBuilder.toString())) {
                    downDataIsExists = true;
                } else {
                    downDataIsExists = false;
                }
            }
        } else {
            // At the last index only the toast and downDataIsLast are set. With an empty list,
            // position 0 matches neither branch (1 == 0 and 1 < 0 are both false), so nothing
            // changes.
            if (getDownPostion + 1 == getBusinessInfoBean().size()) {
                ToastUtils.showShort("已经是最后一首了", 300);
                downDataIsLast = true;
            } else if ((getDownPostion + 1) < getBusinessInfoBean().size()) {
                FilePathUtil.getInstance().
                        merge(file.getPath() + "/" + getBusinessInfoBean().get(getDownPostion + 1).getName(), getBusinessInfoBean().get(getDownPostion + 1).getUrl(), getBusinessInfoBean().get(getDownPostion + 1).getFileSize(), 1048576L);
                stringBuilder.append(file.getPath()).append("/").append(getBusinessInfoBean().get(getDownPostion + 1).getName()).append(".mp3");
                downDataIsLast = false;
                //先停止当前播放
                MyMusicUtil.getInstance().stopPlay();
                CacheUtils.setInt("book_id", getBusinessInfoBean().get(getDownPostion + 1).getBook_id());
                CacheUtils.setString("genreType", getBusinessInfoBean().get(getDownPostion + 1).getGenreType());
                CacheUtils.setString("notificationnTitle", getBusinessInfoBean().get(getDownPostion + 1).getName());
                CacheUtils.setString("notificationnPlayerUrl", stringBuilder.toString());
                CacheUtils.setString("notificationnImgUrl", getBusinessInfoBean().get(getDownPostion + 1).getIcon());
                if (FilePathUtil.getInstance().fileIsExists(stringBuilder.toString())) {
                    downDataIsExists = true;
                } else {
                    downDataIsExists = false;
                }
            }
        }
    }

    /**
     * 开始播放器
     */
    public void startAudio() {
        // When MyMusicUtil reports the same book, playback is toggled instead of restarted.
        if (MyMusicUtil.getInstance().isSamebook()) {
            MyMusicUtil.getInstance().playOrPause();
        } else {
            MyMusicUtil.getInstance().startPlayer();
        }
    }

    public void closePlayer(Intent mIntent, Context context) {
        // The caller's intent is reused with a cancel action and sent as a service start. The
        // intent must already name the target service.
        mIntent.setAction("com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_Cancel");
        context.startService(mIntent);
    }

    public boolean FileExists(String genre) {
        // Reads a different cache entry, "newdownloaded" plus the phone, not the playlist used by
        // playNext.
        downloaded = GsonUtils.fromJson(MyCacheDiskUtils.getInstance().getString("newdownloaded" + CacheUtils.getString("phone")), NewMyBusinessInfo.class);
        if (downloaded == null) {
            downloaded = new NewMyBusinessInfo();
        }
        if (downloaded.businessInfoBeans == null) {
            downloaded.businessInfoBeans = new ArrayList<>();
        }
        LogcatUtils.i("FilePathUtil " + downloaded.businessInfoBeans.size());

        if (downloaded != null && downloaded.businessInfoBeans != null && downloaded.businessInfoBeans.size() > 0) {
            for (BusinessInfoBean business : downloaded.businessInfoBeans) {
                // Only the first entry that matches the cached book_id and the given genre is
                // used. A match with no rebuilt file returns false at once, without trying later
                // entries.
                if (business.getBook_id() == CacheUtils.getInt("book_id") && (business.getGenreType().equals(genre))) {
                    // book_id, genreType, title and icon are written even when the file later
                    // turns out to be missing. Only notificationnPlayerUrl waits for success.
                    CacheUtils.setInt("book_id", business.getBook_id());
                    CacheUtils.setString("genreType", business.getGenreType());
                    CacheUtils.setString("notificationnTitle", business.getName());
                    CacheUtils.setString("notificationnImgUrl", business.getIcon());
                    //音频文件地址合成
                    stringBuilder.setLength(0);
                    File file = new File(FilePathUtil.getInstance().getExternalFilesDir(ReadApplication.getAppContext()), ".tmp");
                    // Unlike playNext, this always wipes the temp folder before rebuilding.
                    FilePathUtil.getInstance().deleteDirFile(file);
                    if (!file.exists()) {
                        file.mkdirs();//文件夹不存在则创建
                    }
                    FilePathUtil.getInstance().
                            merge(file.getPath() + "/" + business.getName(), business.getUrl(), business.getFileSize(), 1048576L);
                    stringBuilder.append(file.getPath()).append("/").append(business.getName()).append(".mp3");
                    if (FilePathUtil.getInstance().fileIsExists(stringBuilder.toString())) {
                        CacheUtils.setString("notificationnPlayerUrl", stringBuilder.toString());
                        // Returns true only after playback was started or toggled with the rebuilt
                        // file. Both "no match" and "file missing" return false.
                        getInstance().startAudio();
                        return true;
                    }
                    return false;
                }
            }
        }
        return false;
    }

    //从下载的列表获取播放的音频文件地址
    public void FileExists(BusinessInfoBean business) {
        //音频文件地址合成
        stringBuilder.setLength(0);
        // This overload always starts playback. It uses the rebuilt local file when present, and
        // otherwise falls back to the item's getPlayUrl and shows a toast.
        File file = new File(FilePathUtil.getInstance().getExternalFilesDir(ReadApplication.getAppContext()), ".tmp");
        FilePathUtil.getInstance().deleteDirFile(file);
        if (!file.exists()) {
            file.mkdirs();//文件夹不存在则创建
        }
        FilePathUtil.getInstance().
                merge(file.getPath() + "/" + business.getName(), business.getUrl(), business.getFileSize(), 1048576L);
        stringBuilder.append(file.getPath()).append("/").append(business.getName()).append(".mp3");
        if (FilePathUtil.getInstance().fileIsExists(stringBuilder.toString())) {
            CacheUtils.setInt("book_id", business.getBook_id());
            CacheUtils.setString("genreType", business.getGenreType());
            CacheUtils.setString("notificationnTitle", business.getName());
            CacheUtils.setString("notificationnPlayerUrl", stringBuilder.toString());
            CacheUtils.setString("notificationnImgUrl", business.getIcon());
            getInstance().startAudio();
        } else {
            // The fallback keeps every cache key except the player URL, which points at
            // getPlayUrl, so startAudio still has a source.
            CacheUtils.setInt("book_id", business.getBook_id());
            CacheUtils.setString("genreType", business.getGenreType());
            CacheUtils.setString("notificationnTitle", business.getName());
            CacheUtils.setString("notificationnPlayerUrl", business.getPlayUrl());
            CacheUtils.setString("notificationnImgUrl", business.getIcon());
            getInstance().startAudio();
            ToastUtils.showShort("文件不存在,请重新下载", 300);
        }
    }
}
