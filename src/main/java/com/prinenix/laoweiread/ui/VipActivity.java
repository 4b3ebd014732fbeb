/*
 * Runs the membership purchase screen. The user picks a number of years priced at 365 per year and
 * a payment channel, and the activity drives the network calls that place and pay the order.
 * Requests go through okHttpModel with a numeric request code, and each reply comes back to
 * onSucceed, onFail or onError, which branch on that code. Cash payment takes two steps in a fixed
 * order: submitOrderUrl returns an order_id, then byVipwakeZfb posts that id to paySubmitUrl and
 * payMethod opens the returned payment page in a WebView. Paying with coins posts to coinBuyUrl
 * instead, and a 2001 failure opens a bottom dialog that recharges coins through the same
 * order-then-pay path, with number, payType, smartCoinPayType and order_id shared across these
 * steps.
 */
package com.prinenix.laoweiread.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.ReadApplication;
import com.prinenix.laoweiread.adapter.GrowthCollegeApapter;
import com.prinenix.laoweiread.adapter.RechargeSmartCoinAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.UserInfoData;
import com.prinenix.laoweiread.customdialog.PopBottonDialog2;
import com.prinenix.laoweiread.customview.NewRoundImageView;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.PubDiaUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VipActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {

    private Intent intent;
    /**
     * vip_course_title and vip_price_money come from the launching Intent and are shown unchanged;
     * jsondata holds the event JSON most recently built here.
     */
    private String vip_course_title,vip_price_money,jsondata;
    /**
     * Years to buy. The minus button keeps it at 1 or more, and every price on this screen is 365
     * times this value.
     */
    private int number=1;
    /**
     * Main-screen channel: 1 and 2 are sent as pay_channel for a cash order, and 3 means pay with
     * coins. It starts at 1.
     */
    private int payType=1;
    /**
     * Channel picked inside the recharge dialog, 1 or 2. It is reset to 1 whenever a coin purchase
     * is submitted, and it replaces payType as pay_channel while payType is 3.
     */
    private int smartCoinPayType=1;
    private TextView title_text_tv,tv_vip_status,tv_vip_unit,tv_vip_nickname,tv_vip_content,tv_vip_money,tv_vip_money2,img_vip_number;
    private NewRoundImageView img_vip_head;
    private ImageView img_vip_less,img_vip_add,img_vip_wx,img_vip_zfb,img_vip_zhb,img_btn_dialog_vip_wx,img_btn_dialog_vip_zfb;
    private RelativeLayout rl_vip_year_layout;
    private UserInfoData userInfoData;
    private BaseBusData beautyDate;
    /**
     * These dialog fields are rebound by initShareViewDia each time the dialog builds its view.
     */
    private TextView tv_dialog_smartcoin_price,tv_dialog_smartcoin_balance;
    private RecyclerView rcy_dialog_smartcoin_recharge_select;
    private PopBottonDialog2 SmartCoinDialog;
    /**
     * Created on the first dialog bind and reused on later opens, so the selected index carries
     * over between them.
     */
    private RechargeSmartCoinAdapter rechargeSmartCoinAdapter;
    /**
     * Recharge amounts as strings, split from the comma list in the 100064 reply. rechargeCoin
     * sends the selected entry as pay_money.
     */
    private List<String> smartCoin;
    /**
     * Stays -1 until a 100032 reply is parsed. byVipwakeZfb sends whatever value it holds at that
     * moment.
     */
    private int order_id=-1;
    /**
     * Replaced by a new WebView on every payMethod call.
     */
    private WebView mWebView;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vip);
        // Registered under the same key that FinishDesTroy removes.
        ManageActivity.putActivity("VipActivity", this);
        intent = getIntent();
        // The extras are read here, before initView puts them on screen.
        vip_course_title=intent.getStringExtra("vip_course_title");
        vip_price_money=intent.getStringExtra("vip_price_money");
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("开通会员");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        img_vip_head = findViewById(R.id.img_vip_head);
        tv_vip_nickname = findViewById(R.id.tv_vip_nickname);
        tv_vip_status = findViewById(R.id.tv_vip_status);
        tv_vip_unit = findViewById(R.id.tv_vip_unit);
        tv_vip_content = findViewById(R.id.tv_vip_content);
        rl_vip_year_layout = findViewById(R.id.rl_vip_year_layout);
        tv_vip_money = findViewById(R.id.tv_vip_money);
        tv_vip_money2 = findViewById(R.id.tv_vip_money2);
        img_vip_number = findViewById(R.id.img_vip_number);
        img_vip_less = findViewById(R.id.img_vip_less);
        img_vip_add = findViewById(R.id.img_vip_add);
        img_vip_wx = findViewById(R.id.img_vip_wx);
        img_vip_zfb = findViewById(R.id.img_vip_zfb);
        img_vip_zhb = findViewById(R.id.img_vip_zhb);
        img_vip_number.setText(""+number);
        img_vip_less.setOnClickListener(this);
        img_vip_add.setOnClickListener(this);
        img_vip_wx.setOnClickListener(this);
        img_vip_zfb.setOnClickListener(this);
        img_vip_zhb.setOnClickListener(this);
        findViewById(R.id.btn_vip_submit).setOnClickListener(this);
        rl_vip_year_layout.setVisibility(View.VISIBLE);
        tv_vip_status.setVisibility(View.VISIBLE);
        tv_vip_unit.setText("元/年");
        findViewById(R.id.rl_vip_wx).setOnClickListener(this);
        findViewById(R.id.rl_vip_zfb).setOnClickListener(this);
        findViewById(R.id.rl_vip_zhb).setOnClickListener(this);
        // tv_vip_money text set here is later read back for the dialog's price line.
        tv_vip_content.setText(vip_course_title);
        tv_vip_money.setText(vip_price_money);
        if (smartCoin==null){
            smartCoin=new ArrayList<>();
        }
        // The spinner is closed by the 100064 branch of onSucceed, or by onFail or onError.
        showProgressDialog(VipActivity.this,false);
        loadIconData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after the external pay app closes, so
        // the VIP status and expiry reflect a completed purchase.
        loadUserInfo();//刷新账户信息

    }
    /**
     * 加载用户信息
     */
    private void loadUserInfo(){
        // The reply arrives in onSucceed under code 100030.
        okHttpModel.get(ApiUrl.userInfoUrl, null, 100030,this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_btn:
                closePage();
                break;
            case R.id.img_vip_less:
                // The guard keeps number at 1 or more, so a tap at 1 only redraws the same values.
                // Example: 2 becomes 1, the total becomes 365, and the minus icon switches back to
                // icon_vip_less.
                if (number>1){
                    number-=1;
                }
              img_vip_number.setText(""+number);
                tv_vip_money2.setText(Base64Util.getInstance().getAppend("￥",365*number,".00"));
                if (number==1){
                    img_vip_less.setImageDrawable(getDrawable(R.drawable.icon_vip_less));
                }
                break;
            case R.id.img_vip_add:
                // There is no upper bound here. Example: 1 becomes 2, the total becomes 730, and
                // the minus icon switches to icon_vip_less2.
                number+=1;
                img_vip_number.setText(""+number);
                tv_vip_money2.setText(Base64Util.getInstance().getAppend("￥",365*number,".00"));
                if (number>1){
                    img_vip_less.setImageDrawable(getDrawable(R.drawable.icon_vip_less2));
                }
                break;
            case R.id.img_vip_wx:
            // Both the radio icon and its row select a channel, and each of the three cases leaves
            // exactly one icon showing icon_vip_ok.
            case R.id.rl_vip_wx:
                payType=1;
                img_vip_wx.setImageDrawable(getDrawable(R.drawable.icon_vip_ok));
                img_vip_zfb.setImageDrawable(getDrawable(R.drawable.icon_vip_unok));
                img_vip_zhb.setImageDrawable(getDrawable(R.drawable.icon_vip_unok));
                break;
            case R.id.img_vip_zfb:
            case R.id.rl_vip_zfb:
                payType=2;
                img_vip_wx.setImageDrawable(getDrawable(R.drawable.icon_vip_unok));
                img_vip_zfb.setImageDrawable(getDrawable(R.drawable.icon_vip_ok));
                img_vip_zhb.setImageDrawable(getDrawable(R.drawable.icon_vip_unok));
                break;
            case R.id.img_vip_zhb:
            case R.id.rl_vip_zhb:
                payType=3;
                img_vip_wx.setImageDrawable(getDrawable(R.drawable.icon_vip_unok));
                img_vip_zfb.setImageDrawable(getDrawable(R.drawable.icon_vip_unok));
                img_vip_zhb.setImageDrawable(getDrawable(R.drawable.icon_vip_ok));
                break;
            case R.id.btn_vip_submit:
                if (payType==3){//智慧币
                    // smartCoinPayType is forced back to 1 before the coin purchase, so a recharge
                    // dialog opened by its failure starts on channel 1 unless the user picks the
                    // other one.
                    smartCoinPayType=1;
                    byVipOrderZhb();
                }else {
                    byVipOrder();
                }
                break;
            // These cases can fire only from views bound in initShareViewDia, so the dialog icon
            // fields are set by the time they run.
            case R.id.rl_btn_dialog_vip_wx:
            case R.id.img_btn_dialog_vip_wx:
                smartCoinPayType=1;
                img_btn_dialog_vip_wx.setImageDrawable(getDrawable(R.drawable.icon_vip_ok));
                img_btn_dialog_vip_zfb.setImageDrawable(getDrawable(R.drawable.icon_vip_unok));
                break;
            case R.id.rl_btn_dialog_vip_zfb:
            case R.id.img_btn_dialog_vip_zfb:
                smartCoinPayType=2;
                img_btn_dialog_vip_wx.setImageDrawable(getDrawable(R.drawable.icon_vip_unok));
                img_btn_dialog_vip_zfb.setImageDrawable(getDrawable(R.drawable.icon_vip_ok));
                break;
            case R.id.btn_dialog_smartcoin_recharge:
                // The dialog is dismissed before the order request; the amount is read from the
                // adapter's current index.
                SmartCoinDialog.dismiss();
                rechargeCoin();
                break;
        }
    }

    /**
     * 获取订单信息
     */
    private void byVipOrder(){
        // pay_money is 365*number, so 2 years gives "730". coin_type "0" and pay_channel from
        // payType describe a cash order, whose 100032 reply continues in byVipwakeZfb.
        Map<String, String> map = new HashMap<>();
        map.put("buy_time", number+"");
        map.put("pay_money",365*number+"");
        map.put("coin_type","0");
        map.put("order_type","1");
        map.put("pay_channel",payType+"");
        okHttpModel.post(ApiUrl.submitOrderUrl,map,100032,this);
    }
    /**
     * 获取智慧币购买会员订单号
     */
    private void byVipOrderZhb(){
        // Spends coins directly, with coin equal to the cash total: 3 years gives 1095. Success
        // returns 100051, and a failure with status 2001 opens the recharge dialog through onFail.
        Map<String, String> map = new HashMap<>();
        map.put("content_id", "0");
        map.put("content_ty",1+"");
        map.put("coin",365*number+"");
        map.put("buy_time",number+"");
        okHttpModel.post(ApiUrl.coinBuyUrl,map,100051,this);
    }
    /**
     * 获取智识币订单
     */
    private void rechargeCoin(){
        // This is only reachable from the dialog's recharge button, so the adapter already exists.
        // It reuses code 100032, so its reply follows the same order_id and byVipwakeZfb path as a
        // cash membership order.
        Map<String, String> map = new HashMap<>();
        map.put("buy_time", 1+"");
        map.put("coin_type","1 ");
        map.put("pay_money",rechargeSmartCoinAdapter.getData().get(rechargeSmartCoinAdapter.getIndex()));
        map.put("order_type","1");
        map.put("pay_channel",smartCoinPayType+"");
        okHttpModel.post(ApiUrl.submitOrderUrl,map,100032,this);

    }
    /**
     * 调用微信支付宝支付
     */
    private void byVipwakeZfb(){
        // Sent directly with OkGo rather than okHttpModel, so the reply is handled in the callback
        // below and never reaches onSucceed. order_id must already have been set by the 100032
        // branch.
        Map<String, String> map = new HashMap<>();
        // A recharge (payType 3) was ordered with smartCoinPayType.
        map.put("pay_channel", (payType==3?smartCoinPayType:payType)+"");
        map.put("order_id",order_id+"");
        HttpHeaders headers = new HttpHeaders();
        // The session token from CacheUtils is passed as a header.
        headers.put("token", CacheUtils.getString("token"));
        OkGo.<String>post(ApiUrl.paySubmitUrl).tag(ReadApplication.getAppContext())
                .params(map)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogcatUtils.i("", " VipActivity zw postMethod 当前支付类型："+payType);
                        LogcatUtils.i("", " VipActivity zw postMethod 接口返回数据："+response.body());
                        // Replies for channel 1 carry data as a JSON string, and its mweb_url is
                        // opened as a URL. Replies for channel 2 are passed on whole as HTML. A
                        // malformed reply is only printed.
                        if (payType==1){//拉取微信
                            try {
                                JSONObject jsonObject=new JSONObject(response.body());
                                JSONObject jsonObject2=new JSONObject(jsonObject.getString("data"));
                                String mweb_url=jsonObject2.optString("mweb_url");
                                jsonObject2.optInt("code");
                                payMethod(true,mweb_url);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else if (payType==2){ //支付宝支付
                            payMethod(false,response.body());
                        }else if (payType==3){
                            // For a coin recharge, smartCoinPayType selects between the same two
                            // handlings.
                            if (smartCoinPayType==1){//智支付微信
                                try {
                                    JSONObject jsonObject=new JSONObject(response.body());
                                    JSONObject jsonObject2=new JSONObject(jsonObject.getString("data"));
                                    String mweb_url=jsonObject2.optString("mweb_url");
                                    jsonObject2.optInt("code");
                                    payMethod(true,mweb_url);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else {//智支付支付宝
                                payMethod(false,response.body());
                            }

                        }

                    }
                });


    }

    /**
     * 弹出智识币购买Dialog
     */
    private void showSmartCoinDia() {
        // bindView calls initShareViewDia once the dialog's layout is inflated, so the dialog
        // fields and listeners are set only after show.
        SmartCoinDialog = PopBottonDialog2.create(getSupportFragmentManager())
                .setViewListener(new PopBottonDialog2.ViewListener() {
                    @Override
                    public void bindView(View contentView) {
                        initShareViewDia(contentView);
                    }
                })
                .setLayoutRes(R.layout.dialog_smartcoin)
                .setDimAmount(0.3f)
                .setTag("showGenderDialog")
        ;
        SmartCoinDialog.show();

    }

    /**
     * 智识币dilog绑定方法
     * @param contentView
     */
    private void initShareViewDia(View contentView) {
        tv_dialog_smartcoin_price = contentView.findViewById(R.id.tv_dialog_smartcoin_price);
        tv_dialog_smartcoin_balance = contentView.findViewById(R.id.tv_dialog_smartcoin_balance);
        rcy_dialog_smartcoin_recharge_select = contentView.findViewById(R.id.rcy_dialog_smartcoin_recharge_select);
        img_btn_dialog_vip_wx = contentView.findViewById(R.id.img_btn_dialog_vip_wx);
        img_btn_dialog_vip_zfb = contentView.findViewById(R.id.img_btn_dialog_vip_zfb);
        img_btn_dialog_vip_wx.setOnClickListener(this);
        img_btn_dialog_vip_zfb.setOnClickListener(this);
        contentView.findViewById(R.id.rl_btn_dialog_vip_wx).setOnClickListener(this);
        contentView.findViewById(R.id.rl_btn_dialog_vip_zfb).setOnClickListener(this);
        contentView.findViewById(R.id.btn_dialog_smartcoin_recharge).setOnClickListener(this);//充值
        // The price line reuses the text of the main screen's tv_vip_money.
        tv_dialog_smartcoin_price.setText(Base64Util.getInstance().getAppend("价格：",tv_vip_money.getText().toString().trim(),"智识币"));
        tv_dialog_smartcoin_balance.setText(Base64Util.getInstance().getAppend("余额：",CacheUtils.getString("coin"),"智识币"));
        rcy_dialog_smartcoin_recharge_select.setLayoutManager(new GridLayoutManager(getContext(), 3));
        if (rechargeSmartCoinAdapter == null) {
            rechargeSmartCoinAdapter = new RechargeSmartCoinAdapter(getContext());
        }
        rcy_dialog_smartcoin_recharge_select.setAdapter(rechargeSmartCoinAdapter);
        // Tapping an item only moves the adapter's index, which rechargeCoin reads later.
        rechargeSmartCoinAdapter.setOnClickListener(new GrowthCollegeApapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                rechargeSmartCoinAdapter.setIndex(position);
            }
        });
        // Amounts that are already loaded are handed to the adapter. Otherwise the amount request
        // is sent again behind a spinner.
        if (smartCoin.size()>0){
            rechargeSmartCoinAdapter.setData(smartCoin);
        }else {
            showProgressDialog(VipActivity.this,false);
            loadIconData();
        }

    }
    private void loadIconData(){
        // The reply, under 100064, closes the spinner and replaces smartCoin.
        okHttpModel.get(ApiUrl.coinAmountUrl,null,100064,this);
    }


    /**
     * 调用微信或支付宝支付
     * @param isWX true为微信支付链接，false为支付宝页面内容
     * @param out_trade_number 微信支付链接或支付宝页面内容
     */
    public void payMethod(boolean isWX,String out_trade_number){
        if (mWebView!=null){
            mWebView =null;
        }
        // Each payment gets a new WebView, configured with JavaScript, file access and zoom
        // controls.
        mWebView = new WebView(getContext());
        WebSettings settings =  mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        if (isWX){
            // For a URL the Referer header is sent along with the request.
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", "http://wap.bookclub.example");
            mWebView.loadUrl(out_trade_number,extraHeaders);
        }else {
            // The other branch renders the reply body itself as an HTML page.
            mWebView.loadData(out_trade_number,"text/html", "UTF-8");
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only URLs starting with the matching pay scheme are sent out as ACTION_VIEW
                // intents in a new task. If no app can take one, startActivity throws, and a
                // two-button dialog offers to open an install page.
                if(isWX){
                    //微信
//判断是否安装微信,安装则跳转
                    if (url.startsWith("weixin://wap/pay?")){
                        //说明是微信
                        try {
                            Intent intent=new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }catch (Exception e){
                            LogcatUtils.i("", " VipActivity zw postMethod 唤醒微信 ：Exception "+e.getMessage());
                            PubDiaUtils.getInstance().showTwoBtnDialog(getContext(),"",
                                    "未检测到微信客户端，请安装后重试。", "取消", "立即安装",
                                    new PubDiaUtils.PublicDiaologCallback() {
                                        @Override
                                        public void onConfirm() {
                                            Uri uri=Uri.parse("http://weixin.qq.com");
                                            startActivity(new Intent(Intent.ACTION_VIEW,uri));
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    }else {
                        LogcatUtils.i("", " VipActivity zw postMethod 唤醒微信 ：未包含 weixin://wap/pay?");
                    }
                }else {//支付宝
                    if (url.startsWith("alipays://platformapi/startApp?")){//支付宝
                        try {
                            Intent intent=new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }catch (Exception e){
                            PubDiaUtils.getInstance().showTwoBtnDialog(getContext(),"", "未检测到支付宝客户端，请安装后重试。",
                                    "取消", "立即安装",
                                    new PubDiaUtils.PublicDiaologCallback() {
                                        @Override
                                        public void onConfirm() {
                                            Uri uri=Uri.parse("https://d.alipay.com");
                                            startActivity(new Intent(Intent.ACTION_VIEW,uri));
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    }
                }
                // Every URL, including one just handed to another app, is also loaded in this
                // WebView. Returning true tells the WebView that the client has handled the
                // navigation.
                view.loadUrl(url);
                return true;
            }
        });
    }
    @Override
    public void onSucceed(String result, int requestWhat, CommonalityModel commonalityModel) {
        switch (requestWhat){
            case 100030://用户信息
                // If GsonUtils yields null, the whole block is skipped and the screen keeps its
                // previous text.
                userInfoData= GsonUtils.fromJson(result,UserInfoData.class);
                if (userInfoData!=null){
                    PubDiaUtils.getInstance().saveUserInfoToSharePreference(userInfoData.data);
                    // The avatar is loaded only when head_img is non-empty, while the nickname is
                    // always set.
                    if (!userInfoData.data.head_img.equals("")){
                        GlideUtils.CreateImageRound(userInfoData.data.head_img,img_vip_head);
                    }
                    tv_vip_nickname.setText(userInfoData.data.nickname);//设置昵称
//                    vip 0未购买 1购买
                    if (userInfoData.data.vip==0){//0未购买
                        tv_vip_status.setText("当前未开通会员");
                    }else if (userInfoData.data.vip==1){//1购买
                        tv_vip_status.setText(Base64Util.getInstance().getAppend(" 到期时间 ",userInfoData.data.vip_date));
                        jsondata ="{\"mod\":\"100004\"}";
                        beautyDate = new Gson().fromJson(jsondata, BaseBusData.class);
                        EventBusUtil.postEvent(beautyDate);
                    }

                }
                break;
            case 100032://订单id
                try {
                    // Shared by byVipOrder and rechargeCoin. data is a nested JSON string, and
                    // optInt yields 0 if order_id is absent. The pay call follows at once.
                    JSONObject jsonObject = new JSONObject(result.toString());
                    JSONObject jsonObject2=new JSONObject(jsonObject.getString("data"));
                    order_id=jsonObject2.optInt("order_id");
                    byVipwakeZfb();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 100051://智慧币
                // After a coin purchase the user info is reloaded, so the status line shows the
                // new expiry.
                ToastUtils.showShort("购买成功", 300);
                loadUserInfo();
                break;
            case 100064://智识币


                // Closes the spinner started in initView or in the dialog before parsing.
                stopProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObject2=new JSONObject(jsonObject.getString("data"));
                    String amount=jsonObject2.optString("amount");
                    // For example, "10,50,100" becomes three entries. Arrays.asList returns a
                    // fixed-size list backed by the split array.
                    smartCoin= Arrays.asList(amount.split(","));//转数组
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     *关闭页面
     */
    private void closePage(){
        // Posts a mod 100055 event before finishing, so listeners receive it whether the title
        // back button or system back was used.
        jsondata ="{\"mod\":\"100055\"}";
        beautyDate = GsonUtils.fromJson("{\"mod\":\"100055\"}", BaseBusData.class);
        EventBusUtil.postEvent(beautyDate);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // System back also goes through closePage, so the same event is posted.
        closePage();
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        //关闭提示
        stopProgressDialog();
        // Only two codes are handled: 10001 shows the server's error text, and 2001 opens the coin
        // recharge dialog. Other codes only close the spinner.
        switch (commonalityModel.getStatusCode()){
            case 10001:
                ToastUtils.showShort(commonalityModel.getErrorDesc(), 300);
                break;
            case 2001:
                showSmartCoinDia();
                break;

        }
    }

    @Override
    public void onError(Exception e) {
        //网络连接异常
        stopProgressDialog();
    }
    @Override
    protected void FinishDesTroy() {
        // Removes the registry entry stored under the key used in initCreate.
        ManageActivity.removeActivity("VipActivity");
    }
}
