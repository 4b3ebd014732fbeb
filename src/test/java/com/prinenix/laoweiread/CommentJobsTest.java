/*
 * Robolectric tests that drive the comment screens the way a user would, and then check both what
 * the screen shows and what the backend stores. Each test sets up one of two starting points. In
 * the first, it logs in and writes the cached book values. In the second, it creates comments and
 * replies through direct API calls. It then opens a BookCommentActivity or AllReplyActivity, taps
 * rows and headers, and sends text through the bottom dialog. Toasts, visible texts, adapter
 * counts and backend list or detail responses confirm each step. Every activity a test opens goes
 * into `opened`, and the after-step backs out of it. The tap guards shared with PlayerJobsTest are
 * reset before each test.
 */
package com.prinenix.laoweiread;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinenix.laoweiread.ui.AllReplyActivity;
import com.prinenix.laoweiread.ui.BookCommentActivity;
import com.prinenix.laoweiread.ui.LoginTypeActivity;
import com.prinenix.laoweiread.ui.PlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book and chapter comments, and reply threads. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {

    /**
     * Activities opened by the current test, in order. Each test adds to this list, and tearDown
     * walks it so no screen is left running into the next test.
     */
    private final List<Activity> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // The tap helper comes from PlayerJobsTest and keeps guard state across tests, so it is
        // reset here before every test.
        PlayerJobsTest.resetTapGuards();
    }

    @After
    public void tearDown() {
        // Null entries are skipped because openNext adds whatever TestSupport returned, and
        // screens that are already finishing are left alone.
        for (Activity a : opened) {
            if (a != null && !a.isFinishing()) {
                a.onBackPressed();
            }
        }
    }

    /** Types into the bottom comment dialog and sends. */
    private static void typeAndSend(androidx.fragment.app.FragmentActivity a, String text) {
        // The comment box lives in the dialog looked up by the name "MyBottonDialog", not in the
        // activity's own view tree. Its edit text and send button are therefore searched in that
        // dialog's view.
        View dia = PlayerJobsTest.dialogViewOf(a, "MyBottonDialog");
        ((EditText) dia.findViewById(R.id.dialog_comment_et)).setText(text);
        PlayerJobsTest.tap(dia.findViewById(R.id.dialog_comment_bt));
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not currently laid out, so
     * this throws for such positions. replyOnSecondPageShowsEachReplyOnce calls scrollToEnd before
     * reading later rows.
     */
    private static View row(RecyclerView rcy, int position, int id) {
        return rcy.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The screen's own view of an id that its list rows use too. */
    private static View header(Activity a, int id) {
        // On AllReplyActivity the original comment's header and the reply rows share ids such as
        // book_comment_item_ll. This search therefore starts at the decor view and stays out of
        // lists.
        return outside(a.getWindow().getDecorView(), id);
    }

    /**
     * Depth-first search in child order that returns the first view with the id. It never enters a
     * RecyclerView, so a match inside a list row is never returned. It returns null when nothing
     * matches.
     */
    private static View outside(View v, int id) {
        if (v.getId() == id) {
            return v;
        }
        // A RecyclerView or a leaf view that did not match ends this branch of the search.
        if (v instanceof RecyclerView || !(v instanceof android.view.ViewGroup)) {
            return null;
        }
        android.view.ViewGroup g = (android.view.ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            View found = outside(g.getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns true as soon as one element's string under key equals value, and false for an empty
     * array. Every element must be an object that has the key, or the lookup throws.
     */
    private static boolean listed(JsonArray a, String key, String value) {
        for (JsonElement e : a) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The cast is unchecked, so a screen of another type fails with ClassCastException only where
     * the result is assigned. The screen is recorded for tearDown before it is returned.
     */
    private <T extends Activity> T openNext() {
        @SuppressWarnings("unchecked")
        T a = (T) TestSupport.openNext();
        opened.add(a);
        return a;
    }

    @Test
    public void bookCommentsListLikeAndSend() {
        // Logs in with this phone number and keeps the token so that later backend queries see
        // like_status for this same user.
        String token = TestSupport.login("13800009109").get("token").getAsString();
        // The comment screens read the book id and genreType from the cache. This test uses book
        // 101 with genreType "1", and the chapter test uses "2".
        CacheUtils.setInt("book_id", 101);
        CacheUtils.setString("genreType", "1");
        PlayerActivity player = TestSupport.open(PlayerActivity.class, null);
        opened.add(player);
        // Reads the player's comment count before anything is posted. With a count of 12, for
        // example, the last assertion expects "13".
        int count = Integer.parseInt(((TextView) player.findViewById(R.id.tv_player_pinglun)).getText().toString());
        PlayerJobsTest.tap(player.findViewById(R.id.ll_player_pinglun));
        BookCommentActivity c = openNext();
        assertTrue(TestSupport.visibleTexts(c.getWindow().getDecorView()).contains("声音很好听"));

        RecyclerView rcy = c.findViewById(R.id.rcy_book_comment);
        // Tapping the like area of the first row must reach the backend, so the first comment in
        // the server's list then has like_status 1 for this user.
        PlayerJobsTest.tap(row(rcy, 0, R.id.book_comment_item_ll));
        JsonObject first = TestSupport.callAs(token, "GET", "api/v1/book/comment/list?id=101", null)
                .getAsJsonObject("data").getAsJsonArray("comments").get(0).getAsJsonObject();
        assertEquals(1, first.get("like_status").getAsInt());

        // Each send first opens the dialog by tapping the send label. Whitespace-only text is
        // refused with a toast, and nothing is posted.
        PlayerJobsTest.tap(c.findViewById(R.id.tv_book_comment_send));
        typeAndSend(c, "   ");
        assertEquals("评论内容不能为空", TestSupport.toastText());

        PlayerJobsTest.tap(c.findViewById(R.id.tv_book_comment_send));
        typeAndSend(c, "第9号测试评论");
        assertEquals("评论成功", TestSupport.toastText());
        // limit=50 lets the new comment be found even when it is not on the backend's default
        // first page.
        assertTrue(listed(TestSupport.call("GET", "api/v1/book/comment/list?id=101&limit=50", null)
                .getAsJsonObject("data").getAsJsonArray("comments"), "content", "第9号测试评论"));
        // The comment screen shows the new comment without being reopened.
        assertTrue(TestSupport.visibleTexts(c.getWindow().getDecorView()).contains("第9号测试评论"));
        // the player's count went up by one
        assertEquals(String.valueOf(count + 1), ((TextView) player.findViewById(R.id.tv_player_pinglun)).getText().toString());
    }

    @Test
    public void chapterCommentsNeedLogin() {
        // Logged out, with book 1201 and genreType "2".
        CacheUtils.setBoolean("isLogin", false);
        CacheUtils.setInt("book_id", 1201);
        CacheUtils.setString("genreType", "2");
        BookCommentActivity c = TestSupport.open(BookCommentActivity.class, new Intent().putExtra("bookName", "第一讲 目标"));
        opened.add(c);
        // This list has no comments, so the no-data view is shown.
        assertEquals(View.VISIBLE, c.findViewById(R.id.tv_book_comment_nodata).getVisibility());
        PlayerJobsTest.tap(c.findViewById(R.id.tv_book_comment_send));
        // When logged out, the send tap starts LoginTypeActivity instead of opening the comment
        // dialog.
        assertEquals(LoginTypeActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookCommentThreadLikesAndReplies() {
        String token = TestSupport.login("13800009110").get("token").getAsString();
        CacheUtils.setInt("book_id", 103);
        CacheUtils.setString("genreType", "1");
        // Creates a top comment and one reply to it through the API, so the thread has a known
        // content and a known reply count of 1.
        int top = TestSupport.callAs(token, "POST", "api/v1/book/comment", "id=103&content=" + "主评论C1")
                .getAsJsonObject("data").get("id").getAsInt();
        TestSupport.callAs(token, "POST", "api/v1/book/comment/reply", "id=" + top + "&content=" + "第一条回复");
        BookCommentActivity c = TestSupport.open(BookCommentActivity.class, new Intent());
        opened.add(c);
        // Tapping a comment's content, not its like area, opens the reply thread.
        PlayerJobsTest.tap(row(c.findViewById(R.id.rcy_book_comment), 0, R.id.book_comment_item_content));
        AllReplyActivity r = openNext();
        // the original comment scrolls with the replies: the first reply shows whole
        TestSupport.assertReachable(r.getWindow().getDecorView());
        List<String> shown = TestSupport.visibleTexts(r.getWindow().getDecorView());
        // The list of shown texts is the failure message. The header must show the top comment and
        // the count label with 1 reply.
        assertTrue(shown.toString(), shown.contains("主评论C1") && shown.contains("全部回复（1）"));

        // header() is needed here because the reply rows reuse book_comment_item_ll. Liking the
        // top comment sets its header count to "1".
        PlayerJobsTest.tap(header(r, R.id.book_comment_item_ll));
        assertEquals("1", ((TextView) header(r, R.id.allreply_zanNum)).getText().toString());

        RecyclerView rcy = r.findViewById(R.id.rcy_allreply);
        // Likes the first reply row, then checks the backend detail: both the top comment and its
        // first reply now have like_status 1 for this user.
        PlayerJobsTest.tap(row(rcy, 0, R.id.book_comment_item_ll));
        JsonObject detail = TestSupport.callAs(token, "GET", "api/v1/book/comment/detail?id=" + top, null).getAsJsonObject("data");
        assertEquals(1, detail.get("like_status").getAsInt());
        assertEquals(1, detail.getAsJsonArray("reply_comments").get(0).getAsJsonObject().get("like_status").getAsInt());

        // Tapping a reply row opens the dialog to reply to that reply. Afterwards the header count
        // rises from 1 to 2.
        PlayerJobsTest.tap(row(rcy, 0, R.id.item_allreply_all_layout));
        typeAndSend(r, "回复的回复");
        assertEquals("回复成功", TestSupport.toastText());
        assertTrue(TestSupport.visibleTexts(r.getWindow().getDecorView()).contains("全部回复（2）"));
    }

    /** A reply posted after the second page has loaded: the thread shows each reply once, and all of them. */
    @Test
    public void replyOnSecondPageShowsEachReplyOnce() {
        String token = TestSupport.login("13800009113").get("token").getAsString();
        CacheUtils.setString("genreType", "1");
        // A new top comment on book 103 with six replies, posted in order as 回复1 to 回复6. That is
        // more than one page of the thread, which is what this test needs.
        int top = TestSupport.callAs(token, "POST", "api/v1/book/comment", "id=103&content=" + "六条回复的评论")
                .getAsJsonObject("data").get("id").getAsInt();
        for (int i = 1; i <= 6; i++) {
            TestSupport.callAs(token, "POST", "api/v1/book/comment/reply", "id=" + top + "&content=" + "回复" + i);
        }
        // Opens the thread directly. The "activity" extra names the kind of thread, and reply_id
        // is passed as a string.
        AllReplyActivity r = TestSupport.open(AllReplyActivity.class,
                new Intent().putExtra("activity", "BookCommentActivity").putExtra("reply_id", "" + top));
        opened.add(r);
        RecyclerView rcy = r.findViewById(R.id.rcy_allreply);
        // The first scroll to the end loads the next page, after which all six replies are in the
        // adapter.
        scrollToEnd(rcy);
        assertEquals(6, rcy.getAdapter().getItemCount());

        // Replies on the sixth row, the last one loaded from the second page.
        PlayerJobsTest.tap(row(rcy, 5, R.id.item_allreply_all_layout));
        typeAndSend(r, "第二页上的回复");
        assertEquals("回复成功", TestSupport.toastText());
        // Scrolls again so that every row is laid out, then reads each row's content text.
        scrollToEnd(rcy);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rcy.getAdapter().getItemCount(); i++) {
            shown.add(((TextView) row(rcy, i, R.id.item_allreply_content)).getText().toString());
        }
        // All seven texts differ (six numbered replies plus the new one). A size of 7 for both the
        // list and its set therefore means each reply is shown exactly once and none is missing.
        assertEquals(7, shown.size());
        assertEquals(7, new java.util.HashSet<>(shown).size());
    }

    /** The user scrolls the thread to its end, which loads the next page; then reads for a moment. */
    private static void scrollToEnd(RecyclerView rcy) {
        // The RecyclerView's grandparent must be a NestedScrollView, or this cast throws.
        androidx.core.widget.NestedScrollView scroll = (androidx.core.widget.NestedScrollView) rcy.getParent().getParent();
        scroll.fullScroll(View.FOCUS_DOWN);
        // the host's part: the next frame tells the window's scroll listeners
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        // Lets the work started by the scroll run, then advances the main looper one second so
        // delayed posts also run.
        TestSupport.settle();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void postAndColumnThreads() {
        // another reader has liked the first reply: its row counts that like
        TestSupport.callAs(TestSupport.login("13800009114").get("token").getAsString(), "POST", "api/v1/find/reply/list/like", "reply_id=961");
        // The thread is read as a second user, so that user's like adds to the one made by the
        // other reader.
        String token = TestSupport.login("13800009111").get("token").getAsString();
        // A post thread (ArticleInfoActivity) for reply 951.
        AllReplyActivity post = TestSupport.open(AllReplyActivity.class,
                new Intent().putExtra("activity", "ArticleInfoActivity").putExtra("reply_id", "951"));
        opened.add(post);
        TestSupport.assertReachable(post.getWindow().getDecorView());
        assertTrue(TestSupport.visibleTexts(post.getWindow().getDecorView()).contains("说得真好"));
        RecyclerView rcy = post.findViewById(R.id.rcy_allreply);
        // Reads the first reply's like count before tapping. If it shows 1, the tap must make it
        // 2.
        int likes = Integer.parseInt(((TextView) row(rcy, 0, R.id.item_allreply_zanNum)).getText().toString());
        PlayerJobsTest.tap(row(rcy, 0, R.id.book_comment_item_ll));
        assertEquals(String.valueOf(likes + 1), ((TextView) row(rcy, 0, R.id.item_allreply_zanNum)).getText().toString());
        PlayerJobsTest.tap(row(rcy, 0, R.id.item_allreply_all_layout));
        typeAndSend(post, "帖子回复C1");
        assertEquals("回复成功", TestSupport.toastText());
        // The new reply must appear in the backend's reply list for post 951, read with a limit of
        // 50.
        assertTrue(listed(TestSupport.callAs(token, "GET", "api/v1/find/reply/relist?reply_id=951&limit=50", null)
                .getAsJsonObject("data").getAsJsonObject("list").getAsJsonArray("replylist"), "reply_content", "帖子回复C1"));

        // a column comment: its thread is empty until someone replies
        TestSupport.callAs(token, "POST", "api/v1/wei/comment/reply", "comment_id=551&reply_content=" + "专栏回复C1");
        // The same reply screen, opened for a column comment.
        AllReplyActivity column = TestSupport.open(AllReplyActivity.class,
                new Intent().putExtra("activity", "ColumnInfoActivity").putExtra("reply_id", "551"));
        opened.add(column);
        List<String> shown = TestSupport.visibleTexts(column.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("受益匪浅") && shown.contains("专栏回复C1"));
        // Likes both the header and the first reply row. The backend's list for comment 551 must
        // then report i_like as 1.
        PlayerJobsTest.tap(header(column, R.id.book_comment_item_ll));
        PlayerJobsTest.tap(row(column.findViewById(R.id.rcy_allreply), 0, R.id.book_comment_item_ll));
        JsonObject list = TestSupport.callAs(token, "GET", "api/v1/wei/reply/lists?comment_id=551&limit=50", null)
                .getAsJsonObject("data").getAsJsonObject("list");
        assertEquals(1, list.get("i_like").getAsInt());
    }

    @Test
    public void emptyReplyRefused() {
        // Any logged-in user; only the refusal toast is checked.
        TestSupport.login("13800009112");
        AllReplyActivity post = TestSupport.open(AllReplyActivity.class,
                new Intent().putExtra("activity", "ArticleInfoActivity").putExtra("reply_id", "951"));
        opened.add(post);
        PlayerJobsTest.tap(row(post.findViewById(R.id.rcy_allreply), 0, R.id.item_allreply_all_layout));
        // Whitespace-only reply text is refused with its own toast.
        typeAndSend(post, "  ");
        assertEquals("回复内容不能为空", TestSupport.toastText());
    }
}
