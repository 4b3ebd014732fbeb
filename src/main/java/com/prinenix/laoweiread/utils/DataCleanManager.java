/*
 * Measures and clears the app's internal cache directory, plus the external cache directory when
 * external storage is mounted. getTotalCacheSize sums file sizes recursively through getFolderSize
 * and turns the total into text with formatSize, while clearAllCache removes both trees through
 * the recursive deleteDir.
 */
package com.prinenix.laoweiread.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Locale;

public class DataCleanManager {

    private static final String TAG = "DataCleanManager";
    private static final int TS_SECOND = 1000;
    private static final int TS_MINUTE = 60 * TS_SECOND;
    private static final int TS_HOUR = 60 * TS_MINUTE;
    private static final int FZ_KB = 1024;
    private static final int FZ_MB = FZ_KB * 1024;
    private static final int FZ_GB = FZ_MB * 1024;
    private static final int FZ_PB = 0 * 1024;

    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        Log.v(TAG, "cacheSize==" + cacheSize);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
            Log.v(TAG, "cacheSize2==" + getFolderSize(context.getExternalCacheDir()));
        }
        return formatSize(cacheSize);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes children depth first, then the directory itself, and returns false at the first
     * child that fails, leaving later children in place. A plain file skips the loop and is
     * deleted directly; null gives false.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir != null && dir.delete();
    }

    /**
     * Any exception, such as a null file, is caught and printed, so the size summed so far, often
     * 0, is returned. Each nested call catches its own errors, so one bad subfolder adds nothing
     * but does not stop its siblings.
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Picks the unit by range: 1536 bytes is at least 1024 and at most 1048576, so it prints
     * 1536/1024 = 1.50 KB. Exactly 1024 bytes shows as 1.00 KB, and below that the byte count is
     * shown with two decimals.
     */
    public static String formatSize(long size) {
        StringBuilder sb = new StringBuilder();
        if (size < FZ_KB) {
            sb.append(formatDouble(size, 1)).append(" B");
        } else if (size <= FZ_MB) {
            sb.append(formatDouble(size, FZ_KB)).append(" KB");
        } else if (size <= FZ_GB) {
            sb.append(formatDouble(size, FZ_MB)).append(" MB");
        } else if (size <= (long) FZ_GB * FZ_KB) {
            sb.append(formatDouble(size, FZ_GB)).append(" GB");
        } else {
            sb.append(formatDouble(size / FZ_KB, FZ_GB)).append(" PB");
        }
        return sb.toString();
    }



    public static  String formatDouble(long number, int fz) {
        // Uses the default locale, so the decimal separator can be a comma.
        return String.format(Locale.getDefault(), "%.2f", number * 1.0 / fz);
    }


}
