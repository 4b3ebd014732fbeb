/*
 * Binds a phone number to the account named by the info_key extra. The phone watcher enables the
 * code button only for an 11-digit number that matches the mobile prefix pattern, and only while
 * no countdown is running. Tapping that button requests an SMS code and starts a 60-second
 * TimeCount, which keeps the button disabled until onFinish. The code watcher enables submit at
 * exactly six characters, and submitting posts the phone, code and info_key. On success the
 * returned user data and token are cached, MainActivity is started, an event is posted and this
 * screen closes.
 */
package com.prinenix.laoweiread.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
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

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {

    private TextView title_text_tv;
    private TextView btn_getcode;
    private TextView btn_login;
    private EditText et_phoneNumber;
    private EditText et_code;
    /**
     * Sent unchanged as a request parameter in bindPhone; it is null if the launching intent
     * leaves it out.
     */
    private String info_key;
    private TextView tv_bindpjone_tishi;
    private TimeCount time;
    /**
     * True from the code request until the timer's onFinish. The phone watcher checks it, so
     * editing the number cannot enable the button again during the countdown.
     */
    private boolean counting;
    private Intent intent;
    private UserInfoData userInfoData;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bindphone);
        ManageActivity.putActivity("BindPhoneActivity", this);
        intent = getIntent();
        info_key = intent.getStringExtra("info_key");
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("绑定手机号");

        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        tv_bindpjone_tishi=findViewById(R.id.tv_bindpjone_tishi);
        btn_getcode=findViewById(R.id.btn_getcode);
        btn_login=findViewById(R.id.btn_login);
        et_phoneNumber=findViewById(R.id.et_phoneNumber);
        et_code=findViewById(R.id.et_code);

        btn_getcode.setOnClickListener(this);
        btn_login.setOnClickListener(this);

        et_phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed length decides the case: 11 runs the pattern check, and any other
                // length disables the button. For example, "1381234567" (10 digits) disables it,
                // while "13812345678" matches the 13[0-9] prefix plus 8 digits and enables it.
                if(et_phoneNumber.getText().toString().trim().length()==11){
                    Pattern p = Pattern.compile("^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$");
                    // An 11-digit number with a rejected prefix, such as "12012345678", only shows
                    // a toast and leaves the button as it was.
                    if(!p.matcher(et_phoneNumber.getText().toString().trim()).matches()){
                        ToastUtils.showLong("请填入正确的手机号");
                    }else if(!counting){
                        btn_getcode.setBackground(getDrawable(R.drawable.bg_verification_code_unclick));
                        btn_getcode.setEnabled(true);
                    }
                }else {
                    btn_getcode.setBackground(getDrawable(R.drawable.bg_verification_code_click));
                    btn_getcode.setEnabled(false);
                }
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
                // Only the trimmed length is checked here, not whether the characters are digits.
                if(et_code.getText().toString().trim().length()==6){
                    btn_login.setBackground(getDrawable(R.drawable.bg_verification_code_unclick));
                    btn_login.setEnabled(true);
                }else {
                    btn_login.setBackground(getDrawable(R.drawable.bg_verification_code_click));
                    btn_login.setEnabled(false);
                }
            }
        });
        // Runs 60000 ms in total with a tick every 1000 ms; it is created once and started again
        // on each code request.
        time = new TimeCount(60000, 1000);
    }

    private boolean checkValue() {
        String code  = et_code.getText().toString().trim();
        if(code.length()!=6){//验证码长度
            ToastUtils.showLong("验证码位数不对");
            return false;
        }
        if (TextUtils.isEmpty(code)){
            ToastUtils.showLong("请输入验证码");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.btn_getcode://获取验证码
                // The hint appears as soon as the button is tapped, before the server answers;
                // onError hides it again.
                tv_bindpjone_tishi.setText(Base64Util.getInstance().getAppend("验证码已发送至",et_phoneNumber.getText().toString().trim(),"，请查收"));
                tv_bindpjone_tishi.setVisibility(View.VISIBLE);
                btn_getcode.setBackground(getDrawable(R.drawable.bg_verification_code_click));
                btn_getcode.setEnabled(false);
                getPhoneCode(et_phoneNumber.getText().toString().trim());
                // Set before the timer starts, so the phone watcher cannot enable the button again
                // while the countdown runs.
                counting = true;
                time.start();
                break;
            case R.id.btn_login:
                if(checkValue()){
                    bindPhone();
                }
                break;
        }
    }

    @Override
    public void onSucceed(String result, int flag, CommonalityModel model) {
        // Only the bind response (100054) is handled. The code request's flag 100003 has no case,
        // so its success changes nothing.
        switch (flag) {
            case 100054:
                userInfoData = GsonUtils.fromJson(result, UserInfoData.class);
                CacheUtils.setBoolean("isLogin", true);
                CacheUtils.setString("token", userInfoData.data.token);
                // The login flag, token and user info are all stored before MainActivity is
                // started.
                PubDiaUtils.getInstance().saveUserInfoToSharePreference(userInfoData.data);
                startActivity(new Intent(BindPhoneActivity.this, MainActivity.class));
                // The event is built from a JSON literal whose only field is mod "100055".
                EventBusUtil.postEvent(new Gson().fromJson("{\"mod\":\"100055\"}",BaseBusData.class));
                finish();
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel model) {
        // This screen shows no progress dialog, so a failure only toasts the server's error text.
        ToastUtils.showShort(model.getErrorDesc(),300);
    }
    @Override
    public void onError(Exception error) {
        tv_bindpjone_tishi.setVisibility(View.GONE);
        ToastUtils.showShort("网络异常，请稍后重试");
    }

    /**
     * Reads the phone from the input field, with type fixed at "2" and flag 100003.
     */
    private void getPhoneCode(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("phone", et_phoneNumber.getText().toString().trim());
        okHttpModel.get(ApiUrl.getPhoneCodeUrl, params, 100003, this);
    }
    private void bindPhone() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", et_phoneNumber.getText().toString().trim());
        params.put("code", et_code.getText().toString().trim());
        params.put("info_key", info_key);
        okHttpModel.post(ApiUrl.bindPhoneUrl, params, 100054, this);
    }


    /**
     * An inner class, so its callbacks can reach the enclosing activity's button and counting
     * flag.
     */
    class TimeCount extends CountDownTimer {    //倒计时
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            // Clearing the flag lets the phone watcher enable the button again on later edits.
            counting = false;
            btn_getcode.setText("重新发送");
            btn_getcode.setEnabled(true);
            btn_getcode.setBackground(getDrawable(R.drawable.bg_verification_code_unclick));
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            // Shows whole seconds left by integer division; for example, 42300 ms shows 42.
            btn_getcode.setText(Base64Util.getInstance().getAppend("倒计时","("+millisUntilFinished / 1000,")"));
        }
    }
    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // Cancelling stops any further onTick and onFinish calls from touching this activity's
        // views after it is torn down.
        time.cancel();
        ManageActivity.removeActivity("BindPhoneActivity");
    }

}
