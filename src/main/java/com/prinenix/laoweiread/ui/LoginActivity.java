/*
 * Runs phone login in two steps. A number that matches PHONE enables the code button. Tapping it
 * shows a sent notice, requests a type-1 SMS code and starts a 60-second TimeCount. Once the phone
 * field has 11 characters and the code field has 6, the login button is enabled; tapping it posts
 * both values behind a progress dialog. The shared counting flag stops the phone watcher from
 * re-enabling the code button while the countdown runs. Both requests report back through the
 * NetWorkListener methods, and onSucceed acts only on the login response.
 */
package com.prinenix.laoweiread.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.Gson;
import com.prinenix.laoweiread.MainActivity;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.UserInfoData;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.PubDiaUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Phone login: the user asks for an SMS code and logs in with phone and code. On success the
 * token, login flag and user info (including the phone) are stored as after a WeChat login, the
 * login chooser is closed and MainActivity opens.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {
    private TextView title_text_tv;
    private TextView btn_getcode;
    private TextView btn_login;
    private EditText et_phoneNumber;
    private EditText et_code;
    private TextView tv_login_tishi;
    /**
     * Created once in initView with a 60 000 ms span and 1 000 ms ticks. Each get-code tap
     * restarts it with start(), and FinishDesTroy cancels it.
     */
    private TimeCount time;
    /**
     * Set by a get-code tap and cleared in TimeCount.onFinish. While it is true, a valid phone
     * does not re-enable btn_getcode, so a second code cannot be asked for mid-countdown.
     */
    private boolean counting;
    /**
     * Holds the parsed login response; only its data part is used to store the session.
     */
    private UserInfoData userInfoData;
    /**
     * Same number pattern BindPhoneActivity checks.
     */
    private static final Pattern PHONE = Pattern.compile("^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$");

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        // Registered under this key so other screens can reach or close it; FinishDesTroy removes
        // the same key.
        ManageActivity.putActivity("LoginActivity", this);
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("手机号登录");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        tv_login_tishi = findViewById(R.id.tv_login_tishi);
        btn_getcode = findViewById(R.id.btn_getcode);
        btn_login = findViewById(R.id.btn_login);
        et_phoneNumber = findViewById(R.id.et_phoneNumber);
        et_code = findViewById(R.id.et_code);
        btn_getcode.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        // Both buttons start disabled; only the text watchers below and TimeCount.onFinish turn
        // them on.
        btn_getcode.setEnabled(false);
        btn_login.setEnabled(false);
        et_phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-reads and trims the whole field instead of using s, so " 13800138000 " counts
                // as 11 characters.
                String phone = et_phoneNumber.getText().toString().trim();
                // Only an exact length of 11 is checked against PHONE. For example, 12345678901
                // has 11 digits but fails because no allowed prefix begins with 12, so it only
                // toasts and leaves the button as it was.
                if (phone.length() == 11) {
                    if (!PHONE.matcher(phone).matches()) {
                        ToastUtils.showLong("请填入正确的手机号");
                    } else if (!counting) {
                        btn_getcode.setBackground(getDrawable(R.drawable.bg_verification_code_unclick));
                        btn_getcode.setEnabled(true);
                    }
                } else {
                    // Any length other than 11 disables the code button, including during a
                    // countdown; onFinish re-enables it later.
                    btn_getcode.setBackground(getDrawable(R.drawable.bg_verification_code_click));
                    btn_getcode.setEnabled(false);
                }
                // Runs on every phone edit as well, because the login button depends on both
                // fields.
                updateLoginButton();
            }
        });
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the code re-evaluates the same two length rules.
                updateLoginButton();
            }
        });
        // 60 000 ms with a 1 000 ms interval gives about one onTick per second and onFinish after
        // a minute.
        time = new TimeCount(60000, 1000);
    }

    /**
     * Login is enabled with an 11-digit phone and a 6-character code.
     */
    private void updateLoginButton() {
        // Only lengths are tested here, not PHONE, so an 11-character number that fails the
        // pattern still enables login.
        if (et_phoneNumber.getText().toString().trim().length() == 11 && et_code.getText().toString().trim().length() == 6) {
            btn_login.setBackground(getDrawable(R.drawable.bg_verification_code_unclick));
            btn_login.setEnabled(true);
        } else {
            btn_login.setBackground(getDrawable(R.drawable.bg_verification_code_click));
            btn_login.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.btn_getcode://获取验证码
                // The number is checked again at tap time, because the button may have been
                // enabled by an earlier valid value.
                String phone = et_phoneNumber.getText().toString().trim();
                if (!PHONE.matcher(phone).matches()) {
                    ToastUtils.showLong("请填入正确的手机号");
                    return;
                }
                // The notice appears before the request is sent; onError hides it again.
                tv_login_tishi.setText(Base64Util.getInstance().getAppend("验证码已发送至", phone, "，请查收"));
                tv_login_tishi.setVisibility(View.VISIBLE);
                btn_getcode.setBackground(getDrawable(R.drawable.bg_verification_code_click));
                btn_getcode.setEnabled(false);
                // Sends the request, then sets counting and starts the timer; this keeps the
                // button disabled until onFinish.
                getPhoneCode(phone);
                counting = true;
                time.start();
                break;
            case R.id.btn_login:
                // Repeats the length rule from updateLoginButton as a guard at tap time.
                if (et_code.getText().toString().trim().length() != 6) {
                    ToastUtils.showLong("验证码位数不对");
                    return;
                }
                // The dialog is closed in the login branch of onSucceed, in onFail or in onError.
                showProgressDialog(this, false);
                login();
                break;
        }
    }

    private void getPhoneCode(String phone) {
        Map<String, String> params = new HashMap<>();
        // type 1 asks for a login code; BindPhoneActivity asks with type 2 for binding.
        params.put("type", "1");
        params.put("phone", phone);
        // onSucceed has no case for getPhoneCode_ID, so a successful code request changes nothing
        // further on screen.
        okHttpModel.get(ApiUrl.getPhoneCodeUrl, params, ApiUrl.getPhoneCode_ID, this);
    }

    private void login() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", et_phoneNumber.getText().toString().trim());
        params.put("code", et_code.getText().toString().trim());
        // The trimmed phone and code are sent as a POST; the reply comes back under phoneLogin_ID.
        okHttpModel.post(ApiUrl.phoneLoginUrl, params, ApiUrl.phoneLogin_ID, this);
    }

    @Override
    public void onSucceed(String result, int flag, CommonalityModel model) {
        switch (flag) {
            case ApiUrl.phoneLogin_ID:
                // The dialog is stopped before parsing, so a reply that parses to null or has no
                // data still closes it and then returns without a message.
                stopProgressDialog();
                userInfoData = GsonUtils.fromJson(result, UserInfoData.class);
                if (userInfoData == null || userInfoData.data == null) {
                    return;
                }
                // Stored before MainActivity starts, so it opens signed in.
                CacheUtils.setBoolean("isLogin", true);
                CacheUtils.setString("token", userInfoData.data.token);
                PubDiaUtils.getInstance().saveUserInfoToSharePreference(userInfoData.data);
                // If the response has no phone, the number typed here is stored instead.
                if (userInfoData.data.phone == null) {
                    CacheUtils.setString("phone", et_phoneNumber.getText().toString().trim());
                }
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // mod 100055 tells subscribers a login completed.
                EventBusUtil.postEvent(new Gson().fromJson("{\"mod\":\"100055\"}", BaseBusData.class));
                // Closes the login chooser as well, so Back from MainActivity does not return to
                // it.
                ManageActivity.removeActivity("LoginTypeActivity");
                finish();
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel model) {
        stopProgressDialog();
        // Covers failures of both the code request and the login request.
        ToastUtils.showShort(model.getErrorDesc(), 300);
    }

    @Override
    public void onError(Exception error) {
        stopProgressDialog();
        // Hides the sent notice, since the code may never have gone out.
        tv_login_tishi.setVisibility(View.GONE);
        ToastUtils.showShort("网络异常，请稍后重试");
    }

    /**
     * Drives the resend button: seconds left, then "重新发送".
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Clearing the flag lets the phone watcher enable the button again.
            counting = false;
            btn_getcode.setText("重新发送");
            btn_getcode.setEnabled(true);
            btn_getcode.setBackground(getDrawable(R.drawable.bg_verification_code_unclick));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining time, so 59 999 ms shows as 59.
            btn_getcode.setText(Base64Util.getInstance().getAppend("倒计时", "(" + millisUntilFinished / 1000, ")"));
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        if (time != null) {
            // Stops further onTick and onFinish calls from touching this screen's views after it
            // closes.
            time.cancel();
        }
        ManageActivity.removeActivity("LoginActivity");
    }
}
