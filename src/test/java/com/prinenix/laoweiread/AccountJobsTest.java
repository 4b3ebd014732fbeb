package com.prinenix.laoweiread;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.JsonObject;
import com.prinenix.laoweiread.ui.AllHtmlActivity;
import com.prinenix.laoweiread.ui.LoginActivity;
import com.prinenix.laoweiread.ui.LoginTypeActivity;
import com.prinenix.laoweiread.ui.setting.BindPhoneActivity;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A1-A10, S6-S9, X1-X3: login, account, profile, settings, help, feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        TestSupport.server();
        ReflectionHelpers.setStaticField(NoDoubleClickUtils.class, "lastClickTime", 0L);
    }

    /** The text of the latest toast (utilcode's ToastUtils shows its own view). */
    static String toast() {
        String t = ShadowToast.getTextOfLatestToast();
        if (t != null) {
            return t;
        }
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return null;
        }
        return String.join(" ", TestSupport.visibleTexts(ShadowToast.getLatestToast().getView()));
    }

    static void click(Activity a, int id) {
        ReflectionHelpers.setStaticField(NoDoubleClickUtils.class, "lastClickTime", 0L);
        a.findViewById(id).performClick();
        TestSupport.settle();
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The intent the WeChat app would hand back: a response bundle with its checksum. */
    static Intent wxIntent(BaseResp resp, int command) {
        Bundle b = new Bundle();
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
        i.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, pkg));
        i.putExtra("_wxapi_command_type", command);
        return i;
    }

    static Intent wxAuth(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "none";
        return wxIntent(resp, ConstantsAPI.COMMAND_SENDAUTH);
    }

    static void logout() {
        CacheUtils.setBoolean("isLogin", false);
        CacheUtils.setString("token", "");
    }

    // ------------------------------------------------------------------ A1 / A2

    @Test
    public void a1_loginChooserNeedsTheAgreementTickThenOpensPhoneLoginAndPages() {
        logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        main.navigationView.setSelectedItemId(R.id.navigation_me);
        TestSupport.settle();
        main.findViewById(R.id.tv_login_account).performClick();
        Activity chooser = TestSupport.startNext();
        assertTrue(chooser instanceof LoginTypeActivity);

        click(chooser, R.id.btn_login_phone);
        assertEquals("请阅读并勾选下方协议", toast());
        assertEquals(null, next());

        click(chooser, R.id.tv_privacy);
        Intent privacy = next();
        assertEquals(AllHtmlActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("悦读书屋隐私政策", privacy.getStringExtra("title"));
        click(chooser, R.id.tv_protocol);
        assertEquals("悦读书屋用户服务协议", next().getStringExtra("title"));

        click(chooser, R.id.img_arg);
        click(chooser, R.id.btn_login_phone);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        // The WeChat app is not installed here: the chooser offers its download page.
        click(chooser, R.id.btn_login_wx);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(TestSupport.visibleTexts(d.getWindow().getDecorView()).contains(chooser.getString(R.string.wx_not_installed)));
    }

    @Test
    public void a2_phoneLoginWithTheSmsCodeOpensMainSignedIn() {
        logout();
        String phone = "13800001301";
        Activity chooser = Robolectric.buildActivity(LoginTypeActivity.class).setup().get();
        click(chooser, R.id.img_arg);
        click(chooser, R.id.btn_login_phone);
        Activity login = TestSupport.startNext();
        ((EditText) login.findViewById(R.id.et_phoneNumber)).setText(phone);
        click(login, R.id.btn_getcode);
        String code = TestSupport.server().getSmsCode(phone);
        assertNotNull(code);
        assertTrue(((TextView) login.findViewById(R.id.tv_login_tishi)).getText().toString().contains(phone));
        ((EditText) login.findViewById(R.id.et_code)).setText(code);
        click(login, R.id.btn_login);

        assertTrue(CacheUtils.getBoolean("isLogin"));
        assertEquals(TestSupport.server().userIdOfPhone(phone), TestSupport.server().userIdOfToken(CacheUtils.getString("token")));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void a2_wrongSmsCodeIsRefusedWithTheServersMessage() {
        logout();
        String phone = "13800001302";
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phoneNumber)).setText(phone);
        click(login, R.id.btn_getcode);
        String code = TestSupport.server().getSmsCode(phone);
        ((EditText) login.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        click(login, R.id.btn_login);
        assertEquals("验证码错误", toast());
        assertFalse(CacheUtils.getBoolean("isLogin"));
    }

    // ------------------------------------------------------------------ A3 / A4

    @Test
    public void a3a4_wechatLoginOfANewIdentityBindsAPhoneThenLogsInAgainDirectly() {
        logout();
        String phone = "13800001303";
        String wx = "wx-jobs13-a3";
        CacheUtils.setBoolean("WX_Login", true);
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, wxAuth(wx)).setup().get();
        TestSupport.settle();
        assertTrue(entry.isFinishing());
        Intent bind = next();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertFalse(bind.getStringExtra("info_key").isEmpty());

        Activity bp = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get();
        ((EditText) bp.findViewById(R.id.et_phoneNumber)).setText(phone);
        click(bp, R.id.btn_getcode);
        ((EditText) bp.findViewById(R.id.et_code)).setText(TestSupport.server().getSmsCode(phone));
        click(bp, R.id.btn_login);
        assertTrue(CacheUtils.getBoolean("isLogin"));
        int uid = TestSupport.server().userIdOfPhone(phone);
        assertEquals(uid, TestSupport.server().userIdOfToken(CacheUtils.getString("token")));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

        // The same WeChat identity now signs in at once.
        logout();
        CacheUtils.setBoolean("WX_Login", true);
        Robolectric.buildActivity(WXEntryActivity.class, wxAuth(wx)).setup();
        TestSupport.settle();
        assertTrue(CacheUtils.getBoolean("isLogin"));
        assertEquals(uid, TestSupport.server().userIdOfToken(CacheUtils.getString("token")));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(wx, CacheUtils.getString("unionid"));
    }
}
