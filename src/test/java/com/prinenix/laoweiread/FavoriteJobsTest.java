/*
 * Robolectric tests that drive the favourites screen through the app's own views while checking
 * the test server's records. Each test first seeds favourites and plays with out-of-app requests
 * from `FindJobsTest.tokenCall`, made as one or more signed-in users. It then opens favourites
 * from the me tab, taps rows, long-presses or uses row menus, and confirms each deletion twice:
 * once by the adapter count and once by `collected(type)`. Every activity opened goes into
 * `started`, so `tearDown` can finish it.
 */
package com.prinenix.laoweiread;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinenix.laoweiread.adapter.LiveViewPagerFragmentStatePagerAdapter;
import com.prinenix.laoweiread.ui.ArticleInfoActivity;
import com.prinenix.laoweiread.ui.PlayerActivity;
import com.prinenix.laoweiread.ui.column.ColumnInfoActivity;
import com.prinenix.laoweiread.ui.setting.FavoriteActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The favourites screen with its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteJobsTest {

    /**
     * Activities opened by a test; `tearDown` finishes those not already finishing, so no screen
     * stays open into the next test.
     */
    private final List<Activity> started = new ArrayList<>();

    @After
    public void tearDown() {
        for (Activity a : started) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
        // Settled once more after the finish calls, as each step in these tests is.
        TestSupport.settle();
    }

    /** Books and course chapters: listed from the server, a row opens the player, a long press deletes. */
    @Test
    public void booksAndChaptersOpenAndDelete() {
        // two listeners have played the chapter (more than its one second of audio)
        TestSupport.login("13800020004");
        // Another user's play of chapter 1101 is recorded first, so the chapter's total counts
        // more than the signed-in user's own play.
        FindJobsTest.tokenCall("POST", "api/v1/user/play/historyadd", "record_id=1101&record_type=2");
        // The user whose favourites are checked collects book 101 and chapter 1101 and also plays
        // the chapter.
        TestSupport.login("13800020001");
        FindJobsTest.tokenCall("POST", "api/v1/book/collect", "id=101");
        FindJobsTest.tokenCall("POST", "api/v1/college/chapter/collect", "id=1101");
        FindJobsTest.tokenCall("POST", "api/v1/user/play/historyadd", "record_id=1101&record_type=2");
        FavoriteActivity fav = openFavourites();
        // The books tab is the one shown first, so the collected book's title is visible without
        // switching tabs.
        assertTrue(texts(fav).contains("安静的力量"));

        RecyclerView books = list(fav, 0);
        // With one favourite present, the text "逛一逛" must not be visible in the view two levels
        // above the list.
        assertFalse(TestSupport.visibleTexts((View) books.getParent().getParent()).contains("逛一逛"));
        // Tapping the row starts `PlayerActivity`; the started intent is read, not launched.
        FindJobsTest.click(FindJobsTest.row(books, 0).findViewById(R.id.ll_item_all_layout));
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The tap records the book's id, 101, under "book_id" in `CacheUtils`.
        assertEquals(101, CacheUtils.getInt("book_id"));
        // A long press opens a confirmation dialog, and `confirm` taps its right button.
        FindJobsTest.row(books, 0).findViewById(R.id.ll_item_all_layout).performLongClick();
        confirm();
        assertEquals(0, books.getAdapter().getItemCount());
        // Type 1 is books; the server's count must also drop to zero, not just the adapter's.
        assertEquals(0, collected(1));

        // Tabs are switched by tapping the clickable view that shows the tab's label.
        FindJobsTest.clickText(fav, "课程");
        assertTrue(texts(fav).contains("第一讲 倾听"));
        // The row counts the chapter's plays as the chapter list does.
        JsonObject chapter = TestSupport.call("GET", "api/v1/college/chapter/list?college_id=11", null)
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        // The chapter list's first entry is checked to be chapter 1101 before its total is
        // trusted.
        assertEquals(1101, chapter.get("id").getAsInt());
        // The expected text is built from the server's total; a total of 2 gives "2人已观看".
        assertTrue(texts(fav).contains(chapter.get("total").getAsInt() + "人已观看"));
        RecyclerView chapters = list(fav, 1);
        FindJobsTest.row(chapters, 0).findViewById(R.id.ll_item_all_layout).performLongClick();
        confirm();
        assertEquals(0, chapters.getAdapter().getItemCount());
        // Type 2 is course chapters.
        assertEquals(0, collected(2));
    }

    /** Column articles are un-collected, collected posts open the post detail and are deleted, through the row menu. */
    @Test
    public void columnArticlesAndPostsOpenAndDelete() {
        // One user writes the post and a second user collects it, so the collected post belongs to
        // someone else.
        TestSupport.login("13800020002");
        int post = FindJobsTest.post("被收藏的帖子", "好文", 0);
        TestSupport.login("13800020003");
        // Column article 501 is collected with a GET, unlike the other collect calls.
        FindJobsTest.tokenCall("GET", "api/v1/wei/collect?article_id=501", null);
        FindJobsTest.tokenCall("POST", "api/v1/find/comment/collect", "comment_id=" + post);
        FavoriteActivity fav = openFavourites();

        FindJobsTest.clickText(fav, "专栏");
        assertTrue(texts(fav).contains("读《安静的力量》有感"));
        // The row counts the article's comments and likes.
        JsonObject item = TestSupport.call("GET", "api/v1/wei/lists?cte_id=1", null).getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        // The expected text is built from the server's numbers; 3 comments and 5 likes give
        // "3评论5点赞".
        assertTrue(texts(fav).contains(item.get("comment_num").getAsInt() + "评论" + item.get("like_num").getAsInt() + "点赞"));
        // `list` returns the view with the course list's id for every tab past 0, so the columns
        // tab is found by that id as well.
        RecyclerView columns = list(fav, 2);
        FindJobsTest.click(FindJobsTest.row(columns, 0).findViewById(R.id.rl_item_find_speak_all_layout));
        Activity article = TestSupport.startNext();
        // Kept in `started` so `tearDown` finishes it if the test fails before `finish` is called
        // here.
        started.add(article);
        assertTrue(article instanceof ColumnInfoActivity);
        assertEquals(501, article.getIntent().getIntExtra("article_id", 0));
        // The article page opened from favourites shows the collected state.
        assertTrue(texts(article).contains("已收藏"));
        article.finish();
        TestSupport.passTime();
        FindJobsTest.click(FindJobsTest.row(columns, 0).findViewById(R.id.tv_item_find_speak_menu));
        // Unlike books and chapters, deletion here goes through the row's popup menu, with no
        // confirmation dialog.
        FindJobsTest.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_menu_find_speak_delete));
        assertEquals(0, columns.getAdapter().getItemCount());
        // Type 3 is column articles.
        assertEquals(0, collected(3));

        FindJobsTest.clickText(fav, "文章");
        assertTrue(texts(fav).contains("被收藏的帖子"));
        RecyclerView posts = list(fav, 3);
        FindJobsTest.click(FindJobsTest.row(posts, 0).findViewById(R.id.rl_item_find_speak_all_layout));
        Activity info = TestSupport.startNext();
        started.add(info);
        assertTrue(info instanceof ArticleInfoActivity);
        assertTrue(texts(info).contains("被收藏的帖子"));
        info.finish();
        FindJobsTest.click(FindJobsTest.row(posts, 0).findViewById(R.id.tv_item_find_speak_menu));
        FindJobsTest.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_menu_find_speak_delete));
        assertEquals(0, posts.getAdapter().getItemCount());
        // Type 4 is collected posts.
        assertEquals(0, collected(4));
    }

    /**
     * Builds `MainActivity`, goes to the me tab, taps the favourites button and takes the next
     * started activity, failing unless it is a `FavoriteActivity`.
     */
    private FavoriteActivity openFavourites() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        started.add(main);
        TestSupport.settle();
        FindJobsTest.click(main.findViewById(R.id.navigation_me));
        FindJobsTest.click(main.findViewById(R.id.btn_me_favorite));
        Activity fav = TestSupport.startNext();
        started.add(fav);
        assertTrue(fav instanceof FavoriteActivity);
        return (FavoriteActivity) fav;
    }

    /**
     * Reads the fragment for the tab index from the pager's adapter and searches its view. Tab 0
     * uses the books list id and the other tabs use the course list id. Call it only after the tab
     * has been shown, as the tests do, because it reads the fragment's view.
     */
    private static RecyclerView list(FavoriteActivity fav, int tab) {
        LiveViewPagerFragmentStatePagerAdapter pages = (LiveViewPagerFragmentStatePagerAdapter) fav.viewpagerlive.getAdapter();
        View root = pages.mFragmentList.get(tab).getView();
        return root.findViewById(tab == 0 ? R.id.rcy_favorite_book : R.id.rcy_favorite_course);
    }

    /**
     * Taps the right button of the most recently shown dialog.
     */
    private static void confirm() {
        FindJobsTest.click(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right_btn));
    }

    /** Number of the signed-in user's favourites of one type, as the server keeps them. */
    private static int collected(int type) {
        JsonArray list = FindJobsTest.tokenCall("GET", "api/v1/user/collect?limit=50&type=" + type, null)
                .getAsJsonObject("data").getAsJsonArray("list");
        return list.size();
    }

    /**
     * Visible texts of the whole window.
     */
    private static List<String> texts(Activity a) {
        return TestSupport.visibleTexts(a.getWindow().getDecorView());
    }
}
