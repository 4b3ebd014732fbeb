/*
 * Drives the mall's refund screens against the stub server from TestSupport.server(), using
 * OrderJobsTest's helpers to create orders, call the API, open activities and read views.
 * paidOrder and refund build the server state directly, so each test starts from a known paid
 * order, with or without refunds, before any screen opens. Each test then follows the activities
 * that get started with TestSupport.startNext, checking toasts, texts, list sizes and the
 * order_type the server holds after each step.
 */
package com.prinenix.laoweiread;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prinenix.laoweiread.ui.mall.AfterOrderInfoActivity;
import com.prinenix.laoweiread.ui.mall.AftersaleActivity;
import com.prinenix.laoweiread.ui.mall.BuyInfoActivity;
import com.prinenix.laoweiread.ui.mall.RefundAfterActivity;
import com.prinenix.laoweiread.ui.mall.RefundHistoryActivity;
import com.prinenix.laoweiread.ui.mall.RefundSearchActivity;
import com.prinenix.laoweiread.ui.mall.ReturnGoodsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.prinenix.laoweiread.OrderJobsTest.api;
import static com.prinenix.laoweiread.OrderJobsTest.click;
import static com.prinenix.laoweiread.OrderJobsTest.confirmDialog;
import static com.prinenix.laoweiread.OrderJobsTest.newOrder;
import static com.prinenix.laoweiread.OrderJobsTest.next;
import static com.prinenix.laoweiread.OrderJobsTest.open;
import static com.prinenix.laoweiread.OrderJobsTest.order;
import static com.prinenix.laoweiread.OrderJobsTest.row;
import static com.prinenix.laoweiread.OrderJobsTest.sheet;
import static com.prinenix.laoweiread.OrderJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The mall's after-sale detail, refund request, list, search, detail and history. */
@RunWith(RobolectricTestRunner.class)
public class RefundJobsTest {

    @Before
    public void setUp() {
        // Called only for its side effect before each test; the returned server is not kept, and
        // the tests call TestSupport.server() again when they need it.
        TestSupport.server();
    }

    /**
     * Creates an order through newOrder(phone, 1401, 1) and has the server mark it paid, so the
     * refund screens see a paid order; returns the order id.
     */
    static int paidOrder(String phone) {
        int id = newOrder(phone, 1401, 1);
        TestSupport.server().markPaid(id);
        return id;
    }

    static int refund(int orderId) {
        // Posts a refund with method 1, reason 3, empty mobile and description, and an empty JSON
        // array as voucher (%5B%5D is the URL-encoded []). The whole reply is the assertion
        // message, so a non-200 code shows why, and data carries the new refund id.
        JsonObject r = api("POST", "api/v1/goods_refund/add", "order_id=" + orderId + "&method=1&reason=3&mobile=&description=&voucher=%5B%5D");
        assertEquals(r.toString(), 200, r.get("code").getAsInt());
        return r.get("data").getAsInt();
    }

    /** From the to-ship detail the user asks a refund (reason checked), sees its progress and withdraws it. */
    @Test
    public void refundRequestProgressAndWithdraw() {
        int id = paidOrder("13800012211");
        BuyInfoActivity b = open(BuyInfoActivity.class, "order_id", id);
        click(b.findViewById(R.id.btn_shenhou));
        AftersaleActivity a = (AftersaleActivity) TestSupport.startNext();
        // No reason has been picked yet, so this first commit must only yield the choose-a-reason
        // toast.
        click(a.findViewById(R.id.btn_refund_commit));
        assertEquals("请选择退款原因", TestSupport.toastText());
        click(a.findViewById(R.id.rl_refund_reason));
        // sheet finds the dialog that the activity's showSelectRefundDialog built; its second row
        // is the reason checked on the next line.
        click(sheet(a, "showSelectRefundDialog").findViewById(R.id.rl_dia_two));
        assertEquals("拍错/多拍/不喜欢", text(a, R.id.tv_refund_reason));
        ((EditText) a.findViewById(R.id.ed_refund_phone)).setText("1380000");
        click(a.findViewById(R.id.btn_refund_commit));
        assertEquals("手机号位数不对", TestSupport.toastText());
        ((EditText) a.findViewById(R.id.ed_refund_phone)).setText("13800012211");
        click(a.findViewById(R.id.btn_refund_commit));
        // A successful request leaves the order at order_type 5 on the server; withdrawing it
        // below brings it back to 2.
        assertEquals(5, order(id).get("order_type").getAsInt());
        ReturnGoodsActivity r = (ReturnGoodsActivity) TestSupport.startNext();
        TestSupport.assertReachable(r.getWindow().getDecorView());
        assertEquals("等待商家处理", text(r, R.id.ll_tuikuan_status));
        assertEquals("退款原因：拍错/多拍/不喜欢", text(r, R.id.tv_tuikuan_yuanyin));
        click(r.findViewById(R.id.tv_tuikuan_chexiao));
        // Withdrawing asks for confirmation first; only after confirmDialog accepts it come the
        // toast, the order_type of 2 and the finishing progress screen.
        confirmDialog();
        assertEquals("撤销申请成功", TestSupport.toastText());
        assertEquals(2, order(id).get("order_type").getAsInt());
        assertTrue(r.isFinishing());
    }

    /** The after-sale detail opens the order's refund progress, whose record link lists both of its refunds. */
    @Test
    public void afterSaleDetailProgressAndHistory() {
        int id = paidOrder("13800012212");
        // One refund is made and cancelled at once, then a second one, so the order has two
        // refunds on record for the history list at the end.
        api("POST", "api/v1/goods_refund/cancel", "refund_id=" + refund(id) + "&order_id=" + id);
        refund(id);
        // a tap on the after-sale button before the order's details have come does nothing
        TestSupport.server().holdAnswers();
        try {
            Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AfterOrderInfoActivity.class).putExtra("order_id", id);
            AfterOrderInfoActivity early = Robolectric.buildActivity(AfterOrderInfoActivity.class, in).setup().get();
            TestSupport.passTime();
            early.findViewById(R.id.btn_afterinfo).performClick();
            // The early click must not have started any activity.
            assertEquals(null, next(early));
        } finally {
            TestSupport.server().releaseAnswers();
        }
        // Lets the released replies be handled before a fresh detail screen is opened for the same
        // order.
        TestSupport.settle();
        AfterOrderInfoActivity a = open(AfterOrderInfoActivity.class, "order_id", id);
        TestSupport.assertReachable(a.getWindow().getDecorView());
        assertEquals("申请中", text(a, R.id.btn_afterinfo));
        click(a.findViewById(R.id.btn_afterinfo));
        ReturnGoodsActivity r = (ReturnGoodsActivity) TestSupport.startNext();
        TestSupport.assertReachable(r.getWindow().getDecorView());
        assertEquals("退款原因：协商一致退款", text(r, R.id.tv_tuikuan_yuanyin));
        // The record link must be visible for this order; the history it opens lists both the
        // cancelled and the pending refund, hence 2 items in its adapter.
        assertEquals(View.VISIBLE, r.findViewById(R.id.ll_tuikuan_jilu).getVisibility());
        click(r.findViewById(R.id.ll_tuikuan_jilu));
        RefundHistoryActivity h = (RefundHistoryActivity) TestSupport.startNext();
        TestSupport.assertReachable(h.getWindow().getDecorView());
        // The list's id is found by walking the view tree rather than named from R.
        assertEquals(2, ((RecyclerView) h.findViewById(findRecycler(h))).getAdapter().getItemCount());
    }

    /**
     * Starts the search at the decor view, so every view of the window is covered.
     */
    private static int findRecycler(android.app.Activity a) {
        return findRecycler(a.getWindow().getDecorView());
    }

    /**
     * Depth-first search that returns the id of the first RecyclerView met, visiting children by
     * index; a non-zero id from a child ends the search, and 0 means the subtree holds none.
     */
    private static int findRecycler(View v) {
        if (v instanceof RecyclerView) {
            return v.getId();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                int id = findRecycler(((android.view.ViewGroup) v).getChildAt(i));
                if (id != 0) {
                    return id;
                }
            }
        }
        return 0;
    }

    /** The refund list shows the user's refunds and opens one; the search finds one by its goods. */
    @Test
    public void refundListAndSearch() {
        int id = paidOrder("13800012213");
        int rid = refund(id);
        // Built directly rather than through open, since the refund list takes no order id; settle
        // lets its list request be answered.
        RefundAfterActivity a = Robolectric.buildActivity(RefundAfterActivity.class).setup().get();
        TestSupport.settle();
        RecyclerView rv = a.findViewById(R.id.rcy_payment);
        assertEquals(1, rv.getAdapter().getItemCount());
        // A refund row must not offer the go-to-pay text that order rows carry.
        assertFalse(TestSupport.visibleTexts(row(rv, 0)).contains("去支付"));
        click(row(rv, 0).findViewById(R.id.ll_item_payment_layout));
        // The started intent is only read, not launched, so the test checks its target class and
        // that refund_id carries the id that refund returned.
        Intent i = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(ReturnGoodsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(rid, i.getIntExtra("refund_id", 0));
        click(a.findViewById(R.id.tv_tuikan_soushuo));
        RefundSearchActivity s = (RefundSearchActivity) TestSupport.startNext();
        EditText ed = s.findViewById(R.id.ed_order_search);
        ed.setText("安静");
        // Only an Enter key-down is dispatched; it triggers the search, and settle waits for its
        // answer.
        ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestSupport.settle();
        assertEquals(1, ((RecyclerView) s.findViewById(R.id.rcy_ordersearch)).getAdapter().getItemCount());
        // A term matching no goods must bring up the empty-state view.
        ed.setText("没有");
        ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestSupport.settle();
        assertEquals(View.VISIBLE, s.findViewById(R.id.rl_no_data).getVisibility());
    }
}
