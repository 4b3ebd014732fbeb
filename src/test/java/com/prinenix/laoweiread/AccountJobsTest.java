/*
 * Robolectric tests that drive the login, account, profile, settings, medal, help and feedback
 * screens against the test backend from TestSupport. Each test clicks through real activities,
 * then checks the next started intent, toasts and dialogs, and compares the app's state with what
 * the server returns for the user's token. State lives in CacheUtils keys such as isLogin, token,
 * WX_Login and unionid, which carry from step to step, so each test first signs in through
 * TestSupport.login or clears the two login keys. Main screens built with meTab are kept in a list
 * and destroyed after each test, because they subscribe to the event bus.
 */
package com.prinenix.laoweiread;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.JsonObject;
import com.prinenix.laoweiread.ui.AllHtmlActivity;
import com.prinenix.laoweiread.ui.LoginActivity;
import com.prinenix.laoweiread.ui.LoginTypeActivity;
import com.prinenix.laoweiread.ui.setting.BindPhoneActivity;
import com.prinenix.laoweiread.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.google.gson.Gson;
import com.prinenix.laoweiread.ui.HelpCenterActivity;
import com.prinenix.laoweiread.ui.OnlineStActivity;
import com.prinenix.laoweiread.ui.QQShareActivity;
import com.prinenix.laoweiread.ui.XunZhangActivity;
import com.prinenix.laoweiread.ui.setting.AboutActvity;
import com.prinenix.laoweiread.ui.setting.AccountSafeActivity;
import com.prinenix.laoweiread.ui.setting.FeedbackActivity;
import com.prinenix.laoweiread.ui.setting.FeedbackInfoActivity;
import com.prinenix.laoweiread.ui.setting.FeedbackProgressActivity;
import com.prinenix.laoweiread.ui.setting.PersonalInfoActivity;
import com.prinenix.laoweiread.ui.setting.SettingsAcyivity;
import com.prinenix.laoweiread.ui.setting.UpdateNickNameActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import androidx.recyclerview.widget.RecyclerView;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, account, profile, settings, help, feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Runs after every test, so main screens never outlive the test that made them.
     */
    @org.junit.After
    public void tearDown() {
        closeMains();
    }

    @Before
    public void setUp() {
        // The backend is touched before any screen sends a request, and time is advanced so the
        // first click passes the double-click guard.
        TestSupport.server();
        TestSupport.passTime();
    }

    /** The texts of the shown text views of a toast's or dialog's view (laid out or not). */
    static java.util.List<String> texts(View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // A hidden view hides its whole subtree, so text on gone or invisible children is never
        // collected.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Text is trimmed and blank views are skipped.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            out.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            // Children are walked depth first in order, so the list follows the layout's order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    static void click(Activity a, int id) {
        // Advancing time first keeps NoDoubleClickUtils from treating back-to-back clicks as one
        // double click; settle afterwards lets the work the click started finish before
        // assertions.
        TestSupport.passTime();
        a.findViewById(id).performClick();
        TestSupport.settle();
    }

    static Intent next() {
        // Each call takes the next started intent off the application's queue, so one screen's
        // intent is only seen once; null when nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The intent the WeChat app would hand back: a response bundle with its checksum. */
    static Intent wxIntent(BaseResp resp, int command) {
        Bundle b = new Bundle();
        // The response writes its fields into the bundle, which WXEntryActivity reads back.
        resp.toBundle(b);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        i.putExtras(b);
        String content = "weixin://sendresp?appid=WECHAT_APP_ID_PLACEHOLDER";
        int sdk = 0x27000D00;
        String pkg = "com.tencent.mm";
        i.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        i.putExtra("_mmessage_content", content);
        i.putExtra("_mmessage_sdkVersion", sdk);
        i.putExtra("_mmessage_appPackage", pkg);
        // The checksum call gets the same content, SDK number and package put in the extras above,
        // so changing one of them means changing this call's arguments too.
        i.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, pkg));
        // The command type tells the entry screen which kind of response the bundle holds.
        i.putExtra("_wxapi_command_type", command);
        return i;
    }

    static Intent wxAuth(String code) {
        // The code doubles as the WeChat identity: after login the stored unionid equals it.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "none";
        return wxIntent(resp, ConstantsAPI.COMMAND_SENDAUTH);
    }

    static void logout() {
        // Only the flag and token are cleared; other cached user fields remain.
        CacheUtils.setBoolean("isLogin", false);
        CacheUtils.setString("token", "");
    }

    @Test
    public void loginChooserNeedsTheAgreementTickThenOpensPhoneLoginAndPages() {
        logout();
        MainActivity main = meTab();
        // The login link is clicked directly, without the helper's time step or settling.
        main.findViewById(R.id.tv_login_account).performClick();
        Activity chooser = TestSupport.startNext();
        assertTrue(chooser instanceof LoginTypeActivity);

        // Without the agreement tick the chooser only toasts and starts nothing.
        click(chooser, R.id.btn_login_phone);
        assertEquals("请阅读并勾选下方协议", TestSupport.toastText());
        assertEquals(null, next());

        click(chooser, R.id.tv_privacy);
        Intent privacy = next();
        assertEquals(AllHtmlActivity.class.getName(), privacy.getComponent().getClassName());
        // The two links open the same HTML screen and differ only in the title extra.
        assertEquals("悦读书屋隐私政策", privacy.getStringExtra("title"));
        click(chooser, R.id.tv_protocol);
        assertEquals("悦读书屋用户服务协议", next().getStringExtra("title"));

        // Ticking the agreement is what lets the phone login proceed.
        click(chooser, R.id.img_arg);
        click(chooser, R.id.btn_login_phone);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        // The WeChat app is not installed here: the chooser offers its download page.
        click(chooser, R.id.btn_login_wx);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The dialog is searched by text because only its shown words tell what it offers.
        assertTrue(texts(d.getWindow().getDecorView()).contains(chooser.getString(R.string.wx_not_installed)));
    }

    @Test
    public void phoneLoginWithTheSmsCodeOpensMainSignedIn() {
        logout();
        String phone = "13800001301";
        Activity chooser = Robolectric.buildActivity(LoginTypeActivity.class).setup().get();
        click(chooser, R.id.img_arg);
        click(chooser, R.id.btn_login_phone);
        Activity login = TestSupport.startNext();
        ((EditText) login.findViewById(R.id.et_phoneNumber)).setText(phone);
        click(login, R.id.btn_getcode);
        // The server hands back the code it "sent" to that phone, standing in for reading an SMS.
        String code = TestSupport.server().getSmsCode(phone);
        assertNotNull(code);
        // The hint under the code field names the phone the code went to.
        assertTrue(((TextView) login.findViewById(R.id.tv_login_tishi)).getText().toString().contains(phone));
        ((EditText) login.findViewById(R.id.et_code)).setText(code);
        click(login, R.id.btn_login);

        assertTrue(CacheUtils.getBoolean("isLogin"));
        // The stored token must belong to the user the server has for that phone.
        assertEquals(TestSupport.server().userIdOfPhone(phone), TestSupport.server().userIdOfToken(CacheUtils.getString("token")));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // A successful login closes both the login screen and the chooser behind it.
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void wrongSmsCodeIsRefusedWithTheServersMessage() {
        logout();
        String phone = "13800001302";
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phoneNumber)).setText(phone);
        click(login, R.id.btn_getcode);
        String code = TestSupport.server().getSmsCode(phone);
        ((EditText) login.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        click(login, R.id.btn_login);
        assertEquals("验证码错误", TestSupport.toastText());
        // The refusal leaves the app signed out.
        assertFalse(CacheUtils.getBoolean("isLogin"));
    }

    @Test
    public void wechatLoginOfANewIdentityBindsAPhoneThenLogsInAgainDirectly() {
        logout();
        String phone = "13800001303";
        String wx = "wx-jobs13-a3";
        // WX_Login true marks the WeChat answer as a login; the bind flow in another test sets it
        // false.
        CacheUtils.setBoolean("WX_Login", true);
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, wxAuth(wx)).setup().get();
        TestSupport.settle();
        assertTrue(entry.isFinishing());
        Intent bind = next();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        // An identity the server does not know yet leads to binding a phone, carrying the WeChat
        // data in info_key.
        assertFalse(bind.getStringExtra("info_key").isEmpty());

        Activity bp = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get();
        ((EditText) bp.findViewById(R.id.et_phoneNumber)).setText(phone);
        click(bp, R.id.btn_getcode);
        ((EditText) bp.findViewById(R.id.et_code)).setText(TestSupport.server().getSmsCode(phone));
        click(bp, R.id.btn_login);
        assertTrue(CacheUtils.getBoolean("isLogin"));
        // The account is the phone's; its id is kept to check the WeChat login below.
        int uid = TestSupport.server().userIdOfPhone(phone);
        assertEquals(uid, TestSupport.server().userIdOfToken(CacheUtils.getString("token")));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

        // The same WeChat identity now signs in at once.
        logout();
        CacheUtils.setBoolean("WX_Login", true);
        // No phone step this time: the identity is bound, so the entry screen logs in straight
        // away.
        Robolectric.buildActivity(WXEntryActivity.class, wxAuth(wx)).setup();
        TestSupport.settle();
        assertTrue(CacheUtils.getBoolean("isLogin"));
        assertEquals(uid, TestSupport.server().userIdOfToken(CacheUtils.getString("token")));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // The stored unionid is the identity the login used.
        assertEquals(wx, CacheUtils.getString("unionid"));

        // Signed in, 个人资料 → 绑定手机号 binds another phone to the same account.
        click(Robolectric.buildActivity(PersonalInfoActivity.class).setup().get(), R.id.rl_personainfo_bindphone);
        // The next started screen is the bind screen opened from the profile.
        bp = TestSupport.startNext();
        ((EditText) bp.findViewById(R.id.et_phoneNumber)).setText("13800001313");
        click(bp, R.id.btn_getcode);
        ((EditText) bp.findViewById(R.id.et_code)).setText(TestSupport.server().getSmsCode("13800001313"));
        click(bp, R.id.btn_login);
        // Binding a second phone keeps the same token and account.
        assertEquals(uid, TestSupport.server().userIdOfToken(CacheUtils.getString("token")));
        assertEquals(uid, TestSupport.server().userIdOfPhone("13800001313"));
    }

    // ------------------------------------------------------------------ helpers of the screens

    /** The view of the latest dialog (a plain dialog or a dialog fragment's). */
    static View dialogView() {
        // The most recently created dialog; the assertion fails the test when none was shown.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d.getWindow().getDecorView();
    }

    /** Clicks the clickable view (or its nearest clickable ancestor) that shows the text. */
    static void clickText(View root, String text) {
        // The first view, depth first, whose trimmed text matches exactly.
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        // Climbs to the nearest clickable ancestor; if none is found before the root, the root is
        // clicked.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        TestSupport.passTime();
        v.performClick();
        TestSupport.settle();
    }

    static View find(View v, String text) {
        // Exact match after trimming, so "确定" does not match "确定吗".
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The profile as the server sees it, used as the expected value for the screens.
     */
    static JsonObject userOf(String token) {
        return get("api/v2/user/info", token).getAsJsonObject("data");
    }

    /** A GET of the backend replacement with the user's token; returns the envelope. */
    static JsonObject get(String path, String token) {
        try {
            // The token goes in a "token" header, as the app sends it.
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(TestSupport.server().getBaseUrl() + path).openConnection();
            c.setRequestProperty("token", token);
            try (java.io.InputStream in = c.getInputStream()) {
                // The body is read whole as UTF-8 and parsed into the response envelope.
                return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject();
            }
        } catch (Exception e) {
            // Any connection or parse error fails the test at once.
            throw new AssertionError(e);
        }
    }

    /** Main screens started by the tests; destroyed after each test (they subscribe to the bus). */
    static final java.util.List<org.robolectric.android.controller.ActivityController<MainActivity>> mains = new java.util.ArrayList<>();

    static void closeMains() {
        // Later tests may click without resetting the double-click guard.
        TestSupport.passTime();
        for (org.robolectric.android.controller.ActivityController<MainActivity> c : mains) {
            // Runs the remaining lifecycle in order, which unsubscribes the screens from the bus.
            c.pause().stop().destroy();
        }
        mains.clear();
    }

    static MainActivity meTab() {
        // setup runs create, start and resume; the controller is kept for teardown.
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        mains.add(c);
        MainActivity main = c.get();
        TestSupport.settle();
        // The public navigation view switches to the me tab as a user's tap would.
        main.navigationView.setSelectedItemId(R.id.navigation_me);
        TestSupport.settle();
        return main;
    }

    @Test
    public void shareResultClosesTheCallbackScreen() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, wxIntent(resp, ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)).setup().get();
        // A share answer closes the callback screen.
        assertTrue(entry.isFinishing());
        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled login answer also closes it.
        Activity cancelled = Robolectric.buildActivity(WXEntryActivity.class, wxIntent(cancel, ConstantsAPI.COMMAND_SENDAUTH)).setup().get();
        assertTrue(cancelled.isFinishing());
        // Neither answer starts another screen.
        assertEquals(null, next());
    }

    @Test
    public void accountSecurityBindsThenUnbindsWechat() {
        String phone = "13800001305";
        // login returns the response data, from which only the token is used.
        String token = TestSupport.login(phone).get("token").getAsString();
        // An empty unionid makes the safety screen show the bind button.
        CacheUtils.setString("unionid", "");
        Activity settings = Robolectric.buildActivity(SettingsAcyivity.class).setup().get();
        click(settings, R.id.rl_setting_safe);
        Activity safe = TestSupport.startNext();
        assertTrue(safe instanceof AccountSafeActivity);
        assertEquals("绑定", text(safe, R.id.btn_bind_wx));
        // No WeChat app here: the screen offers its download page.
        click(safe, R.id.btn_bind_wx);
        assertTrue(texts(dialogView()).contains(safe.getString(R.string.wx_not_installed)));

        // The WeChat app's answer to a bind request (WX_Login false, as the screen sets it).
        CacheUtils.setBoolean("WX_Login", false);
        // The bind answer carries a new identity for the already signed-in user.
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, wxAuth("wx-jobs13-a5")).setup().get();
        TestSupport.settle();
        assertTrue(entry.isFinishing());
        // The server and the local cache both hold the bound identity.
        assertEquals("wx-jobs13-a5", userOf(token).get("unionid").getAsString());
        assertEquals("wx-jobs13-a5", CacheUtils.getString("unionid"));

        safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        // A freshly built screen reads the bound state and offers unbinding.
        assertEquals("解绑", text(safe, R.id.btn_bind_wx));
        click(safe, R.id.btn_bind_wx);
        // The confirm row of the unbind dialog.
        dialogView().findViewById(R.id.rl_bind_jiechu).performClick();
        TestSupport.settle();
        assertEquals("", userOf(token).get("unionid").getAsString());
        // The open screen updates its button without being rebuilt.
        assertEquals("绑定", text(safe, R.id.btn_bind_wx));
        // opened again, the screen still shows WeChat unbound
        assertEquals("绑定", text(Robolectric.buildActivity(AccountSafeActivity.class).setup().get(), R.id.btn_bind_wx));
    }

    @Test
    public void personalInfoEditsRegionGenderAndBirthday() {
        String token = TestSupport.login("13800001306").get("token").getAsString();
        Activity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        TestSupport.settle();
        // The profile screen shows the server's nickname.
        assertEquals(userOf(token).get("nickname").getAsString(), text(info, R.id.tv_personainfo_nickname));

        click(info, R.id.rl_personainfo_gender);
        // Choosing the boy row saves sex 1 and shows 男.
        dialogView().findViewById(R.id.rl_dialog_gender_boy).performClick();
        TestSupport.settle();
        assertEquals(1, userOf(token).get("sex").getAsInt());
        assertEquals("男", text(info, R.id.tv_personainfo_gender));
        assertEquals("修改成功", TestSupport.toastText());

        click(info, R.id.rl_personainfo_povince);
        RecyclerView list = dialogView().findViewById(R.id.rcy_povince);
        // The first row is picked three times; the list is measured and laid out each time because
        // nothing lays it out in this environment, and the region is saved after the third pick.
        for (int level = 0; level < 3; level++) {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 3000);
            ViewGroup row = (ViewGroup) list.getChildAt(0);
            clickFirstClickable(row);
            TestSupport.settle();
        }
        JsonObject u = userOf(token);
        assertFalse(u.get("province").getAsString().isEmpty());
        // The position text's first part before "-" is the saved province.
        assertEquals(u.get("province").getAsString(), text(info, R.id.tv_personainfo_position).split("-")[0]);

        click(info, R.id.rl_personainfo_birthday);
        // Confirming the date picker as it opens saves a birthday.
        clickText(dialogView(), "确定");
        assertFalse(userOf(token).get("birth").getAsString().isEmpty());
        assertEquals(userOf(token).get("birth").getAsString(), text(info, R.id.tv_personainfo_birth));
    }

    static void clickFirstClickable(View v) {
        // Clicks the first clickable view found by walking the first child that is clickable or a
        // group.
        if (v.isClickable()) {
            v.performClick();
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = ((ViewGroup) v).getChildAt(i);
                // Only the first such child is followed; if it holds nothing clickable, nothing is
                // clicked.
                if (c.isClickable() || c instanceof ViewGroup) {
                    clickFirstClickable(c);
                    return;
                }
            }
        }
    }

    @Test
    public void avatarFromTheAlbumIsUploaded() throws Exception {
        String token = TestSupport.login("13800001316").get("token").getAsString();
        Activity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        TestSupport.settle();
        // The loading overlay is hidden before any upload.
        assertEquals(View.GONE, info.findViewById(R.id.loading_head_background).getVisibility());
        click(info, R.id.img_mefragment_head);
        dialogView().findViewById(R.id.rl_dialog_feedback_selectalbum).performClick();
        // The album is asked for through ACTION_GET_CONTENT.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The album's part: hand back an image.
        File img = new File(info.getCacheDir(), "picked.png");
        Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(img)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked image comes back as a file URI, as the album would return it.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        // The upload runs on its own thread after the app's own network check (a ping of the
        // backend's host): wait for the server to hold the new avatar.
        String before = userOf(token).get("head_img").getAsString();
        // Up to 20 seconds, idling the main looper 1.1 s per round so delayed main-thread steps
        // run, until the server's avatar address changes.
        long end = System.currentTimeMillis() + 20000;
        boolean answered = false;
        while (!answered && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            answered = !before.equals(userOf(token).get("head_img").getAsString());
            Thread.yield();
        }
        assertTrue("the avatar was not uploaded", answered);
        // the new address serves the uploaded picture (the one the app compressed from the album's)
        File[] sent = new File(info.getExternalCacheDir(), "takephoto").listFiles((dir, name) -> name.startsWith("compress_"));
        assertEquals(1, sent.length);
        try (java.io.InputStream in = new java.net.URL(userOf(token).get("head_img").getAsString()).openStream()) {
            // The server serves back exactly the bytes of that compressed file.
            assertArrayEquals(java.nio.file.Files.readAllBytes(sent[0].toPath()), in.readAllBytes());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // After the upload the overlay is hidden again.
        assertEquals(View.GONE, info.findViewById(R.id.loading_head_background).getVisibility());
    }

    @Test
    public void changeNicknameSendsItAndEmptyIsRefused() {
        String token = TestSupport.login("13800001307").get("token").getAsString();
        Activity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        TestSupport.settle();
        click(info, R.id.rl_personainfo_updatenick);
        Activity nick = TestSupport.startNext();
        assertTrue(nick instanceof UpdateNickNameActivity);
        // The editor starts with the nickname the profile screen shows.
        assertEquals(text(info, R.id.tv_personainfo_nickname), text(nick, R.id.et_nickname));
        ((EditText) nick.findViewById(R.id.et_nickname)).setText("");
        click(nick, R.id.title_right_btn);
        // An emptied field is refused with a toast.
        assertEquals("昵称不能为空", TestSupport.toastText());
        ((EditText) nick.findViewById(R.id.et_nickname)).setText("新昵称1307");
        click(nick, R.id.title_right_btn);
        // The new name reaches the server.
        assertEquals("新昵称1307", userOf(token).get("nickname").getAsString());
        assertEquals("修改成功", TestSupport.toastText());
    }

    @Test
    public void meTabShowsTheCachedUserThenTheServersAndOpensItsEntries() {
        String token = TestSupport.login("13800001308").get("token").getAsString();
        // A cached nickname that differs from the server's shows which one the tab ends up using.
        CacheUtils.setString("nickname", "缓存昵称");
        MainActivity main = meTab();
        assertEquals(View.GONE, main.findViewById(R.id.tv_login_account).getVisibility());
        // Shown while signed in, the tab loads the user from the server over the cached one.
        assertEquals(userOf(token).get("nickname").getAsString(), text(main, R.id.tv_nickname));
        TestSupport.assertReachable(main.getWindow().getDecorView());
        // A login (or a profile change) posts 100055: the tab loads the user from the server.
        TestSupport.callAs(token, "POST", "api/v2/user/change/info", "nickname=reader1308");
        EventBusUtil.postEvent(new Gson().fromJson("{\"mod\":\"100055\"}", BaseBusData.class));
        TestSupport.settle();
        // The tab reloaded the user on the event.
        assertEquals("reader1308", text(main, R.id.tv_nickname));

        // Signed in, each entry opens its own screen.
        click(main, R.id.ll_me_xunzhang);
        assertEquals(XunZhangActivity.class.getName(), next().getComponent().getClassName());
        click(main, R.id.tv_me_personalinfo);
        assertEquals(PersonalInfoActivity.class.getName(), next().getComponent().getClassName());
        click(main, R.id.rl_me_helpcenter);
        assertEquals(HelpCenterActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void entriesBehindLoginOpenTheChooserWhenLoggedOut() {
        logout();
        MainActivity main = meTab();
        TestSupport.assertReachable(main.getWindow().getDecorView());
        click(main, R.id.ll_me_xunzhang);
        // Signed out, both entries open the login chooser instead.
        assertEquals(LoginTypeActivity.class.getName(), next().getComponent().getClassName());
        click(main, R.id.ll_me_Account);
        assertEquals(LoginTypeActivity.class.getName(), next().getComponent().getClassName());
        // Settings and the book consultation need no login.
        click(main, R.id.rl_me_setting);
        assertEquals(SettingsAcyivity.class.getName(), next().getComponent().getClassName());
        click(main, R.id.ll_me_shutong);
        assertEquals(OnlineStActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void medalsShowTheServersFlags() {
        JsonObject data = TestSupport.login("13800001309");
        int uid = TestSupport.server().userIdOfToken(data.get("token").getAsString());
        // The grant makes the server report the VIP-based medal as earned.
        TestSupport.server().grantVip(uid, 30);
        // listening time as the player reports it: 599 minutes earn no listening medal yet
        String times = "api/v1/user/statistics/times";
        // 35940 seconds are 599 minutes, one short of the first listening medal.
        TestSupport.callAs(data.get("token").getAsString(), "POST", times, "type=1&content_id=101&times=35940&num=1&channel=2");
        MainActivity main = meTab();
        click(main, R.id.ll_me_xunzhang);
        Activity medals = TestSupport.startNext();
        assertEquals("我的勋章", text(medals, R.id.title_text_tv));
        click(medals, R.id.ll_xz_czdr);
        // An earned medal's dialog shows its name and the congratulation.
        assertTrue(texts(dialogView()).contains("成长达人"));
        assertTrue(texts(dialogView()).contains("恭喜获得新勋章"));
        click(medals, R.id.ll_xz_rrxx);
        // An unearned one says it is not earned yet.
        assertTrue(texts(dialogView()).contains("暂未获得"));

        // 600 minutes light 冉冉新星 only; 才高八斗 and 推广大使 stay unearned in their dialogs
        medals = listenAndReopenMedals(data.get("token").getAsString(), 60, main, medals);
        click(medals, R.id.ll_xz_rrxx);
        assertTrue(texts(dialogView()).contains("恭喜获得新勋章"));
        click(medals, R.id.ll_xz_cgbd);
        assertTrue(texts(dialogView()).contains("暂未获得"));

        // 1200 minutes light 才高八斗
        medals = listenAndReopenMedals(data.get("token").getAsString(), 36000, main, medals);
        // The earned icon is shown from its resource.
        assertEquals(R.drawable.icon_cgbded, shadowOf(((ImageView) medals.findViewById(R.id.img_xz_cgbd)).getDrawable()).getCreatedFromResId());
        click(medals, R.id.ll_xz_cgbd);
        assertTrue(texts(dialogView()).contains("恭喜获得新勋章"));
    }

    /** The user listens for the seconds (as the player reports them) and opens the medals anew. */
    private static Activity listenAndReopenMedals(String token, int seconds, MainActivity main, Activity medals) {
        // The old screen is finished and a new one opened so the medals are fetched again.
        TestSupport.callAs(token, "POST", "api/v1/user/statistics/times", "type=1&content_id=101&times=" + seconds + "&num=1&channel=2");
        medals.finish();
        click(main, R.id.ll_me_xunzhang);
        return TestSupport.startNext();
    }

    @Test
    public void tokenExpiryLogsTheMainScreenOut() {
        TestSupport.login("13800001310");
        CacheUtils.setString("nickname", "书友1310");
        MainActivity main = meTab();
        assertEquals(View.GONE, main.findViewById(R.id.tv_login_account).getVisibility());
        // mod 8001 is the expiry event the main screen reacts to.
        EventBusUtil.postEvent(new Gson().fromJson("{\"mod\":\"8001\"}", BaseBusData.class));
        // Idling the main looper runs the bus delivery and the screen's update.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CacheUtils.getBoolean("isLogin"));
        assertEquals("", CacheUtils.getString("token"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login_account).getVisibility());
        // Signed out locally, the tab shows the login link and a toast explains why.
        assertEquals("登录已过期，请重新登录", TestSupport.toastText());
    }

    @Test
    public void versionCheckAsksTheServerAndOffersTheUpdate() {
        logout();
        MainActivity main = meTab();
        // Any dialog shown when the screen opened is dismissed, so the latest dialog afterwards is
        // the one the version click brings up.
        Dialog first = ShadowDialog.getLatestDialog();
        if (first != null) {
            first.dismiss();
        }
        click(main, R.id.rl_me_version);
        // Three seconds of idle let the check's delayed steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestSupport.settle();
        // The server's 1.0.0 differs from the installed name: the main screen shows the update.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // The update dialog names the server's version.
        assertTrue(String.join(" ", texts(update.getWindow().getDecorView())).contains("1.0.0"));
    }

    @Test
    public void settingsClearsCacheOpensAboutAndLogsOut() {
        String token = TestSupport.login("13800001317").get("token").getAsString();
        MainActivity main = meTab();
        click(main, R.id.rl_me_setting);
        Activity settings = TestSupport.startNext();
        // Signed in, settings shows the logout button.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_setting_logout).getVisibility());
        click(settings, R.id.rl_setting_cache);
        clickText(dialogView(), "确定");
        // Confirming the clear shows the success toast.
        assertEquals("清除成功", TestSupport.toastText());

        click(settings, R.id.rl_setting_about);
        Activity about = TestSupport.startNext();
        assertTrue(about instanceof AboutActvity);
        click(about, R.id.rl_abot);
        // About's row opens the HTML screen.
        assertEquals(AllHtmlActivity.class.getName(), next().getComponent().getClassName());

        click(settings, R.id.btn_setting_logout);
        clickText(dialogView(), "确定");
        assertFalse(CacheUtils.getBoolean("isLogin"));
        // After logout the server no longer knows the token.
        assertEquals(-1, TestSupport.server().userIdOfToken(token));
        Intent back = next();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // MainActivity is singleTask: the open one gets the intent; its me tab shows the logged-out look.
        mains.get(0).newIntent(back);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login_account).getVisibility());
        // The logged-out look: login link shown, nickname hidden.
        assertEquals(View.GONE, main.findViewById(R.id.tv_nickname).getVisibility());
    }

    @Test
    public void helpCentreListsTheServersQuestions() {
        MainActivity main = meTab();
        click(main, R.id.rl_me_helpcenter);
        Activity help = TestSupport.startNext();
        RecyclerView faq = help.findViewById(R.id.rcy_faq);
        // A non-empty list shows the server's questions arrived.
        assertTrue(faq.getAdapter().getItemCount() > 0);
    }

    @Test
    public void feedbackScreensAndTheQqCallbackOpen() {
        // Nothing in the app reaches these screens: they are opened directly.
        Activity form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("意见反馈", text(form, R.id.title_text_tv));
        click(form, R.id.img_feedback_add);
        dialogView().findViewById(R.id.rl_dialog_feedback_selectalbum).performClick();
        // Feedback asks the album with ACTION_PICK, unlike the profile's GET_CONTENT.
        assertEquals(Intent.ACTION_PICK, shadowOf(form).getNextStartedActivityForResult().intent.getAction());

        Activity progress = Robolectric.buildActivity(FeedbackProgressActivity.class).setup().get();
        RecyclerView list = progress.findViewById(R.id.rcy_feedbackprogress);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        // Clicking the first progress row opens its detail screen.
        clickFirstClickable(list.getChildAt(0));
        Activity detail = TestSupport.startNext();
        assertTrue(detail instanceof FeedbackInfoActivity);
        assertEquals("意见反馈详情", text(detail, R.id.title_text_tv));

        Activity qq = Robolectric.buildActivity(QQShareActivity.class).setup().get();
        // Opened with no extras, the QQ callback screen stays open.
        assertFalse(qq.isFinishing());
    }
}
