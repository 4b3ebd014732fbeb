/*
 * Exercises the points mall end to end with Robolectric against TestSupport's server: the mall
 * shell, its home, cart and "me" pages, the goods detail, ordering and paying, addresses, help and
 * the service page. Each test signs in with a phone number of its own. It seeds state through raw
 * form requests carrying the stored token (addresses, cart rows, orders) or through the server's
 * test hooks (points, paid, shipped). It then drives the screens with taps and checks both screen
 * texts and data read back from the server. Activities built through build() are recorded in
 * started so tearDown can destroy them in reverse order. Activities the app starts stay queued as
 * intents until next() or nextController() builds them.
 */
package com.prinenix.laoweiread;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinenix.laoweiread.ui.AllHtmlActivity;
import com.prinenix.laoweiread.ui.OnlineKfActivity;
import com.prinenix.laoweiread.ui.mall.AddressShipActivity;
import com.prinenix.laoweiread.ui.mall.CreateAddressActivity;
import com.prinenix.laoweiread.ui.mall.EvaluateListActivity;
import com.prinenix.laoweiread.ui.mall.GoodCommentInfoActivity;
import com.prinenix.laoweiread.ui.mall.MallBuySuccessActivity;
import com.prinenix.laoweiread.ui.mall.MallByBusActivity;
import com.prinenix.laoweiread.ui.mall.MallGoodInfoActivity;
import com.prinenix.laoweiread.ui.mall.MallHelpCenterActivity;
import com.prinenix.laoweiread.ui.mall.MallIndexFragment;
import com.prinenix.laoweiread.ui.mall.MallMainActivity;
import com.prinenix.laoweiread.ui.mall.OrderInfoActivity;
import com.prinenix.laoweiread.ui.mall.OrderManageActivity;
import com.prinenix.laoweiread.ui.mall.SureOrderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mall reached from the home tab's mall link. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {

    /**
     * Every controller built by build() or added by hand, in start order; tearDown walks it
     * backwards so later screens close before those beneath them.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void tearDown() {
        // EventBus subscribers and ManageActivity entries are static: close what the test opened.
        for (int i = started.size() - 1; i >= 0; i--) {
            // pause, stop and destroy follow the lifecycle order. An activity the app already
            // finished and destroyed throws, and that is swallowed.
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    private <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        // setup runs create through resume. Settling then lets the screen's first requests be
        // answered before the test looks at it.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        TestSupport.settle();
        return c;
    }

    /** Starts the next activity the app started, keeping its controller. */
    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> nextController() {
        // getNext removes the intent from the queue, so each started activity is built once; null
        // means the last action started nothing.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", next);
        try {
            // The class named in the component is loaded by reflection and the app's own intent is
            // passed on, so the activity sees the extras the app set.
            return build((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private Activity next() {
        return nextController().get();
    }

    private static Intent nextIntent() {
        // Only takes the intent off the queue, without building the activity, for checks of target
        // and extras.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A user's tap: some time has passed since the previous one (the app ignores taps within 500 ms). */
    private static void tap(View v) {
        TestSupport.passTime();
        // performClick returns false when no listener is set, so tapping a view without a click
        // handler fails here instead of passing silently.
        assertTrue("not clickable: " + v, v.performClick());
        // Each tap is followed by settling, so requests sent by the click are answered before the
        // next assertion.
        TestSupport.settle();
    }

    /** Taps the view showing the text (or its nearest ancestor that takes the tap). */
    private static void tapText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text + " in " + TestSupport.visibleTexts(root), v);
        // Climbs from the matched text to the first ancestor with a click listener; e.g. a label
        // inside a clickable row taps the row. If no view on the way has one, the loop stops at
        // the root and tap fails on it.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    private static View find(View view, String text) {
        // Views that are not visible are skipped with their whole subtree, so text the user cannot
        // see is never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text is trimmed, then compared exactly: a label " OK " matches "OK", but "OK!" does
        // not.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            // Depth-first in child order, so the first matching view found wins.
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static String texts(Activity a) {
        return TestSupport.visibleTexts(a.getWindow().getDecorView()).toString();
    }

    private static View dialogView() {
        // The most recently shown dialog; if the last action opened none, an earlier dialog is
        // returned.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", d);
        return d.getWindow().getDecorView();
    }

    private static View row(RecyclerView rv, int position) {
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        // Rows outside the laid-out part of the list have no holder yet. Scrolling to the position
        // and idling the looper lets the list bind them.
        if (h == null) {
            // the user scrolls the row into view
            rv.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            h = rv.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("row " + position + " not laid out", h);
        return h.itemView;
    }

    /** A request to the backend replacement with the signed-in user's token (as the app sends it). */
    private static JsonObject api(String method, String path, String form) {
        try {
            // path is relative to api/v1/, e.g. "cart/lists?page=1&limit=500".
            HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().getBaseUrl() + "api/v1/" + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("token", CacheUtils.getString("token"));
            // A form body is written as it is given, as UTF-8 bytes. Callers percent-encode the
            // values that need it themselves.
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getInputStream throws on an HTTP error status, which becomes an AssertionError. A
            // JSON envelope with code 201 still parses normally.
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int userId(String phone) {
        // The server's id for the phone, needed by the addPoints hook.
        return TestSupport.server().userIdOfPhone(phone);
    }

    private static int addAddress(String name) {
        // Each address is posted with is_default=1. The province, city and area fields carry fixed
        // numbers, and the street is percent-encoded UTF-8.
        JsonObject r = api("POST", "address/add", "name=" + name + "&mobile=13912345678&province=440000&city=440100&area=440106&address=%E4%BD%93%E8%82%B2%E8%A5%BF%E8%B7%AF1%E5%8F%B7&number=101&is_default=1&is_fixed=0");
        // Envelope code 200 marks success; data is the new address id, which later requests pass
        // as addr_id.
        assertEquals(r.toString(), 200, r.get("code").getAsInt());
        return r.get("data").getAsInt();
    }

    private static JsonArray addresses() {
        return api("GET", "address/lists", null).getAsJsonArray("data");
    }

    private static void addToCart(int goodsId, int num, String spec) {
        // spec is a JSON array of spec ids written as text, e.g. "[1]"; num is the quantity added.
        JsonObject r = api("POST", "cart/operation", "goods_id=" + goodsId + "&num=" + num + "&spec=" + spec);
        assertEquals(r.toString(), 200, r.get("code").getAsInt());
    }

    private static JsonArray cart() {
        JsonObject r = api("GET", "cart/lists?page=1&limit=500", null);
        // An empty cart answers code 201 without lists; that is turned into an empty array so
        // callers can use size(). A limit of 500 reads up to 500 rows in one page.
        return r.get("code").getAsInt() == 201 ? new JsonArray() : r.getAsJsonObject("data").getAsJsonArray("lists");
    }

    private static JsonObject latestOrder() {
        // The first entry of the first page is taken as the newest order. With no orders the
        // server answers 201, as commitWithoutAddress checks, so this is called only after an
        // order exists.
        return api("GET", "goods_orders/lists?order_type=0&keyword=&page=1&limit=15", null)
                .getAsJsonObject("data").getAsJsonArray("lists").get(0).getAsJsonObject();
    }

    /** Launcher's main screen, then the home tab's mall link (TuiJianFragment). */
    private MallMainActivity openMall() {
        TestSupport.server();
        // MainActivity is built through build(), so tearDown closes it too.
        Activity main = build(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        // ll_index_tuijian_jifen is the home tab's mall entry; next() builds the MallMainActivity
        // the tap queued.
        tap(main.findViewById(R.id.ll_index_tuijian_jifen));
        return (MallMainActivity) next();
    }

    private static MallIndexFragment indexFragment(MallMainActivity mall) {
        // Page 0 of the shell's pager adapter is the mall home fragment.
        return (MallIndexFragment) ((androidx.fragment.app.FragmentStatePagerAdapter) mall.view_host_fragment.getAdapter()).getItem(0);
    }

    // ------------------------------------------------------------------ jobs

    /** The mall shell's bottom navigation drives the pager and titles; the cart's count reaches the badge. */
    @Test
    public void mallShell() {
        // Pages: 0 home, 1 cart, 2 me. One cart row is added through the API before the mall
        // opens, so the badge has something to count from the first load.
        TestSupport.login("13800001201");
        addToCart(1401, 1, "[1]");
        MallMainActivity mall = openMall();
        ViewPager pager = mall.view_host_fragment;
        assertEquals(0, pager.getCurrentItem());
        // the cart page loaded with the shell and posted its row count (bus 100065) to the badge
        TextView badge = mall.findViewById(R.id.textViewImRedDotTwo);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // tapText matches the navigation label and taps its clickable ancestor, the navigation
        // item.
        tapText(mall.findViewById(R.id.nav_view), "购物车");
        assertEquals(1, pager.getCurrentItem());
        assertEquals("购物车", mall.tv_title_text.getText().toString());
        // On the cart page the right title button shows the manage label.
        assertEquals("管理", mall.right_title_btn.getText().toString());

        tapText(mall.findViewById(R.id.nav_view), "我的");
        assertEquals(2, pager.getCurrentItem());
        assertEquals("我的", mall.tv_title_text.getText().toString());

        // Back from a page other than home returns the pager to page 0 and restores the home
        // title, instead of leaving the mall.
        mall.onBackPressed();
        TestSupport.settle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("积分商城", mall.tv_title_text.getText().toString());
    }

    /** The home page lists the server's goods and banner; quick add with a spec, buy now. */
    @Test
    public void mallHome() {
        // The home list shows the server's two goods, the first of which is quick-added and bought
        // below.
        TestSupport.login("13800001202");
        MallMainActivity mall = openMall();
        RecyclerView list = mall.findViewById(R.id.rcy_mallindex);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(texts(mall), texts(mall).contains("《安静的力量》纸质书"));
        TestSupport.assertReachable(mall.getWindow().getDecorView());

        // banner type 1 opens the web page
        TestSupport.passTime();
        // The banner handler is called directly rather than through the banner view; time is
        // passed first so the app's 500 ms tap filter does not drop the call.
        indexFragment(mall).OnBannerClick(0);
        Intent web = nextIntent();
        assertEquals(AllHtmlActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://localhost/mall/1", web.getStringExtra("loadH5Url"));

        // quick add: spec dialog; without a spec the app asks for one
        tap(row(list, 0).findViewById(R.id.img_item_goodbuy));
        // row() makes sure row 0 is bound before its buy icon is tapped.
        View dia = dialogView();
        assertTrue(TestSupport.visibleTexts(dia).toString(), TestSupport.visibleTexts(dia).contains("平装"));
        // Adding before a spec is chosen is refused with a toast, and nothing reaches the cart.
        tap(dia.findViewById(R.id.btn_dia_addbus));
        assertEquals("请选择商品属性", TestSupport.toastText());
        tapText(dia, "平装");
        tap(dia.findViewById(R.id.btn_dia_addbus));
        assertEquals("添加成功", TestSupport.toastText());
        JsonArray cart = cart();
        assertEquals(1, cart.size());
        assertEquals(1401, cart.get(0).getAsJsonObject().get("goods_id").getAsInt());
        // The cart row keeps the chosen option's spec id as a JSON array; toString gives its JSON
        // form for the comparison.
        assertEquals("[2]", cart.get(0).getAsJsonObject().get("spec").toString());

        // buy now: the confirm-order screen gets the goods with the chosen spec
        tap(row(list, 0).findViewById(R.id.img_item_goodbuy));
        // The dialog is opened again from the same row, and the other option is chosen for buy
        // now.
        dia = dialogView();
        tapText(dia, "精装");
        tap(dia.findViewById(R.id.btn_dia_addbuy));
        Intent buy = nextIntent();
        assertEquals(SureOrderActivity.class.getName(), buy.getComponent().getClassName());
        // goods is a JSON array of id, count 1 and the chosen spec. buyType 1 goes with buy now;
        // the points tests build the confirm screen with 2.
        assertEquals("[{\"goods_id\":1401,\"goods_num\":1,\"spec\":[1]}]", buy.getStringExtra("goods"));
        assertEquals(1, buy.getIntExtra("buyType", 0));
    }

    /** The server's purchase limit per goods comes back as the app's message; the cart keeps its count. */
    @Test
    public void quickAdd_overLimit() {
        // Five units already in the cart reach the server's per-goods limit, so any further add is
        // over it.
        TestSupport.login("13800001213");
        addToCart(1401, 5, "[1]");
        MallMainActivity mall = openMall();
        RecyclerView list = mall.findViewById(R.id.rcy_mallindex);
        tap(row(list, 0).findViewById(R.id.img_item_goodbuy));
        View dia = dialogView();
        tapText(dia, "精装");
        tap(dia.findViewById(R.id.btn_dia_addbus));
        // The refusal arrives as a toast, and the server's row still holds 5.
        assertEquals("抱歉，每件商品限购5个", TestSupport.toastText());
        assertEquals(5, cart().get(0).getAsJsonObject().get("num").getAsInt());
    }

    /** Goods detail with its cart badge; spec dialog, add to cart, buy now, cart, evaluations, latest evaluation, service. */
    @Test
    public void goodsDetail() {
        // Creates a received and evaluated order for goods 1402 first, so that goods' detail page
        // has a latest evaluation to show at the end.
        TestSupport.login("13800001203");
        evaluatedOrder(1402);
        MallMainActivity mall = openMall();
        RecyclerView list = mall.findViewById(R.id.rcy_mallindex);
        // The row's whole layout opens the detail; next() builds it with the extras the app set.
        tap(row(list, 0).findViewById(R.id.ll_item_all_layout));
        Activity info = next();
        assertTrue(info instanceof MallGoodInfoActivity);
        assertTrue(texts(info), texts(info).contains("《安静的力量》纸质书"));
        // The detail page's cart badge is hidden while the cart is empty.
        assertEquals(View.GONE, info.findViewById(R.id.tv_bus_number).getVisibility());
        TestSupport.assertReachable(info.getWindow().getDecorView());

        // The add-and-buy button opens the spec dialog; the plus button raises the quantity from 1
        // to 2 before adding.
        tap(info.findViewById(R.id.btn_good_dia_addbuy));
        View dia = dialogView();
        tapText(dia, "精装");
        tap(dia.findViewById(R.id.rl_dia_btn_add));
        assertEquals("2", ((EditText) dia.findViewById(R.id.tv_dia_number)).getText().toString());
        tap(dia.findViewById(R.id.btn_dia_addbus));
        // Server and badge both show 2, so the detail page refreshes its badge after an add.
        assertEquals(2, cart().get(0).getAsJsonObject().get("num").getAsInt());
        assertEquals("2", ((TextView) info.findViewById(R.id.tv_bus_number)).getText().toString());

        tap(info.findViewById(R.id.btn_good_dia_addbuy));
        dia = dialogView();
        tapText(dia, "平装");
        // Buy now from the detail page also passes buyType 1.
        tap(dia.findViewById(R.id.btn_dia_addbuy));
        Intent buy = nextIntent();
        assertEquals(SureOrderActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(1, buy.getIntExtra("buyType", 0));

        // the standalone cart page: lower the quantity back to 1
        tap(info.findViewById(R.id.ll_goodinfo_fukuan));
        // The cart page is built over the detail page; info stays usable below because a view
        // takes performClick whatever window is on top.
        Activity bus = next();
        assertTrue(bus instanceof MallByBusActivity);
        RecyclerView busList = bus.findViewById(R.id.rcy_mallbuybus);
        assertEquals(1, busList.getAdapter().getItemCount());
        // The minus button sends the new quantity to the server at once, read back as 1.
        tap(row(busList, 0).findViewById(R.id.rl_item_btn_jian));
        assertEquals(1, cart().get(0).getAsJsonObject().get("num").getAsInt());
        tap(info.findViewById(R.id.ll_goodinfo_kefu));
        assertEquals(OnlineKfActivity.class.getName(), nextIntent().getComponent().getClassName());
        tap(info.findViewById(R.id.ll_evaluate));
        assertEquals(EvaluateListActivity.class.getName(), nextIntent().getComponent().getClassName());

        // the goods with an evaluation (grades 5, 5, 4) shows it as the latest one
        Intent other = new Intent(RuntimeEnvironment.getApplication(), MallGoodInfoActivity.class).putExtra("goods_id", "1402");
        // Built directly with the goods_id String extra rather than through a tap on the list.
        Activity info2 = build(MallGoodInfoActivity.class, other).get();
        assertTrue(texts(info2), texts(info2).contains("很好用的笔记本"));
        TestSupport.assertReachable(info2.getWindow().getDecorView());
        tap(info2.findViewById(R.id.rl_comment_info));
        Intent latest = nextIntent();
        assertEquals(GoodCommentInfoActivity.class.getName(), latest.getComponent().getClassName());
    }

    /** Through the server's own steps: order, (test) paid, (test) shipped, received, evaluated. */
    private static void evaluatedOrder(int goodsId) {
        // The order uses the first address in the list, which is the one just added.
        addAddress("评价人");
        // goods is a raw JSON array inside the form body. is_points=1 is passed as mallMe also
        // does.
        JsonObject r = api("POST", "goods_orders/add", "goods=[{\"goods_id\":" + goodsId + ",\"goods_num\":1,\"spec\":[3]}]&cart_ids=[]&addr_id=" + addresses().get(0).getAsJsonObject().get("addr_id").getAsInt() + "&remark=&is_points=1");
        int orderId = r.getAsJsonObject("data").get("order_id").getAsInt();
        // Payment and shipping are set through the server's hooks, each reporting success as a
        // boolean.
        assertTrue(TestSupport.server().markPaid(orderId));
        assertTrue(TestSupport.server().markShipped(orderId));
        // Receipt is then confirmed through the API, as the user would; it must answer 200 before
        // the evaluation is posted.
        assertEquals(200, api("POST", "shopping/ship", "order_id=" + orderId).get("code").getAsInt());
        // Grades 5, 5 and 4 for goods, business and express. comments holds the evaluation text
        // percent-encoded, and pic_url holds an empty list.
        JsonObject e = api("POST", "appraise/add", "order_id=" + orderId + "&goods_id=" + goodsId + "&comments=%E5%BE%88%E5%A5%BD%E7%94%A8%E7%9A%84%E7%AC%94%E8%AE%B0%E6%9C%AC&pic_url=[]&is_anonymous=0&goods_grade=5&business_grade=5&express_grade=4");
        assertEquals(e.toString(), 200, e.get("code").getAsInt());
    }

    /** Points exchange and points payment: with points (test hook) the order is paid in points. */
    @Test
    public void pointsExchange() {
        // A points balance equal to the goods' points price lets the exchange go through and spend
        // the balance to 0.
        String phone = "13800001204";
        TestSupport.login(phone);
        addAddress("积分人");
        // 300 points are added, the same figure the dialog and confirm screen show as the price,
        // so 300 - 300 leaves the 0 checked below.
        TestSupport.server().addPoints(userId(phone), 300);
        Activity info = build(MallGoodInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), MallGoodInfoActivity.class).putExtra("goods_id", "1401")).get();
        // btn_integral opens the spec dialog in its points form, which is confirmed with
        // btn_dia_integral.
        tap(info.findViewById(R.id.btn_integral));
        View dia = dialogView();
        assertTrue(TestSupport.visibleTexts(dia).toString(), TestSupport.visibleTexts(dia).contains("300积分"));
        tapText(dia, "精装");
        tap(dia.findViewById(R.id.btn_dia_integral));
        Activity sure = next();
        assertTrue(sure instanceof SureOrderActivity);
        assertTrue(texts(sure), texts(sure).contains("300积分"));
        TestSupport.assertReachable(sure.getWindow().getDecorView());

        // a double tap on submit places one order
        TestSupport.passTime();
        // No time passes between the two clicks, so this is a true double tap; the list must then
        // hold exactly one order.
        sure.findViewById(R.id.btn_buyorder_commit).performClick();
        sure.findViewById(R.id.btn_buyorder_commit).performClick();
        TestSupport.settle();
        assertEquals(1, api("GET", "goods_orders/lists?order_type=0&keyword=&page=1&limit=15", null).getAsJsonObject("data").getAsJsonArray("lists").size());
        // The success screen follows with no payment step in between, since the order is paid in
        // points.
        Activity success = next();
        assertTrue(success.getClass().getName(), success instanceof MallBuySuccessActivity);
        // count_points 0 and is_pay 1 confirm that the points were spent and the order marked
        // paid.
        assertEquals(0, api("GET", "shopping_my/personal", null).getAsJsonObject("data").get("count_points").getAsInt());
        assertEquals(1, latestOrder().get("is_pay").getAsInt());
    }

    /** Points are checked: without them the confirm screen says so and closes. */
    @Test
    public void pointsExchange_notEnoughPoints() {
        TestSupport.login("13800001205");
        addAddress("无积分");
        // buyType 2 with no cart ids is the points exchange; this user has an address but no
        // points.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SureOrderActivity.class)
                .putExtra("goods", "[{\"goods_id\":1401,\"goods_num\":1,\"spec\":[1]}]")
                .putExtra("cart_ids", "[]").putExtra("specType", 2).putExtra("buyType", 2);
        Activity sure = build(SureOrderActivity.class, intent).get();
        // The shortage is reported in a dialog right after the screen loads, before any submit.
        View dia = dialogView();
        assertTrue(TestSupport.visibleTexts(dia).toString(), TestSupport.visibleTexts(dia).toString().contains("积分不足"));
        // Choosing to order again closes the confirm screen.
        tapText(dia, "重新下单");
        assertTrue(sure.isFinishing());
    }

    /** The cart tab: change quantity, unselect, check out the selected, manage and delete. */
    @Test
    public void cartTab() {
        // Two rows: goods 1402 with spec 3, then 1401 with spec 1.
        TestSupport.login("13800001206");
        addToCart(1402, 1, "[3]");
        addToCart(1401, 1, "[1]");
        MallMainActivity mall = openMall();
        tapText(mall.findViewById(R.id.nav_view), "购物车");
        RecyclerView list = mall.findViewById(R.id.rcy_mallbuybus);
        assertEquals(2, list.getAdapter().getItemCount());
        JsonArray before = cart();
        // The test takes row 0 of the server's list to be row 0 on screen, and relies on the same
        // order throughout.
        int first = before.get(0).getAsJsonObject().get("cart_id").getAsInt();
        int second = before.get(1).getAsJsonObject().get("cart_id").getAsInt();

        // The plus button on row 0 raises its num to 2 both on the server and in the row.
        tap(row(list, 0).findViewById(R.id.rl_item_btn_add));
        assertEquals(2, cart().get(0).getAsJsonObject().get("num").getAsInt());
        assertEquals("2", ((TextView) row(list, 0).findViewById(R.id.tv_item_number)).getText().toString());

        // Unticking row 1 sets its select flag to 0 on the server; the total then counts only row
        // 0 at quantity 2.
        tap(row(list, 1).findViewById(R.id.img_item_mallbus_allchoose));
        assertEquals(0, cart().get(1).getAsJsonObject().get("select").getAsInt());
        assertEquals("￥79.60", ((TextView) mall.findViewById(R.id.tv_mallbuybus_hejinumber)).getText().toString());

        // Checkout passes only the ticked rows' cart ids, here first alone, as a JSON array
        // string.
        tap(mall.findViewById(R.id.btn_mallbuybus_jiesuan));
        Intent check = nextIntent();
        assertEquals(SureOrderActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("[" + first + "]", check.getStringExtra("cart_ids"));

        // manage mode: select only the second row, delete it
        tap(mall.right_title_btn);
        // In manage mode the bottom button turns into delete.
        assertEquals("删除", ((TextView) mall.findViewById(R.id.btn_mallbuybus_jiesuan)).getText().toString());
        // The two taps leave only the second row selected, as the dialog's count of 1 confirms.
        tap(row(list, 0).findViewById(R.id.img_item_mallbus_allchoose));
        tap(row(list, 1).findViewById(R.id.img_item_mallbus_allchoose));
        tap(mall.findViewById(R.id.btn_mallbuybus_jiesuan));
        View dia = dialogView();
        assertTrue(TestSupport.visibleTexts(dia).toString(), TestSupport.visibleTexts(dia).contains("确定删除所选的1个商品？"));
        tapText(dia, "确认");
        // After the confirmation, the server keeps only first and the adapter shrinks to one row.
        JsonArray after = cart();
        assertEquals(1, after.size());
        assertEquals(first, after.get(0).getAsJsonObject().get("cart_id").getAsInt());
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(second != first);
    }

    /** Confirm the cart's order, pay by WeChat (stays unpaid) -> order detail; paid (test hook) -> success. */
    @Test
    public void confirmOrderAndPay() {
        // The address and cart row are added through the API, so the confirm screen shows them
        // when reached from the cart tab.
        TestSupport.login("13800001207");
        addAddress("收货人甲");
        addToCart(1402, 1, "[3]");
        MallMainActivity mall = openMall();
        tapText(mall.findViewById(R.id.nav_view), "购物车");
        tap(mall.findViewById(R.id.btn_mallbuybus_jiesuan));
        // The controller is kept so the screen can be paused and resumed later, standing for
        // leaving to pay and coming back.
        ActivityController<? extends Activity> sureC = nextController();
        Activity sure = sureC.get();
        // The address added above shows with its name and phone, and the total with the goods'
        // price.
        assertTrue(texts(sure), texts(sure).contains("收货人甲 13912345678"));
        assertTrue(texts(sure), texts(sure).contains("￥21.00"));
        TestSupport.assertReachable(sure.getWindow().getDecorView());

        // Submit opens the payment choice. By the time the first option is picked, an unpaid order
        // exists and the cart is emptied.
        tap(sure.findViewById(R.id.btn_buyorder_commit));
        tapText(dialogView(), "微信支付");
        JsonObject order = latestOrder();
        assertEquals(0, order.get("is_pay").getAsInt());
        assertEquals(0, cart().size());

        // back from the payment page: the order is read again, still unpaid
        sureC.pause().resume();
        // The main looper's clock advances 1.6 s, so anything the screen posts with a delay on
        // resume runs before the next intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        TestSupport.settle();
        Intent unpaid = nextIntent();
        // The order is still unpaid, so the screen goes on to the order detail for that order's
        // id.
        assertEquals(OrderInfoActivity.class.getName(), unpaid.getComponent().getClassName());
        assertEquals(order.get("order_id").getAsInt(), unpaid.getIntExtra("order_id", 0));

        // a second order (buy now, as the goods page starts it), paid through the test hook, leads to the success page
        ActivityController<SureOrderActivity> c2 = build(SureOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), SureOrderActivity.class)
                .putExtra("goods", "[{\"goods_id\":1402,\"goods_num\":1,\"spec\":[4]}]")
                .putExtra("cart_ids", "[]").putExtra("specType", 2).putExtra("buyType", 1));
        // A direct buy-now order with spec 4 and no cart ids.
        tap(c2.get().findViewById(R.id.btn_buyorder_commit));
        tapText(dialogView(), "支付宝支付");
        // The second payment option also leaves the order unpaid until markPaid changes it on the
        // server.
        int paidId = latestOrder().get("order_id").getAsInt();
        assertTrue(TestSupport.server().markPaid(paidId));
        // The same pause and resume; the order is now paid, so the screen moves to the success
        // page instead.
        c2.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        TestSupport.settle();
        assertEquals(MallBuySuccessActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    /** No address -> the app's message, nothing ordered. */
    @Test
    public void commitWithoutAddress() {
        // No address was added for this user, so the confirm screen has none to submit with.
        TestSupport.login("13800001208");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SureOrderActivity.class)
                .putExtra("goods", "[{\"goods_id\":1402,\"goods_num\":1,\"spec\":[3]}]")
                .putExtra("cart_ids", "[]").putExtra("specType", 2).putExtra("buyType", 1);
        Activity sure = build(SureOrderActivity.class, intent).get();
        tap(sure.findViewById(R.id.btn_buyorder_commit));
        assertEquals("收货地址不能为空", TestSupport.toastText());
        // Code 201 from the order list means the user has no orders at all.
        assertEquals(201, api("GET", "goods_orders/lists?order_type=0&keyword=&page=1&limit=15", null).get("code").getAsInt());
    }

    /** A submit tapped before the order's goods have come from the server does nothing (no crash, no order). */
    @Test
    public void commitBeforeCheckoutAnswers() {
        TestSupport.login("13800001214");
        // The address id goes in as the addr_id extra, so only the pending checkout answer could
        // stop the submit.
        int addr = addAddress("急性子");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SureOrderActivity.class)
                .putExtra("goods", "[{\"goods_id\":1401,\"goods_num\":1,\"spec\":[1]}]")
                .putExtra("cart_ids", "[]").putExtra("addr_id", addr).putExtra("specType", 2).putExtra("buyType", 2);
        // Held answers keep the server from replying until releaseAnswers, so the click below
        // happens while the screen's first request is still pending.
        TestSupport.server().holdAnswers();
        try {
            // build() is not used because it settles right after setup; the controller is still
            // added to started so tearDown closes it.
            ActivityController<SureOrderActivity> c = Robolectric.buildActivity(SureOrderActivity.class, intent).setup();
            started.add(c);
            TestSupport.passTime();
            // Time is passed and the click is made directly, with no settle between setup and the
            // click.
            c.get().findViewById(R.id.btn_buyorder_commit).performClick();
        } finally {
            // Released in finally, so the server answers again even if the click throws.
            TestSupport.server().releaseAnswers();
        }
        TestSupport.settle();
        // Once the answers flow, there is still no order: the early click was dropped, not delayed
        // into one.
        assertEquals(201, api("GET", "goods_orders/lists?order_type=0&keyword=&page=1&limit=15", null).get("code").getAsInt());
    }

    /** The address list from the confirm screen; picking one hands it back to the order. */
    @Test
    public void addressListAndPick() {
        TestSupport.login("13800001209");
        addAddress("收货人甲");
        // Both addresses are posted with is_default=1; the confirm screen shows the second, the
        // last one added.
        addAddress("收货人乙");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SureOrderActivity.class)
                .putExtra("goods", "[{\"goods_id\":1402,\"goods_num\":1,\"spec\":[3]}]")
                .putExtra("cart_ids", "[]").putExtra("specType", 2).putExtra("buyType", 1);
        Activity sure = build(SureOrderActivity.class, intent).get();
        assertTrue(texts(sure), texts(sure).contains("收货人乙 13912345678"));
        // The address chooser opens the address list screen.
        tap(sure.findViewById(R.id.img_buyorder_choseeaddress));
        Activity list = next();
        assertTrue(list instanceof AddressShipActivity);
        RecyclerView rv = list.findViewById(R.id.rcy_address);
        assertEquals(2, rv.getAdapter().getItemCount());
        TestSupport.assertReachable(list.getWindow().getDecorView());
        // The list row puts two spaces between name and phone, while the confirm screen uses one;
        // tapText matches text exactly after trimming.
        tapText(list.getWindow().getDecorView(), "收货人甲  13912345678");
        // Picking a row finishes the list, and the already open confirm screen shows the picked
        // address.
        assertTrue(list.isFinishing());
        assertTrue(texts(sure), texts(sure).contains("收货人甲 13912345678"));
    }

    /** Create (province/city/area linkage), edit and delete an address from the list. */
    @Test
    public void createEditDeleteAddress() {
        TestSupport.login("13800001210");
        // Built first in this test, so started.get(0) is this list's controller.
        Activity list = build(AddressShipActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddressShipActivity.class)).get();
        tap(list.findViewById(R.id.btn_create_address));
        Activity create = next();
        assertTrue(create instanceof CreateAddressActivity);
        TestSupport.assertReachable(create.getWindow().getDecorView());
        tap(create.findViewById(R.id.btn_create_address));
        // Submitting the empty form stops at the first check, the receiver's name.
        assertEquals("请输入收件人", TestSupport.toastText());

        ((EditText) create.findViewById(R.id.ed_create_name)).setText("新地址人");
        ((EditText) create.findViewById(R.id.ed_create_phone)).setText("13912340000");
        // The city field opens the picker dialog. The three taps choose province, then city, then
        // area, each narrowing the next list.
        tap(create.findViewById(R.id.ed_create_city));
        View dia = dialogView();
        tapText(dia, "广东省");
        tapText(dia, "广州市");
        tapText(dia, "天河区");
        // The field joins the three names with hyphens.
        assertEquals("广东省-广州市-天河区", ((TextView) create.findViewById(R.id.ed_create_city)).getText().toString());
        ((EditText) create.findViewById(R.id.ed_create_address)).setText("体育西路2号");
        tap(create.findViewById(R.id.btn_create_address));
        assertEquals("地址添加成功", TestSupport.toastText());
        // On success the create screen finishes itself.
        assertTrue(create.isFinishing());
        JsonObject a = addresses().get(0).getAsJsonObject();
        assertEquals("新地址人", a.get("name").getAsString());
        // The area is stored by its name.
        assertEquals("天河区", a.get("area").getAsString());

        // edit from the list
        list.recreate();
        // The list is recreated so it reloads with the new address. Its views are then read
        // through the controller in started, which hands out the recreated instance, rather than
        // through list.
        TestSupport.settle();
        Activity shown = started.get(0).get();
        RecyclerView rv = shown.findViewById(R.id.rcy_address);
        // The edit icon opens the create screen filled in with the row's data.
        tap(row(rv, 0).findViewById(R.id.img_item_address_update));
        Activity edit = next();
        assertEquals("新地址人", ((TextView) edit.findViewById(R.id.ed_create_name)).getText().toString());
        TestSupport.assertReachable(edit.getWindow().getDecorView());
        ((EditText) edit.findViewById(R.id.ed_create_name)).setText("改名人");
        tap(edit.findViewById(R.id.btn_create_address));
        assertEquals("修改成功", TestSupport.toastText());
        assertEquals("改名人", addresses().get(0).getAsJsonObject().get("name").getAsString());

        // delete
        tap(row(rv, 0).findViewById(R.id.img_item_address_update));
        // rv belongs to the recreated list. Its row opens the editor again, whose delete button
        // asks for confirmation first.
        Activity del = next();
        tap(del.findViewById(R.id.btn_create_del));
        tapText(dialogView(), "确定");
        assertEquals("删除成功", TestSupport.toastText());
        // After deleting, the user has no addresses left.
        assertEquals(0, addresses().size());
    }

    /** The mall's "me" page shows the server's counters and opens the order, address and service pages. */
    @Test
    public void mallMe() {
        // An order placed through the API and never paid gives the to-pay counter 1, and 50 points
        // come from the hook.
        String phone = "13800001211";
        TestSupport.login(phone);
        int addr = addAddress("我的人");
        api("POST", "goods_orders/add", "goods=[{\"goods_id\":1402,\"goods_num\":1,\"spec\":[3]}]&cart_ids=[]&addr_id=" + addr + "&remark=&is_points=1");
        TestSupport.server().addPoints(userId(phone), 50);
        MallMainActivity mall = openMall();
        tapText(mall.findViewById(R.id.nav_view), "我的");
        TextView topay = mall.findViewById(R.id.tv_mallme_waitmoney);
        assertEquals(View.VISIBLE, topay.getVisibility());
        // The to-pay counter is visible and reads 1.
        assertEquals("1", topay.getText().toString());
        assertEquals("50", ((TextView) mall.findViewById(R.id.tv_mallme_jifen)).getText().toString());
        TestSupport.assertReachable(mall.getWindow().getDecorView());

        tap(mall.findViewById(R.id.ll_mallme_payment));
        Intent orders = nextIntent();
        assertEquals(OrderManageActivity.class.getName(), orders.getComponent().getClassName());
        // The payment entry opens the order list with orderType 1; the -1 default makes a missing
        // extra fail.
        assertEquals(1, orders.getIntExtra("orderType", -1));
        tap(mall.findViewById(R.id.rl_mallme_address));
        assertEquals(AddressShipActivity.class.getName(), nextIntent().getComponent().getClassName());
        tap(mall.findViewById(R.id.rl_mallme_zxkf));
        assertEquals(OnlineKfActivity.class.getName(), nextIntent().getComponent().getClassName());
        tap(mall.findViewById(R.id.btn_mallme_help));
        assertEquals(MallHelpCenterActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    /** Help FAQ from the mall's "me" page, then the online service page. */
    @Test
    public void helpFaqAndOnlineService() {
        TestSupport.login("13800001212");
        MallMainActivity mall = openMall();
        tapText(mall.findViewById(R.id.nav_view), "我的");
        tap(mall.findViewById(R.id.btn_mallme_help));
        Activity help = next();
        RecyclerView faq = help.findViewById(R.id.rcy_faq);
        // The server's FAQ holds two entries.
        assertEquals(2, faq.getAdapter().getItemCount());
        assertTrue(texts(help), texts(help).contains("多久发货？"));
        // The help page's own button leads on to the online service page.
        tap(help.findViewById(R.id.btn_mallhelp_help));
        Activity kf = next();
        assertTrue(kf instanceof OnlineKfActivity);
        assertTrue(texts(kf), texts(kf).contains("在线客服"));
    }

    /** The address screen's place finder picks a city from the server's city list. */
    @Test
    public void addressViewChoosesACityFromTheServer() {
        TestSupport.login("13800001231");
        Activity create = build(CreateAddressActivity.class, new Intent(RuntimeEnvironment.getApplication(), CreateAddressActivity.class)).get();
        // AddressView's fields are read directly: its city label and its chooser container.
        com.prinenix.laoweiread.customview.AddressView view = create.findViewById(R.id.addressview);
        tap(view.tv_addressview_city);
        TestSupport.settle();
        // The hot-city list is taken as the chooser's second child by position.
        RecyclerView hot = (RecyclerView) ((ViewGroup) view.ll_addressview_choose).getChildAt(1);
        assertEquals(2, hot.getAdapter().getItemCount());
        // measure(0, 0) passes UNSPECIFIED specs, and the fixed 320 by 200 layout lets the list
        // bind both rows before one is looked up.
        hot.measure(0, 0);
        hot.layout(0, 0, 320, 200);
        // Position 1 is the second of the server's two cities.
        tap(hot.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_item_layout));
        assertEquals("广州市", view.tv_addressview_city.getText().toString());
        // Picking a city writes it into the label and hides the chooser.
        assertEquals(View.GONE, view.ll_addressview_choose.getVisibility());
    }
}
