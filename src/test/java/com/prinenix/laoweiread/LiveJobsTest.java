/*
 * Drives the live features end to end with Robolectric against TestSupport's server: the live tab
 * inside MainActivity, the live room, the weekly calendar, the message board, the WeChat copy
 * screen and the declared push settings screen. Tests sign in and may bind WeChat through
 * WXEntryActivity. They then open screens through the app's own taps and check both visible texts
 * and server state, read back with raw HTTP GETs that carry the stored token. Tests that take or
 * add lives on the server put them back in finally blocks, so the lives are restored even when an
 * assertion fails.
 */
package com.prinenix.laoweiread;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.CacheUtils;
import com.dueeeke.videoplayer.exo.ExoVideoView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinenix.laoweiread.ui.fragment.LiveBookFragment;
import com.prinenix.laoweiread.ui.live.LiveCopyWxActivity;
import com.prinenix.laoweiread.ui.live.LiveLeaveMsgActivity;
import com.prinenix.laoweiread.ui.live.LivePlayerActiivty;
import com.prinenix.laoweiread.ui.live.LiveReserveInfoActivity;
import com.prinenix.laoweiread.ui.live.LiveYuGaoInfoActivity;
import com.prinenix.laoweiread.ui.mall.MallGoodInfoActivity;
import com.prinenix.laoweiread.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live tab, live room, calendar, message board, WeChat copy, push settings screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {

    /**
     * Live ids the tests expect on the server. UPCOMING is the not-yet-started live that appears
     * as the tab's cover. REPLAY is a finished live listed in the replay tab, whose room plays a
     * recorded file.
     */
    private static final int UPCOMING = 1301;
    private static final int REPLAY = 1302;

    // ------------------------------------------------------------------ helpers

    /** Starts MainActivity and taps the third bottom-navigation item (live). */
    private static LiveBookFragment openLiveTab() {
        // The result is unused; the call is made for its effect, before MainActivity starts and
        // sends its first requests.
        TestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        // Setting the selected id fires the bottom navigation's listener as a tap would. The
        // fragment is read after settling, once that listener has run.
        main.navigationView.setSelectedItemId(R.id.navigation_live);
        TestSupport.settle();
        // Callers read liveIndexBean from the returned fragment straight away, so its first load
        // must have been answered by now.
        return main.liveBookFragment;
    }

    /**
     * Binds a WeChat identity to the signed-in user through the app's own path: WeChat
     * answers WXEntryActivity with an auth response carrying the code, the app posts bind_wechat.
     * Building the response intent is the host's (WeChat's) part.
     */
    private static void bindWeChat(String code) {
        // The flag is set explicitly before every bind, so the response is not handled according
        // to a value an earlier step stored.
        CacheUtils.setBoolean("WX_Login", false);
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 is the SDK's success code; the code field is what the app forwards to its
        // server for binding.
        resp.errCode = 0;
        resp.code = code;
        Bundle extras = new Bundle();
        // The response's fields are written into the bundle that becomes the intent's extras.
        resp.toBundle(extras);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        intent.putExtras(extras);
        // content, version and the package literal are passed again to the call on the checksum
        // line, so they must change together with it.
        String content = "weixin://sendresp";
        int version = 0x27000D00;
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", version);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, "com.tencent.mm"));
        intent.putExtra("_wxapi_command_type", 1);
        // setup takes the entry activity through create to resume, so it handles the intent as it
        // would on return from WeChat. Settling then lets the bind request finish before the
        // caller loads the tab.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        TestSupport.settle();
    }

    /** A GET to the backend replacement as the signed-in user; returns the envelope. */
    private static JsonObject get(String path) {
        try {
            // path is appended directly to the base URL, so callers pass it with no leading slash,
            // e.g. "api/v1/live/message".
            HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().getBaseUrl() + path).openConnection();
            // The same token header the app sends, read from CacheUtils where the signed-in
            // session keeps it, so the server answers for this user.
            c.setRequestProperty("token", CacheUtils.getString("token"));
            // getInputStream throws on an HTTP error status; that failure becomes the
            // AssertionError below.
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            // Any network, HTTP or parse failure fails the calling test without needing a throws
            // clause.
            throw new AssertionError(e);
        }
    }

    private static int signup(int liveId) {
        // signup is 1 once the user has reserved this live and 0 before or after cancelling, as
        // the tests compare it.
        return get("api/v1/live/detail?live_id=" + liveId).getAsJsonObject("data").get("signup").getAsInt();
    }

    private static List<String> texts(Activity a) {
        return TestSupport.visibleTexts(a.getWindow().getDecorView());
    }

    private static List<String> texts(Dialog d) {
        return TestSupport.visibleTexts(d.getWindow().getDecorView());
    }

    /** Taps the right (confirm) button of the app's two-button dialog. */
    private static void confirmDialog() {
        // This acts on the most recently shown dialog, so it must follow directly on the action
        // that opened the two-button dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right_btn).performClick();
        TestSupport.settle();
    }

    private static RecyclerView list(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        // A RecyclerView binds rows only once measured and laid out. 1080 wide and up to 4000 high
        // gives room for every row the tests read, whatever the screen's own layout produced.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /**
     * A user's tap. NoDoubleClickUtils keeps its last tap time in a static field, which outlives
     * the test while Robolectric's clock starts again with each test: it is cleared first.
     */
    private static void tap(View view) {
        TestSupport.passTime();
        // performClick runs the listener synchronously; callers settle afterwards when the click
        // sends a request.
        view.performClick();
    }

    private static Intent nextStarted() {
        // Peeking leaves the intent queued, unlike getNextStartedActivity, so a test can check it
        // and still start it with TestSupport.startNext.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private static Fragment page(Activity a, Class<? extends Fragment> type) {
        // Returns the first fragment of the type among the activity's top-level fragments. The
        // cast needs a FragmentActivity.
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View replayTab(LiveBookFragment tab) {
        View replayTab = null;
        // Only the tab's child fragments are searched. If several replay fragments exist the last
        // wins. If none is attached, null comes back and list() fails with a NullPointerException.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof com.prinenix.laoweiread.ui.live.LiveReplayFragment) {
                replayTab = f.getView();
            }
        }
        return replayTab;
    }

    /**
     * Bound WeChat is the precondition for the cover button to reserve directly. The unbound
     * branch is covered by the next test.
     */
    @Test
    public void liveTab_listsNoticesAndReplays_reservesWithBoundWeChat_opensRoom() {
        TestSupport.server();
        TestSupport.login("13800001101");
        bindWeChat("wx-live-1101");
        LiveBookFragment tab = openLiveTab();
        View v = tab.getView();
        // the tab's body scrolls with its lists: the notice rows are whole
        TestSupport.assertReachable(tab.getActivity().getWindow().getDecorView());
        List<String> shown = TestSupport.visibleTexts(v);
        assertTrue(shown.toString(), shown.contains("如何陪伴孩子阅读"));
        assertTrue(shown.toString(), shown.contains("预约"));
        // is_bind_wx 1 confirms that the bind made above reached the server before the tab loaded.
        assertEquals(1, tab.liveIndexBean.data.cover.is_bind_wx);
        // The header's count is built from notice_total, so the check holds whatever number of
        // notices the server keeps.
        assertTrue(shown.toString(), shown.contains("直播预告(" + tab.liveIndexBean.data.notice_total + ")"));
        RecyclerView notices = list(v, R.id.rcy_live);
        // The notice list holds exactly notice_total rows, no replays.
        assertEquals(tab.liveIndexBean.data.notice_total, notices.getAdapter().getItemCount());
        // the same first load fills the replay tab with the replays only
        List<String> replays = TestSupport.visibleTexts(list(replayTab(tab), R.id.rcy_live));
        assertTrue(replays.toString(), replays.contains("秋季读书分享会"));
        assertFalse(replays.toString(), replays.contains("如何陪伴孩子阅读"));

        // reserve through the cover's button
        int before = tab.liveIndexBean.data.cover.number;
        // before is the cover's reservation count prior to the tap. The label must show it plus
        // one, e.g. 5 before gives "6人已预约".
        tap(v.findViewById(R.id.tv_btn_live_yuyue));
        TestSupport.settle();
        // The server's own state is checked, not only the screen.
        assertEquals(1, signup(UPCOMING));
        // The button's label changes, which is what makes the next tap on the same button enter
        // the room.
        assertEquals("进入", ((TextView) v.findViewById(R.id.tv_btn_live_yuyue)).getText().toString());
        assertEquals((before + 1) + "人已预约", ((TextView) v.findViewById(R.id.tv_live_yuyue)).getText().toString());
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("预约成功"));

        // reserved: the same button now enters the room
        tap(v.findViewById(R.id.tv_btn_live_yuyue));
        // Only peeked, so the same intent is still queued for startNext below.
        Intent room = nextStarted();
        assertEquals(LivePlayerActiivty.class.getName(), room.getComponent().getClassName());
        // The extra defaults to 0 here, so a missing live_id fails.
        assertEquals(UPCOMING, room.getIntExtra("live_id", 0));
        LivePlayerActiivty player = (LivePlayerActiivty) TestSupport.startNext();
        assertTrue(texts(player).contains("已预约"));
        player.finish();

        // replay tab
        tap(v.findViewById(R.id.ll_menu_two));
        // ll_menu_two is the tab's second menu entry, the replay list.
        TestSupport.settle();
        shown = TestSupport.visibleTexts(v);
        assertTrue(shown.toString(), shown.contains("秋季读书分享会"));
    }

    /**
     * A user with no WeChat bound takes the other branch of the same reserve button.
     */
    @Test
    public void unboundWeChat_reserveOpensCopyScreen_calendarLink() {
        TestSupport.login("13800001102");
        LiveBookFragment tab = openLiveTab();
        View v = tab.getView();
        // A fresh user has no WeChat bound; the reserve tap therefore must not reserve.
        assertEquals(0, tab.liveIndexBean.data.cover.is_bind_wx);
        tap(v.findViewById(R.id.tv_btn_live_yuyue));
        Activity copy = TestSupport.startNext();
        assertTrue(copy instanceof LiveCopyWxActivity);
        // The copy screen opened and nothing was reserved on the server.
        assertEquals(0, signup(UPCOMING));

        // rl_live_yugao_info is the calendar link on the tab.
        tap(v.findViewById(R.id.rl_live_yugao_info));
        assertTrue(TestSupport.startNext() instanceof LiveYuGaoInfoActivity);
    }

    @Test
    public void noLive_answers201_tabShowsPlaceholders() {
        // The lives taken here are expected to leave the server with none; the tab below shows
        // none. The list is kept for the finally block.
        List<com.google.gson.JsonObject> lives = TestSupport.server().takeLives();
        try {
            LiveBookFragment tab = openLiveTab();
            View v = tab.getView();
            List<String> shown = TestSupport.visibleTexts(v);
            // With nothing loaded, the labels keep their placeholder values: a reservation count
            // of 0, a replay count of 0 and the generic title.
            assertTrue(shown.toString(), shown.contains("0人已预约"));
            assertTrue(shown.toString(), shown.contains("直播回放(0)"));
            assertTrue(shown.toString(), shown.contains("最新直播"));
            // nothing loaded: the button leads to the WeChat copy screen
            tap(v.findViewById(R.id.tv_btn_live_yuyue));
            assertTrue(TestSupport.startNext() instanceof LiveCopyWxActivity);
        } finally {
            // Elsewhere the second argument is the id of a live a test added; 0 is passed here as
            // there is none.
            TestSupport.server().putLives(lives, 0);
        }
    }

    /** From the live tab, taps the cover and starts the room. */
    private static LivePlayerActiivty openCoverRoom() {
        LiveBookFragment tab = openLiveTab();
        // The cover's enclosing layout opens the room even for a user who has not reserved, unlike
        // the reserve button inside it.
        tap(tab.getView().findViewById(R.id.rl_btn_live_yuyue));
        return (LivePlayerActiivty) TestSupport.startNext();
    }

    /**
     * One status view both reserves and cancels in the room, and the room tells the tab through
     * its result whether reservations changed.
     */
    @Test
    public void room_countdownBeforeStart_reserveAndCancel() {
        TestSupport.login("13800001201");
        bindWeChat("wx-live-1201");
        LivePlayerActiivty room = openCoverRoom();
        // The cover is the upcoming live, so the room opened for UPCOMING.
        assertEquals(UPCOMING, room.live_id);
        // the course tab scrolls under the player: countdown, reserve and share can be reached
        TestSupport.assertReachable(room.getWindow().getDecorView());
        assertTrue(texts(room).toString(), texts(room).contains("如何陪伴孩子阅读"));
        TextView status = room.findViewById(R.id.tv_yy_status);
        // Not yet reserved, so the status shows the reserve label.
        assertEquals("预约", status.getText().toString());

        // the countdown to the start ticks from the server's times
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 0 days and 23 hours after two seconds means the server puts the upcoming live between 23
        // and 24 hours ahead.
        assertEquals("0", ((TextView) room.findViewById(R.id.tv_day)).getText().toString());
        assertEquals("23", ((TextView) room.findViewById(R.id.tv_hours)).getText().toString());
        // Seconds move with the clock, so only their two-digit form is checked.
        assertTrue(((TextView) room.findViewById(R.id.tv_seconds)).getText().toString().matches("\\d\\d"));

        tap(status);
        TestSupport.settle();
        assertEquals(1, signup(UPCOMING));
        assertEquals("已预约", status.getText().toString());
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("预约成功"));

        // cancelling asks first
        tap(status);
        // Nothing is sent before confirmation; the signup check below follows the confirm tap.
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("确认取消此预约？"));
        confirmDialog();
        assertEquals(0, signup(UPCOMING));
        assertEquals("预约", status.getText().toString());

        // back reports result 1000 to the tab, the reservation having changed
        tap(room.findViewById(R.id.rl_live_back));
        assertEquals(1000, shadowOf(room).getResultCode());
        assertTrue(room.isFinishing());
    }

    @Test
    public void room_goodsTab_shareDialog_saveQrCode() {
        TestSupport.login("13800001202");
        LivePlayerActiivty room = openCoverRoom();

        // goods tab: the live's recommended goods, a row opens the goods page
        ((androidx.viewpager.widget.ViewPager) room.findViewById(R.id.viewpagerlive)).setCurrentItem(2);
        // Setting page 2 directly skips the tab strip; settling lets the goods page load its list.
        TestSupport.settle();
        TestSupport.assertReachable(room.getWindow().getDecorView());
        // page() looks in the activity's fragments, so the ViewPager must already have created the
        // goods page.
        View buy = page(room, com.prinenix.laoweiread.ui.live.LiveRoomBuyFragment.class).getView();
        assertEquals("商品列表(1)", ((TextView) buy.findViewById(R.id.tv_good_count)).getText().toString());
        RecyclerView goods = list(buy, R.id.rcy_livebuy);
        assertEquals(1, goods.getAdapter().getItemCount());
        // The row's whole layout is the click target.
        goods.getChildAt(0).findViewById(R.id.ll_item_all_layout).performClick();
        Intent good = nextStarted();
        assertEquals(MallGoodInfoActivity.class.getName(), good.getComponent().getClassName());
        // goods_id travels as a String extra, not an int.
        assertEquals("1401", good.getStringExtra("goods_id"));

        // share: the dialog offers WeChat, Moments and QQ
        tap(room.findViewById(R.id.rl_live_share));
        // Idling lets the DialogFragment transaction commit before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment share = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("showShareDialog");
        assertNotNull(share);
        share.getDialog().findViewById(R.id.ll_share_qq).performClick();
        // Only that the share click runs without throwing is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // the interaction QR code: long press, confirm, saved once file access is granted
        View im = page(room, com.prinenix.laoweiread.ui.live.LiveRoomImFragment.class).getView();
        // The interaction page is found by type, whatever page the pager currently shows.
        assertTrue(TestSupport.visibleTexts(im).contains("长按保存二维码，扫码进群互动"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // The permissions are granted before the long press, so the app's permission check passes
        // and the save can follow the confirmation.
        im.findViewById(R.id.img_im_ewm).performLongClick();
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("保存到相册"));
        confirmDialog();
        assertEquals("保存成功", TestSupport.toastText());
    }

    /**
     * Replays and lives on air lead to different video URLs in the same room activity.
     */
    @Test
    public void room_replayPlaysBackUrl_liveRoomPlaysPullUrl() {
        TestSupport.login("13800001203");
        LiveBookFragment tab = openLiveTab();
        tap(tab.getView().findViewById(R.id.ll_menu_two));
        TestSupport.settle();
        RecyclerView replays = list(replayTab(tab), R.id.rcy_live);
        // Finds the replay's index in the index data. This relies on the replay list showing rows
        // in data.list's order. at stays -1 if REPLAY is absent, and getChildAt then yields null.
        int at = -1;
        for (int i = 0; i < tab.liveIndexBean.data.list.size(); i++) {
            if (tab.liveIndexBean.data.list.get(i).live_id == REPLAY) {
                at = i;
            }
        }
        tap(replays.getChildAt(at).findViewById(R.id.img_item_all_layout));
        LivePlayerActiivty room = (LivePlayerActiivty) TestSupport.startNext();
        ExoVideoView video = room.findViewById(R.id.live_player);
        // A replay plays a recorded mp4 named after its live id.
        assertTrue(video.getUrl(), video.getUrl().endsWith("media/live1302.mp4"));
        room.finish();

        // The first number is an offset in seconds from now, as the calendar test computes it, so
        // -60 makes the live already started. The new live's id is returned.
        int live = TestSupport.server().addLive("正在直播的读书会", -60, 3600);
        try {
            // a live on air becomes the tab's cover; the cover opens its room
            room = openCoverRoom();
            // Once a live is on air it replaces the upcoming one as the cover.
            assertEquals(live, room.live_id);
            video = room.findViewById(R.id.live_player);
            // A live on air plays an m3u8 stream named after the new id, instead of an mp4.
            assertTrue(video.getUrl(), video.getUrl().endsWith("media/live" + live + ".m3u8"));
            assertEquals(View.GONE, room.findViewById(R.id.rl_ishavastrame).getVisibility());
            room.finish();
        } finally {
            // Run in finally, so the server's lives are restored even if an assertion above fails;
            // the added live's id goes along as the second argument.
            TestSupport.server().putLives(TestSupport.server().takeLives(), live);
        }
    }

    /** From the live tab, taps the calendar link. */
    private static LiveYuGaoInfoActivity openCalendar() {
        LiveBookFragment tab = openLiveTab();
        tap(tab.getView().findViewById(R.id.rl_live_yugao_info));
        return (LiveYuGaoInfoActivity) TestSupport.startNext();
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * A live added on this week's Monday appears in the calendar, whose heading starts from that
     * Monday.
     */
    @Test
    public void calendar_showsWeekAnnouncements_opensMessageBoard() {
        TestSupport.login("13800001301");
        // Setting DAY_OF_WEEK moves within the current week as the default locale defines it and
        // keeps the time of day, so monday is this week's Monday at the present clock time.
        java.util.Calendar monday = java.util.Calendar.getInstance();
        monday.set(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.MONDAY);
        // a live added for this week (on its Monday) shows in the calendar
        int live = TestSupport.server().addLive("本周加开的读书会", (monday.getTimeInMillis() - System.currentTimeMillis()) / 1000, 3600);
        // The offset to that Monday is negative on later days, e.g. on a Wednesday about -172800
        // seconds, so the live may already lie in the past yet still fall in the week.
        LiveYuGaoInfoActivity calendar;
        try {
            calendar = openCalendar();
        } finally {
            // The lives are restored as soon as the calendar has opened, before the assertions;
            // the checks below read what the calendar already loaded.
            TestSupport.server().putLives(TestSupport.server().takeLives(), live);
        }
        List<String> shown = texts(calendar);
        assertTrue(shown.toString(), shown.contains("本周直播"));
        // The heading shows the Monday as two-digit month and day separated by a dot.
        String from = new java.text.SimpleDateFormat("MM.dd").format(monday.getTime());
        // The first visible text is expected to be the calendar's heading.
        assertTrue(shown.toString(), shown.get(0).startsWith("直播日历（" + from + " - "));
        RecyclerView week = list(calendar.getWindow().getDecorView(), R.id.rcy_liveyugao);
        assertTrue(TestSupport.visibleTexts(week).toString(), TestSupport.visibleTexts(week).contains("本周加开的读书会"));

        // tv_live_write opens the message board.
        tap(calendar.findViewById(R.id.tv_live_write));
        assertTrue(TestSupport.startNext() instanceof LiveLeaveMsgActivity);
    }

    /**
     * A message goes up, is copied, then deleted, with the server's list checked after each
     * change.
     */
    @Test
    public void messageBoard_postCopyDelete() {
        TestSupport.login("13800001401");
        // The board is reached the way a user gets there: through the calendar's write link.
        tap(openCalendar().findViewById(R.id.tv_live_write));
        LiveLeaveMsgActivity board = (LiveLeaveMsgActivity) TestSupport.startNext();
        // the rows lie below the input; list() below lays the list out anew at the window's top to read it
        TestSupport.assertReachable(board.getWindow().getDecorView());
        RecyclerView msgs = list(board.getWindow().getDecorView(), R.id.rcy_myliuyan);
        // A fresh user has no messages yet.
        assertEquals(0, msgs.getAdapter().getItemCount());

        ((TextView) board.findViewById(R.id.ed_text)).setText("希望讲讲绘本怎么选");
        // The input holds the text typed above when send is tapped.
        tap(board.findViewById(R.id.btn_send));
        TestSupport.settle();
        assertEquals("发布成功", TestSupport.toastText());
        // One message now sits on the server, read back with the raw GET.
        assertEquals(1, get("api/v1/live/message").getAsJsonArray("data").size());
        // list() is called again because the adapter was refilled; laying the list out anew binds
        // the new row.
        msgs = list(board.getWindow().getDecorView(), R.id.rcy_myliuyan);
        assertEquals(1, msgs.getAdapter().getItemCount());
        assertTrue(TestSupport.visibleTexts(msgs).contains("希望讲讲绘本怎么选"));
        // The input is cleared after a successful post.
        assertEquals("", ((TextView) board.findViewById(R.id.ed_text)).getText().toString());

        // Row 0 is the only message.
        tap(msgs.getChildAt(0).findViewById(R.id.tv_item_liveleave_copy));
        assertEquals("希望讲讲绘本怎么选", clipboard());
        assertEquals("已复制到剪贴板", TestSupport.toastText());

        tap(msgs.getChildAt(0).findViewById(R.id.img_item_liveleave_del));
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("确认删除此留言？"));
        // After the confirmation, both the server and the adapter drop the message. msgs is the
        // same RecyclerView, so its count reflects the removal without another layout.
        confirmDialog();
        assertEquals("评论已删除", TestSupport.toastText());
        assertEquals(0, get("api/v1/live/message").getAsJsonArray("data").size());
        assertEquals(0, msgs.getAdapter().getItemCount());
    }

    @Test
    public void emptyMessage_isRefused_nothingSent() {
        TestSupport.login("13800001402");
        // The board is started directly, not through the calendar; only the send check matters
        // here.
        Activity board = Robolectric.buildActivity(LiveLeaveMsgActivity.class).setup().get();
        TestSupport.settle();
        // Nothing was typed, so the input is empty when send is tapped.
        tap(board.findViewById(R.id.btn_send));
        TestSupport.settle();
        assertEquals("留言不能为空", TestSupport.toastText());
        assertEquals(0, get("api/v1/live/message").getAsJsonArray("data").size());
    }

    /**
     * The copy screen copies an id, then asks to open WeChat, and reports result 1000 when left.
     */
    @Test
    public void copyWeChatId_opensWeChat_returns1000() {
        TestSupport.login("13800001501");
        LiveBookFragment tab = openLiveTab();
        // A fresh user is unbound, so the reserve button opens the copy screen.
        tap(tab.getView().findViewById(R.id.tv_btn_live_yuyue));
        LiveCopyWxActivity copy = (LiveCopyWxActivity) TestSupport.startNext();
        tap(copy.findViewById(R.id.tv_cpoywx));
        assertEquals("示例阅读123", clipboard());
        assertEquals("已复制到剪切板", TestSupport.toastText());
        // The app asks for WeChat's launcher by explicit component, checked here by package and
        // class.
        Intent wechat = nextStarted();
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        assertEquals("com.tencent.mm.ui.LauncherUI", wechat.getComponent().getClassName());
        // WeChat isn't installed here: nothing in this machine answers the launcher intent
        assertEquals(null, RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(wechat, 0));

        // title_left_btn is the screen's back button; the screen reports 1000 as the room does.
        tap(copy.findViewById(R.id.title_left_btn));
        assertEquals(1000, shadowOf(copy).getResultCode());
        assertTrue(copy.isFinishing());
    }

    @Test
    public void pushSettingsScreen_isDeclared() throws Exception {
        // getActivityInfo throws NameNotFoundException if the activity is absent from the merged
        // manifest, which fails the test. Only the declaration is checked; the screen is never
        // started.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), LiveReserveInfoActivity.class), 0));
    }
}
