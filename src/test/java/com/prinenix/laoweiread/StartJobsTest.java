/*
 * Covers the start flow, the main shell's tabs and version prompt, logout on an expired token, and
 * the web page viewer. start builds an activity to resumed state, records its controller and lets
 * pending work settle. tearDown then pauses, stops and destroys each recorded activity not yet
 * destroyed, so screens from one test do not linger into the next. The guide flag, token and login
 * state are written to CacheUtils before the activity under test is built, since the start screens
 * read them when created.
 */
package com.prinenix.laoweiread;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.Gson;
import com.prinenix.laoweiread.ui.AllHtmlActivity;
import com.prinenix.laoweiread.ui.LoginTypeActivity;
import com.prinenix.laoweiread.ui.StartActivity;
import com.prinenix.laoweiread.ui.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the guide, the main shell and the web page viewer. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Controllers of the activities built through start, in build order, for tearDown to shut
     * down.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    private <T extends Activity> T start(Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        started.add(c);
        TestSupport.settle();
        return c.get();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) {
            // An activity the test already finished and destroyed is skipped.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    /** The first start shows the guide; its start button leads through StartActivity to the main screen. */
    @Test
    public void firstStartShowsGuideThenMain() {
        TestSupport.server();
        start(StartActivity.class);
        // With no guide flag stored, StartActivity opens the guide first.
        Activity guide = TestSupport.startNext();
        assertTrue(guide instanceof WelcomeActivity);
        assertTrue(TestSupport.visibleTexts(guide.getWindow().getDecorView()).contains("成长学院"));
        guide.findViewById(R.id.tv_startapp).performClick();
        // The guide finishes itself and starts StartActivity again, which then goes on to the main
        // screen.
        assertTrue(guide.isFinishing());
        Activity again = TestSupport.startNext();
        assertTrue(again instanceof StartActivity);
        Activity main = TestSupport.startNext();
        assertTrue(main instanceof MainActivity);
        ((MainActivity) main).finish();
    }

    /** Once the guide was shown, the start goes straight to the main screen. */
    @Test
    public void laterStartGoesToMain() {
        // Storing the guide-shown key beforehand is what sends StartActivity straight to
        // MainActivity and makes it finish.
        CacheUtils.setBoolean(StartActivity.KEY_GUIDE_SHOWN, true);
        StartActivity s = start(StartActivity.class);
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    /** The bottom tabs switch pages; a new version on the server is offered in UpdataAppDialog (bus 100056). */
    @Test
    public void mainTabsAndNewVersionPrompt() {
        TestSupport.server();
        MainActivity main = start(MainActivity.class);
        TestSupport.assertReachable(main.getWindow().getDecorView());
        // The navigation and pager fields are read directly; the me tab maps to page 3 and the
        // read-book tab to page 0.
        main.navigationView.setSelectedItemId(R.id.navigation_me);
        assertEquals(3, main.view_host_fragment.getCurrentItem());
        main.navigationView.setSelectedItemId(R.id.navigation_readbook);
        assertEquals(0, main.view_host_fragment.getCurrentItem());

        // the start already asked; the server's version (1.0.0) differs from the app's (1.0)
        Dialog first = ShadowDialog.getLatestDialog();
        assertNotNull(first);
        // The first dialog is dismissed so that the dialog raised by the bus event can be told
        // apart from it by identity.
        first.dismiss();
        // The bus data is built from JSON with Gson, carrying only mod 100056, the event that
        // makes the main screen offer the new version again.
        EventBusUtil.postEvent(new Gson().fromJson("{\"mod\":\"100056\"}", BaseBusData.class));
        TestSupport.settle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt != first && prompt.isShowing());
        assertTrue(TestSupport.visibleTexts(prompt.getWindow().getDecorView()).toString().contains("v1.0.0"));
    }

    /** A request answered 8001 (token expired) logs the user out and says so. */
    @Test
    public void expiredTokenLogsOut() {
        TestSupport.server();
        TestSupport.login("13800008101");
        CacheUtils.setString("token", "expired-token");
        MainActivity main = start(MainActivity.class);
        // An id is added so the add-to-playlist button has something to send and makes a request.
        main.ids.add(101);
        com.prinenix.laoweiread.network.okHttpModel.topTime = -1000;
        TestSupport.passTime();
        main.btn_add_playerlist.performClick();
        TestSupport.settle();
        // The server answers the expired token with 8001, after which the login flag must be
        // false, the token empty and the logout toast shown.
        assertFalse(CacheUtils.getBoolean("isLogin"));
        assertEquals("", CacheUtils.getString("token"));
        assertEquals("登录已过期，请重新登录", TestSupport.toastText());
    }

    /** The privacy link of the login screen opens the web page viewer with the caller's title and address. */
    @Test
    public void webPageViewerShowsCallersPage() {
        LoginTypeActivity login = start(LoginTypeActivity.class);
        // Time is passed before the click, as the other tests do before clicking a freshly started
        // screen.
        TestSupport.passTime();
        login.findViewById(R.id.tv_privacy).performClick();
        AllHtmlActivity page = (AllHtmlActivity) TestSupport.startNext();
        assertEquals("悦读书屋隐私政策", ((TextView) page.findViewById(R.id.title_text_tv)).getText().toString());
        // The viewer's webView is read through its shadow for the address last loaded, which must
        // be the one the login screen passed.
        assertEquals("https://wap.readerapp.example/app_protocol.html", shadowOf(page.webView).getLastLoadedUrl());
        // The title bar's left button closes the viewer.
        page.findViewById(R.id.title_left_btn).performClick();
        assertTrue(page.isFinishing());
    }
}
