/*
 * Creates the crash folder under the app's private files directory when needed and writes one new
 * file per call, named by the current milliseconds. It returns that file, or null when the folder
 * cannot be made or writing fails.
 */
package com.prinenix.laoweiread.crash;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes a crash's stack trace to files/crash/crash-&lt;time&gt;.log.
 */
public class CrashLog {

    public static File saveCrashLog(Context context, Throwable throwable) {
        File dir = new File(context.getFilesDir(), "crash");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "crash-" + System.currentTimeMillis() + ".log");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            throwable.printStackTrace(writer);
        } catch (Exception e) {
            Log.e("CrashLog", "save crash log failed", e);
            return null;
        }
        return file;
    }
}
