/*
 * Robolectric tests for the download features: the manager screen's tabs, pause-all, resume-all
 * and delete; the downloaded album screen with play and delete; the DownBookService actions; and
 * the repair MainActivity runs on an older download list. Each test logs in, writes the per-phone
 * lists into the disk cache with store, opens screens or services, and reads the lists back with
 * stored. Actions the screens send to the download service are checked from the next started
 * service intent and then run by hand with runStartedService. tearDown unregisters the bus
 * subscriber and Aria registrations and finishes each activity in `started`.
 */
package com.prinenix.laoweiread;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videoplayer.CacheUtils;
import com.prinenix.laoweiread.bean.BusinessInfoBean;
import com.prinenix.laoweiread.customnotification.DownBookService;
import com.prinenix.laoweiread.customnotification.Notificaitons;
import com.prinenix.laoweiread.download.MyBusinessInfo;
import com.prinenix.laoweiread.download.NewMyBusinessInfo;
import com.prinenix.laoweiread.ui.setting.DownLoadActivity;
import com.prinenix.laoweiread.ui.setting.DownLoadedActivity;
import com.prinenix.laoweiread.utils.FilePathUtil;
import com.prinenix.laoweiread.utils.MyCacheDiskUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloads: the manager, the downloaded album, the service, the old data repair. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    /** Collects the app's bus events. */
    public static class Events {
        /**
         * The mod of every BaseBusData posted while this collector is registered, in arrival
         * order.
         */
        final List<Integer> mods = new ArrayList<>();

        @Subscribe
        public void on(BaseBusData d) {
            mods.add(d.mod);
        }
    }

    /**
     * Only serviceDownloadsAndReportsProgress registers this collector, so tearDown checks before
     * unregistering.
     */
    private final Events events = new Events();
    /**
     * Activities built by the current test, finished in tearDown.
     */
    private final List<Activity> started = new ArrayList<>();
    /** Services this test ran: Aria keeps their registrations in static state, so they are unregistered after it. */
    private static final List<DownBookService> services = new ArrayList<>();

    /** Taps of earlier tests (another clock) must not count as double taps here. */
    @org.junit.Before
    public void setUp() {
        TestSupport.passTime();
    }

    @After
    public void tearDown() {
        // isRegistered is checked first because most tests never register the collector.
        if (EventBus.getDefault().isRegistered(events)) {
            EventBus.getDefault().unregister(events);
        }
        for (DownBookService s : services) {
            // Removes the Aria download registration of each service this test ran, so later tests
            // start without them.
            com.arialyy.aria.core.Aria.download(s).unRegister();
        }
        services.clear();
        for (Activity a : started) {
            a.finish();
        }
        // Idles the main looper so work posted by the finishing activities runs within this test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BusinessInfoBean rec(int bookId, String group, String name, String url) {
        // A record for book bookId in group, with name, the same url in both url slots, and the
        // other fields fixed.
        return new BusinessInfoBean(0, bookId, "1", group, "", name, "", url, url, "00:01", 1, 0, bookId, false);
    }

    /**
     * Writes the records as one NewMyBusinessInfo string under key. Tests use keys made of a list
     * name plus the logged-in phone, such as "downloading" + phone.
     */
    private static void store(String key, BusinessInfoBean... beans) {
        NewMyBusinessInfo list = new NewMyBusinessInfo();
        for (BusinessInfoBean b : beans) {
            list.businessInfoBeans.add(b);
        }
        MyCacheDiskUtils.getInstance().put(key, list.toString());
    }

    private static List<BusinessInfoBean> stored(String key) {
        NewMyBusinessInfo list = GsonUtils.fromJson(MyCacheDiskUtils.getInstance().getString(key), NewMyBusinessInfo.class);
        // A missing key or an empty list reads as an empty list, so size assertions work even when
        // nothing was written.
        return list == null || list.businessInfoBeans == null ? new ArrayList<>() : list.businessInfoBeans;
    }

    private static String media(String name) {
        // A media file served by the test backend.
        return TestSupport.server().getBaseUrl() + "media/" + name;
    }

    /** The host's part: runs the service the app started, with the intent it started it with. */
    private static DownBookService runStartedService() {
        // Takes and consumes the next started-service intent, so each call handles one action. It
        // fails if no service was started or if the service is not DownBookService.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no service started", intent);
        assertEquals(DownBookService.class.getName(), intent.getComponent().getClassName());
        // Creates the service with that same intent and runs onStartCommand with flags 0 and start
        // id 1. It then idles the main looper so posted results reach the screen.
        DownBookService s = Robolectric.buildService(DownBookService.class, intent).create().startCommand(0, 1).get();
        services.add(s);
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    private static String lastServiceAction() {
        // Peeks without consuming, so runStartedService can still take the same intent afterwards.
        // Returns null when no service was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        return intent == null ? null : intent.getAction();
    }

    private static View row(RecyclerView rv, int i) {
        // A RecyclerView that has not been laid out has no row views. Measuring at 1080 wide and
        // up to 4000 tall, then laying out, creates them. findViewByPosition still returns null
        // for a position that did not fit.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.getLayoutManager().findViewByPosition(i);
    }

    private static void confirmDialog() {
        // Confirms the most recently shown dialog by clicking its right button, then idles so the
        // confirmed action completes.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        d.findViewById(R.id.dlg_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Storage and network are granted, as after the app's permission prompt and install. */
    private static void grantPermissions() {
        // Grants network access and storage read/write to the whole application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void managerPauseResumeAndDeleteSelected() {
        String phone = "13800092101";
        TestSupport.login(phone);
        // Two records waiting in the download queue and one already downloaded, all under this
        // phone.
        store("downloading" + phone, rec(101, "安静的力量", "安静的力量", media("book101.wav")), rec(102, "习惯的力量", "习惯的力量", media("book102.wav")));
        store("newdownloaded" + phone, rec(103, "早起", "早起第一章", media("book103.wav")));

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        started.add(main);
        TestSupport.settle();
        // Drops activities started while MainActivity set up, so startNext returns the screen
        // opened by the download button.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.btn_me_download).performClick();
        DownLoadActivity manager = (DownLoadActivity) TestSupport.startNext();
        started.add(manager);
        // The downloaded tab groups by album (one group here) and the downloading tab lists both
        // queued records.
        assertEquals(1, manager.downloadedFragment.downLoadedTopAdapter.getItemCount());
        assertEquals(2, manager.downloadingFragment.downLoadIngAdapter.getItemCount());
        // it opens on 已下载, where there is nothing to edit
        TextView edit = manager.findViewById(R.id.title_rigth_btn);
        assertEquals(View.GONE, edit.getVisibility());
        TestSupport.assertReachable(manager.getWindow().getDecorView());
        // Switches to the downloading tab, where the edit button appears.
        AccountJobsTest.clickText(manager.findViewById(R.id.rcy_readbook_fenlei), "下载中");
        assertEquals(View.VISIBLE, edit.getVisibility());
        TestSupport.assertReachable(manager.getWindow().getDecorView());
        TextView pause = manager.downloadingFragment.btn_pause;
        // The queue starts paused, so the button offers to start all.
        assertEquals("全部开始", pause.getText().toString());

        // resume all, then pause all: each goes to the download service
        pause.performClick();
        // Each press starts the service with the matching action. The label flips only after the
        // service has run, for example "全部开始" to "全部暂停" after resume-all.
        assertEquals(Notificaitons.Action_Custom_ResumeAll, lastServiceAction());
        runStartedService();
        assertEquals("全部暂停", pause.getText().toString());
        pause.performClick();
        assertEquals(Notificaitons.Action_Custom_PauseAll, lastServiceAction());
        runStartedService();
        assertEquals("全部开始", pause.getText().toString());

        // edit mode pauses all; select the first row and delete it
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        assertEquals(Notificaitons.Action_Custom_PauseAll, lastServiceAction());
        runStartedService();
        RecyclerView list = manager.findViewById(R.id.rcy_downloading);
        // Selects the first row (book 101). Delete asks for confirmation, then sends the delete
        // action, after which only book 102 is left in storage and in the adapter.
        row(list, 0).findViewById(R.id.img_item_check).performClick();
        manager.findViewById(R.id.ll_delete).performClick();
        confirmDialog();
        assertEquals(Notificaitons.Action_Custom_Delete, lastServiceAction());
        runStartedService();
        List<BusinessInfoBean> left = stored("downloading" + phone);
        assertEquals(1, left.size());
        assertEquals(102, left.get(0).getBook_id());
        assertEquals(1, manager.downloadingFragment.downLoadIngAdapter.getItemCount());
    }

    @Test
    public void deleteWithNothingSelectedAsksToSelect() {
        String phone = "13800092102";
        TestSupport.login(phone);
        store("downloading" + phone, rec(101, "安静的力量", "安静的力量", media("book101.wav")));
        // downChoose 2 opens the screen on the tab where edit mode applies, and edit mode is
        // entered at once.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownLoadActivity.class).putExtra("downChoose", 2);
        DownLoadActivity manager = Robolectric.buildActivity(DownLoadActivity.class, intent).setup().get();
        started.add(manager);
        manager.findViewById(R.id.title_rigth_btn).performClick();
        // Clears the pause-all that edit mode started, so any service start after this comes from
        // the delete tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        manager.downloadingFragment.getView().findViewById(R.id.ll_delete).performClick();
        assertEquals("请选中后删除", TestSupport.toastText());
        // With no row selected, delete only shows the toast and starts no service.
        assertEquals(null, lastServiceAction());
    }

    @Test
    public void downloadedAlbumListPlayDelete() {
        String phone = "13800092201";
        TestSupport.login(phone);
        // Three downloaded records: two in 专辑甲 and one in 专辑乙.
        store("newdownloaded" + phone, rec(201, "专辑甲", "甲一", media("book101.wav")), rec(202, "专辑乙", "乙一", media("book102.wav")),
                rec(203, "专辑甲", "甲二", media("book103.wav")));
        // the downloaded tab opens an album with its group name as the title
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownLoadedActivity.class).putExtra("title", "专辑甲");
        DownLoadedActivity album = Robolectric.buildActivity(DownLoadedActivity.class, intent).setup().get();
        started.add(album);
        RecyclerView list = album.findViewById(R.id.rcy_downloaded);
        // The album screen lists only the records of the group named by its title, which is 2 of
        // the 3.
        assertEquals(2, list.getAdapter().getItemCount());
        List<BusinessInfoBean> shown = ((com.prinenix.laoweiread.adapter.DownLoadedAllAdapter) list.getAdapter()).getData();
        // The ids are taken from the adapter's data, so the test does not depend on the order the
        // rows are shown in.
        int first = shown.get(0).getBook_id();
        int second = shown.get(1).getBook_id();
        assertTrue(TestSupport.visibleTexts(row(list, 0)).toString(), TestSupport.visibleTexts(row(list, 0)).toString().contains(shown.get(0).getName()));

        // play: the album becomes the play list and the item is marked played
        row(list, 0).findViewById(R.id.rl_all_click).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, stored("downloadedPlaying" + phone).size());
        assertTrue(CacheUtils.getBoolean("isPlayerDownList"));
        assertTrue(stored("newdownloaded" + phone).stream().anyMatch(b -> b.getBook_id() == first && b.isPlayed()));

        // manage, select the second, delete
        album.findViewById(R.id.title_rigth_btn).performClick();
        // Selects and deletes the second row. Storage then holds the other two records, and the
        // album shows one row.
        row(list, 1).findViewById(R.id.img_item_check).performClick();
        album.findViewById(R.id.ll_delete).performClick();
        confirmDialog();
        List<BusinessInfoBean> left = stored("newdownloaded" + phone);
        assertEquals(2, left.size());
        assertFalse(left.stream().anyMatch(b -> b.getBook_id() == second));
        assertEquals(1, list.getAdapter().getItemCount());

        // the all-downloads view deletes the selected entry alone
        Intent all = new Intent(RuntimeEnvironment.getApplication(), DownLoadedActivity.class).putExtra("title", "全部下载");
        DownLoadedActivity allView = Robolectric.buildActivity(DownLoadedActivity.class, all).setup().get();
        started.add(allView);
        RecyclerView allList = allView.findViewById(R.id.rcy_downloaded);
        assertEquals(2, allList.getAdapter().getItemCount());
        // The second row's book id is noted first, because only that record may remain after the
        // first row is deleted.
        int kept = ((com.prinenix.laoweiread.adapter.DownLoadedAllAdapter) allList.getAdapter()).getData().get(1).getBook_id();
        allView.findViewById(R.id.title_rigth_btn).performClick();
        row(allList, 0).findViewById(R.id.img_item_check).performClick();
        allView.findViewById(R.id.ll_delete).performClick();
        confirmDialog();
        left = stored("newdownloaded" + phone);
        assertEquals(1, left.size());
        assertEquals(kept, left.get(0).getBook_id());
        assertEquals(1, allList.getAdapter().getItemCount());
    }

    @Test
    public void serviceDownloadsAndReportsProgress() throws Exception {
        String phone = "13800092301";
        TestSupport.login(phone);
        grantPermissions();
        // Grants storage and sets up storage room through TestSupport before Aria writes the file.
        TestSupport.storageRoom();
        // Registered only in this test, and unregistered in tearDown.
        EventBus.getDefault().register(events);
        String url = media("book101.wav");
        store("downloading" + phone, rec(101, "安静的力量", "安静的力量", url));

        // the player queues the record and starts the service with Action_Down
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownBookService.class).setAction(Notificaitons.Action_Custom_Down);
        DownBookService service = Robolectric.buildService(DownBookService.class, intent).create().startCommand(0, 1).get();
        services.add(service);
        // Aria fetches the backend's file on its own threads, then calls the service's handlers
        TestSupport.waitFor(() -> events.mods.contains(100085));
        assertTrue(events.mods.toString(), events.mods.contains(100083));
        // The finished record moves from the queue to the downloaded list.
        assertEquals(0, stored("downloading" + phone).size());
        List<BusinessInfoBean> done = stored("newdownloaded" + phone);
        assertEquals(1, done.size());
        File file = new File(done.get(0).getUrl());
        // The record's url is the path under the app's folder, built from group and name.
        assertTrue(file.getPath(), file.getPath().endsWith(".LaoWeiRead/安静的力量/安静的力量.mp3"));
        // The recorded size must match the size of the part file left on disk.
        assertEquals(8044, done.get(0).getFileSize());
        // the file is kept as parts, the whole file removed
        assertFalse(file.exists());
        assertEquals(8044, new File(file.getParentFile(), "安静的力量_0.tmp").length());
    }

    @Test
    public void serviceDeleteAllEmptiesTheQueue() {
        String phone = "13800092302";
        TestSupport.login(phone);
        store("downloading" + phone, rec(101, "安静的力量", "安静的力量", media("book101.wav")), rec(102, "习惯的力量", "习惯的力量", media("book102.wav")));
        // The delete-all action empties the queue during onStartCommand. Nothing is idled or
        // awaited before the check.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownBookService.class).setAction(Notificaitons.Action_Custom_DeleteAll);
        Robolectric.buildService(DownBookService.class, intent).create().startCommand(0, 1);
        assertEquals(0, stored("downloading" + phone).size());
    }

    @Test
    public void mainScreenRepairsOldDownloads() throws IOException {
        String phone = "13800092401";
        TestSupport.login(phone);
        String url = media("book101.wav");
        ArrayList<MyBusinessInfo> old = new ArrayList<>();
        // Two entries in the old list format. Only the first gets a complete .mp3 file below.
        old.add(new MyBusinessInfo(101, "1", "安静的力量", "", url, 1L, 1));
        old.add(new MyBusinessInfo(102, "1", "习惯的力量", "", media("book102.wav"), 2L, 1));
        // The old list is stored in the second disk cache under "downloaded", which is the place
        // the repair reads from.
        MyCacheDiskUtils.getInstance2().put("downloaded", (Serializable) old);
        File root = new File(FilePathUtil.getInstance().getParentFile(RuntimeEnvironment.getApplication()), "LaoWeiRead");
        root.mkdirs();
        // A 2000-byte complete file for the first entry.
        try (FileOutputStream out = new FileOutputStream(new File(root, "安静的力量.mp3"))) {
            out.write(new byte[2000]);
        }
        // Only an empty part file for the second entry, as if its download had never finished.
        File part = new File(root, "习惯的力量.mp3.0.part");
        part.createNewFile();

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        started.add(main);
        TestSupport.settle();

        // After MainActivity starts, the leftover part file is deleted and only the entry with a
        // complete file is carried over. Its group name is taken from its name, and its size and
        // url point at the 2000-byte file.
        assertFalse(part.exists());
        List<BusinessInfoBean> repaired = stored("newdownloaded" + phone);
        assertEquals(1, repaired.size());
        assertEquals(101, repaired.get(0).getBook_id());
        assertEquals("安静的力量", repaired.get(0).getGroupName());
        assertEquals(2000, repaired.get(0).getFileSize());
        assertEquals(2000, new File(repaired.get(0).getUrl()).length());
        // The old list is emptied once the repair has run.
        assertTrue(((List<?>) MyCacheDiskUtils.getInstance2().getSerializable("downloaded")).isEmpty());
    }
}
