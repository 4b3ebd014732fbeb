/*
 * Checks, under Robolectric, that the application object built from the manifest sets up its
 * shared parts. It must be the static app context, let CacheUtils round-trip a string, create a
 * notification channel, configure Aria for 5 tasks and 3 threads, and leave one crash file when a
 * thread dies uncaught. Another test waits for the Umeng init thread before reading the last
 * toast. A third drives one activity through pause/stop and start/resume, and the background flag
 * must follow in both the field and CacheUtils.
 */
package com.prinenix.laoweiread;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;


import com.arialyy.aria.core.Aria;
import com.dueeeke.videoplayer.CacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReadApplicationTest {

    @Test
    public void startsWithItsPartsSetUp() throws Exception {
        ReadApplication app = (ReadApplication) RuntimeEnvironment.getApplication();
        assertEquals(app, ReadApplication.getAppContext());

        CacheUtils.setString("token", "abc");
        assertEquals("abc", CacheUtils.getString("token"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(nm.getNotificationChannels().isEmpty());

        assertEquals(5, Aria.get(app).getDownloadConfig().getMaxTaskNum());
        assertEquals(3, Aria.get(app).getDownloadConfig().getThreadNum());

        // a dying child thread goes to the app's handler, which saves a crash log
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        // join returns only once the thread has died, so the uncaught-exception handler has run
        // and written its file before the folder is listed.
        thread.start();
        thread.join();
        File[] logs = new File(app.getFilesDir(), "crash").listFiles();
        // listFiles gives null when the crash folder does not exist, so a missing log fails here
        // rather than on the length.
        assertNotNull(logs);
        assertEquals(1, logs.length);
    }

    /** Umeng starts with its asms part on board, so it shows no "SDK 初始化失败" toast. */
    @Test
    public void umengShowsNoInitFailureToast() throws Exception {
        // Umeng shows that toast from a thread of its own, which then loops: let it show first
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // The thread is matched by class name because it is an anonymous class inside the SDK;
            // the 3000 ms cap keeps the test from hanging, since that thread loops after showing
            // its toast.
            if (t.getClass().getName().equals("com.umeng.commonsdk.UMConfigure$1")) {
                t.join(3000);
            }
        }
        // String.valueOf turns a missing toast into the text null, so the case where no toast was
        // shown at all also passes.
        assertFalse(String.valueOf(TestSupport.toastText()).contains("umeng-asms"));
    }

    @Test
    public void backAndFrontAreStored() {
        ReadApplication app = (ReadApplication) RuntimeEnvironment.getApplication();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // The activity is already resumed after setup, so the stored flag must read false before
        // any pause.
        assertFalse(CacheUtils.getBoolean("mIsAppBackgroud"));
        controller.pause().stop();
        assertTrue(app.mIsAppBackgroud);
        assertTrue(CacheUtils.getBoolean("mIsAppBackgroud"));
        controller.start().resume();
        assertFalse(CacheUtils.getBoolean("mIsAppBackgroud"));
    }
}
