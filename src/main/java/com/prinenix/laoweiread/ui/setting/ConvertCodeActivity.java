/*
 * Lets the user redeem a code: the exchange button is enabled only once the trimmed input has at
 * least 12 characters, and a click posts the trimmed code to the activation URL. The network layer
 * reports back through this activity's onSucceed or onFail, and onSucceed acts only on request
 * code 100110. On success the response's data object supplies vip_date, an event is posted on the
 * event bus, and ConvertSuccessActivity opens with the formatted date. On failure a dialog shows
 * the server's error text. The activity registers itself in ManageActivity on creation and removes
 * that entry in FinishDesTroy.
 */
package com.prinenix.laoweiread.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.google.gson.Gson;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.customdialog.AlarmDialog2;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.TimeDateUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的兑换码界面
 */

public class ConvertCodeActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {


    private TextView title_text_tv;
    private EditText et_code;
    private TextView  btn_code_exchange;
    /**
     * Rebuilt on every failure, so each error gets a new dialog instance.
     */
    private AlarmDialog2 mSuccessHBAlarmDialog;


    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_convertcode);
        // Registered under its simple class name; ConvertSuccessActivity and FinishDesTroy both
        // remove this same key.
        ManageActivity.putActivity(ConvertCodeActivity.class.getSimpleName(), this);
    }

    @Override
    protected void initView() {

        // Looks up views in the layout set in initCreate, so that content view must already be in
        // place.
        title_text_tv = (TextView) findViewById(R.id.title_text_tv);
        title_text_tv.setText("兑换码");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);

        btn_code_exchange = (TextView) findViewById(R.id.btn_code_exchange);
        btn_code_exchange.setOnClickListener(this);

        et_code =  findViewById(R.id.et_code);
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked after every edit. With fewer than 12 characters left after trimming, for
                // example 11 characters plus surrounding spaces, the button stays disabled and no
                // activation can be sent.
                if (et_code.getText().toString().trim().length() >= 12) {
                    btn_code_exchange.setBackground(getDrawable(R.drawable.bg_verification_code_unclick));
                    btn_code_exchange.setEnabled(true);
                } else {
                    btn_code_exchange.setBackground(getDrawable(R.drawable.bg_verification_code_click));
                    btn_code_exchange.setEnabled(false);
                }
            }
        });

    }

    private void activation(String userKey) {
        Map<String, String> activationMap = new HashMap<>();
        activationMap.put("user_active_code", userKey);
        // The reply arrives through this activity's NetWorkListener methods, and 100110 is the
        // code onSucceed checks for.
        okHttpModel.post(ApiUrl.activationUrl, activationMap, 100110, this);
    }

    @Override
    public void onSucceed(String msgStr, int mod, CommonalityModel commonalityModel) {
        if (mod == 100110) {
            try {
                JSONObject msgJsonObject = new JSONObject(msgStr);
                // The data field is read as a string and parsed again as its own JSON object. If
                // that fails, the JSONException skips both the event and the navigation below.
                JSONObject dataJsonObject = new JSONObject(msgJsonObject.optString("data"));
                // optLong gives 0 when vip_date is absent, and that 0 is still formatted and
                // shown.
                long mExpiration = dataJsonObject.optLong("vip_date");
                // The event is built from a JSON literal so that it carries mod 100055 for other
                // subscribers. It is posted before the success screen starts.
                BaseBusData busData = new Gson().fromJson("{\"mod\":\"100055\"}", BaseBusData.class);
                EventBusUtil.postEvent(busData);
                Intent intent = new Intent(getContext(), ConvertSuccessActivity.class);
                intent.putExtra("vip_date", TimeDateUtil.getCurrentDate("yyyy-MM-dd", mExpiration));
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFail(final CommonalityModel commonalityModel) {
        mSuccessHBAlarmDialog = new AlarmDialog2(getContext());
        mSuccessHBAlarmDialog.setTitle("提示");
        mSuccessHBAlarmDialog.setContent(commonalityModel.getErrorDesc());
        mSuccessHBAlarmDialog.setRightBtnListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mSuccessHBAlarmDialog.show();
    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.btn_code_exchange:
                // Sends the trimmed text, which is the same value the length check measured.
                activation(et_code.getText().toString().trim());
                break;
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity(ConvertCodeActivity.class.getSimpleName());
    }
}
