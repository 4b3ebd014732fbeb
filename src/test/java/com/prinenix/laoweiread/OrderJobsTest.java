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
import com.prinenix.laoweiread.ui.mall.MallByBusActivity;
import com.prinenix.laoweiread.ui.mall.OrderManageActivity;
import com.prinenix.laoweiread.ui.mall.WuLiuActivity;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs M9-M17 of the mall: order tabs, search, the order details, payment success, logistics. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    // ---------------------------------------------------------------- helpers shared with RefundJobsTest

    /** One request to the backend replacement with the signed-in user's token. */
    static JsonObject api(String method, String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().getBaseUrl() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("token", CacheUtils.getString("token"));
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs the phone in, gives it an address and places an order of one goods through the server's order endpoint. */
    static int newOrder(String phone, int goodsId, int specId) {
        TestSupport.login(phone);
        int addr = api("POST", "api/v1/address/add", "name=%E5%BC%A0%E4%B8%89&mobile=" + phone + "&address=1%E5%8F%B7&province=110000&city=110100&area=110101&is_default=1")
                .get("data").getAsInt();
        String goods = "[{\"goods_id\":" + goodsId + ",\"goods_num\":1,\"spec\":[" + specId + "]}]";
        JsonObject r = api("POST", "api/v1/goods_orders/add", "addr_id=" + addr + "&is_points=1&goods=" + java.net.URLEncoder.encode(goods));
        assertEquals(r.toString(), 200, r.get("code").getAsInt());
        return r.getAsJsonObject("data").get("order_id").getAsInt();
    }

    static JsonObject order(int orderId) {
        return api("GET", "api/v1/goods_orders/detail?order_id=" + orderId, null).getAsJsonObject("data");
    }

    /** The item view at the position of a recycler view, laid out as the screen shows it. */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, h);
        return h.itemView;
    }

    /** A user's tap: after a pause longer than the app's double-tap guard. */
    static void click(View v) {
        // the guard reads the wall clock: a user's pause is its last tap time set back
        org.robolectric.util.ReflectionHelpers.setStaticField(NoDoubleClickUtils.class, "lastClickTime", 0L);
        assertTrue("not shown: " + v, v.getVisibility() == View.VISIBLE);
        v.performClick();
        TestSupport.settle();
    }

    static void confirmDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        click(d.findViewById(R.id.dlg_right_btn));
    }

    static String toast() {
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast().toString();
        }
        View v = ShadowToast.getLatestToast().getView();
        List<String> t = TestSupport.visibleTexts(v);
        return t.isEmpty() ? null : t.get(0);
    }

    static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.rcy_payment);
    }

    // ---------------------------------------------------------------- M9

    /** M9: the tabs list the user's orders by state; cancel, reorder, logistics and confirm receipt act on the server. */
    @Test
    public void orderTabsCancelReorderLogisticsReceipt() {
        int unpaid = newOrder("13800001201", 1401, 1);
        int shipped = newOrder("13800001201", 1402, 3);
        TestSupport.server().markPaid(shipped);
        TestSupport.server().markShipped(shipped);
        OrderManageActivity a = Robolectric.buildActivity(OrderManageActivity.class).setup().get();
        TestSupport.settle();
        RecyclerView all = list(a.getSupportFragmentManager().getFragments().get(0));
        assertEquals(2, all.getAdapter().getItemCount());
        View first = row(all, 0);
        assertTrue(TestSupport.visibleTexts(first).contains("商家已发货"));
        // logistics
        click(first.findViewById(R.id.btn_item_payment_quxiao));
        assertEquals(WuLiuActivity.class.getName(), org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // confirm receipt
        click(first.findViewById(R.id.btn_item_payment_pay));
        confirmDialog();
        assertEquals(4, order(shipped).get("order_type").getAsInt());
        // cancel the unpaid one
        View second = row(all, 1);
        assertTrue(TestSupport.visibleTexts(second).contains("等待买家付款"));
        click(second.findViewById(R.id.btn_item_payment_quxiao));
        confirmDialog();
        assertEquals(6, order(unpaid).get("order_type").getAsInt());
        // reorder the closed one: into the cart, then the cart screen
        click(row(all, 1).findViewById(R.id.btn_item_payment_quxiao));
        TestSupport.settle();
        assertEquals(MallByBusActivity.class.getName(), org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, api("GET", "api/v1/cart/num", null).get("data").getAsInt());
    }
}
