/*
 * Drives the column screens end to end under Robolectric against the test server from TestSupport:
 * the home page's column entry opens the category list, the search screen filters articles, and
 * the detail screen handles likes, collects, comments, replies and share. Helpers open screens the
 * way users do, fetch bottom-dialog fragments by tag, force a RecyclerView layout so rows exist,
 * and read an article's server-side state over HTTP with a user's token. Tests call settle after
 * each action whose result comes from the server, and passTime before taps that open screens, so
 * the asserted views show the finished result.
 */
package com.prinenix.laoweiread;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prinenix.laoweiread.ui.column.ColumnActivity;
import com.prinenix.laoweiread.ui.column.ColumnInfoActivity;
import com.prinenix.laoweiread.ui.column.ColumnSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;
import android.view.ViewGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Column ("wei") articles: categories and lists, search, article detail. */
@RunWith(RobolectricTestRunner.class)
public class ColumnJobsTest {

    /** Taps of earlier tests (another clock) must not count as double taps here. */
    @org.junit.Before
    public void setUp() {
        TestSupport.passTime();
    }

    /** The user reaches the column from the home page's column entry. */
    private static ColumnActivity openColumn() {
        // Called before MainActivity is built so the server is running for the requests made
        // during setup; its return value is not needed here.
        TestSupport.server();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        // Drops the starts recorded while MainActivity set up, so the screen startNext returns is
        // the one the column entry click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.ll_index_tuijian_lwzl).performClick();
        // The cast throws if the click opened some other screen, failing the test at this point.
        return (ColumnActivity) TestSupport.startNext();
    }

    /** The detail screen of an article, opened the way the list opens it. */
    private static ColumnInfoActivity openArticle(int articleId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColumnInfoActivity.class);
        // Uses the same extra key the list puts on its Intent (checked in
        // categoriesAndArticleLists), so the screen is opened as a list row would open it.
        intent.putExtra("article_id", articleId);
        ColumnInfoActivity a = Robolectric.buildActivity(ColumnInfoActivity.class, intent).setup().get();
        // Waits for the work started during setup, so the like and comment counts that tests parse
        // as integers are already filled in.
        TestSupport.settle();
        return a;
    }

    /** The bottom dialog of the screen with this tag, with its content view. */
    private static View dialogView(FragmentActivity a, String tag) {
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        // The tag is the failure message, so a missing dialog reports which tag was looked up.
        assertNotNull(tag, f);
        // The content view exists only once the fragment has been created; callers idle the main
        // looper before calling this.
        return f.getView();
    }

    private static int count(RecyclerView rv) {
        // Counts adapter items rather than laid-out children, so it works before any layout pass.
        return rv.getAdapter().getItemCount();
    }

    private static View row(RecyclerView rv, int i) {
        // Without a measure and layout pass the RecyclerView has no attached children and
        // findViewByPosition returns null; exactly 1080 wide and at most 4000 high gives room for
        // the rows these tests reach.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.getLayoutManager().findViewByPosition(i);
    }

    /** The article as the server shows it to the user of the token. */
    private static JsonObject detail(int articleId, String token) {
        try {
            // The path is appended directly to the base URL, which must therefore end in a slash;
            // article 503 gives base + api/v1/wei/details?article_id=503.
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(TestSupport.server().getBaseUrl()
                    + "api/v1/wei/details?article_id=" + articleId).openConnection();
            // The token header selects whose view is returned, which is what makes the i_like and
            // i_collect flags per user.
            c.setRequestProperty("token", token);
            try (java.io.InputStream in = c.getInputStream()) {
                // Reads the whole body as UTF-8 and returns the object under data.list, the
                // article record the tests inspect.
                return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("list");
            }
        } catch (java.io.IOException e) {
            // HttpURLConnection throws IOException from getInputStream on an error status, so a
            // failed request also ends the test here as an AssertionError.
            throw new AssertionError(e);
        }
    }

    @Test
    public void categoriesAndArticleLists() {
        ColumnActivity column = openColumn();
        assertNotNull(column);
        java.util.List<String> texts = TestSupport.visibleTexts(column.getWindow().getDecorView());
        // Passing the text list as the message shows what was on screen if either category name is
        // missing.
        assertTrue(texts.toString(), texts.contains("读书笔记") && texts.contains("生活智慧"));
        RecyclerView list = column.findViewById(R.id.rcy_column_list);
        // The first category's list must hold exactly two articles from the test server.
        assertEquals(2, count(list));
        assertTrue(texts.toString(), texts.contains("读《安静的力量》有感"));

        TestSupport.passTime();
        // Row 1 is the second article; the click goes to the whole-row layout, and the Intent must
        // carry article_id 502.
        row(list, 1).findViewById(R.id.rl_item_find_speak_all_layout).performClick();
        // started from the page's fragment: recorded on the host activity
        Intent next = shadowOf(column).getNextStartedActivity();
        // Falls back to the application shadow when the activity shadow recorded nothing.
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no screen opened; double-tap guard or click not reached", next);
        assertEquals(ColumnInfoActivity.class.getName(), next.getComponent().getClassName());
        // The default 0 makes a missing extra fail the comparison.
        assertEquals(502, next.getIntExtra("article_id", 0));
    }

    @Test
    public void searchOpensTheArticle() {
        ColumnActivity column = openColumn();
        // The title bar's right button opens the search screen.
        column.findViewById(R.id.title_right_btn).performClick();
        ColumnSearchActivity search = (ColumnSearchActivity) TestSupport.startNext();
        EditText box = search.findViewById(R.id.et_search);
        // the soft keyboard's search action
        box.setText("早睡");
        // Submits through the editor action; the second search below submits with an Enter key
        // event, so both routes are exercised.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.settle();
        assertTrue(TestSupport.visibleTexts(search.findViewById(R.id.rcy_list)).toString().contains("规律作息"));
        box.setText("习惯");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestSupport.settle();
        RecyclerView list = search.findViewById(R.id.rcy_list);
        // The second keyword must yield exactly one hit, and its row must show the expected title.
        assertEquals(1, count(list));
        assertTrue(TestSupport.visibleTexts(row(list, 0)).toString().contains("从一件小事做起"));

        TestSupport.passTime();
        row(list, 0).findViewById(R.id.rl_item_find_speak_all_layout).performClick();
        ColumnInfoActivity info = (ColumnInfoActivity) TestSupport.startNext();
        assertNotNull(info);
    }

    @Test
    public void blankKeywordSendsNothing() {
        TestSupport.server();
        ColumnSearchActivity search = Robolectric.buildActivity(ColumnSearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.et_search);
        // Whitespace only: after settle the result list must still have zero items.
        box.setText("   ");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestSupport.settle();
        assertEquals(0, count((RecyclerView) search.findViewById(R.id.rcy_list)));
    }

    @Test
    public void articleLikeCollectCommentReplyShare() {
        // The token from the login response is kept so detail can read the server state for this
        // same user.
        String token = TestSupport.login("13800091301").get("token").getAsString();
        ColumnInfoActivity info = openArticle(503);
        TextView likes = info.findViewById(R.id.tv_player_dianzan);
        TextView comments = info.findViewById(R.id.tv_player_pinglun);
        // Counts are read from the screen first, so the checks hold for any starting totals; for
        // example 4 likes must read 5 after the click.
        int likesBefore = Integer.parseInt(likes.getText().toString());
        int commentsBefore = Integer.parseInt(comments.getText().toString());

        // like and collect
        info.findViewById(R.id.ll_player_dianzan).performClick();
        TestSupport.settle();
        assertEquals(String.valueOf(likesBefore + 1), likes.getText().toString());
        info.findViewById(R.id.ll_player_shoucang).performClick();
        TestSupport.settle();
        assertEquals("已收藏", ((TextView) info.findViewById(R.id.tv_player_shoucang)).getText().toString());
        JsonObject state = detail(503, token);
        // On the server, 1 in i_like and i_collect means the flag is set for this user.
        assertEquals(1, state.get("i_like").getAsInt());
        assertEquals(1, state.get("i_collect").getAsInt());

        // comment: the dialog sends, the list reloads
        info.findViewById(R.id.ll_player_pinglun).performClick();
        // Idling the main looper runs the pending fragment transaction so dialogView can find the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = dialogView(info, "MyBottonDialog");
        ((EditText) dialog.findViewById(R.id.dialog_comment_et)).setText("专栏写得好");
        dialog.findViewById(R.id.dialog_comment_bt).performClick();
        TestSupport.settle();
        assertEquals(String.valueOf(commentsBefore + 1), comments.getText().toString());
        RecyclerView list = info.findViewById(R.id.rcy_column_commment);
        // Row 0 must hold the new comment, so the reloaded list shows it first.
        View first = row(list, 0);
        assertTrue(TestSupport.visibleTexts(first).toString(), TestSupport.visibleTexts(first).contains("专栏写得好"));

        // comment like
        first.findViewById(R.id.book_comment_item_ll).performClick();
        TestSupport.settle();
        assertEquals("1", ((TextView) first.findViewById(R.id.book_comment_item_tv)).getText().toString());

        // reply to the comment
        first.findViewById(R.id.book_comment_item_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = dialogView(info, "MyBottonDialog");
        ((EditText) dialog.findViewById(R.id.dialog_comment_et)).setText("同感");
        dialog.findViewById(R.id.dialog_comment_bt).performClick();
        TestSupport.settle();
        // The toast text shows the reply path ran rather than a new comment being posted.
        assertEquals("回复成功", TestSupport.toastText());
        // On the server, the first entry of wei_comment must carry the one like and contain the
        // reply text somewhere in its JSON.
        JsonObject c = detail(503, token).getAsJsonArray("wei_comment").get(0).getAsJsonObject();
        assertEquals(1, c.get("like_num").getAsInt());
        assertTrue(c.toString(), c.toString().contains("同感"));
        // a second reply: the first one stays shown under the comment
        row(list, 0).findViewById(R.id.book_comment_item_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = dialogView(info, "MyBottonDialog");
        ((EditText) dialog.findViewById(R.id.dialog_comment_et)).setText("再附议");
        dialog.findViewById(R.id.dialog_comment_bt).performClick();
        TestSupport.settle();
        String replies = TestSupport.visibleTexts(row(list, 0)).toString();
        assertTrue(replies, replies.contains("同感") && replies.contains("再附议"));

        // share: the dialog offers WeChat, which is not installed here
        info.findViewById(R.id.title_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialogView(info, "showShareDialog").findViewById(R.id.ll_share_wx).performClick();
        // Polls for up to 5 seconds of wall-clock time, idling the main looper on each pass, in
        // case the toast is posted after the click returns.
        long end = System.currentTimeMillis() + 5000;
        while (!"您未安装微信客户端".equals(TestSupport.toastText()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // If the wait timed out, this assertion reports the toast text last shown.
        assertEquals("您未安装微信客户端", TestSupport.toastText());
    }

    @Test
    public void emptyCommentAndGuestLike() {
        TestSupport.login("13800091302");
        ColumnInfoActivity info = openArticle(501);
        info.findViewById(R.id.ll_player_pinglun).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = dialogView(info, "MyBottonDialog");
        ((EditText) dialog.findViewById(R.id.dialog_comment_et)).setText("  ");
        dialog.findViewById(R.id.dialog_comment_bt).performClick();
        // Asserted right after the click with no settle, so the toast must already be shown when
        // the click returns.
        assertEquals("回复内容不能为空", TestSupport.toastText());

        // a stale token: the like is refused with 8001 and the login flag is cleared
        com.dueeeke.videoplayer.CacheUtils.setString("token", "stale");
        // Kept so the count can be compared after the refused like.
        String before = ((TextView) info.findViewById(R.id.tv_player_dianzan)).getText().toString();
        info.findViewById(R.id.ll_player_dianzan).performClick();
        TestSupport.settle();
        assertEquals(before, ((TextView) info.findViewById(R.id.tv_player_dianzan)).getText().toString());
        assertTrue(!com.dueeeke.videoplayer.CacheUtils.getBoolean("isLogin"));
    }
}
