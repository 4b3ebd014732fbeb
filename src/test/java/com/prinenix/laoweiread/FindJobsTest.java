/*
 * Robolectric tests of the find tab, posts, drafts, post detail, article pages, the me tab's find
 * screens and the message centre, run against the test server from `TestSupport`. A typical test
 * signs in, seeds posts and comments with out-of-app requests (`post`, `tokenCall`), and builds
 * `MainActivity` on a tab. It then taps views through `click`, which moves time on, clicks and
 * settles, and takes each started screen with `next`. It finishes by checking visible texts and
 * the server's own records. The static helpers `click`, `clickText`, `row`, `toast`, `post`,
 * `myPosts` and `tokenCall` are also used by `FavoriteJobsTest`. Activities opened go into
 * `started`, and `tearDown` finishes them.
 */
package com.prinenix.laoweiread;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.blankj.utilcode.util.CacheDoubleStaticUtils;
import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinenix.laoweiread.ui.AllHtmlActivity;
import com.prinenix.laoweiread.ui.AllReplyActivity;
import com.prinenix.laoweiread.ui.ArticleFindActivity;
import com.prinenix.laoweiread.ui.ArticleInfoActivity;
import com.prinenix.laoweiread.ui.DraftActivity;
import com.prinenix.laoweiread.ui.LoginTypeActivity;
import com.prinenix.laoweiread.ui.MessageCenterActivity;
import com.prinenix.laoweiread.ui.SearchActivity;
import com.prinenix.laoweiread.ui.WriteArticleActivity;
import com.prinenix.laoweiread.ui.fragment.find.FindGZHFragment;
import com.prinenix.laoweiread.ui.fragment.find.FindXXHDFragment;
import com.prinenix.laoweiread.ui.setting.FaYanActivity;
import com.prinenix.laoweiread.ui.setting.NewHHActivity;
import com.prinenix.laoweiread.ui.setting.PYQActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The find tab, posts, drafts, post detail, article pages, message centre. */
@RunWith(RobolectricTestRunner.class)
public class FindJobsTest {

    /**
     * Activities opened by a test, whether through `next`, `findTab`, `meTab` or directly;
     * `tearDown` finishes those still open.
     */
    private final List<Activity> started = new ArrayList<>();

    @After
    public void tearDown() {
        for (Activity a : started) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
        // Settled after the finish calls, as each step in these tests is.
        TestSupport.settle();
    }

    // ---------------------------------------------------------------- jobs

    /** The find tab builds its tabs from the server's categories; message centre and search buttons. */
    @Test
    public void findTabShowsServerCategoriesAndOpensMessageCentreAndSearch() {
        TestSupport.login("13800010001");
        MainActivity main = findTab();
        List<String> texts = texts(main);
        // The list itself is the failure message, so a missing tab shows what was there instead.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("公众号", "号外", "我的说说", "书友圈")));
        // The find fragment has built its my-posts and friends-circle child fragments from the
        // server's categories.
        assertNotNull(main.findFragment.findMyFragment);
        assertNotNull(main.findFragment.findPYQFragment);

        click(main.findViewById(R.id.img_find_msg));
        Activity msg = next();
        assertTrue(msg instanceof MessageCenterActivity);
        click(main.findViewById(R.id.img_find_search));
        // The search screen is checked by the started intent alone.
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
    }

    /** When the request fails (no network) the tab shows the copy cached from the last answer. */
    @Test
    public void findTabShowsCachedCopyWhenRequestFails() {
        TestSupport.login("13800010002");
        MainActivity online = findTab();
        // The first, online run stores the server's answer in the cache; that screen is finished
        // before the network is removed.
        online.finish();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the second screen's request fails and it has to fall back to the
        // cached categories.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity offline = findTab();
        assertTrue(texts(offline).contains("书友圈"));
        // Besides showing the cached tabs, the screen tells the user there is no network.
        assertEquals("无网络连接", toast());
    }

    /** Official-account feed from the server; a row opens the article page, which counts a view. */
    @Test
    public void officialAccountFeedOpensArticlePage() {
        TestSupport.login("13800010003");
        // The views endpoint is read before and after. The expected rise of 2 covers the article
        // page's view plus this second read; before 5 gives after 7.
        int before = TestSupport.call("POST", "api/v1/find/views", "comment_id=601").getAsJsonObject("data").get("views").getAsInt();
        MainActivity main = findTab();
        assertTrue(texts(main).contains("秋天读什么书"));
        // The official-account fragment is looked up among the find fragment's children by class.
        FindGZHFragment gzh = child(main, FindGZHFragment.class);
        RecyclerView rows = gzh.getView().findViewById(R.id.rcy_find_gzh);
        click(row(rows, 0).findViewById(R.id.rl_item_top_all_layout));
        Activity page = next();
        assertTrue(page instanceof ArticleFindActivity);
        WebView web = page.findViewById(R.id.webview_article);
        // The article page loads the row's page into its `WebView`; only the URL's end is checked.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("media/w601.html"));
        int after = TestSupport.call("POST", "api/v1/find/views", "comment_id=601").getAsJsonObject("data").get("views").getAsInt();
        assertEquals(before + 2, after);
    }

    /** The offline-activities list comes back, with its title, when the system recreates its screen. */
    @Test
    public void offlineActivitiesListSurvivesRecreate() {
        // A bare `FragmentActivity` hosts the fragment alone, outside `MainActivity`.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // `commitNow` makes the fragment's view exist before the recreate.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FindXXHDFragment("线下活动")).commitNow();
        // `recreate` destroys and rebuilds the activity, and the fragment manager puts a fragment
        // back in the container.
        host.recreate();
        Fragment again = host.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The title first passed to the constructor must still show after recreation.
        assertEquals("线下活动", ((TextView) again.getView().findViewById(R.id.tv_xxhd_test)).getText().toString());
    }

    /** The activities/announcements tab lists the server's bulletins; a row opens its page. */
    @Test
    public void announcementsTabOpensBulletinPage() {
        TestSupport.login("13800010004");
        MainActivity main = findTab();
        clickText(main, "号外");
        assertTrue(texts(main).contains("新功能上线"));
        // The list id can appear in more than one view, so the one actually shown is picked.
        RecyclerView rows = visibleList(main, R.id.rcy_find_hhgg);
        click(row(rows, 0).findViewById(R.id.img_item_xx_cover_img));
        Activity page = next();
        assertTrue(page instanceof ArticleFindActivity);
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview_article)).getLastLoadedUrl().endsWith("media/b701.html"));
    }

    /** My posts tab lists the user's posts, opens one (as own post) and deletes one through its menu. */
    @Test
    public void myPostsTabListsOpensAndDeletes() {
        TestSupport.login("13800010005");
        int keep = post("我的第一篇", "内容一", 0);
        // The second post is newer; the list puts it on top, so row 0 is "gone" and row 1 is
        // "keep".
        int gone = post("要删除的一篇", "内容二", 0);
        MainActivity main = findTab();
        clickText(main, "我的说说");
        RecyclerView rows = main.findFragment.findMyFragment.getView().findViewById(R.id.rcy_find_speak);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(texts(main).contains("要删除的一篇"));

        // Row 1 is the older post, "我的第一篇".
        click(row(rows, 1).findViewById(R.id.rl_item_find_speak_all_layout));
        Activity info = next();
        assertTrue(info instanceof ArticleInfoActivity);
        assertEquals("我的第一篇", ((TextView) info.findViewById(R.id.tv_article_title)).getText().toString());
        // For the user's own post, the detail hides its collect button.
        assertEquals(View.GONE, info.findViewById(R.id.ll_player_shoucang).getVisibility());
        info.finish();

        click(row(rows, 0).findViewById(R.id.tv_item_find_speak_menu));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(menu.getContentView().findViewById(R.id.rl_menu_find_speak_delete));
        TestSupport.settle();
        assertEquals(1, rows.getAdapter().getItemCount());
        // The server must have dropped exactly the deleted post and kept the other.
        List<Integer> mine = myPosts(0);
        assertTrue(mine.contains(keep));
        assertFalse(mine.contains(gone));
    }

    /** The menu of another row is opened before the delete answers; the deleted post's row goes, the other stays. */
    @Test
    public void myPostsDeleteRemovesTheDeletedRow() {
        TestSupport.login("13800010031");
        post("留下的一篇", "内容一", 0);
        post("删掉的一篇", "内容二", 0);
        MainActivity main = findTab();
        clickText(main, "我的说说");
        RecyclerView rows = main.findFragment.findMyFragment.getView().findViewById(R.id.rcy_find_speak);
        // Both menu views are taken before answers are held, because `row` lays the list out and
        // must not run mid-sequence.
        View menu0 = row(rows, 0).findViewById(R.id.tv_item_find_speak_menu);
        View menu1 = row(rows, 1).findViewById(R.id.tv_item_find_speak_menu);
        // The server holds its answers, so the delete request is still unanswered when the second
        // row's menu opens. The `finally` block releases them even if a tap throws, so later
        // requests are never left waiting.
        TestSupport.server().holdAnswers();
        try {
            // `performClick` is used instead of `click`, which settles after each tap; all three
            // taps must happen before the delete's answer arrives.
            menu0.performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_menu_find_speak_delete).performClick();
            menu1.performClick();
        } finally {
            TestSupport.server().releaseAnswers();
        }
        // Settling after the release lets the held delete answer arrive and update the list.
        TestSupport.settle();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(texts(main).contains("留下的一篇"));
        // The row removed must be the deleted post's, not the row whose menu was opened last.
        assertFalse(texts(main).contains("删掉的一篇"));
    }

    /** The friends' circle tab lists everyone's posts; a row opens the post detail (not own). */
    @Test
    public void friendsCircleTabOpensPost() {
        TestSupport.login("13800010006");
        // The post is written by one user and viewed by another, so the detail treats it as
        // someone else's.
        post("书友圈里的新帖", "大家好", 0);
        TestSupport.login("13800010007");
        MainActivity main = findTab();
        clickText(main, "书友圈");
        assertTrue(texts(main).contains("书友圈里的新帖"));
        RecyclerView rows = main.findFragment.findPYQFragment.getView().findViewById(R.id.rcy_find_speak);
        click(row(rows, 0).findViewById(R.id.rl_item_find_speak_all_layout));
        Activity info = next();
        assertTrue(info instanceof ArticleInfoActivity);
        assertEquals("书友圈里的新帖", ((TextView) info.findViewById(R.id.tv_article_title)).getText().toString());
        // For another user's post, the collect button shows.
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_player_shoucang).getVisibility());
    }

    /** Write a post, save it as a draft, pick the draft again (result 1001) and publish it. */
    @Test
    public void writeSaveDraftPickDraftAndPublish() {
        TestSupport.login("13800010008");
        MainActivity main = findTab();
        clickText(main, "我的说说");
        click(main.findFragment.findMyFragment.getView().findViewById(R.id.img_find_speak_btn));
        Activity write = next();
        assertTrue(write instanceof WriteArticleActivity);
        ((EditText) write.findViewById(R.id.ed_artic_title)).setText("草稿标题");
        ((EditText) write.findViewById(R.id.ed_artic_content)).setText("草稿内容");
        // The back button, with title and content entered, saves a draft and closes the screen.
        click(write.findViewById(R.id.title_left_btn));
        TestSupport.settle();
        assertTrue(write.isFinishing());
        // The server now has exactly one draft for this user.
        List<Integer> drafts = myPosts(1);
        assertEquals(1, drafts.size());

        // A second write screen is built directly, not through the find tab.
        Activity write2 = Robolectric.buildActivity(WriteArticleActivity.class).setup().get();
        started.add(write2);
        click(write2.findViewById(R.id.title_right_btn));
        Activity draftList = next();
        assertTrue(draftList instanceof DraftActivity);
        assertTrue(texts(draftList).contains("草稿标题"));
        RecyclerView rows = draftList.findViewById(R.id.rcy_draft);
        // Picking a draft closes the draft list with result code 1001.
        click(row(rows, 0).findViewById(R.id.tv_item_draft_all_layout));
        assertTrue(draftList.isFinishing());
        assertEquals(1001, shadowOf(draftList).getResultCode());
        // Robolectric does not pass the result on by itself, so the draft list's result intent is
        // handed to `write2` by hand.
        shadowOf(write2).receiveResult(new Intent(write2, DraftActivity.class), 1001, shadowOf(draftList).getResultIntent());
        assertEquals("草稿标题", ((EditText) write2.findViewById(R.id.ed_artic_title)).getText().toString());

        // a quick second tap on publish sends nothing more
        TestSupport.passTime();
        // The two taps have no `passTime` between them, so the second one falls inside the
        // double-tap guard.
        write2.findViewById(R.id.btn_send_draft).performClick();
        write2.findViewById(R.id.btn_send_draft).performClick();
        TestSupport.settle();
        assertEquals("发表成功", toast());
        // Publishing the picked draft empties the drafts. The published ids equal the old draft
        // ids, so the same post was published rather than a copy.
        assertTrue(myPosts(1).isEmpty());
        assertEquals(drafts, myPosts(0));
    }

    /** The my-posts screen from the me tab lists the user's posts and deletes one. */
    @Test
    public void myPostsScreenFromMeTab() {
        TestSupport.login("13800010009");
        int id = post("发言屏的帖子", "内容", 0);
        MainActivity main = meTab();
        // The me tab's my-posts button opens the my-posts screen (`FaYanActivity`).
        click(main.findViewById(R.id.btn_me_fayan));
        Activity fayan = next();
        assertTrue(fayan instanceof FaYanActivity);
        assertTrue(texts(fayan).contains("发言屏的帖子"));
        RecyclerView rows = fayan.findViewById(R.id.rcy_find_speak);
        click(row(rows, 0).findViewById(R.id.tv_item_find_speak_menu));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_menu_find_speak_delete));
        TestSupport.settle();
        // The single post's row is gone from the list and from the server.
        assertEquals(0, rows.getAdapter().getItemCount());
        assertFalse(myPosts(0).contains(id));
    }

    /** The my-posts screen loads its next page; after a 100051 reload (a draft was saved) paging on shows each post once. */
    @Test
    public void myPostsScreenPagesOnAfterAReloadWithoutRepeats() {
        TestSupport.login("13800010017");
        // Eleven posts make a first page of 10 and a second page of 1.
        for (int i = 0; i < 11; i++) {
            post("分页的帖子" + i, "内容", 0);
        }
        FaYanActivity fayan = Robolectric.buildActivity(FaYanActivity.class).setup().get();
        started.add(fayan);
        TestSupport.settle();
        RecyclerView rows = fayan.findViewById(R.id.rcy_find_speak);
        com.scwang.smartrefresh.layout.api.RefreshLayout layout = fayan.findViewById(R.id.refreshLayoutlive);
        assertEquals(10, rows.getAdapter().getItemCount());
        // the list's end is reached: its refresh layout asks the screen for the next page
        fayan.onLoadMore(layout);
        TestSupport.settle();
        assertEquals(11, rows.getAdapter().getItemCount());
        // A bus event with mod 100051 makes the screen reload from its first page.
        BaseBusData bus = new BaseBusData();
        bus.mod = 100051;
        EventBusUtil.postEvent(bus);
        TestSupport.settle();
        // Paging on after the reload must not add posts already shown, so the count stays at 11.
        fayan.onLoadMore(layout);
        TestSupport.settle();
        assertEquals(11, rows.getAdapter().getItemCount());
    }

    /** The friends' circle screen from the me tab; a 100051 bus event (a post was written) reloads it. */
    @Test
    public void friendsCircleScreenReloadsOnBusEvent() {
        TestSupport.login("13800010010");
        post("圈子里已有的帖子", "旧内容", 0);
        MainActivity main = meTab();
        click(main.findViewById(R.id.ll_me_syq));
        Activity pyq = next();
        assertTrue(pyq instanceof PYQActivity);
        assertTrue(texts(pyq).contains("圈子里已有的帖子"));
        // The new post is written outside the app, so the open screen cannot show it until it
        // reloads.
        post("刚刚写好的帖子", "新内容", 0);
        assertFalse(texts(pyq).contains("刚刚写好的帖子"));
        BaseBusData bus = new BaseBusData();
        bus.mod = 100051;
        // The 100051 bus event is what makes the screen fetch the list again.
        EventBusUtil.postEvent(bus);
        TestSupport.settle();
        assertTrue(texts(pyq).contains("刚刚写好的帖子"));
    }

    /** The latest activities screen from the me tab lists the bulletins; a row opens its page. */
    @Test
    public void latestActivitiesScreenOpensPage() {
        TestSupport.login("13800010011");
        MainActivity main = meTab();
        click(main.findViewById(R.id.rl_me_xxhd));
        Activity hh = next();
        assertTrue(hh instanceof NewHHActivity);
        assertTrue(texts(hh).contains("年度书单评选"));
        RecyclerView rows = hh.findViewById(R.id.rcy_find_hhgg);
        // Row 1 is the second bulletin, whose page ends in "media/b702.html".
        click(row(rows, 1).findViewById(R.id.img_item_xx_cover_img));
        Activity page = next();
        assertTrue(page instanceof ArticleFindActivity);
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview_article)).getLastLoadedUrl().endsWith("media/b702.html"));
    }

    /** Post detail shows the post with views, likes, collects and takes a comment. */
    @Test
    public void postDetailLikeCollectComment() {
        TestSupport.login("13800010012");
        int id = post("详情页的帖子", "正文在这里", 0);
        TestSupport.login("13800010013");
        // The intent carries the post id and `ismine` 0, so the post is opened as someone else's.
        Activity info = Robolectric.buildActivity(ArticleInfoActivity.class,
                new Intent().putExtra("comment_id", id).putExtra("ismine", 0)).setup().get();
        started.add(info);
        TestSupport.settle();
        assertTrue(texts(info).containsAll(java.util.Arrays.asList("详情页的帖子", "正文在这里")));

        click(info.findViewById(R.id.ll_player_dianzan));
        TestSupport.settle();
        // The like count shown goes from 0 to "1" after one tap.
        assertEquals("1", ((TextView) info.findViewById(R.id.tv_player_dianzan)).getText().toString());
        click(info.findViewById(R.id.ll_player_shoucang));
        TestSupport.settle();
        assertEquals("已收藏", ((TextView) info.findViewById(R.id.tv_player_shoucang)).getText().toString());
        // The server's record of the post for the viewer: one like, the viewer's own collect, and
        // one view from opening the detail.
        JsonObject list = tokenCall("GET", "api/v1/find/reply/list?comment_id=" + id, null).getAsJsonObject("data").getAsJsonObject("list");
        assertEquals(1, list.get("like").getAsInt());
        assertEquals(1, list.get("i_collect").getAsInt());
        assertEquals(1, list.get("views").getAsInt());

        click(info.findViewById(R.id.ll_player_pinglun));
        // The comment box is a `DialogFragment` found by its tag.
        View dialog = dialogView((FragmentActivity) info, "MyBottonDialog");
        ((EditText) dialog.findViewById(R.id.dialog_comment_et)).setText("写得真好");
        click(dialog.findViewById(R.id.dialog_comment_bt));
        TestSupport.settle();
        assertEquals("评论成功", toast());
        assertTrue(texts(info).contains("写得真好"));
    }

    /** A comment's replies open AllReplyActivity with the whole thread. */
    @Test
    public void postDetailRepliesOpenAllReply() {
        TestSupport.login("13800010014");
        int id = post("有回复的帖子", "正文", 0);
        // An earlier comment is added so the post has two comment rows; the newer comment, which
        // gets the reply, is row 0.
        tokenCall("POST", "api/v1/find/comment/msg", "comment_id=" + id + "&comment_content=更早的评论");
        int comment = tokenCall("POST", "api/v1/find/comment/msg", "comment_id=" + id + "&comment_content=第一条评论")
                .getAsJsonObject("data").get("comment_id").getAsInt();
        // `reply_id` 0 makes the reply answer the comment itself.
        tokenCall("POST", "api/v1/find/reply", "comment_id=" + comment + "&reply_id=0&reply_content=第一条回复");
        Activity info = Robolectric.buildActivity(ArticleInfoActivity.class,
                new Intent().putExtra("comment_id", id).putExtra("ismine", 1)).setup().get();
        started.add(info);
        TestSupport.settle();
        assertTrue(texts(info).contains("第一条评论"));
        RecyclerView comments = info.findViewById(R.id.rcy_article_comment);
        // both comments liked before the first answer is in: each row counts its own like
        row(comments, 0).findViewById(R.id.book_comment_item_ll).performClick();
        row(comments, 1).findViewById(R.id.book_comment_item_ll).performClick();
        TestSupport.settle();
        // Each comment row must show its own count of 1; neither row may take both likes.
        assertEquals("1", ((TextView) row(comments, 0).findViewById(R.id.book_comment_item_tv)).getText().toString());
        assertEquals("1", ((TextView) row(comments, 1).findViewById(R.id.book_comment_item_tv)).getText().toString());
        // The replies are a list nested inside the comment's row.
        RecyclerView replies = row(comments, 0).findViewById(R.id.rcy_item_pinglun);
        click(row(replies, 0).findViewById(R.id.reply_item_content));
        Activity all = next();
        assertTrue(all instanceof AllReplyActivity);
        assertTrue(texts(all).toString(), texts(all).toString().contains("第一条回复"));
    }

    /** The message centre (me tab, logged in) lists the server's messages; opening one marks it read. */
    @Test
    public void messageCentreListsAndMarksRead() {
        TestSupport.login("13800010015");
        MainActivity main = meTab();
        click(main.findViewById(R.id.img_me_msg));
        Activity msg = next();
        assertTrue(msg instanceof MessageCenterActivity);
        assertTrue(texts(msg).contains("首个版本"));
        RecyclerView rows = msg.findViewById(R.id.rcy_msgcenter);
        View first = row(rows, 0);
        click(first.findViewById(R.id.ll_item_all_layout));
        // Opening a message hides its unread marker while keeping its space (`INVISIBLE`).
        assertEquals(View.INVISIBLE, first.findViewById(R.id.tv_item_isshow).getVisibility());
        // The opened message's text is stored in the cache under "msgUpdateUrl".
        assertTrue(CacheDoubleStaticUtils.getString("msgUpdateUrl").contains("首个版本"));
    }

    // ---------------------------------------------------------------- rules and error paths

    /** An empty comment gets the app's message and sends nothing; an empty post gets the server's refusal in a dialog. */
    @Test
    public void emptyCommentAndEmptyPostAreRefused() {
        TestSupport.login("13800010016");
        int id = post("规则帖子", "正文", 0);
        // No `ismine` extra is passed here, unlike the other detail tests.
        Activity info = Robolectric.buildActivity(ArticleInfoActivity.class,
                new Intent().putExtra("comment_id", id)).setup().get();
        started.add(info);
        TestSupport.settle();
        click(info.findViewById(R.id.ll_player_pinglun));
        // The send button is tapped with the comment box left empty.
        click(dialogView((FragmentActivity) info, "MyBottonDialog").findViewById(R.id.dialog_comment_bt));
        assertEquals("回复内容不能为空", toast());

        Activity write = Robolectric.buildActivity(WriteArticleActivity.class).setup().get();
        started.add(write);
        // Publishing with title and content both empty sends the request; the server's refusal
        // comes back in a dialog.
        click(write.findViewById(R.id.btn_send_draft));
        TestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("请输入标题或内容"));
        // The write screen stays open after the refusal.
        assertFalse(write.isFinishing());
    }

    /** The me tab's find screens, favourites and the message centre need a login: a guest gets the login screen. */
    @Test
    public void guestIsSentToLogin() {
        // Signs the user out through the login flag alone.
        CacheUtils.setBoolean("isLogin", false);
        MainActivity main = meTab();
        for (int id : new int[]{R.id.btn_me_fayan, R.id.ll_me_syq, R.id.rl_me_xxhd, R.id.img_me_msg, R.id.btn_me_favorite}) {
            click(main.findViewById(id));
            // Each started intent is taken off the queue, so every button in the loop is checked
            // against its own intent.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(LoginTypeActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    // ---------------------------------------------------------------- helpers

    private MainActivity findTab() {
        // `TestSupport.server()` is called for its effect before the activity is built, as
        // `tokenCall` and the hold tests rely on the same server.
        TestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        started.add(main);
        TestSupport.settle();
        // `MainActivity` starts on another tab; the find tab is reached through the bottom
        // navigation.
        click(main.findViewById(R.id.navigation_find));
        TestSupport.settle();
        return main;
    }

    private MainActivity meTab() {
        TestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        started.add(main);
        TestSupport.settle();
        click(main.findViewById(R.id.navigation_me));
        TestSupport.settle();
        return main;
    }

    /**
     * Takes the next started activity and, when there is one, records it in `started` so
     * `tearDown` finishes it.
     */
    private Activity next() {
        Activity a = TestSupport.startNext();
        if (a != null) {
            started.add(a);
        }
        return a;
    }

    /** A tap as the user makes it: the app's double-tap guard sees taps far apart. */
    static void click(View v) {
        // Time is moved on first, so this tap never falls within the double-tap guard of the
        // previous one. `performClick` must return true, meaning a click listener handled it.
        TestSupport.passTime();
        assertTrue("not clickable: " + v, v.performClick());
        TestSupport.settle();
    }

    /**
     * Finds the first clickable `TextView` showing exactly this text and taps it, failing if none
     * shows it.
     */
    static void clickText(Activity a, String text) {
        View v = withText(a.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, v);
        click(v);
    }

    /**
     * Depth-first, parent before children. Only views with click listeners match, so a plain label
     * with the same text is passed over for a clickable one.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Robolectric does not lay lists out by itself, so the list is measured 480 wide and laid out
     * at least 4000 tall before its rows are bound. Only rows within that height get a view
     * holder; a row beyond it fails the `assertNotNull`.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, Math.max(list.getMeasuredHeight(), 4000));
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, h);
        return h.itemView;
    }

    /**
     * `isShown` requires the view and all its ancestors to be visible, so a list with the same id
     * on a hidden page is skipped.
     */
    private static RecyclerView visibleList(Activity a, int id) {
        return firstShown(a.getWindow().getDecorView(), id);
    }

    private static RecyclerView firstShown(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            // The cast assumes the id belongs to a `RecyclerView`.
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView f = firstShown(((ViewGroup) v).getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first `RecyclerView` found depth-first, parent before children.
     */
    private static RecyclerView firstList(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView f = firstList(((ViewGroup) v).getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T child(MainActivity main, Class<T> type) {
        for (Fragment f : main.findFragment.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View dialogView(FragmentActivity a, String tag) {
        // Settled first so a dialog fragment shown through a pending transaction is attached
        // before the lookup. The result is the dialog's window view when it has a dialog, and the
        // fragment's own view otherwise.
        TestSupport.settle();
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, d);
        return d.getDialog() != null ? d.getDialog().getWindow().getDecorView() : d.getView();
    }

    private static List<String> texts(Activity a) {
        return TestSupport.visibleTexts(a.getWindow().getDecorView());
    }

    private static List<String> texts(View v) {
        return TestSupport.visibleTexts(v);
    }

    /** Text of the latest toast (utilcode's ToastUtils shows its own view). */
    static String toast() {
        // Settled first so a toast posted by pending work is shown; the test fails if no toast was
        // shown at all.
        TestSupport.settle();
        assertNotNull("no toast", ShadowToast.getLatestToast());
        return TestSupport.toastText();
    }

    /** Publishes (0) or drafts (1) a post as the signed-in user, outside the app; returns its id. */
    static int post(String title, String content, int draft) {
        // `draft` 0 publishes and 1 saves a draft. Any code other than 200 fails the test, with
        // the whole response as the message.
        JsonObject r = tokenCall("POST", "api/v1/find/comment", "comment_title=" + title + "&comment_content=" + content + "&is_draft=" + draft);
        assertEquals(r.toString(), 200, r.get("code").getAsInt());
        return r.getAsJsonObject("data").get("comment_id").getAsInt();
    }

    /** Ids of the signed-in user's posts (0) or drafts (1), as the server keeps them. */
    static List<Integer> myPosts(int draft) {
        // Reads category 4, one page of at most 50, and returns the ids in the server's order;
        // `writeSaveDraftPickDraftAndPublish` compares two such lists for equality.
        JsonArray list = tokenCall("GET", "api/v1/find/comment/list?category_id=4&limit=50&is_draft=" + draft, null)
                .getAsJsonObject("data").getAsJsonArray("list");
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : list) {
            ids.add(e.getAsJsonObject().get("comment_id").getAsInt());
        }
        return ids;
    }

    /** One request with the signed-in user's token, outside the app. */
    static JsonObject tokenCall(String method, String path, String form) {
        try {
            // The request goes straight to the test server's base URL plus the path, bypassing the
            // app's own network code.
            HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().getBaseUrl() + path).openConnection();
            c.setRequestMethod(method);
            // Sent with the token that `TestSupport.login` leaves in `CacheUtils`, so it acts as
            // the signed-in user.
            c.setRequestProperty("token", CacheUtils.getString("token"));
            // A null form sends no body; otherwise the form is written as URL-encoded UTF-8.
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // `getInputStream` throws on an HTTP error status. That exception, like any other
            // here, becomes an `AssertionError` that fails the test.
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
