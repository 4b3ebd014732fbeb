/*
 * Drives the mall's order screens under Robolectric against the server from TestSupport.server(),
 * placing orders through its HTTP endpoints and then checking both what the screens show and what
 * the server stores afterwards. Static helpers create orders (api, newOrder, completedOrder), lay
 * out and read rows (row, list, text), tap like a user with the double-tap guard's clock moved on
 * (click, confirmDialog), and find started activities or shown bottom sheets (next, sheet, open).
 * api sends whatever token CacheUtils holds at call time, so every request runs as the user that
 * newOrder last signed in. Each test uses its own phone number, so one test's orders never show up
 * in another test's lists.
 */
package com.prinenix.laoweiread;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinenix.laoweiread.ui.mall.AftersaleActivity;
import com.prinenix.laoweiread.ui.mall.AppraisalActivity;
import com.prinenix.laoweiread.ui.mall.BuyInfoActivity;
import com.prinenix.laoweiread.ui.mall.BuyInfoActivity2;
import com.prinenix.laoweiread.ui.mall.BuyInfoActivity3;
import com.prinenix.laoweiread.ui.mall.EvaluaActivity;
import com.prinenix.laoweiread.ui.mall.EvaluaSuccessActivity;
import com.prinenix.laoweiread.ui.mall.EvaluateListActivity;
import com.prinenix.laoweiread.ui.mall.GoodCommentInfoActivity;
import com.prinenix.laoweiread.ui.mall.MallBuySuccessActivity;
import com.prinenix.laoweiread.ui.mall.MallByBusActivity;
import com.prinenix.laoweiread.ui.mall.OrderInfoActivity;
import com.prinenix.laoweiread.ui.mall.OrderSearchActivity;
import com.prinenix.laoweiread.ui.mall.OrderManageActivity;
import com.prinenix.laoweiread.ui.mall.WuLiuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The mall's order tabs, search, the order details, payment success, logistics. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    @Before
    public void setUp() {
        // Calls TestSupport.server() before each test, ahead of any activity being built; its
        // return value is discarded here.
        TestSupport.server();
    }

    // ---------------------------------------------------------------- helpers shared with RefundJobsTest

    /** One request to the backend replacement with the signed-in user's token. */
    static JsonObject api(String method, String path, String form) {
        // Any failure, including a 4xx or 5xx status (HttpURLConnection.getInputStream throws
        // IOException for those), becomes an AssertionError, so the calling test fails at this
        // request and not at some later assertion.
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().getBaseUrl() + path).openConnection();
            c.setRequestMethod(method);
            // The token is read again on every call, so a request runs as whichever phone
            // TestSupport.login signed in last.
            c.setRequestProperty("token", CacheUtils.getString("token"));
            // A null form sends no body; the GET calls in this class all pass null.
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    // The form must already be URL-encoded; it is written out unchanged as UTF-8
                    // bytes.
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                // The whole body is parsed as one JSON object; an array or non-JSON body throws
                // here and is turned into an AssertionError below.
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs the phone in, gives it an address and places an order of one goods through the server's order endpoint. */
    static int newOrder(String phone, int goodsId, int specId) {
        // Places the order with is_points 1; the points-payment test passes 2 through the
        // four-argument form instead.
        return newOrder(phone, goodsId, specId, 1);
    }

    static int newOrder(String phone, int goodsId, int specId, int isPoints) {
        // Login comes first so the address and order requests below carry this phone's token.
        TestSupport.login(phone);
        // Every call adds a fresh default address and takes the id the server returns in data; the
        // order is tied to that address.
        int addr = api("POST", "api/v1/address/add", "name=%E5%BC%A0%E4%B8%89&mobile=" + phone + "&address=1%E5%8F%B7&province=110000&city=110100&area=110101&is_default=1")
                .get("data").getAsInt();
        // Builds a one-element goods array, e.g. goodsId 1401 and specId 1 give
        // [{"goods_id":1401,"goods_num":1,"spec":[1]}].
        String goods = "[{\"goods_id\":" + goodsId + ",\"goods_num\":1,\"spec\":[" + specId + "]}]";
        // The goods JSON holds braces, quotes and commas, so it is URL-encoded; the one-argument
        // URLEncoder.encode uses the platform default charset.
        JsonObject r = api("POST", "api/v1/goods_orders/add", "addr_id=" + addr + "&is_points=" + isPoints + "&goods=" + java.net.URLEncoder.encode(goods));
        // A code other than 200 fails here, with the full response as the message.
        assertEquals(r.toString(), 200, r.get("code").getAsInt());
        return r.getAsJsonObject("data").get("order_id").getAsInt();
    }

    static JsonObject order(int orderId) {
        // Reads the stored order (order_type, is_pay, ship_time, receipt_time, eval) as the
        // current user; the tests use it to check what a screen action changed on the server.
        return api("GET", "api/v1/goods_orders/detail?order_id=" + orderId, null).getAsJsonObject("data");
    }

    /** The item view at the position of a recycler view, laid out as the screen shows it. */
    static View row(RecyclerView rv, int position) {
        // Measuring at 1080 wide by up to 4000 tall and laying out makes the list bind holders for
        // the rows that fit; a row below that height gets no holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        // Returns null for a position that is not laid out, which the assertion reports with the
        // position.
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, h);
        return h.itemView;
    }

    /** A user's tap: after a pause longer than the app's double-tap guard. */
    static void click(View v) {
        // the guard reads the wall clock: a user's pause is its last tap time set back
        TestSupport.passTime();
        // A hidden view fails the test, so a button the screen would not show cannot pass through
        // a direct performClick.
        assertTrue("not shown: " + v, v.getVisibility() == View.VISIBLE);
        v.performClick();
        // Settles after every tap, before the caller reads the screen or the server.
        TestSupport.settle();
    }

    static void confirmDialog() {
        // Acts on the most recently shown dialog, so call it right after the tap that opened the
        // confirmation; its right button is the one tapped to confirm.
        Dialog d = ShadowDialog.getLatestDialog();
        click(d.findViewById(R.id.dlg_right_btn));
    }

    /** The view of the bottom sheet (PopBottonDialog2) shown under the tag. */
    static View sheet(androidx.fragment.app.FragmentActivity a, String tag) {
        // Fragment transactions are committed asynchronously, so settling first lets the sheet's
        // fragment be added before it is looked up by tag.
        TestSupport.settle();
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no sheet " + tag, f);
        return f.getView();
    }

    static Class<?> next(Activity a) {
        android.content.Intent i = org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity();
        // peekNextStartedActivity leaves the intent queued and getNextStartedActivity then removes
        // it, so each call consumes one started activity. Returns null when nothing was started or
        // the intent has no component.
        return i == null ? null : org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent() == null ? null : classOf(i);
    }

    private static Class<?> classOf(android.content.Intent i) {
        try {
            // Loads the class named by the intent's component; an unknown name fails the test.
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T open(Class<T> type, String key, int orderId) {
        android.content.Intent i = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), type);
        i.putExtra(key, orderId);
        // setup() runs the activity through create, start, resume and visible before the settle
        // that follows.
        T a = Robolectric.buildActivity(type, i).setup().get();
        TestSupport.settle();
        return a;
    }

    static String text(Activity a, int id) {
        // The id must name a TextView on the activity, or the cast or the null view throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static RecyclerView list(Fragment f) {
        // The order-list fragments are read through their rcy_payment list, so the fragment's view
        // must already exist.
        return f.getView().findViewById(R.id.rcy_payment);
    }

    /** The tabs list the user's orders by state; cancel, reorder, logistics and confirm receipt act on the server. */
    @Test
    public void orderTabsCancelReorderLogisticsReceipt() {
        // Both orders use the same phone, so both appear in this user's all-orders tab.
        int unpaid = newOrder("13800012201", 1401, 1);
        int shipped = newOrder("13800012201", 1402, 3);
        // Paid, then shipped: the same order of steps every test here uses to reach the shipped
        // state.
        TestSupport.server().markPaid(shipped);
        TestSupport.server().markShipped(shipped);
        OrderManageActivity a = Robolectric.buildActivity(OrderManageActivity.class).setup().get();
        TestSupport.settle();
        // The first fragment is taken as the all-orders tab, which must hold exactly these two
        // orders.
        RecyclerView all = list(a.getSupportFragmentManager().getFragments().get(0));
        assertEquals(2, all.getAdapter().getItemCount());
        // The shipped order, placed second, is expected at row 0 and the unpaid one at row 1.
        View first = row(all, 0);
        assertTrue(TestSupport.visibleTexts(first).contains("商家已发货"));
        // logistics
        click(first.findViewById(R.id.btn_item_payment_quxiao));
        // btn_item_payment_quxiao opens logistics on a shipped row; on an unpaid row the same id
        // cancels, and on a closed row it reorders, as the steps below show.
        assertEquals(WuLiuActivity.class.getName(), org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // confirm receipt
        click(first.findViewById(R.id.btn_item_payment_pay));
        confirmDialog();
        // Confirming receipt leaves order_type 4 stored for the shipped order.
        assertEquals(4, order(shipped).get("order_type").getAsInt());
        // cancel the unpaid one
        View second = row(all, 1);
        assertTrue(TestSupport.visibleTexts(second).contains("等待买家付款"));
        click(second.findViewById(R.id.btn_item_payment_quxiao));
        confirmDialog();
        // Cancelling leaves order_type 6 stored for the unpaid order.
        assertEquals(6, order(unpaid).get("order_type").getAsInt());
        // reorder the closed one: into the cart, then the cart screen
        click(row(all, 1).findViewById(R.id.btn_item_payment_quxiao));
        TestSupport.settle();
        // Row 1 is fetched again because it now shows the closed order's buttons; its left button
        // puts the goods in the cart and starts the cart screen.
        assertEquals(MallByBusActivity.class.getName(), org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A cart count of 1 shows that the closed order's single goods went into this user's cart.
        assertEquals(1, api("GET", "api/v1/cart/num", null).get("data").getAsInt());
    }

    /** Cancelling on the unpaid tab takes that order off the list, also when another row is tapped before the server answers. */
    @Test
    public void unpaidTabCancelRemovesThatOrder() {
        newOrder("13800012208", 1401, 1);
        newOrder("13800012208", 1402, 3);
        // Started with orderType 1; the loop below takes the last PaymentFragment the manager
        // holds as the unpaid list.
        OrderManageActivity a = Robolectric.buildActivity(OrderManageActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), OrderManageActivity.class).putExtra("orderType", 1)).setup().get();
        TestSupport.settle();
        Fragment payment = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.prinenix.laoweiread.ui.mall.PaymentFragment) {
                payment = f;
            }
        }
        RecyclerView unpaid = list(payment);
        com.prinenix.laoweiread.adapter.PaymentAdapter adapter = (com.prinenix.laoweiread.adapter.PaymentAdapter) unpaid.getAdapter();
        assertEquals(2, adapter.getItemCount());
        // The ids are read before any tap, because positions shift once the cancelled row is
        // removed.
        int cancelled = adapter.getData().get(0).order_id;
        int kept = adapter.getData().get(1).order_id;
        click(row(unpaid, 0).findViewById(R.id.btn_item_payment_quxiao));
        // From here the server holds its answers, so the cancel request sent by the confirm button
        // stays unanswered while the second row is tapped.
        TestSupport.server().holdAnswers();
        try {
            // click() is not used for these two taps, since it settles after each; performClick
            // with only passTime before it makes both taps happen before the held answer is
            // released.
            TestSupport.passTime();
            ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right_btn).performClick();
            TestSupport.passTime();
            row(unpaid, 1).findViewById(R.id.ll_item_payment_layout).performClick();
        } finally {
            // Released in finally, so a failing tap does not leave the server holding answers.
            TestSupport.server().releaseAnswers();
        }
        TestSupport.settle();
        assertEquals(6, order(cancelled).get("order_type").getAsInt());
        // Only the cancelled order leaves the list, even though another row was tapped while its
        // request was pending.
        assertEquals(1, adapter.getItemCount());
        assertEquals(kept, adapter.getData().get(0).order_id);
    }

    /** Confirming receipt after the second page was scrolled in shows the first page anew, with the order's new state and no row twice. */
    @Test
    public void allTabReceiptAfterSecondPage() {
        // Sixteen orders in all; by the counts asserted below, the first page holds 15 and the
        // second page the one left over.
        for (int i = 0; i < 15; i++) {
            newOrder("13800012209", 1401, 1);
        }
        int shipped = newOrder("13800012209", 1402, 3);
        TestSupport.server().markPaid(shipped);
        TestSupport.server().markShipped(shipped);
        OrderManageActivity a = Robolectric.buildActivity(OrderManageActivity.class).setup().get();
        TestSupport.settle();
        RecyclerView all = list(a.getSupportFragmentManager().getFragments().get(0));
        assertEquals(15, all.getAdapter().getItemCount());
        // scrolled to its end, the list loads the second page
        all.scrollBy(0, 100000);
        TestSupport.settle();
        // Scrolling far past the end loads page two, taking the count from 15 to 16.
        assertEquals(16, all.getAdapter().getItemCount());
        all.scrollToPosition(0);
        // Row 0 is expected to be the shipped order, whose right button confirms receipt.
        click(row(all, 0).findViewById(R.id.btn_item_payment_pay));
        confirmDialog();
        // 15 rather than 16 means the list went back to its first page alone, so no order appears
        // twice after the reload.
        assertEquals(15, all.getAdapter().getItemCount());
        // Row 0 now shows the completed-state text for that order.
        assertTrue(TestSupport.visibleTexts(row(all, 0)).contains("交易完成"));
    }

    /** A keyword typed and sent finds the user's order by its goods name. */
    @Test
    public void orderSearchFindsByKeyword() {
        // Goods 1402 with spec 4; the keyword typed below must match this goods' name.
        newOrder("13800012202", 1402, 4);
        OrderSearchActivity a = Robolectric.buildActivity(OrderSearchActivity.class).setup().get();
        android.widget.EditText ed = a.findViewById(R.id.ed_order_search);
        ed.setText("笔记本");
        // Only the Enter key-down event is dispatched; the search runs on it.
        ed.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        TestSupport.settle();
        RecyclerView rv = a.findViewById(R.id.rcy_ordersearch);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(TestSupport.visibleTexts(row(rv, 0)).contains("读书笔记本"));
        ed.setText("没有这个");
        ed.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        TestSupport.settle();
        // A keyword matching nothing must bring up the rl_no_data view.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_no_data).getVisibility());
    }

    /** The unpaid detail counts down; paying a points order with points opens the success page, whose buttons lead on. */
    @Test
    public void unpaidDetailCountdownPayAndSuccess() {
        // isPoints 2 places this as a points order.
        int id = newOrder("13800012203", 1401, 2, 2);
        // 300 points equal the order total shown below, so paying with points leaves count_points
        // at exactly 0.
        TestSupport.server().addPoints(TestSupport.server().userIdOfPhone("13800012203"), 300);
        OrderInfoActivity a = open(OrderInfoActivity.class, "order_id", id);
        TestSupport.assertReachable(a.getWindow().getDecorView());
        assertTrue(text(a, R.id.tv_sureorder_name).contains("张三"));
        assertEquals("300积分", text(a, R.id.tv_sureorder_heji));
        // Moving the main looper on two seconds lets the countdown tick, so its text must start
        // with the 29-minute value.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(text(a, R.id.tv_sureorder_time), text(a, R.id.tv_sureorder_time).startsWith("请于 29分"));
        click(a.findViewById(R.id.tv_sureorder_gobuy));
        click(sheet(a, "showPaySelectDialog").findViewById(R.id.rl_dialog_mallmother_wx));
        // Paying from the rl_dialog_mallmother_wx row of the sheet leaves is_pay 1 on the server
        // and takes the points.
        assertEquals(1, order(id).get("is_pay").getAsInt());
        assertEquals(0, api("GET", "api/v1/shopping_my/personal", null).getAsJsonObject("data").get("count_points").getAsInt());
        // The payment is expected to have started the success page, which startNext launches.
        MallBuySuccessActivity ok = (MallBuySuccessActivity) TestSupport.startNext();
        assertEquals("300积分", text(ok, R.id.tv_buysuccess_money));
        click(ok.findViewById(R.id.tv_buysuccess_info));
        // next() consumes each started intent, so each of the two button checks sees only its own
        // launch.
        assertEquals(BuyInfoActivity.class, next(ok));
        click(ok.findViewById(R.id.tv_buysuccess_toobuy));
        assertEquals(MallByBusActivity.class, next(ok));
        // The second button put the order's goods into the cart, so the count is 1.
        assertEquals(1, api("GET", "api/v1/cart/num", null).get("data").getAsInt());
    }

    /** A closed order's detail offers reorder; paying a cash order through the H5 stand-in leaves it unpaid. */
    @Test
    public void closedDetailReordersAndCashPaymentStaysUnpaid() {
        // The default isPoints 1 makes this a cash order.
        int id = newOrder("13800012204", 1402, 3);
        OrderInfoActivity a = open(OrderInfoActivity.class, "order_id", id);
        click(a.findViewById(R.id.tv_sureorder_gobuy));
        click(sheet(a, "showPaySelectDialog").findViewById(R.id.rl_dialog_mallmother_zfb));
        // Choosing the zfb row of the sheet leaves is_pay at 0 afterwards.
        assertEquals(0, order(id).get("is_pay").getAsInt());
        // The order is cancelled directly through the API, and a new detail screen is opened with
        // orderType 2 for the closed state.
        api("GET", "api/v1/goods_orders/cancel_order?order_id=" + id, null);
        android.content.Intent i = new android.content.Intent(a, OrderInfoActivity.class).putExtra("order_id", id).putExtra("orderType", 2);
        OrderInfoActivity closed = Robolectric.buildActivity(OrderInfoActivity.class, i).setup().get();
        TestSupport.settle();
        TestSupport.assertReachable(closed.getWindow().getDecorView());
        click(closed.findViewById(R.id.tv_sureorder_gobuy));
        // On the closed detail tv_sureorder_gobuy reorders: it starts the cart screen and adds the
        // one goods to the cart.
        assertEquals(MallByBusActivity.class, next(closed));
        assertEquals(1, api("GET", "api/v1/cart/num", null).get("data").getAsInt());
    }

    /** A paid order's detail shows its goods and offers the refund request. */
    @Test
    public void toShipDetailOffersRefund() {
        int id = newOrder("13800012205", 1401, 1);
        // Only paid, not shipped, so this detail screen shows the refund request button.
        TestSupport.server().markPaid(id);
        BuyInfoActivity a = open(BuyInfoActivity.class, "order_id", id);
        TestSupport.assertReachable(a.getWindow().getDecorView());
        // Row 0 of the goods list must show goods 1401's name.
        assertTrue(TestSupport.visibleTexts(row(a.findViewById(R.id.rcy_sureorder), 0)).contains("《安静的力量》纸质书"));
        click(a.findViewById(R.id.btn_shenhou));
        android.content.Intent next = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(AftersaleActivity.class.getName(), next.getComponent().getClassName());
        // The order id is handed on as a String extra, not an int, as the getStringExtra check
        // shows.
        assertEquals(String.valueOf(id), next.getStringExtra("order_id"));
    }

    /** A shipped order's detail confirms receipt and opens the logistics page with the tracking number. */
    @Test
    public void toReceiveDetailConfirmsAndShowsLogistics() {
        int id = newOrder("13800012206", 1401, 1);
        TestSupport.server().markPaid(id);
        TestSupport.server().markShipped(id);
        BuyInfoActivity2 a = open(BuyInfoActivity2.class, "order_id", id);
        TestSupport.assertReachable(a.getWindow().getDecorView());
        // ship_time is stored in seconds, so it is multiplied by 1000 before TimeUtils formats it
        // with its default pattern.
        assertEquals("发货时间：" + com.blankj.utilcode.util.TimeUtils.millis2String(order(id).get("ship_time").getAsLong() * 1000L), text(a, R.id.tv_buy_sendtime));
        click(a.findViewById(R.id.btn_shenhou));
        // btn_shenhou on this screen opens the logistics page.
        WuLiuActivity w = (WuLiuActivity) TestSupport.startNext();
        // The tracking number is SF followed by the order id, e.g. order 12 gives SF12.
        assertEquals("SF" + id, text(w, R.id.tv_wuliu_number));
        assertEquals("运输中", text(w, R.id.tv_wuliu_status));
        assertEquals(1, ((RecyclerView) w.findViewById(R.id.rcy_wuliu)).getAdapter().getItemCount());
        // Back on the detail screen, tv_sureorder_gobuy confirms receipt, which stores order_type
        // 4 as in the tab test.
        click(a.findViewById(R.id.tv_sureorder_gobuy));
        confirmDialog();
        assertEquals(4, order(id).get("order_type").getAsInt());
    }

    /** A completed order's detail reorders and leads to the to-evaluate list. */
    @Test
    public void completedDetailReordersAndEvaluates() {
        int id = newOrder("13800012207", 1402, 4);
        TestSupport.server().markPaid(id);
        TestSupport.server().markShipped(id);
        // the merchant shipped it a day before the user confirms receipt
        JsonObject stored = org.robolectric.util.ReflectionHelpers.callInstanceMethod(org.robolectric.util.ReflectionHelpers.getField(TestSupport.server(), "store"), "find",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "goods_orders"), org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "order_id"), org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, id));
        // ship_time is in seconds, so subtracting 86400 moves it back one day; the stored record
        // is changed through reflection on the server's store field and its find method, before
        // the receipt step.
        stored.addProperty("ship_time", stored.get("ship_time").getAsLong() - 86400);
        // The shopping/ship request is the receipt step here; afterwards the detail screen shows a
        // completion time taken from receipt_time.
        api("POST", "api/v1/shopping/ship", "order_id=" + id);
        BuyInfoActivity3 a = open(BuyInfoActivity3.class, "order_id", id);
        TestSupport.assertReachable(a.getWindow().getDecorView());
        JsonObject o = order(id);
        assertEquals("发货时间：" + com.blankj.utilcode.util.TimeUtils.millis2String(o.get("ship_time").getAsLong() * 1000L), text(a, R.id.tv_buy_sendtime));
        // Both times are read from the server after the screen opens and converted from seconds to
        // milliseconds in the same way.
        assertEquals("完成时间：" + com.blankj.utilcode.util.TimeUtils.millis2String(o.get("receipt_time").getAsLong() * 1000L), text(a, R.id.tv_buy_oktime));
        click(a.findViewById(R.id.tv_sureorder_gobuy));
        // On this screen tv_sureorder_gobuy leads to the evaluation list and btn_shenhou to the
        // cart.
        assertEquals(AppraisalActivity.class, next(a));
        click(a.findViewById(R.id.btn_shenhou));
        assertEquals(MallByBusActivity.class, next(a));
        assertEquals(1, api("GET", "api/v1/cart/num", null).get("data").getAsInt());
    }

    /**
     * Paid, shipped and received, with goods 1402 spec 3: the state both evaluation tests start
     * from; returns the order id.
     */
    static int completedOrder(String phone) {
        int id = newOrder(phone, 1402, 3);
        TestSupport.server().markPaid(id);
        TestSupport.server().markShipped(id);
        api("POST", "api/v1/shopping/ship", "order_id=" + id);
        return id;
    }

    /** The to-evaluate list opens the form; ratings are required; a photo from the album goes up to the storage stand-in and the evaluation is saved with its key. */
    @Test
    public void evaluateWithPhoto() throws Exception {
        int id = completedOrder("13800012221");
        // intentType 2 together with the order id opens the list of this order's goods still to
        // evaluate.
        android.content.Intent in = new android.content.Intent(RuntimeEnvironment.getApplication(), AppraisalActivity.class)
                .putExtra("intentType", 2).putExtra("order_id", id);
        AppraisalActivity list = Robolectric.buildActivity(AppraisalActivity.class, in).setup().get();
        TestSupport.settle();
        RecyclerView rv = list.findViewById(R.id.rcy_payment);
        assertEquals(1, rv.getAdapter().getItemCount());
        click(row(rv, 0).findViewById(R.id.btn_item_payment_pay));
        EvaluaActivity e = (EvaluaActivity) TestSupport.startNext();
        assertEquals("读书笔记本", text(e, R.id.tv_goodname));
        click(e.findViewById(R.id.btn_pingjia_commit));
        // Submitting before any rating shows the rating-required toast and starts nothing.
        assertEquals("请为宝贝打分", TestSupport.toastText());
        // The fourth child of each rating row is tapped, for the goods, merchant and delivery
        // ratings.
        for (int sl : new int[]{R.id.sl_baobei, R.id.sl_shangjia, R.id.sl_wuliu}) {
            ((ViewGroup) e.findViewById(sl)).getChildAt(3).performClick();
        }
        ((android.widget.EditText) e.findViewById(R.id.ed_comments)).setText("纸很好");
        // img_ischoose is tapped once; the saved evaluation has is_anonymous 1.
        click(e.findViewById(R.id.img_ischoose));
        // the album: the host's part is the picked image handed back
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Tapping row 0 of the image list opens the sheet for choosing a picture source.
        click(row(e.findViewById(R.id.rcy_comments_img), 0).findViewById(R.id.img_item_book));
        click(sheet(e, "showSelectImgDialog").findViewById(R.id.rl_dialog_feedback_selectalbum));
        // The picker was started for a result; its intent is kept so the result can be routed back
        // to it.
        android.content.Intent pick = org.robolectric.Shadows.shadowOf(e).getNextStartedActivityForResult().intent;
        org.robolectric.Shadows.shadowOf(e).getNextStartedActivity(); // the picker, handled above
        java.io.File photo = new java.io.File(e.getCacheDir(), "picked.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            // A 64 by 64 JPEG is written to the cache dir to serve as the picked image.
            android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        org.robolectric.Shadows.shadowOf(e).receiveResult(pick, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
        // Once the file URI comes back as the result, the image list grows from 1 to 2 items.
        assertEquals(2, ((RecyclerView) e.findViewById(R.id.rcy_comments_img)).getAdapter().getItemCount());
        click(e.findViewById(R.id.btn_pingjia_commit));
        // The loop keeps idling the main looper and settling for up to ten seconds of wall time,
        // until some activity is started; on timeout it falls through to the assertion below.
        long end = System.currentTimeMillis() + 10000;
        while (org.robolectric.Shadows.shadowOf(e).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            TestSupport.settle();
            Thread.yield();
        }
        assertEquals(EvaluaSuccessActivity.class, next(e));
        // The first evaluation listed for goods 1402, out of up to 50, is the one checked.
        JsonObject a = api("GET", "api/v1/appraise/list?goods_id=1402&page=1&limit=50", null).getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("纸很好", a.get("comments").getAsString());
        assertEquals(1, a.get("is_anonymous").getAsInt());
        assertEquals(1, a.getAsJsonArray("pic_url").size());
        // The stored picture key begins with android_, so the photo's upload key was saved with
        // the evaluation.
        assertTrue(a.getAsJsonArray("pic_url").get(0).getAsString().startsWith("android_"));
        // The order's eval field becomes 1 once its evaluation is saved.
        assertEquals(1, order(id).get("eval").getAsInt());
    }

    /** The goods' evaluation list likes an evaluation and opens its detail, where the user comments, replies and likes a reply. */
    @Test
    public void evaluationListDetailCommentReplyLike() {
        int id = completedOrder("13800012222");
        // The evaluation is added straight through the API with no pictures, not anonymous, and
        // all three grades at 5.
        api("POST", "api/v1/appraise/add", "order_id=" + id + "&goods_id=1402&comments=" + java.net.URLEncoder.encode("好用") + "&pic_url=%5B%5D&is_anonymous=0&goods_grade=5&business_grade=5&express_grade=5");
        // goods_id is passed here as a String extra.
        android.content.Intent in = new android.content.Intent(RuntimeEnvironment.getApplication(), EvaluateListActivity.class).putExtra("goods_id", "1402");
        EvaluateListActivity l = Robolectric.buildActivity(EvaluateListActivity.class, in).setup().get();
        TestSupport.settle();
        TestSupport.assertReachable(l.getWindow().getDecorView());
        RecyclerView rv = l.findViewById(R.id.rcy_evaluat);
        View first = row(rv, 0);
        assertTrue(TestSupport.visibleTexts(first).contains("好用"));
        click(first.findViewById(R.id.img_item_zan));
        JsonObject a = api("GET", "api/v1/appraise/list?goods_id=1402&page=1&limit=50", null).getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        // Liking from the list raises the stored likes to 1.
        assertEquals(1, a.get("likes").getAsInt());
        click(row(rv, 0).findViewById(R.id.ll_item_all_layout));
        GoodCommentInfoActivity g = (GoodCommentInfoActivity) TestSupport.startNext();
        TestSupport.assertReachable(g.getWindow().getDecorView());
        assertEquals("好用", text(g, R.id.allreply_content));
        click(g.findViewById(R.id.tv_comment_pingjia));
        // The comment sheet is found under the MyBottonDialog tag; sending it empty shows the
        // empty-reply toast and adds nothing.
        View d = sheet(g, "MyBottonDialog");
        click(d.findViewById(R.id.dialog_comment_bt));
        assertEquals("回复内容不能为空", TestSupport.toastText());
        ((android.widget.EditText) d.findViewById(R.id.dialog_comment_et)).setText("同感");
        click(d.findViewById(R.id.dialog_comment_bt));
        RecyclerView replies = g.findViewById(R.id.rcy_allreply);
        // One reply after sending non-empty text.
        assertEquals(1, replies.getAdapter().getItemCount());
        // Tapping that reply opens the same sheet to answer it; sending makes the count 2.
        click(row(replies, 0).findViewById(R.id.item_allreply_all_layout));
        d = sheet(g, "MyBottonDialog");
        ((android.widget.EditText) d.findViewById(R.id.dialog_comment_et)).setText("谢谢");
        click(d.findViewById(R.id.dialog_comment_bt));
        assertEquals(2, replies.getAdapter().getItemCount());
        TestSupport.assertReachable(g.getWindow().getDecorView());
        // Tapping book_comment_item_ll on row 0 likes that reply, which the comment list then
        // reports as i_like 1.
        click(row(replies, 0).findViewById(R.id.book_comment_item_ll));
        JsonObject c = api("GET", "api/v1/appraise/comment/list?appraise_id=" + a.get("appraise_id").getAsString() + "&page=1&limit=10", null)
                .getAsJsonObject("data").getAsJsonObject("list").getAsJsonArray("all_comments").get(0).getAsJsonObject();
        assertEquals(1, c.get("i_like").getAsInt());
    }
}
