/*
 * Robolectric tests drive the home tabs, the all-books pager, search, the college course and
 * chapter screens and the two H5 pages, checking what they show against the JSON the server
 * returns for the same API paths. Every activity is built through start, which records its
 * controller so tearDown can take down any not yet destroyed. Navigation is checked by taking the
 * next started intent from the shadow application, which consumes it, so successive checks see
 * successive launches. Several tests log a phone number in through TestSupport first, and the
 * player hand-off is checked through the CacheUtils keys book_id and genreType.
 */
package com.prinenix.laoweiread;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prinenix.laoweiread.ui.AllBookActivity;
import com.prinenix.laoweiread.ui.GrowthCollegeActivity;
import com.prinenix.laoweiread.ui.GrowthCollegeListActivity;
import com.prinenix.laoweiread.ui.LoginTypeActivity;
import com.prinenix.laoweiread.ui.OnlineStActivity;
import com.prinenix.laoweiread.ui.PlayerActivity;
import com.prinenix.laoweiread.ui.ProtocolActivity;
import com.prinenix.laoweiread.ui.SearchActivity;
import com.prinenix.laoweiread.ui.VipActivity;
import com.prinenix.laoweiread.ui.fragment.book.ReadIndexFragment;
import com.prinenix.laoweiread.ui.fragment.book.TuiJianFragment;
import com.prinenix.laoweiread.ui.fragment.book.XinLingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tabs, books, search, the college and the notice pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Controllers of every activity built by start, in start order; as an instance field it is
     * fresh for each test, so tearDown only sees the current test's activities.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible before
        // settle runs.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        // Settling happens here, before returning, so callers read views only after
        // TestSupport.settle has run once for the new activity.
        TestSupport.settle();
        return c.get();
    }

    private MainActivity main() {
        // server() is called only for its effect before MainActivity is built; its return value is
        // not needed here.
        TestSupport.server();
        return start(MainActivity.class, null);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) {
            // Only activities not yet destroyed go through pause, stop and destroy, in that
            // lifecycle order.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    private static Intent next() {
        // Returns the oldest intent started since the previous call and removes it, or null when
        // nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String nextName() {
        Intent i = next();
        // Yields null rather than throwing when no activity was started, so an assertEquals
        // against a class name fails cleanly; getComponent is set for the explicit intents the app
        // starts.
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Clicks the item view of an adapter position (the first clickable view of the row). */
    private static void clickRow(RecyclerView list, int position, int id) {
        // Time is advanced before every row click, as the tests also do between consecutive clicks
        // on one screen.
        TestSupport.passTime();
        // The list is measured 1080 px wide with unbounded height, so layout binds every adapter
        // row and a holder exists for any position; with a bounded height, off-screen positions
        // would have no holder and h would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        // id picks the clickable view inside the row; an id the row lacks makes findViewById
        // return null and the click throws.
        h.itemView.findViewById(id).performClick();
    }

    /** A GET with the user's token, outside the app; returns the body. */
    private static String getAs(String token, String path) {
        try {
            // The request goes straight to the server's base URL, not through the app, so the
            // check reads server state and nothing the app holds.
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(TestSupport.server().getBaseUrl() + path).openConnection();
            c.setRequestProperty("token", token);
            try (java.io.InputStream in = c.getInputStream()) {
                // The body is read whole as UTF-8 and the stream closed; a non-2xx status makes
                // getInputStream throw an IOException, which is rethrown as an AssertionError.
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> texts(View v) {
        return TestSupport.visibleTexts(v);
    }

    /** The recommended tab shows the server's new books; a book opens the player, the entries their screens. */
    @Test
    public void recommendedTabShowsNewBooksAndLinks() {
        MainActivity main = main();
        // The tab fragment is reached through MainActivity's public fields rather than a fragment
        // lookup.
        TuiJianFragment tui = main.readBookFragment.tuiJianFragment;
        List<String> shown = texts(tui.getView());
        // Expected books come from the same index endpoint, so the row count must equal the
        // newBook array size.
        JsonArray books = TestSupport.call("GET", "api/v1/index", null).getAsJsonObject("data").getAsJsonArray("newBook");
        JsonObject first = books.get(0).getAsJsonObject();
        assertTrue(shown.contains(first.get("name").getAsString()));
        RecyclerView list = tui.getView().findViewById(R.id.rcy_books);
        assertEquals(books.size(), list.getAdapter().getItemCount());

        // Opening a book must start the player and leave its id in book_id with genreType "1";
        // course chapters use "2".
        clickRow(list, 0, R.id.ll_item_all_layout);
        assertEquals(PlayerActivity.class.getName(), nextName());
        assertEquals(first.get("id").getAsInt(), CacheUtils.getInt("book_id"));
        assertEquals("1", CacheUtils.getString("genreType"));

        // ids and screens are parallel arrays: clicking ids[i] must start screens[i]; two entries
        // lead to AllBookActivity, and two targets are named by string.
        int[] ids = {R.id.ll_index_tuijian_all_book, R.id.ll_index_tuijian_jifen, R.id.ll_index_tuijian_jiameng,
                R.id.ll_index_tuijian_growth_college, R.id.ll_index_tuijian_lwzl, R.id.ll_live_tuijian_more};
        String[] screens = {AllBookActivity.class.getName(), "com.prinenix.laoweiread.ui.mall.MallMainActivity",
                ProtocolActivity.class.getName(), GrowthCollegeActivity.class.getName(),
                "com.prinenix.laoweiread.ui.column.ColumnActivity", AllBookActivity.class.getName()};
        for (int i = 0; i < ids.length; i++) {
            // Time passes before each entry click so consecutive clicks on the same fragment each
            // register.
            TestSupport.passTime();
            tui.getView().findViewById(ids[i]).performClick();
            assertEquals(screens[i], nextName());
        }
        // The close button hides the whole ad layout, not only itself.
        tui.getView().findViewById(R.id.img_book_ad_close).performClick();
        assertEquals(View.GONE, tui.getView().findViewById(R.id.rl_ad2_layout).getVisibility());
    }

    /** The hot/new tab pages the college list; a course opens its chapter list with its extras. */
    @Test
    public void hotTabListsCoursesAndOpensOne() {
        TestSupport.login("13800008201");
        MainActivity main = main();
        // Page 1 of the home pager is the hot/new tab; settle lets it load before its view is
        // read.
        main.readBookFragment.viewpagerlive.setCurrentItem(1);
        TestSupport.settle();
        ReadIndexFragment hot = main.readBookFragment.readIndexFragment;
        // Same query as the tab's first page (page 1, six items); only the first course is
        // compared.
        JsonObject course = TestSupport.call("GET", "api/v1/index/new?page=1&limit=6", null)
                .getAsJsonObject("data").getAsJsonArray("collegeList").get(0).getAsJsonObject();
        assertTrue(texts(hot.getView()).contains(course.get("name").getAsString()));
        clickRow(hot.getView().findViewById(R.id.rcy_books), 0, R.id.rl_ietm_amazon_adapter_layout);
        Intent i = next();
        assertEquals(GrowthCollegeListActivity.class.getName(), i.getComponent().getClassName());
        // The course id and name travel to the chapter list as the extras course_id and
        // course_title.
        assertEquals(course.get("id").getAsInt(), i.getIntExtra("course_id", 0));
        assertEquals(course.get("name").getAsString(), i.getStringExtra("course_title"));
    }

    /** A user who is not logged in is sent to the login screen from a course and from the college entry. */
    @Test
    public void hotTabNeedsLogin() {
        // Clearing isLogin without calling TestSupport.login leaves the user logged out.
        CacheUtils.setBoolean("isLogin", false);
        MainActivity main = main();
        main.readBookFragment.viewpagerlive.setCurrentItem(1);
        TestSupport.settle();
        ReadIndexFragment hot = main.readBookFragment.readIndexFragment;
        // Both a course row and the college entry must send the user to login; passTime separates
        // the two clicks.
        clickRow(hot.getView().findViewById(R.id.rcy_books), 0, R.id.rl_ietm_amazon_adapter_layout);
        assertEquals(LoginTypeActivity.class.getName(), nextName());
        TestSupport.passTime();
        hot.getView().findViewById(R.id.ll_index_tuijian_growth_college).performClick();
        assertEquals(LoginTypeActivity.class.getName(), nextName());
    }

    /** The category tab sorts and filters through the server and adds the picked books to the play list. */
    @Test
    public void categoryTabSortsFiltersAndAddsToPlayList() {
        JsonObject user = TestSupport.login("13800008301");
        MainActivity main = main();
        // Page 2 of the home pager is the category tab.
        main.readBookFragment.viewpagerlive.setCurrentItem(2);
        TestSupport.settle();
        XinLingFragment cat = main.readBookFragment.xinLingFragment;
        View v = cat.getView();
        RecyclerView list = v.findViewById(R.id.rcy_cy_books);
        // Category 1 with order=3 is the server's hot order; its first book must head the list
        // once hot sort is clicked.
        JsonArray books = TestSupport.call("GET", "api/v1/category/book?id=1&page=1&limit=10&order=3&filter=0", null)
                .getAsJsonObject("data").getAsJsonArray("book");
        assertEquals(books.size(), list.getAdapter().getItemCount());

        v.findViewById(R.id.btn_cy_hot_sort).performClick();
        TestSupport.settle();
        String hottest = books.get(0).getAsJsonObject().get("name").getAsString();
        assertEquals(hottest, ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_book_all_name)).getText().toString());

        // nothing read yet: the "read" filter leaves the list as it was (an empty page is not shown), "unread" shows all
        v.findViewById(R.id.btn_xinling_filter).performClick();
        // Opening the filter and picking this option must keep every book, so the count still
        // equals the server's.
        v.findViewById(R.id.btn_filter_weidu).performClick();
        TestSupport.settle();
        assertEquals(books.size(), list.getAdapter().getItemCount());

        // Manage mode swaps the bottom navigation for the add-to-play-list bar.
        v.findViewById(R.id.btn_xinling_managebook).performClick();
        assertEquals(View.VISIBLE, main.ll_main_add_playerlist.getVisibility());
        assertEquals(View.GONE, main.navigationView.getVisibility());
        // Ticking the first row's manage icon puts exactly that book's id into main.ids.
        clickRow(list, 0, R.id.img_item_book_all_manage);
        int picked = books.get(0).getAsJsonObject().get("id").getAsInt();
        assertEquals(java.util.Collections.singletonList(picked), main.ids);
        // The add button sends the picked ids; the success toast alone is not trusted, so the play
        // list is read back from the server with the user's token.
        main.btn_add_playerlist.performClick();
        TestSupport.settle();
        assertEquals("添加成功", TestSupport.toastText());
        String playList = getAs(user.get("token").getAsString(), "api/v1/play/list");
        assertTrue(playList, playList.contains("\"play_id\":" + picked));
    }

    /** All books holds one category list per server category; a book opens the player. */
    @Test
    public void allBooksHasOneListPerCategory() {
        TestSupport.server();
        AllBookActivity all = start(AllBookActivity.class, null);
        JsonArray cats = TestSupport.call("GET", "api/v1/index", null).getAsJsonObject("data").getAsJsonArray("category");
        // One pager page per server category: four categories give four pages.
        assertEquals(cats.size(), all.viewpagerlive.getAdapter().getCount());
        List<String> shown = texts(all.getWindow().getDecorView());
        assertTrue(shown.contains(cats.get(0).getAsJsonObject().get("title").getAsString()));
        // The first category's books, fetched by its nav_id with order=0, must already show their
        // first name on screen.
        JsonObject book = TestSupport.call("GET", "api/v1/category/book?id=" + cats.get(0).getAsJsonObject().get("nav_id").getAsInt() + "&page=1&limit=10&order=0&filter=0", null)
                .getAsJsonObject("data").getAsJsonArray("book").get(0).getAsJsonObject();
        assertTrue(shown.contains(book.get("name").getAsString()));
    }

    /** Search shows the hot words; a hot word searches; a result opens the player. Blank input gets the app's hint. */
    @Test
    public void searchHotWordsResultsAndBlankInput() {
        TestSupport.server();
        SearchActivity search = start(SearchActivity.class, null);
        JsonArray hot = TestSupport.call("GET", "api/v1/index/hotword", null).getAsJsonArray("data");
        String word = hot.get(0).getAsJsonObject().get("keyword").getAsString();
        assertTrue(texts(search.getWindow().getDecorView()).contains(word));

        // Clicking the first hot word runs a search for it; the results list must then contain
        // that word.
        clickRow(search.findViewById(R.id.rcy_search_hot), 0, R.id.ll_item_search_hot_alllayout);
        TestSupport.settle();
        RecyclerView results = search.findViewById(R.id.rcy_search);
        assertEquals("搜索结果", ((TextView) search.findViewById(R.id.tv_search_result_title)).getText().toString());
        assertTrue(texts(results).contains(word));
        clickRow(results, 0, R.id.ll_item_all_layout);
        assertEquals(PlayerActivity.class.getName(), nextName());
        // A search result hands the hot word's data_id to the player as book_id.
        assertEquals(hot.get(0).getAsJsonObject().get("data_id").getAsInt(), CacheUtils.getInt("book_id"));

        ((TextView) search.findViewById(R.id.et_search)).setText("  ");
        search.findViewById(R.id.title_right_btn).performClick();
        assertEquals("请输入搜索内容", TestSupport.toastText());
        ((TextView) search.findViewById(R.id.et_search)).setText("没有这本书");
        search.findViewById(R.id.title_right_btn).performClick();
        TestSupport.settle();
        assertEquals("没有搜索到相关内容", TestSupport.toastText());
    }

    /** The college home lists the server's courses; a course opens its chapter list. */
    @Test
    public void collegeHomeListsCourses() {
        TestSupport.login("13800008601");
        GrowthCollegeActivity college = start(GrowthCollegeActivity.class, null);
        // Page 1 with limit 10 matches the college home's own first request.
        JsonArray courses = TestSupport.call("GET", "api/v1/college/index?page=1&limit=10", null)
                .getAsJsonObject("data").getAsJsonArray("collegeList");
        RecyclerView list = college.findViewById(R.id.rcy_college_list);
        assertEquals(courses.size(), list.getAdapter().getItemCount());
        assertTrue(texts(list).contains(courses.get(0).getAsJsonObject().get("name").getAsString()));
        clickRow(list, 0, R.id.rl_ietm_amazon_adapter_layout);
        Intent i = next();
        assertEquals(GrowthCollegeListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(courses.get(0).getAsJsonObject().get("id").getAsInt(), i.getIntExtra("course_id", 0));
    }

    private GrowthCollegeListActivity chapters(int courseId) {
        // Extras mirror those a course row sends; course_title is later expected back as
        // vip_course_title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrowthCollegeListActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("course_title", "亲子沟通课");
        intent.putExtra("price_money", "99.00");
        return start(GrowthCollegeListActivity.class, intent);
    }

    private static String playsOf(RecyclerView list, int position) {
        // Reads a row's play-count text through OrderJobsTest.row.
        return ((TextView) OrderJobsTest.row(list, position).findViewById(R.id.item_tv_chapter_adapter_total)).getText().toString();
    }

    /** Without VIP a charged chapter is locked and leads to VIP; a free one plays; with VIP the charged one is open. */
    @Test
    public void courseChaptersFreeLockedAndBought() {
        String token = TestSupport.login("13800008701").get("token").getAsString();
        GrowthCollegeListActivity list = chapters(11);
        RecyclerView rows = list.findViewById(R.id.rcy_college_chapter);
        // Course 11 has two chapters: row 0 free (id 1101), row 1 charged (id 1102).
        assertEquals(2, rows.getAdapter().getItemCount());
        // The count is parsed by stripping the suffix, e.g. "12次播放" gives 12.
        int plays = Integer.parseInt(playsOf(rows, 0).replace("次播放", ""));
        assertTrue(texts(rows).contains("第一讲 倾听"));
        assertTrue(texts(rows).contains("免费"));
        // Without VIP the charged row opens VipActivity, passing the course title along.
        clickRow(rows, 1, R.id.item_ll_chapter_adapter_layout);
        Intent vip = next();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("亲子沟通课", vip.getStringExtra("vip_course_title"));
        TestSupport.passTime();
        clickRow(rows, 0, R.id.item_ll_chapter_adapter_layout);
        assertEquals(PlayerActivity.class.getName(), nextName());
        assertEquals(1101, CacheUtils.getInt("book_id"));
        assertEquals("2", CacheUtils.getString("genreType"));
        // The player reports the play; the row counts it.
        TestSupport.callAs(token, "POST", "api/v1/user/play/historyadd", "record_id=1101&record_type=2");

        // With VIP granted on the server, a freshly started chapter list reloads both the raised
        // play count, e.g. 12 becoming "13次播放", and the unlocked charged chapter.
        TestSupport.server().grantVip(TestSupport.server().userIdOfPhone("13800008701"), 30);
        GrowthCollegeListActivity again = chapters(11);
        RecyclerView rows2 = again.findViewById(R.id.rcy_college_chapter);
        assertEquals((plays + 1) + "次播放", playsOf(rows2, 0));
        TestSupport.passTime();
        clickRow(rows2, 1, R.id.item_ll_chapter_adapter_layout);
        assertEquals(PlayerActivity.class.getName(), nextName());
        assertEquals(1102, CacheUtils.getInt("book_id"));
    }

    /** The notice and the online assistant open as H5 pages with their titles, from their entries. */
    @Test
    public void noticeAndAssistantPages() {
        MainActivity main = main();
        TestSupport.passTime();
        // The jiameng entry opens ProtocolActivity; TestSupport.startNext builds the activity from
        // the next started intent so its title and web view can be read.
        main.readBookFragment.tuiJianFragment.getView().findViewById(R.id.ll_index_tuijian_jiameng).performClick();
        Activity notice = TestSupport.startNext();
        assertTrue(notice instanceof ProtocolActivity);
        assertEquals("加盟须知", ((TextView) notice.findViewById(R.id.title_text_tv)).getText().toString());
        // The web view's last loaded address must be the class's PAGE_URL constant.
        assertEquals(ProtocolActivity.PAGE_URL, shadowOf(((ProtocolActivity) notice).webView).getLastLoadedUrl());
        notice.finish();

        TestSupport.passTime();
        // The assistant entry sits on the me tab, not the recommended tab.
        main.meFragment.getView().findViewById(R.id.ll_me_shutong).performClick();
        Activity st = TestSupport.startNext();
        assertTrue(st instanceof OnlineStActivity);
        assertEquals("在线书童", ((TextView) st.findViewById(R.id.title_text_tv)).getText().toString());
        assertEquals(OnlineStActivity.PAGE_URL, shadowOf(((OnlineStActivity) st).webView).getLastLoadedUrl());
        st.finish();
    }
    /** A free chapter's button downloads it to the app's files and records it; a locked chapter has no address and leads to VIP. */
    @Test
    public void courseChapterDownload() {
        TestSupport.login("13800008702");
        // File permission is granted up front so the download starts without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(com.prinenix.laoweiread.utils.PermissionTools.Permission_File);
        GrowthCollegeListActivity list = chapters(11);
        RecyclerView rows = list.findViewById(R.id.rcy_college_chapter);
        List<com.prinenix.laoweiread.bean.GrowthCollegeListBean.Data.GrowthCollegeInfo> data =
                ((com.prinenix.laoweiread.adapter.NewCrowthAdapter) rows.getAdapter()).getData();
        // The locked chapter comes back from the server with an empty download address.
        assertEquals("", data.get(1).download_url);

        clickRow(rows, 0, R.id.item_img_chapter_adapter_lock);
        // The download finishes off the main thread, so the main looper is idled repeatedly, for
        // at most 10 seconds, until row 0 is flagged downloaded.
        long end = System.currentTimeMillis() + 10000;
        while (!data.get(0).isIsdwonLoad() && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // The file lands as .LaoWeiRead/<chapter id>.mp3 under the app's external files directory.
        java.io.File file = new java.io.File(list.getExternalFilesDir(null), ".LaoWeiRead/1101.mp3");
        assertTrue(file.length() > 0);
        @SuppressWarnings("unchecked")
        List<com.prinenix.laoweiread.download.MyBusinessInfo> downloads = (List<com.prinenix.laoweiread.download.MyBusinessInfo>)
                com.blankj.utilcode.util.CacheDiskUtils.getInstance().getSerializable("downloads");
        assertEquals(1, downloads.size());
        assertEquals(1101, downloads.get(0).getBook_id());
        // Clicking an already downloaded chapter opens the download screen instead of downloading
        // again.
        clickRow(rows, 0, R.id.item_img_chapter_adapter_lock);
        assertEquals("com.prinenix.laoweiread.ui.setting.DownLoadActivity", nextName());

        // The locked row leads to VIP and adds no second download record.
        clickRow(rows, 1, R.id.item_img_chapter_adapter_lock);
        assertEquals(VipActivity.class.getName(), nextName());
        assertEquals(1, ((List<?>) com.blankj.utilcode.util.CacheDiskUtils.getInstance().getSerializable("downloads")).size());
    }
}
