/*
 * Robolectric tests that drive the VIP, coin, activation-code, points, invite, study-group and
 * purchase-order screens against the stub server. Each test signs a phone user in through
 * TestSupport.login and keeps the token. It reaches screens by tapping the me tab and then
 * TestSupport.startNext, or builds them directly, and checks what they show against server state
 * read back with the same token through userOf and get. The app never completes a payment itself;
 * paid state and balances only change through the server's test hooks (markPaid, addCoins,
 * addPoints, grantVip), which take the user id from uid.
 */
package com.prinenix.laoweiread;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prinenix.laoweiread.ui.CustomizeHb1Activity;
import com.prinenix.laoweiread.ui.IntegralActivity;
import com.prinenix.laoweiread.ui.IntegralVipActivity;
import com.prinenix.laoweiread.ui.InviteActivity;
import com.prinenix.laoweiread.ui.LearnGroupActivity;
import com.prinenix.laoweiread.ui.VipActivity;
import com.prinenix.laoweiread.ui.setting.ConvertCodeActivity;
import com.prinenix.laoweiread.ui.setting.InvoiceActivity;
import com.prinenix.laoweiread.ui.setting.MyAccountActivity;
import com.prinenix.laoweiread.ui.setting.MyAccountOrderActyvity;
import com.prinenix.laoweiread.ui.setting.MyAccountRechargeActivity;
import com.prinenix.laoweiread.ui.setting.PurchaseOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static com.prinenix.laoweiread.AccountJobsTest.click;
import static com.prinenix.laoweiread.AccountJobsTest.clickFirstClickable;
import static com.prinenix.laoweiread.AccountJobsTest.dialogView;
import static com.prinenix.laoweiread.AccountJobsTest.get;
import static com.prinenix.laoweiread.AccountJobsTest.meTab;
import static com.prinenix.laoweiread.AccountJobsTest.next;
import static com.prinenix.laoweiread.AccountJobsTest.text;
import static com.prinenix.laoweiread.AccountJobsTest.userOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VIP, coins, codes, points, invites, study group, purchase orders. */
@RunWith(RobolectricTestRunner.class)
public class VipJobsTest {

    /**
     * Runs after every test and hands cleanup of the main screens opened through meTab to
     * AccountJobsTest's helper.
     */
    @org.junit.After
    public void tearDown() {
        AccountJobsTest.closeMains();
    }

    @Before
    public void setUp() {
        // Starts the stub server before any screen is built, so the app's first requests have a
        // backend to answer them.
        TestSupport.server();
        // Clears the static double-tap time, so the first click of this test is not dropped as a
        // repeat of the previous test's last click.
        TestSupport.passTime();
    }

    /**
     * Maps a login token to the server's user id, which the server's test hooks take instead of a
     * token.
     */
    static int uid(String token) {
        return TestSupport.server().userIdOfToken(token);
    }

    /**
     * A measure spec of 0 is UNSPECIFIED with size 0; laying the list out at 1000×3000 px
     * afterwards makes it create row views, so getChildAt(n) works. A row that would start below
     * 3000 px gets no view.
     */
    static RecyclerView laidOut(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    /**
     * Reads the activity's private mWebView field, where the pay pages are loaded. Only URLs
     * passed to loadUrl are seen here; data loaded with loadData needs getLastLoadData instead
     * (see the Alipay step).
     */
    static String lastUrl(Activity a) {
        WebView web = ReflectionHelpers.getField(a, "mWebView");
        assertNotNull(web);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void buyVipByWechatOrAlipayStaysUnpaidUntilTheBillingSideMarksItPaid() {
        String token = TestSupport.login("13800001401").get("token").getAsString();
        MainActivity main = meTab();
        click(main, R.id.tv_me_vip_status);
        Activity vip = TestSupport.startNext();
        assertTrue(vip instanceof VipActivity);
        assertEquals(userOf(token).get("nickname").getAsString(), text(vip, R.id.tv_vip_nickname));
        assertEquals("当前未开通会员", text(vip, R.id.tv_vip_status));
        TestSupport.assertReachable(vip.getWindow().getDecorView());

        // Picks WeChat as the pay channel before the year count is raised, so the order submitted
        // below goes to the WeChat pay page.
        click(vip, R.id.rl_vip_wx);
        // Two years: the order is for the price shown.
        click(vip, R.id.img_vip_add);
        // Two years at 365 a year gives the shown ￥730.00.
        assertEquals("￥730.00", text(vip, R.id.tv_vip_money2));
        click(vip, R.id.btn_vip_submit);
        String url = lastUrl(vip);
        assertTrue(url, url.contains("pay.html?order_id="));
        // Submitting only opened the pay page; the user's vip flag stays 0 on the server.
        assertEquals(0, userOf(token).get("vip").getAsInt());

        // Alipay: the pay page (a form of the payment stand-in) runs in the hidden web view.
        click(vip, R.id.rl_vip_zfb);
        click(vip, R.id.btn_vip_submit);
        WebView web = ReflectionHelpers.getField(vip, "mWebView");
        assertTrue(shadowOf(web).getLastLoadData().data.contains("pay.html?order_id="));
        assertEquals(0, userOf(token).get("vip").getAsInt());

        // Only the billing side (a test hook) marks the order paid.
        int orderId = Integer.parseInt(url.substring(url.indexOf("order_id=") + 9));
        assertTrue(TestSupport.server().markPaid(orderId));
        // A fresh VipActivity asks the server for the user again, so its status now carries the
        // vip_date that markPaid set.
        vip = Robolectric.buildActivity(VipActivity.class, new Intent().putExtra("vip_price_money", "365")).setup().get();
        TestSupport.settle();
        assertTrue(text(vip, R.id.tv_vip_status).contains(userOf(token).get("vip_date").getAsString()));
    }

    @Test
    public void buyVipWithTooFewCoinsOffersTheRechargeThenBuysWithCoins() {
        String token = TestSupport.login("13800001402").get("token").getAsString();
        Activity vip = Robolectric.buildActivity(VipActivity.class, new Intent().putExtra("vip_price_money", "365")).setup().get();
        TestSupport.settle();
        click(vip, R.id.rl_vip_zhb);
        // Submits with the coin channel while the user has no coins; the server refuses the order.
        click(vip, R.id.btn_vip_submit);
        // Code 2001: the recharge dialog with the server's amounts.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(dialogView().findViewById(R.id.btn_dialog_smartcoin_recharge));
        assertEquals(0, userOf(token).get("vip").getAsInt());
        // A recharge goes on to the WeChat pay page of its order.
        RecyclerView amounts = dialogView().findViewById(R.id.rcy_dialog_smartcoin_recharge_select);
        // Selects the first recharge amount in the dialog's list before confirming, so the
        // recharge order has an amount.
        clickFirstClickable(OrderJobsTest.row(amounts, 0));
        dialogView().findViewById(R.id.btn_dialog_smartcoin_recharge).performClick();
        TestSupport.settle();
        assertTrue(lastUrl(vip).contains("pay.html?order_id="));

        // Adds exactly the one-year price, so the coin purchase below leaves a balance of "0".
        TestSupport.server().addCoins(uid(token), 365);
        click(vip, R.id.btn_vip_submit);
        assertEquals("购买成功", TestSupport.toastText());
        assertEquals(1, userOf(token).get("vip").getAsInt());
        assertEquals("0", userOf(token).get("coin").getAsString());
    }

    @Test
    public void accountBalanceAndARechargeThatStaysUnpaid() {
        String token = TestSupport.login("13800001403").get("token").getAsString();
        TestSupport.server().addCoins(uid(token), 12);
        MainActivity main = meTab();
        click(main, R.id.ll_me_Account);
        Activity account = TestSupport.startNext();
        assertTrue(account instanceof MyAccountActivity);
        assertEquals("12", text(account, R.id.tv_myaccount_yue));

        click(account, R.id.btn_myaccount_recharge);
        Activity recharge = TestSupport.startNext();
        assertTrue(recharge instanceof MyAccountRechargeActivity);
        assertEquals("12", text(recharge, R.id.tv_smartcoin_number));
        // Lays the amount list out now, so its rows exist for the comparison against the ordered
        // amount further down.
        RecyclerView amounts = laidOut(recharge, R.id.rcy_recharge_select);
        click(recharge, R.id.img_vip_wx);
        // No amount picked: the preselected sixth one is ordered.
        click(recharge, R.id.btn_smartcoin_recharge);
        assertTrue(lastUrl(recharge).contains("pay.html?order_id="));
        // The order is recorded unpaid; the balance is unchanged.
        JsonObject log = get("api/v1/coin/coin_logs", token).getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("待支付", log.get("pay_status").getAsString());
        // The label of the sixth row (index 5) must equal the recorded amount plus the coin unit,
        // which shows that the preselected amount is the one ordered.
        assertEquals(((TextView) amounts.getChildAt(5).findViewById(R.id.tv_smartcoin_botton_number)).getText().toString(), log.get("pay_amt").getAsString() + "智识币");
        // The unpaid recharge must not change the 12 coins added at the start.
        assertEquals("12", userOf(token).get("coin").getAsString());
    }

    @Test
    public void coinRecordsListSpendingAndRecharges() {
        String token = TestSupport.login("13800001404").get("token").getAsString();
        TestSupport.server().addCoins(uid(token), 365);
        Activity vip = Robolectric.buildActivity(VipActivity.class, new Intent().putExtra("vip_price_money", "365")).setup().get();
        TestSupport.settle();
        click(vip, R.id.rl_vip_zhb);
        // Buys a year with the 365 coins, which leaves one paid spending record.
        click(vip, R.id.btn_vip_submit);
        Activity recharge = Robolectric.buildActivity(MyAccountRechargeActivity.class).setup().get();
        TestSupport.settle();
        // Picks the second amount row (index 1); the row checked below expects this amount to be
        // ￥30.
        clickFirstClickable(laidOut(recharge, R.id.rcy_recharge_select).getChildAt(1));
        click(recharge, R.id.btn_smartcoin_recharge);

        Activity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        TestSupport.settle();
        click(account, R.id.rl_myaccount_order);
        Activity orders = TestSupport.startNext();
        assertTrue(orders instanceof MyAccountOrderActyvity);
        RecyclerView spent = orders.findViewById(R.id.rcy_myaccount_xiaofei);
        RecyclerView recharged = orders.findViewById(R.id.rcy_myaccount_chongzhi);
        // One coin purchase and one recharge were made above, so each list holds exactly one
        // record.
        assertEquals(1, spent.getAdapter().getItemCount());
        assertEquals(1, recharged.getAdapter().getItemCount());
        // The recharge row shows its state, channel and amount in words.
        List<String> row = TestSupport.visibleTexts(laidOut(orders, R.id.rcy_myaccount_chongzhi).getChildAt(0));
        assertTrue(row.toString(), row.containsAll(Arrays.asList("待支付", "微信充值", "￥30", "实付金额：￥30")));
        // The coin purchase was paid when it was made.
        assertTrue(TestSupport.visibleTexts(laidOut(orders, R.id.rcy_myaccount_xiaofei).getChildAt(0)).contains("已支付"));
    }

    @Test
    public void activationCodeIsRefusedWithTheServersMessage() {
        String token = TestSupport.login("13800001405").get("token").getAsString();
        MainActivity main = meTab();
        click(main, R.id.rl_me_convercode);
        Activity code = TestSupport.startNext();
        assertTrue(code instanceof ConvertCodeActivity);
        ((EditText) code.findViewById(R.id.et_code)).setText("ABCD");
        assertTrue(!code.findViewById(R.id.btn_code_exchange).isEnabled());
        ((EditText) code.findViewById(R.id.et_code)).setText("ABCD1234EFGH5678");
        assertTrue(code.findViewById(R.id.btn_code_exchange).isEnabled());
        click(code, R.id.btn_code_exchange);
        // The refusal is shown in a dialog with the server's text, and the user stays non-VIP.
        assertTrue(AccountJobsTest.texts(dialogView()).contains("激活码无效"));
        assertEquals(0, userOf(token).get("vip").getAsInt());
        // No screen is started after a refused code.
        assertEquals(null, next());
    }

    @Test
    public void pointsListTheFlowAndTheRedeemViewOpensVipRedemption() {
        String token = TestSupport.login("13800001406").get("token").getAsString();
        // Gives the user 50 points through the server hook; the points screen must show the same
        // figure and one record in its flow list.
        TestSupport.server().addPoints(uid(token), 50);
        MainActivity main = meTab();
        click(main, R.id.ll_me_jifen);
        Activity points = TestSupport.startNext();
        assertTrue(points instanceof IntegralActivity);
        assertEquals("50", text(points, R.id.tv_integral_count));
        assertEquals(1, ((RecyclerView) points.findViewById(R.id.rcy_integral)).getAdapter().getItemCount());

        // Switches to the redeem tab, whose view must be shown and reachable before its VIP items
        // are tapped.
        click(points, R.id.tv_integral_tab_duihuan);
        assertEquals(View.VISIBLE, points.findViewById(R.id.view_integral_duihuan).getVisibility());
        TestSupport.assertReachable(points.getWindow().getDecorView());
        RecyclerView vipItems = laidOut(points, R.id.rcy_jifen_vip);
        assertEquals(3, vipItems.getAdapter().getItemCount());
        // Tapping the first of the three VIP redemption items opens the redemption screen with the
        // current point total.
        clickFirstClickable(vipItems.getChildAt(0));
        Activity redeem = TestSupport.startNext();
        assertTrue(redeem instanceof IntegralVipActivity);
        assertEquals("当前积分：50", text(redeem, R.id.tv_integralvip_points));

        // Goes back to the earn tab; its invite button only starts InviteActivity, so only the
        // started intent's target is checked.
        click(points, R.id.tv_integral_tab_huoqu);
        click(points, R.id.btn_invite);
        assertEquals(InviteActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void inviteShowsPostersAndTheCustomPosterIsGenerated() {
        String token = TestSupport.login("13800001408").get("token").getAsString();
        MainActivity main = meTab();
        click(main, R.id.ll_me_yaoqing);
        Intent toInvite = next();
        // The me tab's invite entry passes link_type 1; the default of 0 would show that the extra
        // was missing.
        assertEquals(1, toInvite.getIntExtra("link_type", 0));
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class, toInvite).setup().get();
        TestSupport.settle();
        androidx.viewpager.widget.ViewPager pager = invite.findViewById(R.id.viewpager_invite);
        assertEquals(4, pager.getAdapter().getCount());

        // The first card is the user's own poster: it opens the editor.
        com.prinenix.laoweiread.ui.fragment.InviteFragment card =
                (com.prinenix.laoweiread.ui.fragment.InviteFragment) ((java.util.List<?>) ReflectionHelpers.getField(invite, "fragments")).get(0);
        card.ll_item_share_all_layout.performClick();
        // The editor is started for a result, so it is read with getNextStartedActivityForResult
        // rather than TestSupport.startNext.
        Intent toEditor = shadowOf(invite).getNextStartedActivityForResult().intent;
        assertEquals(CustomizeHb1Activity.class.getName(), toEditor.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(CustomizeHb1Activity.class, toEditor).setup().get();
        TestSupport.settle();
        RecyclerView sentences = laidOut(editor, R.id.rcy_customize_sentence);
        assertEquals(3, sentences.getAdapter().getItemCount());
        // Picks the second sentence (index 1); the result and the server both expect dict_id 2 for
        // it.
        clickFirstClickable(sentences.getChildAt(1));
        click(editor, R.id.btn_customize_generate);
        // The editor ends with result code 1003 and the chosen dict_id in its result intent.
        assertEquals(1003, shadowOf(editor).getResultCode());
        assertEquals(2, shadowOf(editor).getResultIntent().getIntExtra("dict_id", 0));
        // The user's own card now carries the chosen sentence.
        JsonObject own = get("api/v2/share/poster", token).getAsJsonObject("data").getAsJsonArray("background_pic").get(0).getAsJsonObject();
        assertEquals(2, own.get("dict_id").getAsInt());
        // Back on the invite screen the card shows (and so shares) the saved poster.
        shadowOf(invite).receiveResult(toEditor, 1003, shadowOf(editor).getResultIntent());
        assertEquals(own.get("name").getAsString(), ((TextView) card.getView().findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void studyGroupOnlyForVipThenAddsAndRemovesAMember() {
        String token = TestSupport.login("13800001409").get("token").getAsString();
        MainActivity main = meTab();
        // Posts the login event, so the me tab loads the still non-VIP user before the study-group
        // entry is tapped.
        EventBusLogin.post();
        click(main, R.id.ll_me_jifenshangcheng);
        assertEquals("非VIP用户不能添加子账号", TestSupport.toastText());
        assertEquals(null, next());

        // Grants 30 days of VIP on the server; the me tab only reflects it after it asks the
        // server again.
        TestSupport.server().grantVip(uid(token), 30);
        // A restart: the me tab, shown again, asks the server for the user.
        main = meTab();
        assertEquals(userOf(token).get("vip_date").getAsString() + " VIP到期", text(main, R.id.tv_me_vip_status));
        click(main, R.id.ll_me_jifenshangcheng);
        Activity group = TestSupport.startNext();
        assertTrue(group instanceof LearnGroupActivity);
        click(group, R.id.btn_learn_add);
        // Adding with an empty name is refused with a toast, before any request is sent.
        assertEquals("请输入成员姓名", TestSupport.toastText());
        ((EditText) group.findViewById(R.id.et_learn_name)).setText("小明");
        ((EditText) group.findViewById(R.id.et_learn_phone)).setText("13800001419");
        click(group, R.id.btn_learn_add);
        assertEquals("添加成功", TestSupport.toastText());
        RecyclerView members = laidOut(group, R.id.rcy_learn_group);
        assertEquals(1, members.getAdapter().getItemCount());
        long added = get("api/v1/user/sub_user_list", token).getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("add_time").getAsLong();
        // add_time is in seconds, so it is multiplied by 1000 to give milliseconds, then formatted
        // in the default time zone, as the row shows it.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(added * 1000L)),
                ((TextView) members.getChildAt(0).findViewById(R.id.tv_item_time)).getText().toString());
        assertEquals(1, get("api/v1/user/sub_user_list", token).getAsJsonObject("data").getAsJsonArray("list").size());

        members.getChildAt(0).findViewById(R.id.tv_item_remove).performClick();
        // Removal asks for confirmation first; the list and the server's member list both drop to
        // zero only after "确定" is tapped.
        AccountJobsTest.clickText(dialogView(), "确定");
        assertEquals("移除成功", TestSupport.toastText());
        assertEquals(0, members.getAdapter().getItemCount());
        assertEquals(0, get("api/v1/user/sub_user_list", token).getAsJsonObject("data").getAsJsonArray("list").size());
    }

    @Test
    public void purchaseOrderLeadsToTheInvoiceRequest() {
        // Nothing in the app reaches the purchase orders: the screen is opened directly. Its list
        // and the invoice form are local; no request is sent.
        Activity orders = Robolectric.buildActivity(PurchaseOrderActivity.class).setup().get();
        // Confirming with no order selected is refused, so nothing is started yet.
        click(orders, R.id.btn_purchase_order_confirm);
        assertEquals("请选择开票订单", TestSupport.toastText());
        RecyclerView list = laidOut(orders, R.id.rcy_purchase_order);
        list.getChildAt(0).findViewById(R.id.img_item_purchaseorder_select).performClick();
        // Selecting the first local order sets the total to ￥68; the invoice screen receives the
        // figure without the currency sign.
        assertEquals("￥68", text(orders, R.id.tv_purchase_order_money));
        click(orders, R.id.btn_purchase_order_confirm);
        Activity invoice = TestSupport.startNext();
        assertTrue(invoice instanceof InvoiceActivity);
        assertEquals("68", text(invoice, R.id.tv_invoice_money));

        click(invoice, R.id.btn_invoice_commit);
        // An empty invoice title is refused before the form's fields are filled in.
        assertEquals("发票抬头不能为空", TestSupport.toastText());
        ((EditText) invoice.findViewById(R.id.ed_invoice_taitou)).setText("个人");
        ((EditText) invoice.findViewById(R.id.ed_invoice_number)).setText("91330000000000000X");
        ((EditText) invoice.findViewById(R.id.ed_invoice_emali)).setText("a@example.com");
        click(invoice, R.id.btn_invoice_commit);
        // The commit opens a confirmation dialog; only its button leads to the success message.
        dialogView().findViewById(R.id.btn_dialog_invoice_commit).performClick();
        TestSupport.settle();
        assertTrue(String.join(" ", AccountJobsTest.texts(dialogView())).contains("发票提交成功"));
    }

    /** The login event (100055) that makes the me tab load the user from the server. */
    static class EventBusLogin {
        /**
         * Builds a BaseBusData with mod "100055" through Gson from JSON and posts it through
         * EventBusUtil. Calling settle afterwards lets the user request that the event starts
         * answer, and its callback run, before the test goes on.
         */
        static void post() {
            com.dueeeke.videocontroller.eventbus.EventBusUtil.postEvent(new com.google.gson.Gson()
                    .fromJson("{\"mod\":\"100055\"}", com.dueeeke.videocontroller.eventbus.BaseBusData.class));
            TestSupport.settle();
        }
    }
}
