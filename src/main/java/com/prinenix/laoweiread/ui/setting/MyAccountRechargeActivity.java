/*
 * Lets the user top up coins: it loads the amounts on offer into a three-column grid, shows the
 * current coin balance and pays for the chosen amount over WeChat or Alipay H5. Every okHttpModel
 * reply lands in onSucceed and is told apart by request code: 100064 for amounts, 100030 for user
 * info (reloaded on each onResume) and 100032 for a new order. Paying takes two calls in order:
 * rechargeCoin creates the order, its reply stores order_id, and only then byVipwakeZfb submits
 * payment, whose reply drives payMethod. The payType field is shared by both steps and decides how
 * the payment reply is read.
 */
package com.prinenix.laoweiread.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.ReadApplication;
import com.prinenix.laoweiread.adapter.GrowthCollegeApapter;
import com.prinenix.laoweiread.adapter.RechargeSmartCoinAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.UserInfoData;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.PubDiaUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in ManageActivity under its simple name from initCreate until FinishDesTroy.
 */
public class MyAccountRechargeActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {

    private TextView title_text_tv,tv_smartcoin_number;
    private ImageView img_vip_wx,img_vip_zfb;
    private RecyclerView rcy_recharge_select;
    private RechargeSmartCoinAdapter rechargeSmartCoinAdapter;
    /**
     * Amount strings from the 100064 reply; once filled it is a fixed-size list from
     * Arrays.asList, so items must not be added or removed.
     */
    private List<String> smartCoin;
    /**
     * Payment channel sent as pay_channel, 1 for WeChat and 2 for Alipay; it stays 1 until an icon
     * is tapped.
     */
    private int payType=1;
    private WebView mWebView;
    /**
     * Set from the 100032 order reply and sent with the payment submit; -1 until an order has been
     * created.
     */
    private int order_id=-1;
    private UserInfoData userInfoData;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myaccountrecharge);
        ManageActivity.putActivity("MyAccountRechargeActivity",this);
    }

    @Override
    protected void initView() {

        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("我的账户");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);

        tv_smartcoin_number = findViewById(R.id.tv_smartcoin_number);

        img_vip_wx = findViewById(R.id.img_vip_wx);
        img_vip_zfb = findViewById(R.id.img_vip_zfb);
        img_vip_wx.setOnClickListener(this);
        img_vip_zfb.setOnClickListener(this);
        findViewById(R.id.btn_smartcoin_recharge).setOnClickListener(this);


        rcy_recharge_select = (RecyclerView) findViewById(R.id.rcy_recharge_select);
        rcy_recharge_select.setLayoutManager(new GridLayoutManager(this, 3));

        // An existing adapter and list are kept rather than replaced.
        if (rechargeSmartCoinAdapter==null)
            rechargeSmartCoinAdapter= new RechargeSmartCoinAdapter(getContext());
        rcy_recharge_select.setAdapter(rechargeSmartCoinAdapter);

        if (smartCoin==null){
            smartCoin = new ArrayList<>();
        }
        rechargeSmartCoinAdapter.setOnClickListener(new GrowthCollegeApapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only records the selected position; rechargeCoin reads it back to pick the
                // amount.
                rechargeSmartCoinAdapter.setIndex(position);
            }
        });

        // The dialog shown next is closed by the amount reply or by onFail and onError; the
        // user-info reply does not close it.
        loadData();
        showProgressDialog(MyAccountRechargeActivity.this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo();
    }
    /**
     * 获取用户信息数据
     */
    private void loadUserInfo() {
        // The reply comes back as 100030; because this runs on every resume, the balance is
        // refreshed whenever the screen returns to the front, for example after a payment app.
        okHttpModel.get(ApiUrl.userInfoUrl, null, 100030, MyAccountRechargeActivity.this);
    }



    private void loadData(){
        // The reply comes back as 100064, with all amounts in one comma-separated string.
        okHttpModel.get(ApiUrl.coinAmountUrl, null, 100064 , this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_btn:
                // The title back button posts the same account refresh event as the system back
                // key, then closes.
                refmyAccount();
                break;

            case R.id.img_vip_wx:
                // Only one channel is marked at a time: each branch sets payType and swaps both
                // icons.
                payType=1;
                img_vip_wx.setImageDrawable(getDrawable(R.drawable.icon_vip_ok));
                img_vip_zfb.setImageDrawable(getDrawable(R.drawable.icon_vip_unok));
                break;

            case R.id.img_vip_zfb:
                payType=2;
                img_vip_wx.setImageDrawable(getDrawable(R.drawable.icon_vip_unok));
                img_vip_zfb.setImageDrawable(getDrawable(R.drawable.icon_vip_ok));
                break;
            case R.id.btn_smartcoin_recharge:
                rechargeCoin();
                break;
        }
    }
    /**
     * 刷新 我的账户
     */
    private void refmyAccount() {
        // The event is built by parsing this JSON into BaseBusData, posted through EventBusUtil,
        // and only then is the screen finished.
        String data="{\"mod\":\"100057\"}";
        EventBusUtil.postEvent(new Gson().fromJson(data, BaseBusData.class));
        finish();
    }

    private void rechargeCoin(){
        Map map = new HashMap();
        map.put("buy_time","1");
        map.put("coin_type","1");
        // The amount is the string at the adapter's selected index, for example amounts 6,30,98
        // with index 1 send pay_money 30.
        map.put("pay_money",rechargeSmartCoinAdapter.getData().get(rechargeSmartCoinAdapter.getIndex()));//交易金额
        map.put("order_type","0");//订单类型，0-聪明币
        map.put("pay_channel",payType+"");//支付渠道 1-微信(H5)，2-支付宝(H5)

        // The reply (100032) carries the new order_id and starts the payment submit.
        okHttpModel.post(ApiUrl.submitOrderUrl, map, 100032, this);

    }
    /**
     * Submits payment for order_id on the chosen channel through OkGo directly, with the cached
     * token as a header; the reply goes to the callback below, not to onSucceed.
     */
    private void byVipwakeZfb(){
        Map map = new HashMap();
        map.put("pay_channel", payType+"");
        map.put("order_id", order_id+"");
        HttpHeaders headers=new HttpHeaders();
        headers.put("token", CacheUtils.getString("token"));
        OkGo.<String>post(ApiUrl.paySubmitUrl)
                .tag(ReadApplication.getAppContext())
                .params(map)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogcatUtils.i("", " VipActivity zw postMethod 当前支付类型："+payType);
                        LogcatUtils.i("", " VipActivity zw postMethod 接口返回数据："+response.body());
                        // payType is read when the reply arrives, so it is the channel chosen at
                        // that moment.
                        if (payType==1){
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                // The data field is re-parsed from its string form, so this works
                                // whether the server sends an object or JSON text.
                                JSONObject returnMsg = new JSONObject(jsonObject.getString("data"));
                                String mweb_url = returnMsg.optString("mweb_url");
                                int code = returnMsg.optInt("code");
                                // For WeChat, the mweb_url inside data is opened as a page.
                                payMethod(true,mweb_url);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }else if (payType==2){
                            // For Alipay, the whole response body is treated as HTML and rendered
                            // directly.
                            payMethod(false,response.body());
                        }

                    }
                });

    }

    /**
     * @param isWx 是否微信支付调用
     * @param url   微信支付时为支付地址，否则为支付页面内容
     */
    public void payMethod(boolean isWx,String url){
        // Each call builds a fresh WebView; the previous reference is dropped.
        if (mWebView!=null){
            mWebView=null;
        }
        mWebView=new WebView(getContext());
        WebSettings settings = mWebView.getSettings();
        // JavaScript is on so the payment page's scripts can run; the redirects they cause reach
        // shouldOverrideUrlLoading below.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);

        if (isWx){
            Map<String, String> extraHeaders = new HashMap<>();
            // The WeChat H5 URL is loaded with a fixed Referer header.
            extraHeaders.put("Referer", "http://wap.bookapp.example");
            mWebView.loadUrl(url,extraHeaders);
        }else {
            // Here the argument is the HTML text itself, not a URL.
            mWebView.loadData(url, "text/html", "UTF-8");
        }

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isWx){
                    // Only the WeChat pay scheme is handed to the system; any other URL is just
                    // logged.
                    if(url.startsWith("weixin://wap/pay?")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            // startActivity throws when no app handles the scheme; the dialog then
                            // offers to open the WeChat download site.
                            LogcatUtils.i("", " VipActivity zw postMethod 唤醒微信 ：Exception "+e.getMessage());
                            PubDiaUtils.getInstance().showTwoBtnDialog(getContext(),"","未检测到微信客户端，请安装后重试。","取消","立即安装", new PubDiaUtils.PublicDiaologCallback() {
                                @Override
                                public void onConfirm() {
                                    Uri uri = Uri.parse("http://weixin.qq.com");
                                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                }

                                @Override
                                public void onCancel() {

                                }
                            });

                        }
                    }
                    else {
                        LogcatUtils.i("", " VipActivity zw postMethod 唤醒微信 ：未包含 weixin://wap/pay?");
                    }
                }
                else {
                    // Only the Alipay app scheme is launched; a failure offers the Alipay download
                    // site.
                    if (url.startsWith("alipays://platformapi/startApp?")){
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            PubDiaUtils.getInstance().showTwoBtnDialog(getContext(),"","未检测到支付宝客户端，请安装后重试。","取消","立即安装", new PubDiaUtils.PublicDiaologCallback() {
                                @Override
                                public void onConfirm() {
                                    Uri uri = Uri.parse("https://d.alipay.com");
                                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    }

                }
                // Every URL, scheme links included, is then loaded in this WebView, and returning
                // true tells the WebView not to handle it further on its own.
                view.loadUrl(url);


                return true;
            }
        });
    }


    @Override
    public void onSucceed(String result, int requestCode, CommonalityModel commonalityModel) {
        switch (requestCode){
            // For example, an amount string of 6,30,98 becomes three grid cells.
            case 100064:
                stopProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject returnMsg = new JSONObject(jsonObject.getString("data"));
                    String amount = returnMsg.optString("amount");
                     smartCoin = Arrays.asList(amount.split(","));
                    rechargeSmartCoinAdapter.setData(smartCoin);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 100032:
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    JSONObject returnMsg = new JSONObject(jsonObject.getString("data"));
                    // optInt gives 0 when order_id is missing; the payment submit follows at once.
                    order_id = returnMsg.optInt("order_id");

                    byVipwakeZfb();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 100030:
                // User info is saved to shared preferences and its coin field becomes the balance
                // text.
                userInfoData = GsonUtils.fromJson(result, UserInfoData.class);
                PubDiaUtils.getInstance().saveUserInfoToSharePreference(userInfoData.data);
                tv_smartcoin_number.setText(userInfoData.data.coin);
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        // Failures only close the dialog; nothing is shown and no state changes.
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }

    @Override
    public void onBackPressed() {
        // The back key also posts the refresh event through refmyAccount after the default
        // handling.
        super.onBackPressed();
        refmyAccount();
    }
    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // Unregisters under the same name used in initCreate.
        ManageActivity.removeActivity("MyAccountRechargeActivity");
    }
}
