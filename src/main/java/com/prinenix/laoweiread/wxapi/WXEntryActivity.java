/*
 * Receives the WeChat SDK's callback after the app asks WeChat to sign in, then completes sign-in
 * or account binding against the app's server. onCreate picks a theme for the device, registers
 * the screen with ManageActivity and passes the launching intent to IWXAPI, which calls back onReq
 * or onResp. A successful sign-in response yields a code. That code goes to the login request when
 * the cached WX_Login flag is set and to the bind request otherwise. The server's reply returns
 * through onSucceed, onFail or onError, keyed by the request id each sender passes. Outcomes end
 * by finishing the activity, in some cases after opening another screen.
 */
package com.prinenix.laoweiread.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.prinenix.laoweiread.MainActivity;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.PhoneCode;
import com.prinenix.laoweiread.bean.UserInfoData;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.setting.BindPhoneActivity;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.PubDiaUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler, NetWorkListener {
    private String TAG = WXEntryActivity.class.getSimpleName();
    private IWXAPI api = null;
    /**
     * Compared with resp.getType() to tell a sign-in response from other responses, and only a
     * response of this type is cast to SendAuth.Resp.
     */
    private final static int RETURN_MSG_TYPE_LOGIN = 1;
    private final static int RETURN_MSG_TYPE_SHARE = 2;
    private UserInfoData userInfoData;
    private PhoneCode phoneCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        LogcatUtils.e("", " WXEntryActivity oncreate ");
        // The theme is chosen from the device manufacturer and, for some manufacturers, a fixed
        // list of model names. The listed devices get wxNoActionBar2 and all others get
        // wxNoActionBar. setTheme runs before super.onCreate so the window is built with the
        // chosen theme.
        if (DeviceUtils.getManufacturer().equalsIgnoreCase("Sony")) {
            setTheme(R.style.wxNoActionBar2);
        } else if (DeviceUtils.getManufacturer().equalsIgnoreCase("Xiaomi")) {
            if (DeviceUtils.getModel().equalsIgnoreCase("MIX2")) {
                setTheme(R.style.wxNoActionBar2);
            } else {
                setTheme(R.style.wxNoActionBar);
            }
        } else if (DeviceUtils.getManufacturer().equalsIgnoreCase("Huawei")) {

            if (DeviceUtils.getModel().equalsIgnoreCase("PIC-AL00")
                    || DeviceUtils.getModel().equalsIgnoreCase("HWI-AL00") || DeviceUtils.getModel().equalsIgnoreCase("BAC-AL00")
                    || DeviceUtils.getModel().equalsIgnoreCase("NXT-AL10") || DeviceUtils.getModel().equalsIgnoreCase("KNT-AL10")
                    || DeviceUtils.getModel().equalsIgnoreCase("KNT-AL20") || DeviceUtils.getModel().equalsIgnoreCase("KNT-UL10")
                    || DeviceUtils.getModel().equalsIgnoreCase("FRD-AL10") || DeviceUtils.getModel().equalsIgnoreCase("LND-AL30")
                    || DeviceUtils.getModel().equalsIgnoreCase("LDN-AL20") || DeviceUtils.getModel().equalsIgnoreCase("BKL-AL20")
                    || DeviceUtils.getModel().equalsIgnoreCase("RNE-AL00") || DeviceUtils.getModel().equalsIgnoreCase("LLD-AL20")) {
                setTheme(R.style.wxNoActionBar2);
            } else {
                setTheme(R.style.wxNoActionBar);
            }
        } else if (DeviceUtils.getManufacturer().equalsIgnoreCase("Samsung")) {
            setTheme(R.style.wxNoActionBar2);
        } else {
            setTheme(R.style.wxNoActionBar);
        }
        super.onCreate(savedInstanceState);
        // Registered under a fixed key that onDestroy removes, so both places must use the same
        // key.
        ManageActivity.putActivity("WXEntryActivity", this);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", false);
        //接收到分享以及登录的intent传递handleIntent方法，处理结果
        api.handleIntent(getIntent(), this);
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogcatUtils.i(TAG, "onReq" + baseReq.getType());
    }

    /**
     * 微信处理完第三方应用发出的请求后，会回调到该方法
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onResp(BaseResp resp) {
        LogcatUtils.i(TAG, "WXEntryActivity errCode:---->  " + resp.errCode);
        int type = resp.getType();
        LogcatUtils.i(TAG, "WXEntryActivity type 分享还是登录 :----> " + type);
        //返回结果0成功 -2用户取消 -4用户拒绝
        switch (resp.errCode) {
            // Denial and cancel just close the screen. Any other non-zero code falls to default,
            // which also closes it.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                LogcatUtils.i(TAG, " WXEntryActivity type 登录 :----> " + type);
                // Only a sign-in response carries a code, so a successful share or other response
                // just closes the screen.
                if (type == RETURN_MSG_TYPE_LOGIN) {
                    //Code获取成功，表明登录验证成功
                    String wx_code = ((SendAuth.Resp) resp).code;
                    LogcatUtils.i(TAG, " WXEntryActivity wx_code received");
                    // WX_Login chooses between signing in with WeChat through request 100005 and
                    // binding WeChat to an account through request 100123.
                    if (CacheUtils.getBoolean("WX_Login")) {
                        getAccessToken(wx_code);
                    } else {
                        bindWx(wx_code);
                    }

                } else {
                    finish();
                }
                break;
            default:
                finish();
                break;
        }
    }

    private void getAccessToken(String code) {
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        // 100005 is the request id that onSucceed switches on to route this reply.
        okHttpModel.post(ApiUrl.wechatloginUrl, map, 100005, this);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onSucceed(String result, int mod, CommonalityModel model) {
        switch (mod) {
            // Bind reply: success is recognised only by the exact msg text, and any other msg is
            // shown as a toast. Parsing errors are logged, and finish() runs after the try block
            // in either case.
            case 100123:
                try {
                    JSONObject object = new JSONObject(result.toString());
                    String msg = object.getString("msg");
                    if (msg.equals("绑定成功")) {
                        userInfoData = GsonUtils.fromJson(result, UserInfoData.class);
                        PubDiaUtils.getInstance().saveUserInfoToSharePreference(userInfoData.data);
                        // Posts a BaseBusData whose mod is 100080 on the event bus, built from a
                        // JSON literal.
                        EventBusUtil.postEvent(new Gson().fromJson("{\"mod\":\"100080\"}", BaseBusData.class));
                    } else {
                        ToastUtils.showShort(msg, 300);
                    }
                } catch (Exception e) {
                    LogcatUtils.e("", " TAG 绑定微信 " + e.getMessage());
                }

                finish();

                break;
            // The login reply has three outcomes. If msg is unbind, BindPhoneActivity opens with
            // the info_key taken from data. If data is null, msg is shown as a toast. Otherwise
            // the user data is stored and MainActivity opens.
            case 100005:
            try {
                JSONObject object = new JSONObject(result.toString());
                String msg = object.getString("msg");
                if (msg.equals("unbind")) {
                    // data is read as text and parsed again as an object, and a missing info_key
                    // yields an empty string through optString.
                    String result_data = object.getString("data");
                    JSONObject jsonObject = new JSONObject(result_data);
                    String info_key = jsonObject.optString("info_key");
                    finish();
                    Intent intent = new Intent(this, BindPhoneActivity.class);
                    intent.putExtra("info_key", info_key);
                    startActivity(intent);
                } else if (object.isNull("data")) {
                    ToastUtils.showShort(msg, 300);
                    finish();
                } else {

                    userInfoData = GsonUtils.fromJson(result, UserInfoData.class);
                    // isLogin and the token are written to the cache before the user info is saved
                    // and MainActivity starts.
                    CacheUtils.setBoolean("isLogin", true);
                    CacheUtils.setString("token", userInfoData.data.token);
                    PubDiaUtils.getInstance().saveUserInfoToSharePreference(userInfoData.data);
                    finish();
                    startActivity(new Intent(this, MainActivity.class));
                    EventBusUtil.postEvent(GsonUtils.fromJson("{\"mod\":\"100055\"}", BaseBusData.class));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                finish();
            }
                break;


        }

    }


    @Override
    public void onFail(CommonalityModel model) {
        // On a reported failure the error description is shown and the screen closes, while
        // onError closes the screen without any message.
        ToastUtils.showShort(model.getErrorDesc(), 300);
        finish();
    }

    private void bindWx(String code) {
        Map<String, String> map = new HashMap<>();
        map.put("wx_code", code);
        // Request id 100123 routes the reply to the bind branch of onSucceed.
        okHttpModel.post(ApiUrl.bindWxUrl, map, 100123, this);
    }
    @Override
    public void onError(Exception e) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ManageActivity.removeActivity("WXEntryActivity");
    }
}
