/*
 * Singleton helper that builds the app's bottom-sheet share, rank and payment dialogs and its
 * AlarmDialog prompts, writes or resets the cached user profile and playback state, and submits
 * shop payments. Each show method creates a dialog and stores it in a field. It then wires button
 * listeners that dismiss that stored dialog and report the choice through one of the nested
 * callback interfaces. showPaySelectDialog only reports the chosen channel. buyCommit posts the
 * order and, per channel, either reports the result itself or hands a URL or HTML page to
 * payMethod's offscreen WebView, which sends payment-app links to an external app. All dialog and
 * view fields live on the one shared instance, so each later show call replaces the references
 * that earlier listeners read.
 */
package com.prinenix.laoweiread.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.DeviceUtils;
import com.bumptech.glide.Glide;
import com.dueeeke.videocontroller.config.AppConfig;
import com.dueeeke.videoplayer.CacheUtils;
import com.king.zxing.util.CodeUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.ReadApplication;
import com.prinenix.laoweiread.adapter.RankAdapter;
import com.prinenix.laoweiread.bean.RankBean;
import com.prinenix.laoweiread.bean.UserInfoData;
import com.prinenix.laoweiread.customdialog.AlarmDialog;
import com.prinenix.laoweiread.customdialog.PopBottonDialog2;
import com.prinenix.laoweiread.interfaces.ApiUrl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PubDiaUtils {

    /**
     * Filled lazily by getInstance; every caller then shares the dialog, adapter and view fields
     * declared below.
     */
    public static PubDiaUtils sPubUiUtils;
    /**
     * The four bottom dialogs are kept in fields so the click listeners bound later can dismiss
     * them; each show call replaces the stored reference.
     */
    public PopBottonDialog2 shareDialog;
    public PopBottonDialog2 playRankDialog;
    public PopBottonDialog2 shareCreatehbDialog;
    public PopBottonDialog2 sharehbDialog;
    /**
     * Rank dialog views, looked up again in initViewRank each time a rank dialog binds its layout.
     */
    private RecyclerView rcy_rank;
    private RankAdapter rankAdapter;
    private TextView tv_rank_me;
    private TextView tv_rank_title;
    private TextView tv_rank_title2;
    /**
     * Public so callers can reach the rank layout once a rank dialog has bound its view; it stays
     * null until the first such bind.
     */
    public LinearLayout ll_rank_layout;
    private TextView tv_rank_time;
    private TextView tv_rank_rank;
    /**
     * Set by showPaySelectDialog and dismissed by either channel row before the callback runs.
     */
    private PopBottonDialog2 paySelectDialog;

    //分享红包弹框中的控件
    private TextView tv_share_hb_name;
    private ImageView img_share_hb;
    private ImageView img_share_hb_erweima;
    /**
     * Public handle to the red-packet layout, assigned in initShareHBViewDia; null until that
     * dialog has bound its view.
     */
    public RelativeLayout rl_share_hb_layout;
    private TextView tv_content;
    /**
     * Holds the payment WebView created in payMethod so it stays referenced after that method
     * returns. It is never added to a layout here, so it only loads the page and intercepts its
     * navigations.
     */
    private WebView mWebView;

    /**
     * Holds the most recent alert from any of the show*Dialog methods; each call builds a new
     * AlarmDialog and overwrites it.
     */
    public AlarmDialog mSuccessHBAlarmDialog;

    /**
     * Creates the instance on the first call and returns the same one afterwards, so dialog state
     * persists between callers.
     */
    public static PubDiaUtils getInstance() {
        if (sPubUiUtils == null) {
            sPubUiUtils = new PubDiaUtils();
        }
        return sPubUiUtils;
    }





    /**
     * 将获取到的用户信息保存到sharePreference中
     */
    public void saveUserInfoToSharePreference(UserInfoData.Data mUserInfoData) {
        //用户手机号
        CacheUtils.setString("phone", mUserInfoData.phone);
        //绑定标识
        CacheUtils.setString("unionid", mUserInfoData.unionid);
        //微信openid
        CacheUtils.setString("wx_openid", mUserInfoData.wx_openid);
        //昵称
        CacheUtils.setString("nickname", mUserInfoData.nickname);
        //头像
        CacheUtils.setString("head_img", mUserInfoData.head_img);
        //用户编号
        CacheUtils.setString("usercode", mUserInfoData.usercode);
        //微信号
        CacheUtils.setString("wechat", mUserInfoData.wechat);
        //性别1=男,0=女
        CacheUtils.setInt("sex", mUserInfoData.sex);
        //省
        CacheUtils.setString("province", mUserInfoData.province);
        //市
        CacheUtils.setString("city", mUserInfoData.city);
        //区
        CacheUtils.setString("area", mUserInfoData.area);
        //生日
        CacheUtils.setString("birth", mUserInfoData.birth);
        //是否是会员
        CacheUtils.setInt("vip", mUserInfoData.vip);
        //余额
        CacheUtils.setString("coin", "" + mUserInfoData.coin);
        //积分
        CacheUtils.setInt("points", mUserInfoData.points);
        //会员到期时间
        CacheUtils.setString("vip_date", mUserInfoData.vip_date);
    }

    /**
     * 清除sharePreference中的用户信息
     */

    public void clearUserInfoToSharePreference() {
        //用户手机号
        CacheUtils.clearString("phone", "");
        //绑定标识
        CacheUtils.clearString("unionid", "");
        //微信openid
        CacheUtils.clearString("wx_openid", "");
        //昵称
        CacheUtils.clearString("nickname", "");
        //头像
        CacheUtils.clearString("head_img", "");
        //用户编号
        CacheUtils.clearString("usercode", "");
        //微信号
        CacheUtils.clearString("wechat", "");
        //性别1=男,0=女
        CacheUtils.setInt("sex", -1);
        //省
        CacheUtils.clearString("province", "");
        //市
        CacheUtils.clearString("city", "");
        //区
        CacheUtils.clearString("area", "");
        //生日
        CacheUtils.clearString("birth", "");
        //是否是会员
        CacheUtils.setInt("vip", -1);
        //余额
        CacheUtils.clearString("coin", "");
        //积分
        CacheUtils.setInt("points", -1);
        //会员到期时间
        CacheUtils.clearString("vip_date", "");
        // Besides the profile keys, this also blanks three genre and group keys; genreType and
        // playerGenreType are blanked again inside upateApp.
        CacheUtils.setString("playerGenreType", "");
        CacheUtils.setString("genreType", "");
        CacheUtils.setString("thisGroupName", "");

        // Chains into upateApp, so clearing the profile also resets playback state, IM credentials
        // and access_token.
        upateApp();

    }


    //重置播放状态和登录凭证
    public void upateApp() {
        //播放通知的标题
        CacheUtils.setString("notificationnTitle", "");
        //播放器播放的url
        CacheUtils.setString("notificationnPlayerUrl", "");
        //播放的封面
        CacheUtils.setString("notificationnImgUrl", "");
        // Ids, duration and position use -1 as their reset value, the same marker written for sex,
        // vip and points on clear.
        CacheUtils.setInt("book_id", -1);
        CacheUtils.setString("genreType", "");
        CacheUtils.setString("playerGenreType", "");
        CacheUtils.setInt("notificationnTopbookId", -1);
        CacheUtils.setInt("notificationnbookId", -1);
        CacheUtils.setBoolean("isServicePlayer", false);
        CacheUtils.setBoolean("isPlaying", false);
        CacheUtils.setInt("myDuration", -1);
        CacheUtils.setInt("myPosition", -1);
        // A static field on the player config, reset in memory alongside the cached values.
        AppConfig.playerStartTime = 0;
        // Speed goes back to 1 and the countdown key to 6, so these two keys receive restored
        // defaults rather than blanks.
        CacheUtils.setFloat("double_speed", 1f);
        CacheUtils.setInt("PlayerCountdownTime", 6);
        CacheUtils.setBoolean("isToastUpdateBook", false);


        //im
        CacheUtils.setString("usernameIm", "");
        CacheUtils.setString("passwordIm", "");

        CacheUtils.setString("access_token", "");
    }


    /**
     * 弹出分享弹框
     */
    public void showShareDialog(FragmentManager mFragmentManager
            , ShareDiaologCallback shareDiaologCallback) {
        // The builder passes the inflated dialog_share view to bindView, where initShareViewDia
        // attaches listeners. The dialog is assigned to shareDialog before show, so those
        // listeners can dismiss it.
        shareDialog = PopBottonDialog2.create(mFragmentManager)
                .setViewListener(new PopBottonDialog2.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        initShareViewDia(v, shareDiaologCallback);
                    }
                }).setLayoutRes(R.layout.dialog_share)
                .setDimAmount(0.3f)
                .setTag("showShareDialog");
        shareDialog.show();
    }


    /**
     * Each of the three share rows dismisses shareDialog first and then calls the matching
     * callback method.
     */
    private void initShareViewDia(View v, final ShareDiaologCallback shareDiaologCallback) {
        v.findViewById(R.id.ll_share_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                shareDiaologCallback.onShareWx();
            }
        });

        v.findViewById(R.id.ll_share_pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                shareDiaologCallback.onSharePyq();
            }
        });

        v.findViewById(R.id.ll_share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                shareDiaologCallback.onShareQQ();
            }
        });
    }


    /**
     * 弹出分享红包弹框
     */
    public void showShareHbDialog(FragmentManager mFragmentManager, final ShareHbDiaologCallback shareDiaologCallback
            , final String jsonData, final String cdk_code, final long num) {
        // jsonData and cdk_code are passed on positionally as path and data. The first becomes the
        // image Glide loads; the second becomes the content of the QR code.
        sharehbDialog = PopBottonDialog2.create(mFragmentManager)
                .setViewListener(new PopBottonDialog2.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        initShareHBViewDia(v, shareDiaologCallback, jsonData, cdk_code, num);
                    }
                }).setLayoutRes(R.layout.dialog_share_hb)
                .setDimAmount(0.3f)
                .setTag("showShareHbDialog");
        sharehbDialog.show();
    }

    /**
     * Binds the red-packet share layout. Three rows dismiss and call back, a tap on the outer
     * layout only dismisses, and a long press asks for a save. It then fills the name, image, QR
     * code and time text.
     */
    private void initShareHBViewDia(View v, final ShareHbDiaologCallback shareDiaologCallback
            , final String path, final String data, final long num) {
        // Tapping anywhere on the outer layout closes the dialog without calling any callback
        // method.
        v.findViewById(R.id.rl_share_hb_all_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharehbDialog.dismiss();
            }
        });
        // A long press asks the caller to save the image and leaves the dialog open. Returning
        // true consumes the gesture so the tap-to-dismiss listener above does not also fire.
        v.findViewById(R.id.rl_share_hb_all_layout).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                shareDiaologCallback.onSaveImage();

                return true;
            }
        });
        v.findViewById(R.id.ll_share_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharehbDialog.dismiss();
                shareDiaologCallback.onShareWx();
            }
        });

        v.findViewById(R.id.ll_share_pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharehbDialog.dismiss();
                shareDiaologCallback.onSharePyq();
            }
        });

        v.findViewById(R.id.ll_share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharehbDialog.dismiss();
                shareDiaologCallback.onShareQQ();
            }
        });

        // These views are kept in fields; rl_share_hb_layout is public so a caller can reach it
        // after this bind.
        tv_share_hb_name = (TextView) v.findViewById(R.id.tv_share_hb_name);
        img_share_hb = (ImageView) v.findViewById(R.id.img_share_hb);
        img_share_hb_erweima = (ImageView) v.findViewById(R.id.img_share_hb_erweima);
        rl_share_hb_layout = (RelativeLayout) v.findViewById(R.id.rl_share_hb_layout);
        tv_content = (TextView) v.findViewById(R.id.tv_content);
        // num is converted to display text by PixelUtil.stringForTime2 before it is shown.
        tv_content.setText(PixelUtil.getInstance().stringForTime2(num));
        // The QR bitmap uses 512 as its size and a bitmap decoded from icon_bg_erweima as its logo
        // argument.
        img_share_hb_erweima.setImageBitmap(CodeUtils.createQRCode(data, 512, ImgHelper.getBitmapFormResources(ReadApplication.getInstance().getApplicationContext(), R.drawable.icon_bg_erweima)));
        // The nickname is the value cached by saveUserInfoToSharePreference, read at bind time.
        tv_share_hb_name.setText(CacheUtils.getString("nickname"));
        // Glide loads the path asynchronously against the application context, so the request
        // follows the application lifecycle rather than the dialog's.
        Glide.with(ReadApplication.getInstance().getApplicationContext())
                .load(path)
                .into(img_share_hb);
        ImgHelper.getBitmapFormResources(ReadApplication.getInstance().getApplicationContext(), R.drawable.icon_bg_erweima).recycle();
    }


    /**
     * 弹出制作红包弹框
     */

    public void showShareCreateHb(FragmentManager mFragmentManager
            , final ShareCareteHbDiaologCallback shareDiaologCallback) {
        // Same build pattern as showShareDialog, but with a create row in place of the third share
        // target.
        shareCreatehbDialog = PopBottonDialog2.create(mFragmentManager)
                .setViewListener(new PopBottonDialog2.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        initShareCreateHBViewDia(v, shareDiaologCallback);
                    }
                }).setLayoutRes(R.layout.dialog_share_create_hb)
                .setDimAmount(0.3f)
                .setTag("showShareHbDialog");
        shareCreatehbDialog.show();
    }


    private void initShareCreateHBViewDia(View v, final ShareCareteHbDiaologCallback shareDiaologCallback) {

        v.findViewById(R.id.ll_share_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCreatehbDialog.dismiss();
                shareDiaologCallback.onShareWx();
            }
        });

        v.findViewById(R.id.ll_share_pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCreatehbDialog.dismiss();
                shareDiaologCallback.onSharePyq();
            }
        });

        // The create row also dismisses first, then asks the caller to produce the image through
        // onCreateImage.
        v.findViewById(R.id.ll_create_hb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCreatehbDialog.dismiss();
                shareDiaologCallback.onCreateImage();
            }
        });
    }


    /**
     * 弹出支付方式选择弹框
     */
    public void showPaySelectDialog(FragmentManager mFragmentManager, final Context mContext, final BuyDiaologCallback buyDiaologCallback) {
        // Only reports the chosen channel through onPayChannelWx or onPayChannelZfb; no request is
        // sent from here.
        paySelectDialog = PopBottonDialog2.create(mFragmentManager)
                .setViewListener(new PopBottonDialog2.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        initSelectImgDia(v, mContext, buyDiaologCallback);
                    }
                }).setLayoutRes(R.layout.dialog_mall_paymother)
                .setDimAmount(0.3f)
                .setTag("showPaySelectDialog");
        paySelectDialog.show();
    }

    private void initSelectImgDia(View v, final Context mContext, final BuyDiaologCallback buyDiaologCallback) {
        v.findViewById(R.id.rl_dialog_mallmother_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paySelectDialog.dismiss();
                buyDiaologCallback.onPayChannelWx();
            }
        });
        v.findViewById(R.id.rl_dialog_mallmother_zfb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paySelectDialog.dismiss();
                buyDiaologCallback.onPayChannelZfb();
            }
        });
    }


    /**
     * @param payType            支付渠道
     * @param orderId            订单id
     * @param buyDiaologCallback 支付结果返回信息
     */

    public void buyCommit(final Context mContext, final int payType, final int orderId, final BuyDiaologCallback buyDiaologCallback) {
        // All three form fields are sent as strings, and app_type is fixed at 2. Example: payType
        // 6 and orderId 42 give pay_channel=6, order_id=42, app_type=2.
        Map<String, String> mapPost = new HashMap<>();
        mapPost.put("pay_channel", payType + "");
        mapPost.put("order_id", orderId + "");
        mapPost.put("app_type", 2 + "");

        HttpHeaders headers = new HttpHeaders();
        // The token header is read from the cache at call time, so each request carries the value
        // stored at that moment.
        headers.put("token", CacheUtils.getString("token"));

        // Tagging with the application context lets OkGo cancel this request by that tag.
        PostRequest<String> zw = OkGo.<String>post(ApiUrl.shoppingPayUrl)
                .tag(ReadApplication.getAppContext())
                .params(mapPost)
                .headers(headers)
                ;
        // Only onSuccess is overridden. Network errors go to StringCallback's default handling and
        // never reach buyDiaologCallback.
        zw.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                LogcatUtils.i("", " VipActivity zw postMethod 当前支付类型：" + payType);
                LogcatUtils.i("", " VipActivity zw postMethod 接口返回数据：" + response.body());
                // Each pay channel expects a different response shape. For 1 and 7 the "data"
                // field is itself a JSON string holding mweb_url. For 2 and 8 the raw body is an
                // HTML page. For 6 the body carries only code and msg. Only channel 6 calls
                // buyDiaologCallback, also when its JSON fails to parse; any other value, or
                // channel 1/7 JSON that fails to parse, ends without a callback.
                switch (payType) {
                    case 1:
                    case 7:
                        try {
                            JSONObject mJSONObject = new JSONObject(response.body());
                            JSONObject mJSONObject_Data = new JSONObject(mJSONObject.getString("data"));
                            String mweb_url = mJSONObject_Data.optString("mweb_url");
                            int code = mJSONObject_Data.optInt("code");
                            // true selects payMethod's URL-with-Referer branch; the code value
                            // read on the line above plays no part in this choice.
                            payMethod(mContext,true,mweb_url);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        break;
                    case 2:
                    case 8:

                        // false selects payMethod's branch that renders the response body as an
                        // HTML document.
                        payMethod(mContext,false,response.body());
                        break;
                    case 6:
                        try {
                            JSONObject mJSONObject = new JSONObject(response.body());
                            int code = mJSONObject.optInt("code");
                            // Only code 200 counts as success. Any other code, including a missing
                            // one, which optInt reads as 0, reports msg as the failure text.
                            if (code == 200) {
                                buyDiaologCallback.onPaySuccess();
                            }else {
                                buyDiaologCallback.onPayFail(mJSONObject.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure is reported through onPayFail, with the exception
                            // message as the failure text.
                            buyDiaologCallback.onPayFail(e.getMessage());
                        }
                        break;
                }
            }
        });

    }

    /**
     * Loads the payment page in an offscreen WebView and intercepts its navigations. When isWx is
     * true it loads mWeurl as a URL with a Referer header; otherwise mWeurl is HTML. Matching
     * app-scheme links are sent to an external app.
     */
    private void payMethod(final Context mContext,final  boolean isWx,String mWeurl) {
        if (mWebView != null) {
            mWebView = null;
        }
        // A fresh WebView is built on the given context for every call; the previous instance is
        // only dereferenced.
        mWebView = new WebView(mContext);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);//启用js
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        //调用H5支付时，需要提供调用端HTTP的来源（Referer），该URL需要与支付平台信任的域名相符。
        if (isWx) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", "http://wap.reader.example");
            mWebView.loadUrl(mWeurl, extraHeaders);
        }else {
            // With a null base URL the HTML is loaded as a standalone document with no origin for
            // relative links.
            mWebView.loadDataWithBaseURL(null, mWeurl, "text/html", "UTF-8", null);

        }
        // The client is installed right after the load call. Loading runs asynchronously, so the
        // page's navigations still pass through it.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                /**
                 * 微信支付链接会有一个 weixin://wap/pay 形式的链接，需要交给微信客户端处理，
                 * 如果无法调起微信客户端，就提示安装微信。
                 */
                if (isWx) {
                    // Only URLs starting with this exact prefix are handed to an external app;
                    // other URLs are just logged in this branch.
                    if (url.startsWith("weixin://wap/pay?")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            // NEW_TASK lets startActivity work even when mContext is not an
                            // Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(url));
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            LogcatUtils.i("", " VipActivity zw postMethod 唤醒微信 ：Exception " + e.getMessage());
                            // startActivity throws when no installed app handles the scheme. The
                            // catch shows a two-button prompt whose right button opens a download
                            // page in the browser.
                            PubDiaUtils.getInstance().showTwoBtnDialog(mContext
                                    , ""
                                    , "未检测到微信客户端，请安装后重试。"
                                    , "取消"
                                    , "立即安装"
                                    , new PublicDiaologCallback() {
                                        @Override
                                        public void onConfirm() {
                                            Uri uri = Uri.parse("http://weixin.qq.com");
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            mContext.startActivity(intent);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    } else {
                        LogcatUtils.i("", " VipActivity zw postMethod 唤醒微信 ：未包含 weixin://wap/pay?");
                    }
                }else {
                    // The other branch does the same for its own app-scheme prefix, but does not
                    // log URLs that fail to match.
                    if (url.startsWith("alipays://platformapi/startApp?")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(url));
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            PubDiaUtils.getInstance().showTwoBtnDialog(mContext
                                    , ""
                                    , "未检测到支付宝客户端，请安装后重试。"
                                    , "取消"
                                    , "立即安装"
                                    , new PublicDiaologCallback() {
                                        @Override
                                        public void onConfirm() {
                                            Uri uri = Uri.parse("https://d.alipay.com");
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            mContext.startActivity(intent);

                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    }
                }

                // Each intercepted URL then reaches view.loadUrl, including one already sent to an
                // external app. Returning true tells the WebView this method handled the
                // navigation.
                view.loadUrl(url);
                return true;
            }
        });

    }

    /**
     * @return 外部存储是否已挂载
     */
    public static boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts; a read-only mount and every other state return false.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 两个按钮的alertDialog
     *
     * @param mContext
     * @param dialogTitle
     * @param dialogContent
     * @param leftBtnTxt
     * @param rightBtnTxt
     */

    public synchronized void showTwoBtnDialog(final Context mContext, String dialogTitle, String dialogContent, String leftBtnTxt, String rightBtnTxt, final PublicDiaologCallback callback) {
        // synchronized on the shared instance, so two threads cannot interleave their writes to
        // mSuccessHBAlarmDialog while building a dialog.
        mSuccessHBAlarmDialog = new AlarmDialog(mContext);
        mSuccessHBAlarmDialog.setTitle(dialogTitle);
        mSuccessHBAlarmDialog.setContent(dialogContent);
        mSuccessHBAlarmDialog.setLeftBtnStr(leftBtnTxt);
        mSuccessHBAlarmDialog.setRightBtnTextColor(mContext.getResources().getColor(R.color.fa008e));
        mSuccessHBAlarmDialog.setLeftBtnTextColor(mContext.getResources().getColor(R.color.fa008e));
        // The left button maps to onCancel and the right one to onConfirm. callback may be null,
        // in which case both buttons only dismiss.
        mSuccessHBAlarmDialog.setLeftBtnListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        mSuccessHBAlarmDialog.setRightBtnStr(rightBtnTxt);
        mSuccessHBAlarmDialog.setRightBtnListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        // Touching outside closes the dialog without calling either callback method.
        mSuccessHBAlarmDialog.setCanceledOnTouchOutside(true);
        mSuccessHBAlarmDialog.show();
    }

    /**
     * 一个按钮的提示alertDialog
     *
     * @param mContext
     * @param dialogTitle
     * @param dialogContent
     * @param rightBtnTxt
     */
    public synchronized void showOneBtnDialog(final Context mContext, String dialogTitle, String dialogContent, String rightBtnTxt, final PublicDiaologCallback callback) {
        mSuccessHBAlarmDialog = new AlarmDialog(mContext);
        mSuccessHBAlarmDialog.setTitle(dialogTitle);
        mSuccessHBAlarmDialog.setContent(dialogContent);
        //关闭按钮
        mSuccessHBAlarmDialog.setLeftBtnVisibility(false);
        // The divider is hidden so no separator is left beside the single remaining button.
        mSuccessHBAlarmDialog.dg_divider_view.setVisibility(View.GONE);
        mSuccessHBAlarmDialog.setRightBtnStr(rightBtnTxt);
        mSuccessHBAlarmDialog.setRightBtnTextColor(mContext.getResources().getColor(R.color.fa008e));
        // The lone button reports onCancel, not onConfirm, so callers of this method put their
        // follow-up in onCancel.
        mSuccessHBAlarmDialog.setRightBtnListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        mSuccessHBAlarmDialog.setCanceledOnTouchOutside(false);
        // With outside touch and the back key both disabled, the button is the only way to close
        // this dialog.
        mSuccessHBAlarmDialog.setCancelable(false);
        mSuccessHBAlarmDialog.show();
    }


    /**
     * 带图标、一个按钮的alertDialog
     *
     * @param mContext
     * @param dialogTitle   显示为内容
     * @param dialogContent 显示为按钮文字
     * @param imgRes
     */
    public synchronized void showIconBtnDialog(final Context mContext, String dialogTitle, String dialogContent, final int imgRes, final PublicDiaologCallback callback) {
        mSuccessHBAlarmDialog = new AlarmDialog(mContext);
        // No title is set, and the single button again reports onCancel; unlike showOneBtnDialog,
        // back still closes it.
        mSuccessHBAlarmDialog.setContent(dialogTitle);
        mSuccessHBAlarmDialog.setDialogIcon(imgRes);
        mSuccessHBAlarmDialog.setDialogIconVisibility(true);
        //关闭按钮
        mSuccessHBAlarmDialog.setLeftBtnVisibility(false);
        mSuccessHBAlarmDialog.dg_divider_view.setVisibility(View.GONE);
        mSuccessHBAlarmDialog.setRightBtnStr(dialogContent);
        mSuccessHBAlarmDialog.setRightBtnTextColor(mContext.getResources().getColor(R.color.fa008e));
        mSuccessHBAlarmDialog.setRightBtnListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        mSuccessHBAlarmDialog.setCanceledOnTouchOutside(false);
        mSuccessHBAlarmDialog.show();
    }

    /**
     * This overload has no callback and hides both the bottom line and the button row. It closes
     * only by touching outside or by back.
     */
    public synchronized void showIconBtnDialog(final Context mContext, String dialogTitle, String dialogContent, final int imgRes) {
        mSuccessHBAlarmDialog = new AlarmDialog(mContext);
        mSuccessHBAlarmDialog.setTitle(dialogTitle);
        mSuccessHBAlarmDialog.setContent(dialogContent);
        mSuccessHBAlarmDialog.setDialogIcon(imgRes);
        mSuccessHBAlarmDialog.setDialogIconVisibility(true);
        //关闭按钮
        mSuccessHBAlarmDialog.setLeftBtnVisibility(false);
        //底部横线
        mSuccessHBAlarmDialog.setDialogbottom_lineisibility(false);
        // 2个按钮的布局
        mSuccessHBAlarmDialog.setDialog2btn_layoutVisibility(false);
        mSuccessHBAlarmDialog.setCanceledOnTouchOutside(true);
        mSuccessHBAlarmDialog.show();
    }

    /**
     * 一个按钮不带提示alertDialog
     *
     * @param mContext
     * @param dialogContent
     * @param rightBtnTxt
     */
    public synchronized void showOneBtnDialogNoPrompt(final Context mContext, String dialogContent, String rightBtnTxt, final PublicDiaologCallback callback) {
        mSuccessHBAlarmDialog = new AlarmDialog(mContext);
        // The title is hidden. Unlike showOneBtnDialog, the single button reports onConfirm, and
        // touching outside closes the dialog with no callback.
        mSuccessHBAlarmDialog.setDialogmTitleVisibility(false);
        mSuccessHBAlarmDialog.setContent(dialogContent);
        //关闭按钮
        mSuccessHBAlarmDialog.setLeftBtnVisibility(false);
        mSuccessHBAlarmDialog.setCanceledOnTouchOutside(true);
        mSuccessHBAlarmDialog.setRightBtnStr(rightBtnTxt);
        mSuccessHBAlarmDialog.setRightBtnTextColor(mContext.getResources().getColor(R.color.fa008e));
        mSuccessHBAlarmDialog.setRightBtnListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        mSuccessHBAlarmDialog.show();
    }


    /**
     * 播放排行榜弹框
     */
    public void showPlayRankDialog(FragmentManager mFragmentManager
            , final Context mContext
            , final ShareDiaologCallback shareDiaologCallback
            , final RankBean.Data bean) {
        // The builder hands the dialog_play_rank view to initViewRank; the height may be adjusted
        // below before show.
        playRankDialog = PopBottonDialog2.create(mFragmentManager)
                .setViewListener(new PopBottonDialog2.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        initViewRank(v, mContext, shareDiaologCallback, bean);
                    }
                }).setLayoutRes(R.layout.dialog_play_rank)
                .setDimAmount(0.3f)
                .setTag("playRankDialog");
        LogcatUtils.e("", " phoneInfo getManufacturer " + DeviceUtils.getManufacturer());
        LogcatUtils.e("", " phoneInfo getModel " + DeviceUtils.getModel());
        // 个别机型需要减去虚拟导航栏高度
        if (DeviceUtils.getManufacturer().equalsIgnoreCase("OPPO")) {
            if (DeviceUtils.getModel().equalsIgnoreCase("OPPOR11")) {
                playRankDialog.setHeight(PixelUtil.getInstance().displayHeight - PixelUtil.getInstance().getVirtualBarHeigh());
            }
        } else {
            if (DeviceUtils.getManufacturer().equalsIgnoreCase("Sony")) {
                if (DeviceUtils.getModel().equalsIgnoreCase("G8142")) {
                    playRankDialog.setHeight(PixelUtil.getInstance().displayHeight - PixelUtil.getInstance().getVirtualBarHeigh());
                }
            }
        }
        playRankDialog.show();
    }


    private void initViewRank(View v, Context mContext, final ShareDiaologCallback shareDiaologCallback, RankBean.Data bean) {
        ll_rank_layout = (LinearLayout) v.findViewById(R.id.ll_rank_layout);
        tv_rank_me = (TextView) v.findViewById(R.id.tv_rank_me);
        tv_rank_title = (TextView) v.findViewById(R.id.tv_rank_title);
        tv_rank_title2 = (TextView) v.findViewById(R.id.tv_rank_title2);
        tv_rank_time = (TextView) v.findViewById(R.id.tv_rank_time);
        tv_rank_rank = (TextView) v.findViewById(R.id.tv_rank_rank);
        rcy_rank = (RecyclerView) v.findViewById(R.id.rcy_rank);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_rank.setLayoutManager(mLayoutManager);

        // The adapter is created once and reused by later rank dialogs, so it keeps the Context
        // from the first call.
        if (rankAdapter == null) {
            rankAdapter = new RankAdapter(mContext);
        }

        // The font is loaded from assets on every bind; createFromAsset throws if the asset is
        // absent.
        Typeface fontFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/PangMenZhengDaoBiaoTiTi-1.ttf");
        tv_rank_title.setTypeface(fontFace);
        tv_rank_title2.setTypeface(fontFace);
        rcy_rank.setAdapter(rankAdapter);
        // With no my_ranking the personal fields are not filled in; the list is always updated.
        rankAdapter.setData(bean.top5);
        if (bean.my_ranking != null) {
            tv_rank_me.setText(bean.my_ranking.phone);
            // Example: rank_num 3 shows as 3名. times is formatted by stringForTime3 with two-digit
            // hour and minute fields.
            tv_rank_rank.setText(bean.my_ranking.rank_num + "名");
            tv_rank_time.setText("阅读" + PixelUtil.getInstance().stringForTime3("%02d时%02d分", bean.my_ranking.times));
        }
        // The wx and pyq rows call back without dismissing. The outer layout and the qq row only
        // dismiss, with no callback.
        v.findViewById(R.id.ll_share_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDiaologCallback.onShareWx();
            }
        });

        v.findViewById(R.id.ll_share_pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDiaologCallback.onSharePyq();
            }
        });

        v.findViewById(R.id.rl_rank_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playRankDialog != null) {
                    playRankDialog.dismiss();
                }
            }
        });

        v.findViewById(R.id.ll_share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playRankDialog != null) {
                    playRankDialog.dismiss();
                }
            }
        });

    }


    /**
     * 替换将url中路径变成字符串
     */
    public String replaceTo(String mPlayerUrl) {
        // Swaps seven characters for words so that no slash or other listed symbol remains.
        // Example: a/b?c becomes axiegangbwenhaoc. A string with none of them comes back
        // unchanged.
        StringBuilder mStringBuilder = new StringBuilder();
        if (mPlayerUrl.contains("/") || mPlayerUrl.contains("\\") || mPlayerUrl.contains("\"") || mPlayerUrl.contains("+")
                || mPlayerUrl.contains("?") || mPlayerUrl.contains("<") || mPlayerUrl.contains(">")) {

            // A backslash and a double quote become words that end in xiegang, which is why
            // ToReplace must restore those two before the plain xiegang.
            String res1 = mPlayerUrl.replace("/", "xiegang");
            String res2 = res1.replace("\\", "2个fanxiegang");
            String res3 = res2.replace("\"", "1个fanxiegang");
            String res4 = res3.replace("+", "jiahao");
            String res5 = res4.replace("?", "wenhao");
            String res6 = res5.replace("<", "xiaoyuhao");
            String res7 = res6.replace(">", "dayuhao");
            return mStringBuilder.append(res7).toString();
        } else {
            return mStringBuilder.append(mPlayerUrl).toString();
        }
    }

    /**
     * 2 将replaceTo替换出的字符串还原为原来的字符
     */
    public String ToReplace(String url) {
        // Reverses replaceTo. Example: axiegangbwenhaoc gives back a/b?c; input containing none of
        // the seven words is returned unchanged.
        StringBuilder mStringBuilder = new StringBuilder();
        if (url.contains("xiegang") || url.contains("2个fanxiegang") || url.contains("1个fanxiegang") || url.contains("jiahao")
                || url.contains("wenhao") || url.contains("xiaoyuhao") || url.contains("dayuhao")) {

            // "fanxiegang"中包含"xiegang"，需先还原
            String res1 = url.replace("2个fanxiegang", "\\");
            String res2 = res1.replace("1个fanxiegang", "\"");
            String res3 = res2.replace("xiegang", "/");
            String res4 = res3.replace("jiahao", "+");
            String res5 = res4.replace("wenhao", "?");
            String res6 = res5.replace("xiaoyuhao", "<");
            String res7 = res6.replace("dayuhao", ">");
            return mStringBuilder.append(res7).toString();
        } else {
            return mStringBuilder.append(url).toString();
        }
    }

    /**
     * 3 将数据库中存的地址后缀名去掉
     *
     * @param oldpath
     * @return
     */
    public String EqualsReplace(String oldpath) {
        StringBuilder mStringBuilder = new StringBuilder();
        // Every .mp3 occurrence is removed, not only a trailing one: song.mp3 becomes song, and a
        // string without .mp3 is returned as is.
        if (oldpath.contains(".mp3")) {
            return mStringBuilder.append(oldpath.replace(".mp3", "")).toString();
        } else {
            return mStringBuilder.append(oldpath).toString();
        }
    }


    /**
     * 分享弹框回调
     */
    public interface ShareDiaologCallback {

        /**
         * Called by showShareDialog's rows after that dialog is dismissed, and by the rank
         * dialog's wx and pyq rows without dismissing.
         */
        void onShareWx();

        void onSharePyq();

        void onShareQQ();
    }

    /**
     * 分享红包弹框回调，长按保存图片
     */
    public interface ShareHbDiaologCallback {

        void onShareWx();

        void onSharePyq();

        void onShareQQ();

        /**
         * Fired by a long press on the red-packet layout, which leaves the dialog open.
         */
        void onSaveImage();
    }

    /**
     * Callbacks for showShareCreateHb; each one is called right after shareCreatehbDialog is
     * dismissed.
     */
    public interface ShareCareteHbDiaologCallback {

        void onShareWx();

        void onSharePyq();

        void onCreateImage();
    }


    /**
     * 通用弹框按钮回调
     */
    public interface PublicDiaologCallback {

        /**
         * 确认
         */
        void onConfirm();

        /**
         * 取消
         */
        void onCancel();
    }


    /**
     * onPayChannelWx and onPayChannelZfb come from the pay selection dialog. onPaySuccess and
     * onPayFail come only from buyCommit's channel 6 branch.
     */
    public interface BuyDiaologCallback {

        /**
         * 支付成功
         */
        void onPaySuccess();

        /**
         * 支付失败
         */
        void onPayFail(String code);

        /**
         * 选择微信支付
         */
        void onPayChannelWx();

        /**
         * 选择支付宝支付
         */
        void onPayChannelZfb();
    }
}
