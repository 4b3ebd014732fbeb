/*
 * Shows the user's coin balance and links to the recharge and order-history screens. initView
 * shows a progress dialog and fetches user info with request code 100030. onSucceed matches that
 * code, parses the JSON into UserInfoData, stores its data through PubDiaUtils and displays the
 * coin value. While the activity is alive it is subscribed to EventBus, and it fetches again when
 * an event with mod 100057 arrives.
 */
package com.prinenix.laoweiread.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.UserInfoData;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.PubDiaUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @des: 我的账户
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {
    private TextView title_text_tv;
    private TextView tv_myaccount_yue;
    private UserInfoData userInfoData;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myaccount);
        ManageActivity.putActivity("MyAccountActivity", this);
        // Paired with the unregister call in FinishDesTroy; without this registration
        // onEventMainThread receives no events.
        EventBusUtil.resgisterEventBus(this);
    }

    @Override
    protected void initView() {
        title_text_tv = (TextView) findViewById(R.id.title_text_tv);
        title_text_tv.setText("我的账户");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.btn_myaccount_recharge).setOnClickListener(this);
        findViewById(R.id.rl_myaccount_order).setOnClickListener(this);
        tv_myaccount_yue = (TextView) findViewById(R.id.tv_myaccount_yue);
        // Closed by stopProgressDialog in onSucceed, onFail or onError, whichever one runs for
        // this request.
        showProgressDialog(this, false);
        loadUserInfo();
    }

    // 加载用户信息
    private void loadUserInfo() {
        // 加载用户信息
        okHttpModel.get(ApiUrl.userInfoUrl, null, 100030, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_myaccount_recharge:// 充值
                startActivity(new Intent(getContext(), MyAccountRechargeActivity.class));
                break;
            case R.id.rl_myaccount_order:// 订单记录
                startActivity(new Intent(getContext(), MyAccountOrderActyvity.class));
                break;
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    @Override
    public void onSucceed(String result, int mod, CommonalityModel model) {
        // 加载用户信息
        if (mod == 100030) {
            // The code checked above is the one passed in loadUserInfo; responses carrying any
            // other code fall through untouched.
            userInfoData = GsonUtils.fromJson(result, UserInfoData.class);
            PubDiaUtils.getInstance().saveUserInfoToSharePreference(userInfoData.data);
            tv_myaccount_yue.setText(userInfoData.data.coin);
            stopProgressDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseBusData event) {
        // Delivered on the main thread through ThreadMode.MAIN; only mod 100057 triggers a new
        // balance fetch, and it does not show the progress dialog again.
        if (event.mod == 100057) {
            loadUserInfo();
        }

    }

    @Override
    public void onFail(CommonalityModel model) {
        // The failure and error paths only close the progress dialog; the balance text keeps its
        // previous value.
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity("MyAccountActivity");
        EventBusUtil.unResgisterEventBus(this);
    }
}
