/*
 * Runs a data repair on a background thread started by execute. If the .LaoWeiRead folder under
 * the external files directory is missing but LaoWeiRead exists, it rewrites the stored download
 * record for the current phone key to the new path, creates .LaoWeiRead and calls moveFolder from
 * the old path to the new one. If .LaoWeiRead already exists, it goes straight to cleanup, and if
 * neither exists nothing happens. Cleanup visits each entry of .LaoWeiRead, first removing
 * leftover pieces with deleteSource, then splitting every .mp3 into 1 MB pieces with filesGroup
 * and deleting the whole file.
 */
package com.prinenix.laoweiread.utils;

import com.dueeeke.videoplayer.CacheUtils;
import com.prinenix.laoweiread.ReadApplication;

import java.io.File;

/**
 *@描述       数据修复: 将旧下载目录LaoWeiRead迁移到.LaoWeiRead, 再将其中的MP3文件切割后删除原来的大文件
 */
public class DataRepairUtils{
    private DataRepairThread dataRepairThread;

    /**
     * Each call starts a new thread, so the repair work runs off the caller's thread.
     */
    public void execute(){
            dataRepairThread = new DataRepairThread();
            dataRepairThread.start();
    }

    public class DataRepairThread extends Thread {
        @Override
        public void run() {
            loadDownData();
        }
    }

    private File rootDirectory,rootDirectoryOld;


    private File []filesGroup;
    private void loadDownData() {
        LogcatUtils.i("", " DataRepairUtils 执行 Runnable");
        rootDirectoryOld = new File(FilePathUtil.getInstance().getExternalFilesDir(ReadApplication.getAppContext()), "LaoWeiRead");

        rootDirectory = new File(FilePathUtil.getInstance().getExternalFilesDir(ReadApplication.getAppContext()), ".LaoWeiRead");
        if (!rootDirectory.exists()) {
            if (rootDirectoryOld.exists()){
                LogcatUtils.i("", " DataRepairUtils 执行 数据迁移");
                rootDirectory.mkdirs();
                //修改下载记录
                String newdownOlds = MyCacheDiskUtils.getInstance().getString("newdownloaded" + CacheUtils.getString("phone"));
              // replaceAll takes a regex, but "/LaoWeiRead" has no special characters, so every
              // occurrence is replaced literally: a/LaoWeiRead/b becomes a/.LaoWeiRead/b.
              newdownOlds = newdownOlds.replaceAll("/LaoWeiRead","/.LaoWeiRead");
                MyCacheDiskUtils.getInstance().put("newdownloaded" + CacheUtils.getString("phone"),newdownOlds);

                //将LaoWeiRead移动到.LaoWeiRead并删除原目录
                FilePathUtil.getInstance().moveFolder(rootDirectoryOld.getPath(),rootDirectory.getPath());
                filesGroup = rootDirectory.listFiles();
                // deleteSource runs before filesGroup so that pieces left beside a still-whole
                // .mp3 are removed before that file is split again.
                for (int i=0;i<filesGroup.length;i++){
                    deleteSource(filesGroup[i].getName());
                    filesGroup(filesGroup[i].getName());
                }
            }
        }else {
            filesGroup = rootDirectory.listFiles();
            for (int i=0;i<filesGroup.length;i++){
                // Same cleanup as the migration branch, applied to the folder already in place.
                deleteSource(filesGroup[i].getName());
                filesGroup(filesGroup[i].getName());
            }
        }

    }

    //将目录下的MP3文件按1MB切割后删除原文件
    private  void  filesGroup(String filename){
        File localcontent = new File(FilePathUtil.getInstance().getExternalFilesDir(ReadApplication.getAppContext()),".LaoWeiRead/"+filename);
        if (localcontent.exists()){
            File []songs = localcontent.listFiles();
            for (int i=0;i<songs.length;i++){
                if (!songs[i].getName().endsWith(".mp3"))continue;
                File file = new File(songs[i].getPath());
                // 1048576 bytes is 1024 × 1024, the 1 MB size of each piece, and the whole file is
                // deleted on the next line once the split call returns.
                FilePathUtil.getInstance().getSplitFile(file,1048576L);
                FilePathUtil.getInstance().deleteFile(songs[i].getPath());
            }
        }

    }

    //删除目录下已有的切割文件
    private  void  deleteSource(String filename){
        File deleteSourcefile = new File(FilePathUtil.getInstance().getExternalFilesDir(ReadApplication.getAppContext()),".LaoWeiRead/"+filename);
        if (deleteSourcefile.exists()){
            File []songs = deleteSourcefile.listFiles();
            for (int i=0;i<songs.length;i++){
                  // Matches only names with text after ".mp3.", meaning the cut pieces. A whole
                  // "x.mp3" file is kept. Pieces are removed only while their whole "x.mp3" still exists.
                  String name = songs[i].getName();
                  if (name.indexOf(".mp3.")>0 && new File(deleteSourcefile, name.substring(0, name.indexOf(".mp3.")+4)).exists())
                      songs[i].delete();
            }
        }

    }

}
