/*
 * Lets the user change the nickname handed over in the "nickname" extra. Saving trims the input,
 * refuses an empty name with a toast, and closes without any request when the name is unchanged.
 * Otherwise it hides the keyboard, shows a progress dialog and posts only the nickname field to
 * the user-info change request. A success answer is parsed into UserInfoData, stored, announced
 * with a toast and a bus event, and the screen closes; a failure shows the server's error text and
 * keeps the screen open for another try.
 */
package com.prinenix.laoweiread.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.google.gson.Gson;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.UserInfoData;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.PubDiaUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改昵称: edits the nickname passed in the "nickname" extra and saves it through the same user-info
 * change request PersonalInfoActivity uses. On success the stored user info is updated and mod
 * 100055 is posted, as after the other profile changes.
 */
public class UpdateNickNameActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {
    private TextView title_text_tv;
    private TextView title_right_btn;
    private EditText et_nickname;
    private String nickname;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_updatenickname);
        ManageActivity.putActivity("UpdateNickNameActivity", this);
        // Null when the extra is missing; then the field starts empty and any non-empty name
        // counts as a change.
        nickname = getIntent().getStringExtra("nickname");
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("修改昵称");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        title_right_btn = findViewById(R.id.title_right_btn);
        title_right_btn.setOnClickListener(this);
        et_nickname = findViewById(R.id.et_nickname);
        // The cursor goes to the end of the prefilled name so typing continues after it.
        if (!TextUtils.isEmpty(nickname)) {
            et_nickname.setText(nickname);
            et_nickname.setSelection(et_nickname.getText().length());
        }
    }

    private void changeNickName(String name) {
        Map<String, String> map = new HashMap<>();
        // Only the nickname key is sent, so the server is left to keep the other profile fields.
        map.put("nickname", name);
        okHttpModel.post(ApiUrl.userInfoChangeUrl, map, ApiUrl.userInfoChangeUrl_ID, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.title_right_btn:
                // Trimming means a name of only spaces counts as empty, and "  Reader " is saved
                // as "Reader".
                String name = et_nickname.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort("昵称不能为空", 300);
                    return;
                }
                // The comparison is with the extra as received: if it was "Reader" and the user
                // typed " Reader ", the trimmed text matches and the screen just closes.
                if (name.equals(nickname)) {
                    finish();
                    return;
                }
                // The keyboard is hidden first so it does not cover the progress dialog.
                hideSoftInput(et_nickname);
                showProgressDialog(this, false);
                changeNickName(name);
                break;
        }
    }

    @Override
    public void onSucceed(String result, int code, CommonalityModel data) {
        // Other request codes are ignored here.
        if (code == ApiUrl.userInfoChangeUrl_ID) {
            stopProgressDialog();
            // A body that does not parse, or carries no data, skips the local save but still
            // counts as success.
            UserInfoData userInfoData = GsonUtils.fromJson(result, UserInfoData.class);
            if (userInfoData != null && userInfoData.data != null) {
                // Stored user info is what other screens read until they next load from the
                // server.
                PubDiaUtils.getInstance().saveUserInfoToSharePreference(userInfoData.data);
            }
            ToastUtils.showShort("修改成功", 300);
            // The event is built from a JSON literal so its mod is "100055"; subscribers such as
            // the me tab reload the user from the server on it.
            EventBusUtil.postEvent(new Gson().fromJson("{\"mod\":\"100055\"}", BaseBusData.class));
            finish();
        }
    }

    @Override
    public void onFail(CommonalityModel data) {
        stopProgressDialog();
        // The server's description is shown as is, and the screen stays open.
        ToastUtils.showShort(data.getErrorDesc(), 300);
    }

    @Override
    public void onError(Exception e) {
        // An exception only closes the dialog: no message, the typed name stays for a retry.
        stopProgressDialog();
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // Matches the key put in initCreate.
        ManageActivity.removeActivity("UpdateNickNameActivity");
    }
}
