/*
 * Robolectric tests that drive the player screens against the test backend reached through
 * TestSupport: each test signs in, puts book_id and genreType in the cache, opens a screen, taps
 * its views and then checks screen text, cache values and the server's records fetched with the
 * same token. Screens a test opens go into opened, and tearDown backs out of them, destroys the
 * PlayerService built by runServices, waits for the AsyncTask pool to drain and unregisters from
 * the event bus. A play tap needs a set order: tap, then confirmLatestDialog to accept the
 * mobile-data prompt, then runServices to deliver the start intents, and only then player(), which
 * reads the MediaPlayer out of that service.
 */
package com.prinenix.laoweiread;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinenix.laoweiread.bean.UserInfoData;
import com.prinenix.laoweiread.customnotification.PlayerService;
import com.prinenix.laoweiread.ui.BookCommentActivity;
import com.prinenix.laoweiread.ui.PlayerActivity;
import com.prinenix.laoweiread.ui.PlayerDownActivity;
import com.prinenix.laoweiread.bean.BusinessInfoBean;
import com.prinenix.laoweiread.download.NewMyBusinessInfo;
import com.prinenix.laoweiread.ui.mall.MallGoodInfoActivity;
import com.prinenix.laoweiread.ui.setting.PlayerHistoryActivity;
import com.prinenix.laoweiread.customnotification.DownBookService;
import com.prinenix.laoweiread.utils.MyCacheDiskUtils;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.PermissionTools;
import com.prinenix.laoweiread.utils.PubDiaUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player, its audio and video pages, play list, downloads, play bar, history. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

    /**
     * Every screen a test opens; tearDown backs out of each one that is not already finishing, so
     * the next test does not start with them still open.
     */
    private final List<Activity> opened = new ArrayList<>();
    /**
     * Null until runServices sees the first PlayerService intent, then reused for every later
     * intent so player() always reads the same MediaPlayer; tearDown destroys it only when a test
     * created it.
     */
    private ServiceController<PlayerService> service;

    @Before
    public void setUp() throws Exception {
        // Runs before any tap, so a test's first tap is not measured against the last tap of the
        // previous test.
        resetTapGuards();
        // With Wi-Fi off, every play or download asks before using mobile data, and
        // confirmLatestDialog relies on that prompt appearing.
        noWifi();
    }

    /** The double-click guards read the wall clock and keep the last tap in statics: a user's next tap comes later. */
    static void resetTapGuards() {
        TestSupport.passTime();
        // Sets the static lastClickTime2 to 0, so the next click is measured against zero and not
        // against a tap from earlier in the run.
        org.robolectric.util.ReflectionHelpers.setStaticField(NoDoubleClickUtils.class, "lastClickTime2", 0L);
    }

    /** A user's tap, a moment after the last one. */
    static void tap(View v) {
        resetTapGuards();
        // Each tap resets the guards first, so two taps in a row both count; settle afterwards
        // lets the work the click started finish before the test asserts.
        v.performClick();
        TestSupport.settle();
    }

    @After
    public void tearDown() {
        for (Activity a : opened) {
            if (a != null && !a.isFinishing()) {
                // Backs out as a user would rather than destroying the screen outright.
                a.onBackPressed();
            }
        }
        if (service != null) {
            service.destroy();
        }
        // the service's notification cover is fetched in an AsyncTask: it ends in this test, not in the next one's set-up
        java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        // Both conditions are needed: a task still waiting in the queue has not started yet, so an
        // active count of zero on its own would let it run into the next test.
        TestSupport.waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        EventBusUtil.unResgisterEventBus(this);
    }

    // ------------------------------------------------------------ helpers (host's part)

    private String signIn(String phone) {
        TestSupport.login(phone);
        // The token stored by login is what callAs uses to read the server's view of this same
        // user.
        return CacheUtils.getString("token");
    }

    /** The player for a book (genreType 1) or chapter (2), opened as the lists do: ids in the cache, then the screen. */
    private PlayerActivity openPlayer(int id, String genreType) {
        // Both keys are written before the screen opens, so it picks up this id and type and not
        // whatever an earlier step left behind.
        CacheUtils.setInt("book_id", id);
        CacheUtils.setString("genreType", genreType);
        PlayerActivity a = TestSupport.open(PlayerActivity.class, null);
        opened.add(a);
        return a;
    }

    /** Tells the MediaPlayer shadow the length of a seed medium. */
    private static void mediaInfo(String seedPath, int durationMs) {
        // The key is the server's base URL plus seedPath, so it only takes effect if the app hands
        // the player exactly that URL; for example "media/book103.wav" with 60000 gives a 60 s
        // track, which leaves room for the 15 s skips.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TestSupport.server().getBaseUrl() + seedPath),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** The host's part: hands the started PlayerService intents to one service, as the system would. */
    private void runServices() {
        Intent next;
        int id = 1;
        // Drains every pending start: intents for any other service are taken off the queue and
        // dropped, so a test that needs one of those must fetch it before calling this.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (!PlayerService.class.getName().equals(next.getComponent().getClassName())) {
                continue;
            }
            if (service == null) {
                // Built and created only for the first intent; later intents go to the same
                // instance, as they would for a service that is already running.
                service = Robolectric.buildService(PlayerService.class, next).create();
            }
            // Start ids count 1, 2, 3 within one call and begin again at 1 on the next call,
            // because id is local.
            service.withIntent(next).startCommand(0, id++);
            // Idling after each command runs the work it posted before the next intent is
            // delivered.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private MediaPlayer player() throws Exception {
        // The field is looked up on NotificationService, the class that declares it, and read from
        // the PlayerService instance; if runServices has not created the service yet,
        // service.get() throws a NullPointerException.
        java.lang.reflect.Field f = com.prinenix.laoweiread.customnotification.NotificationService.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(service.get());
    }

    /**
     * No Wi-Fi here (the machine has no network): the app asks before using mobile data; the user
     * confirms. With Wi-Fi on, the library's Wi-Fi check would ping its fixed public address.
     */
    private static void confirmLatestDialog() {
        // Requiring the right button to be present skips any dialog that lacks it, so a sheet that
        // is already showing does not get mistaken for the prompt.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right_btn) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        tap(d.findViewById(R.id.dlg_right_btn));
    }

    private static void noWifi() {
        // utilcode asks the Application it first found, which outlives a test here
        for (Context app : new Context[] {RuntimeEnvironment.getApplication(), com.blankj.utilcode.util.Utils.getApp()}) {
            ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        }
    }

    private static View dialogView(FragmentActivity a, String tag) {
        return dialogViewOf(a, tag);
    }

    /** The view of a bottom dialog the screen shows under this tag. */
    static View dialogViewOf(FragmentActivity a, String tag) {
        // Idling first lets a pending fragment transaction commit; otherwise findFragmentByTag
        // misses a dialog that was just shown, and the assertion fails naming the tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("dialog " + tag, f);
        return ((DialogFragment) f).getDialog().getWindow().getDecorView();
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id does not belong to a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static JsonObject bookState(String token, int id) {
        // Returns the data.book object, whose like_status, collect_status, total and
        // user_study_times fields the tests compare before and after an action.
        return TestSupport.callAs(token, "GET", "api/v1/book?id=" + id, null).getAsJsonObject("data").getAsJsonObject("book");
    }

    private static boolean historyHas(String token, int id) {
        // Scans data.list from start to end and returns true on the first entry whose play_id
        // matches; an empty list gives false.
        JsonArray list = TestSupport.callAs(token, "GET", "api/v1/user/play/history", null)
                .getAsJsonObject("data").getAsJsonArray("list");
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("play_id").getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void playerShowsBookAndLikesCollectsCommentsSharesRanks() {
        String token = signIn("13800009101");
        PlayerActivity a = openPlayer(101, "1");
        // the audio page scrolls: its controls, intro and recommendations can be reached
        TestSupport.assertReachable(a.getWindow().getDecorView());
        List<String> shown = TestSupport.visibleTexts(a.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("安静的力量"));
        assertTrue(shown.contains("作者：林清"));
        // not a member: the upsell banner shows
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_layout_kaitong_vip).getVisibility());

        // The count is read before the tap, so if it shows 12, the label must read 13 afterwards
        // and the server must report like_status 1.
        int likes = Integer.parseInt(text(a, R.id.tv_player_dianzan));
        tap(a.findViewById(R.id.ll_player_dianzan));
        assertEquals(String.valueOf(likes + 1), text(a, R.id.tv_player_dianzan));
        assertEquals(1, bookState(token, 101).get("like_status").getAsInt());

        tap(a.findViewById(R.id.ll_player_shoucang));
        assertEquals("已收藏", text(a, R.id.tv_player_shoucang));
        assertEquals(1, bookState(token, 101).get("collect_status").getAsInt());

        tap(a.findViewById(R.id.ll_player_pinglun));
        // Only records the intent without launching the screen; the book name travels in the
        // bookName extra.
        Intent comments = shadowOf(a).getNextStartedActivity();
        assertEquals(BookCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("安静的力量", comments.getStringExtra("bookName"));

        tap(a.findViewById(R.id.title_right_btn));
        assertNotNull(dialogView(a, "showShareHbDialog"));

        // a track ends: the rank list of listening time opens
        EventBusUtil.postEvent(new Gson().fromJson("{\"mod\":\"100008\"}", BaseBusData.class));
        TestSupport.settle();
        List<String> rank = TestSupport.visibleTexts(dialogView(a, "playRankDialog"));
        // Either masked form of the phone number counts as the user being listed.
        assertTrue(rank.toString(), rank.stream().anyMatch(t -> t.contains("1380****101") || t.contains("****9101")));
    }

    @Test
    public void vipBannerHiddenForMembersAndChapters() {
        // The membership flag is set before the screen opens; it is reset to 0 before the chapter
        // opens, so the banner being hidden there comes from genreType 2 and not from membership.
        CacheUtils.setInt("vip", 1);
        assertEquals(View.GONE, openPlayer(101, "1").findViewById(R.id.ll_layout_kaitong_vip).getVisibility());
        CacheUtils.setInt("vip", 0);
        PlayerActivity chapter = openPlayer(1201, "2");
        assertEquals(View.GONE, chapter.findViewById(R.id.ll_layout_kaitong_vip).getVisibility());
        assertTrue(TestSupport.visibleTexts(chapter.getWindow().getDecorView()).toString().contains("第一讲 目标"));
        // without book info the actions say so
        CacheUtils.setInt("book_id", 99999);
        CacheUtils.setString("genreType", "1");
        PlayerActivity missing = TestSupport.open(PlayerActivity.class, null);
        opened.add(missing);
        missing.findViewById(R.id.ll_player_pinglun).performClick();
        assertEquals("信息获取失败", TestSupport.toastText());
    }

    @Test
    public void audioPlaysThroughServiceWithSpeedTimerSkipAndAd() throws Exception {
        String token = signIn("13800009102");
        // A 60 s length, so a 15 s skip forward lands inside the track.
        mediaInfo("media/book103.wav", 60000);
        PlayerActivity a = openPlayer(103, "1");
        View audio = a.audioFragment.getView();

        tap(audio.findViewById(R.id.ll_audio_player));
        confirmLatestDialog();
        runServices();
        // The history entry and the playing state only exist after the prompt is confirmed and the
        // service intents are delivered.
        assertTrue(historyHas(token, 103));
        assertTrue(player().isPlaying());
        // The cache key is spelled notificationnPlayerUrl, exactly as the app writes it.
        assertEquals(TestSupport.server().getBaseUrl() + "media/book103.wav", CacheUtils.getString("notificationnPlayerUrl"));
        assertTrue(a.audioFragment.img_audio_player.isSelected());

        // speed 1.5
        tap(audio.findViewById(R.id.ll_double_speed));
        // Both the speed sheet and the timer sheet are shown under the tag showGenderDialog.
        tap(dialogView(a, "showGenderDialog").findViewById(R.id.rl_multiple_player_one_half));
        runServices();
        assertEquals("x1.5", ((TextView) audio.findViewById(R.id.btn_double_speed)).getText().toString());
        assertEquals(1.5f, CacheUtils.getFloat("double_speed"), 0.001f);

        // +15 s, then -15 s
        tap(audio.findViewById(R.id.btn_audio_fast15min));
        runServices();
        // the player's clock runs on while the looper idles: a second's room
        assertEquals(15000, player().getCurrentPosition(), 1000);
        tap(audio.findViewById(R.id.btn_audio_rewind15min));
        runServices();
        // Going back 15 s from 15000 returns to about 0.
        assertEquals(0, player().getCurrentPosition(), 1000);

        // sleep timer: 15 minutes
        tap(audio.findViewById(R.id.img_audio_dingshi));
        tap(dialogView(a, "showGenderDialog").findViewById(R.id.rl_timing_player_15min));
        // Choosing the 15-minute row stores 1 under PlayerCountdownTime.
        assertEquals(1, CacheUtils.getInt("PlayerCountdownTime"));

        // pause through the same button
        tap(audio.findViewById(R.id.ll_audio_player));
        runServices();
        assertFalse(player().isPlaying());

        // the ad opens the goods page
        tap(audio.findViewById(R.id.ad_buy));
        Intent goods = shadowOf(a).getNextStartedActivity();
        assertEquals(MallGoodInfoActivity.class.getName(), goods.getComponent().getClassName());
        // The goods id is passed as the string "1401", not as an int extra.
        assertEquals("1401", goods.getStringExtra("goods_id"));
    }

    @Test
    public void chargedAudioRefusedForNonMember() {
        signIn("13800009103");
        PlayerActivity a = openPlayer(102, "1");
        tap(a.audioFragment.getView().findViewById(R.id.ll_audio_player));
        confirmLatestDialog();
        assertEquals("该内容需开通VIP后收听", TestSupport.toastText());
        // Passes when either no service start is pending or the cache shows the service is not
        // playing.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() == null
                || !CacheUtils.getBoolean("isServicePlayer"));
    }

    @Test
    public void playListAddViewClearAndNext() {
        String token = signIn("13800009104");
        PlayerActivity a = openPlayer(101, "1");
        View audio = a.audioFragment.getView();
        // not in the list yet: the list button adds the book
        tap(audio.findViewById(R.id.ll_list_play));
        JsonArray list = TestSupport.callAs(token, "GET", "api/v2/play/list", null).getAsJsonArray("data");
        assertEquals(1, list.size());
        assertEquals(101, list.get(0).getAsJsonObject().get("play_id").getAsInt());
        assertEquals("Select", audio.findViewById(R.id.img_list_play_add).getTag());

        // alone in the list: no next one
        tap(audio.findViewById(R.id.img_audio_next));
        assertEquals("无下一首", TestSupport.toastText());

        // a second book added last: previous on it plays the one before it
        a = openPlayer(103, "1");
        audio = a.audioFragment.getView();
        tap(audio.findViewById(R.id.ll_list_play));
        tap(audio.findViewById(R.id.img_audio_top));
        // The previous button switches book_id to 101 before the play prompt is confirmed.
        assertEquals(101, CacheUtils.getInt("book_id"));
        confirmLatestDialog();
        assertEquals("安静的力量", text(a, R.id.tv_audio_name));

        // now the button shows the list, which can be cleared
        tap(audio.findViewById(R.id.ll_list_play));
        View dia = dialogView(a, "showPlayList");
        androidx.recyclerview.widget.RecyclerView rcy = dia.findViewById(R.id.rcy_listplay);
        // The list holds the two books added so far, 101 and 103.
        assertEquals(2, rcy.getAdapter().getItemCount());
        tap(dia.findViewById(R.id.img_delete));
        confirmLatestDialog();
        // Clearing empties both the server's list and the dialog's adapter.
        assertEquals(0, TestSupport.callAs(token, "GET", "api/v2/play/list", null).getAsJsonArray("data").size());
        assertEquals(0, rcy.getAdapter().getItemCount());

        // not in a list: next asks to add it first
        tap(audio.findViewById(R.id.img_audio_next));
        assertEquals("请先添加到播放列表", TestSupport.toastText());

        // a chapter before the book, another book after it: previous opens the chapter as a chapter
        TestSupport.callAs(token, "POST", "api/v1/play/list/add", "ids=1101&play_type=2");
        tap(audio.findViewById(R.id.ll_list_play));
        TestSupport.callAs(token, "POST", "api/v1/play/list/add", "ids=103&play_type=1");
        tap(audio.findViewById(R.id.img_audio_top));
        assertEquals(1101, CacheUtils.getInt("book_id"));
        assertEquals("2", CacheUtils.getString("genreType"));
        confirmLatestDialog();
        assertEquals("第一讲 倾听", text(a, R.id.tv_audio_name));
    }

    @Test
    public void downloadOnlyForMembers() throws Exception {
        String token = signIn("13800009105");
        // The file permission is granted up front, so the download is not stopped by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionTools.Permission_File);
        PlayerActivity a = openPlayer(101, "1");
        View audio = a.audioFragment.getView();
        tap(audio.findViewById(R.id.ll_player_xiazai));
        assertEquals("您当前还不是会员,无法下载", TestSupport.toastText());

        // made a member by the server's test hook; the app caches what the server says
        TestSupport.server().grantVip(TestSupport.server().userIdOfToken(token), 30);
        JsonObject info = TestSupport.callAs(token, "GET", "api/v1/user/info", null);
        PubDiaUtils.getInstance().saveUserInfoToSharePreference(GsonUtils.fromJson(info.toString(), UserInfoData.class).data);
        assertEquals(1, CacheUtils.getInt("vip"));

        tap(audio.findViewById(R.id.ll_player_xiazai));
        confirmLatestDialog();
        assertEquals("0%", a.audioFragment.tv_player_xiazai.getText().toString());
        // The download queue is stored per user under "downloading" followed by the phone number.
        String queued = MyCacheDiskUtils.getInstance().getString("downloading" + CacheUtils.getString("phone"));
        assertTrue(queued, queued.contains("\"book_id\":101") && queued.contains("book101.wav"));
        Intent down = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Takes started intents off the queue until the DownBookService one is found; any other
        // intent it passes over is dropped.
        while (down != null && !DownBookService.class.getName().equals(down.getComponent().getClassName())) {
            down = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(down);
        assertEquals("com.prinenix.laoweiread.customnotification.Action_Down", down.getAction());

        // the host runs the service (the app is installed with network access); Aria fetches the backend's file on its own threads
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        TestSupport.storageRoom();
        // The service is built, created and given one start command with id 1.
        DownBookService downloads = Robolectric.buildService(DownBookService.class, down).create().startCommand(0, 1).get();
        String phone = CacheUtils.getString("phone");
        // String.valueOf turns a missing entry into "null", so the check simply fails and keeps
        // waiting until the finished list contains book 101.
        TestSupport.waitFor(() -> String.valueOf(MyCacheDiskUtils.getInstance().getString("newdownloaded" + phone)).contains("\"book_id\":101"));
        // Unregisters the service from Aria once the download has finished.
        com.arialyy.aria.core.Aria.download(downloads).unRegister();
        BusinessInfoBean done = GsonUtils.fromJson(MyCacheDiskUtils.getInstance().getString("newdownloaded" + phone), NewMyBusinessInfo.class).businessInfoBeans.get(0);
        // The finished entry records 8044 bytes, and the joined file must have that same length.
        assertEquals(8044, done.getFileSize());

        // listed under 已下载 (its album); played from there, the parts are joined into the file the player plays
        Intent album = new Intent(RuntimeEnvironment.getApplication(), com.prinenix.laoweiread.ui.setting.DownLoadedActivity.class).putExtra("title", done.getGroupName());
        Activity downloaded = TestSupport.open(com.prinenix.laoweiread.ui.setting.DownLoadedActivity.class, album);
        opened.add(downloaded);
        androidx.recyclerview.widget.RecyclerView rows = downloaded.findViewById(R.id.rcy_downloaded);
        assertEquals(1, rows.getAdapter().getItemCount());
        // The player plays .tmp/<name>.mp3 under the external files directory, so the shadow's
        // media info is registered for that path before the row is tapped.
        String local = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), ".tmp/" + done.getName() + ".mp3").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap(OrderJobsTest.row(rows, 0).findViewById(R.id.rl_all_click));
        runServices();
        assertEquals(local, CacheUtils.getString("notificationnPlayerUrl"));
        // The joined file is the full 8044 bytes, matching the size recorded for the finished
        // download.
        assertEquals(8044, new java.io.File(local).length());
        assertTrue(player().isPlaying());

        // the play bar then opens the downloaded-book player, which shows it downloaded
        PlayerDownActivity d = TestSupport.open(PlayerDownActivity.class, null);
        opened.add(d);
        assertEquals("已下载", ((TextView) d.audioFragment.getView().findViewById(R.id.tv_player_xiazai)).getText().toString());

        // back in the player: next book of the play list, its play prompt declined, downloads its own audio
        d.finish();
        // Both ids are added so that 103 follows 101 and next moves on to it.
        TestSupport.callAs(token, "POST", "api/v1/play/list/add", "ids=101,103&play_type=1");
        tap(audio.findViewById(R.id.img_audio_next));
        assertEquals(103, CacheUtils.getInt("book_id"));
        // Waits for the left button this time, which declines the play prompt.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_left_btn) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_left_btn));
        tap(audio.findViewById(R.id.ll_player_xiazai));
        confirmLatestDialog();
        queued = MyCacheDiskUtils.getInstance().getString("downloading" + phone);
        // The queue now names book 103's audio and no longer book101.wav, since 101 has already
        // moved to the finished list.
        assertTrue(queued, queued.contains("\"book_id\":103") && queued.contains("book103.wav") && !queued.contains("book101.wav"));
    }

    @Test
    public void historyListOpenAndClear() {
        String token = signIn("13800009108");
        // The history is seeded through the server: record_type 1 for book 103 and 2 for chapter
        // 1201.
        TestSupport.callAs(token, "POST", "api/v1/user/play/historyadd", "record_id=103&record_type=1");
        TestSupport.callAs(token, "POST", "api/v1/user/play/historyadd", "record_id=1201&record_type=2");
        PlayerHistoryActivity h = TestSupport.open(PlayerHistoryActivity.class, null);
        opened.add(h);
        androidx.recyclerview.widget.RecyclerView rcy = h.findViewById(R.id.rcy_playerhistory);
        assertEquals(2, rcy.getAdapter().getItemCount());
        List<String> shown = TestSupport.visibleTexts(h.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("情绪的秘密"));
        // The text 去听书 must not appear when the history has entries.
        assertFalse(shown.toString(), shown.contains("去听书"));

        // the newest (the chapter) opens the player for it
        tap(rcy.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item_all_layout));
        PlayerActivity p = (PlayerActivity) TestSupport.openNext();
        opened.add(p);
        assertEquals(1201, CacheUtils.getInt("book_id"));
        assertEquals("2", CacheUtils.getString("genreType"));
        assertTrue(TestSupport.visibleTexts(p.getWindow().getDecorView()).contains("第一讲 目标"));

        // The title's right button clears the history once the dialog is confirmed.
        tap(h.findViewById(R.id.title_right_btn));
        confirmLatestDialog();
        assertEquals(0, rcy.getAdapter().getItemCount());
        assertEquals(0, TestSupport.callAs(token, "GET", "api/v1/user/play/history", null)
                .getAsJsonObject("data").getAsJsonArray("list").size());
    }

    private static View controllerPart(PlayerActivity a, String field) throws Exception {
        // getDeclaredField only finds fields declared in StandardVideoController itself, not in
        // its superclasses.
        java.lang.reflect.Field f = com.dueeeke.videocontroller.StandardVideoController.class.getDeclaredField(field);
        f.setAccessible(true);
        return (View) f.get(a.videoFragment.controller);
    }

    /** The video tab, and the controller's play button (it posts the play code the screen handles). */
    private static void startVideo(PlayerActivity a) throws Exception {
        // Page 1 of the pager is the video tab.
        a.viewpagerlive.setCurrentItem(1);
        tap(controllerPart(a, "mCenterStart"));
        confirmLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoPlaysAtSpeedCompletesAndReportsWatchTime() throws Exception {
        String token = signIn("13800009106");
        // playerStartTime is static and survives between tests, so it starts at 0 here.
        com.dueeeke.videocontroller.config.AppConfig.playerStartTime = 0;
        mediaInfo("media/book201.mp4", 90000);
        PlayerActivity a = openPlayer(201, "1");
        // the video tab: the player whole with its controls, the rest of the page scrolls
        a.viewpagerlive.setCurrentItem(1);
        TestSupport.assertReachable(a.getWindow().getDecorView());
        startVideo(a);
        assertTrue(a.videoFragment.videoView.isPlaying());
        assertTrue(historyHas(token, 201));

        tap(controllerPart(a, "tv_multi_rate"));
        tap(findText(a.videoFragment.controller, "1.5X"));
        assertEquals("1.5X", ((TextView) controllerPart(a, "tv_multi_rate")).getText().toString());

        // the whole video is watched: one play is counted, and the rank list opens
        int hot = Integer.parseInt(bookState(token, 201).get("total").getAsString());
        // Runs the looper 91 s forward, past the 90 s length registered above, so playback reaches
        // its end.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(91));
        TestSupport.settle();
        assertEquals(5, a.videoFragment.videoView.getCurrentPlayState());
        // The total must rise by exactly one after a full watch.
        assertEquals(hot + 1, Integer.parseInt(bookState(token, 201).get("total").getAsString()));
        assertNotNull(dialogView(a, "playRankDialog"));
        // After a 90 s watch the stored start time is at least 60.
        assertTrue(com.dueeeke.videocontroller.config.AppConfig.playerStartTime >= 60);

        // the next video started reports the time watched (60 s or more)
        a.onBackPressed();
        PlayerActivity again = openPlayer(201, "1");
        startVideo(again);
        assertTrue(bookState(token, 201).get("user_study_times").getAsInt() >= 60);
        // Starting the next video sends the watch time to the server and sets playerStartTime back
        // to 0.
        assertEquals(0, com.dueeeke.videocontroller.config.AppConfig.playerStartTime);
    }

    private static View findText(View root, String text) {
        // contentEquals compares text content, so styled text matches too; the search is
        // depth-first and returns the first match in child order, or null.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = findText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    @Test
    public void playBarPausesAndOpensThePlayer() throws Exception {
        signIn("13800009107");
        mediaInfo("media/book103.wav", 60000);
        PlayerActivity p = openPlayer(103, "1");
        tap(p.audioFragment.getView().findViewById(R.id.ll_audio_player));
        confirmLatestDialog();
        runServices();
        assertTrue(player().isPlaying());
        p.onBackPressed();

        // back on the main screen the bar shows the book being played
        MainActivity main = TestSupport.open(MainActivity.class, null);
        opened.add(main);
        View bar = main.playBarFragment.getView();
        assertTrue(TestSupport.visibleTexts(bar).contains("情绪的秘密"));
        TestSupport.assertReachable(main.getWindow().getDecorView());
        // the bar is one row above the bottom tabs: cover, title, play and close side by side
        View cover = bar.findViewById(R.id.img_foot_bookimg);
        for (int id : new int[] {R.id.rl_foot_onclick, R.id.start_play, R.id.btn_foot_close}) {
            View v = bar.findViewById(id);
            // Each control must start at or right of the cover's right edge and overlap it
            // vertically, so all of them sit in one row beside it.
            assertTrue(v.getLeft() >= cover.getRight() && v.getTop() < cover.getBottom() && v.getBottom() > cover.getTop());
        }
        tap(bar.findViewById(R.id.start_play));
        runServices();
        assertFalse(player().isPlaying());

        // book_id is cleared to 0, so reading 103 afterwards shows that tapping the bar set it
        // again.
        CacheUtils.setInt("book_id", 0);
        tap(bar.findViewById(R.id.rl_foot_onclick));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(103, CacheUtils.getInt("book_id"));

        // after playing from the downloads the bar opens the downloaded-book player
        CacheUtils.setBoolean("isPlayerDownList", true);
        tap(bar.findViewById(R.id.rl_foot_onclick));
        assertEquals(PlayerDownActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadedPlayerPlaysTheLocalFile() throws Exception {
        signIn("13800009113");
        // the host's part: a finished download of book 103 (one part file) in the app's store
        java.io.File base = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "down_103");
        // One part file, base path plus "_0.tmp", holding 2048 zero bytes; the entry below records
        // the same base path and size 2048.
        java.nio.file.Files.write(new java.io.File(base.getPath() + "_0.tmp").toPath(), new byte[2048]);
        BusinessInfoBean done = new BusinessInfoBean(0, 103, "1", "心灵成长", "", "情绪的秘密",
                TestSupport.server().getBaseUrl() + "media/book103.png", base.getPath(),
                TestSupport.server().getBaseUrl() + "media/book103.wav", "00:01", 1, 2048L, 1L, false);
        NewMyBusinessInfo list = new NewMyBusinessInfo();
        list.businessInfoBeans = new ArrayList<>();
        list.businessInfoBeans.add(done);
        // The same list goes under two keys: the finished downloads and the list the downloads
        // screen plays from.
        MyCacheDiskUtils.getInstance().put("newdownloaded" + CacheUtils.getString("phone"), new Gson().toJson(list));
        // the downloads screen keeps the list it plays from
        MyCacheDiskUtils.getInstance().put("downloadedPlaying" + CacheUtils.getString("phone"), new Gson().toJson(list));
        // The file name is the entry's title, under .tmp, matching the path the test expects to
        // see played.
        String local = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), ".tmp/情绪的秘密.mp3").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(1000, 0));

        CacheUtils.setInt("book_id", 103);
        CacheUtils.setString("genreType", "1");
        // playerGenreType is set as well as genreType before the screen opens.
        CacheUtils.setString("playerGenreType", "1");
        PlayerDownActivity d = TestSupport.open(PlayerDownActivity.class, null);
        opened.add(d);
        TestSupport.assertReachable(d.getWindow().getDecorView());
        View audio = d.audioFragment.getView();
        assertEquals("已下载", ((TextView) audio.findViewById(R.id.tv_player_xiazai)).getText().toString());
        tap(audio.findViewById(R.id.ll_audio_player));
        // No prompt is confirmed here; the service intents are delivered right after the play tap.
        runServices();
        assertEquals(local, CacheUtils.getString("notificationnPlayerUrl"));
        assertTrue(player().isPlaying());
    }
}
