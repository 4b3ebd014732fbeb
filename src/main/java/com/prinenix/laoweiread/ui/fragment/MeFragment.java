/*
 * Shows the user's profile, VIP status and app version, and sends taps on its entries to other
 * screens. initView binds the views, fills them from CacheUtils values and registers this fragment
 * as the one click listener, so onClick switches on the view id. Network replies come back through
 * the NetWorkListener callbacks. The integer tag passed to okHttpModel.get picks the branch in
 * onSucceed: 100030 for user info and 100065 for the version query. Most taps read the isLogin
 * flag at the moment of the tap and send a signed-out user to LoginTypeActivity instead. loginOut
 * resets the header to its signed-out look without touching the cache.
 */
package com.prinenix.laoweiread.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.Gson;
import com.ws.permission.SettingService;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseFragment;
import com.prinenix.laoweiread.bean.UserInfoData;
import com.prinenix.laoweiread.bean.VersionInfoBean;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.GrowthCollegeActivity;
import com.prinenix.laoweiread.ui.HelpCenterActivity;
import com.prinenix.laoweiread.ui.IntegralActivity;
import com.prinenix.laoweiread.ui.InviteActivity;
import com.prinenix.laoweiread.ui.LearnGroupActivity;
import com.prinenix.laoweiread.ui.LoginTypeActivity;
import com.prinenix.laoweiread.ui.MessageCenterActivity;
import com.prinenix.laoweiread.ui.OnlineStActivity;
import com.prinenix.laoweiread.ui.VipActivity;
import com.prinenix.laoweiread.ui.XunZhangActivity;
import com.prinenix.laoweiread.ui.setting.ConvertCodeActivity;
import com.prinenix.laoweiread.ui.setting.DownLoadActivity;
import com.prinenix.laoweiread.ui.setting.FaYanActivity;
import com.prinenix.laoweiread.ui.setting.FavoriteActivity;
import com.prinenix.laoweiread.ui.setting.MyAccountActivity;
import com.prinenix.laoweiread.ui.setting.NewHHActivity;
import com.prinenix.laoweiread.ui.setting.PYQActivity;
import com.prinenix.laoweiread.ui.setting.PersonalInfoActivity;
import com.prinenix.laoweiread.ui.setting.PlayerHistoryActivity;
import com.prinenix.laoweiread.ui.setting.SettingsAcyivity;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.PubDiaUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as both the click listener and the network listener for itself. The view fields stay null
 * until initView runs, so onSucceed and loginOut need initView to have run first.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener, NetWorkListener {

    /**
     * Shared by the onClick branches that build an intent in two steps, such as those adding
     * extras. Each branch overwrites it before use.
     */
    private Intent intent;
    private View root;
    private TextView tv_login_account;
    private TextView tv_nickname;
    private ImageView img_mefragment_head;
    private TextView tvTitle;
    private LinearLayout ll_mefragment_sc;
    private TextView tv_me_version;
    private TextView tv_me_vip_status;
    private ImageView img_me_vip;

    private SettingService mSettingService;
    /**
     * These hold the last parsed replies and are overwritten on every success of their tag.
     */
    private VersionInfoBean versionInfoBean;
    private UserInfoData userInfoData;
    private String TAG = getClass().getSimpleName();
    /**
     * jsondata and beautyDate hold the event that is built when the server version differs from
     * the installed one.
     */
    private String jsondata;
    private Gson gson;
    private BaseBusData beautyDate;

    /**
     * Layout used by BaseFragment for this screen.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_me;
    }


    @Override
    public void initView(View view) {
        // One Gson is made per instance and reused in onSucceed to build the event object. The
        // null check keeps a second initView call from replacing it.
        if (gson == null) {
            gson = new Gson();
        }
        tv_login_account = view.findViewById(R.id.tv_login_account);
        tv_nickname = view.findViewById(R.id.tv_nickname);
        img_mefragment_head = view.findViewById(R.id.img_mefragment_head);

        view.findViewById(R.id.ll_me_jifen).setOnClickListener(this);
        view.findViewById(R.id.ll_me_czxy).setOnClickListener(this);
        img_mefragment_head.setOnClickListener(this);
        img_me_vip = view.findViewById(R.id.img_me_vip);
        img_me_vip.setOnClickListener(this);
        tv_me_vip_status = view.findViewById(R.id.tv_me_vip_status);
        // Login state comes from the cached isLogin flag, so the header shows the last saved
        // session until a user-info reply updates it. Only one of the account prompt and the
        // nickname is visible at a time.
        if (CacheUtils.getBoolean("isLogin")) {
            tv_login_account.setVisibility(View.GONE);
            tv_nickname.setVisibility(View.VISIBLE);
        } else {
            tv_login_account.setVisibility(View.VISIBLE);
            tv_nickname.setVisibility(View.GONE);
            tv_me_vip_status.setText("开通VIP,即刻畅享精彩内容");
            img_me_vip.setImageResource(R.drawable.icon_kaitong_vip);
        }
        tv_login_account.setOnClickListener(this);
        tv_me_version = view.findViewById(R.id.tv_me_version);
        // Shows the installed version name. onSucceed compares this same value with the server's
        // version.
        tv_me_version.setText(AppUtils.getAppVersionName());

        tv_me_vip_status.setOnClickListener(this);
        tv_me_version.setOnClickListener(this);
        view.findViewById(R.id.rl_me_helpcenter).setOnClickListener(this);
        view.findViewById(R.id.img_me_setting).setOnClickListener(this);
        view.findViewById(R.id.rl_me_setting).setOnClickListener(this);
        view.findViewById(R.id.rl_me_convercode).setOnClickListener(this);
        view.findViewById(R.id.img_me_msg).setOnClickListener(this);
        view.findViewById(R.id.tv_me_personalinfo).setOnClickListener(this);
        view.findViewById(R.id.rl_me_version).setOnClickListener(this);
        view.findViewById(R.id.rl_me_xxhd).setOnClickListener(this);
        view.findViewById(R.id.btn_me_playerhistory).setOnClickListener(this);
        view.findViewById(R.id.btn_me_download).setOnClickListener(this);
        view.findViewById(R.id.btn_me_favorite).setOnClickListener(this);
        view.findViewById(R.id.ll_me_yaoqing).setOnClickListener(this);
        view.findViewById(R.id.btn_me_fayan).setOnClickListener(this);
        view.findViewById(R.id.ll_me_syq).setOnClickListener(this);
        view.findViewById(R.id.ll_me_Account).setOnClickListener(this);
        view.findViewById(R.id.ll_me_xunzhang).setOnClickListener(this);
        view.findViewById(R.id.ll_me_shutong).setOnClickListener(this);
        // This field is declared further down the class but is assigned here like the other views.
        ll_me_jifenshangcheng = view.findViewById(R.id.ll_me_jifenshangcheng);
        ll_me_jifenshangcheng.setOnClickListener(this);
        // The nickname is filled even when signed out, because the view is only hidden then.
        tv_nickname.setText(CacheUtils.getString("nickname"));
        // An empty cached URL leaves the layout's default head image in place.
        if (!CacheUtils.getString("head_img").equals("")) {
            GlideUtils.CreateImageRound(CacheUtils.getString("head_img"), img_mefragment_head);
        }
        // When vip is 1, the cached expiry date is joined with a suffix. The block below runs
        // right after and sets the text again along with the matching image, so its text is what
        // stays shown.
        if (CacheUtils.getInt("vip") == 1) {
            tv_me_vip_status.setText(Base64Util.getInstance().getAppend(CacheUtils.getString("vip_date"), " VIP到期"));
        } else {
            tv_me_vip_status.setText("开通VIP,即刻畅享精彩内容");
        }


        // The renewal image is used for vip 1 and the join image otherwise. Any vip value other
        // than 1 counts as not VIP.
        if (CacheUtils.getInt("vip") == 1) {
            tv_me_vip_status.setText(CacheUtils.getString("vip_date") + "VIP到期");
            img_me_vip.setImageResource(R.drawable.icon_kaitong_vip_xufei);
        } else {
            tv_me_vip_status.setText("开通VIP,即刻畅享精彩内容");
            img_me_vip.setImageResource(R.drawable.icon_kaitong_vip);
        }
    }

    /**
     * Left empty. The data here comes from the cache in initView or from the requests this class
     * sends.
     */
    @Override
    public void autoData() {

    }

    /**
     * Does no refresh on resume. The header changes only through initView, onSucceed or loginOut.
     */
    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Copied from the user-info reply. It stays 0 until a 100030 reply arrives, so until then the
     * ll_me_jifenshangcheng tap shows the toast.
     */
    private int is_open_study=0;

    /**
     * 获取用户信息
     */
    public void loadUserInfo() {
        // Sends a GET with no parameters. Tag 100030 routes the reply to the user-info branch of
        // onSucceed on this fragment.
        okHttpModel.get(ApiUrl.userInfoUrl, null, 100030, this);
    }

    private LinearLayout ll_me_jifenshangcheng;

    //对于成功的处理
    @Override
    public void onSucceed(String result, int tag, CommonalityModel commonalityModel) {
        // The progress dialog is closed first for every tag, including tags that neither case
        // handles.
        stopProgressDialog();
        switch (tag) {
            case 100065:

                // If the parse returns null or has no data, nothing happens and no toast is shown
                // either way.
                versionInfoBean = GsonUtils.fromJson(result, VersionInfoBean.class);
                if (versionInfoBean != null && versionInfoBean.data != null) {
                    // This is plain string inequality, so any difference from the installed name
                    // counts. For example, a server value of 1.2.0 against an installed 1.2.1
                    // still posts the event.
                    if (!versionInfoBean.data.app_version.equals(AppUtils.getAppVersionName())) {
                        // The event is made by parsing a fixed JSON string into BaseBusData, which
                        // sets only its mod field, and is then posted on the event bus.
                        jsondata = "{\"mod\":\"100056\"}";
                        beautyDate = gson.fromJson(jsondata, BaseBusData.class);
                        EventBusUtil.postEvent(beautyDate);
                    } else {
                        ToastUtils.showShort("暂无新版本", 300);

                    }
                }
                break;
            case 100030:
                // The reply's data is handed to PubDiaUtils for saving before the views are
                // updated.
                userInfoData = GsonUtils.fromJson(result, UserInfoData.class);
                PubDiaUtils.getInstance().saveUserInfoToSharePreference(userInfoData.data);
                if (userInfoData != null) {
                    tv_nickname.setText(userInfoData.data.nickname);
                    if (!"".equals(userInfoData.data.head_img)) {
                        GlideUtils.CreateImageRound(userInfoData.data.head_img, img_mefragment_head);
                    }
                    // A successful user-info reply switches the header to its signed-in look,
                    // whatever the cached isLogin flag says.
                    tv_login_account.setVisibility(View.GONE);
                    tv_nickname.setVisibility(View.VISIBLE);
                    if (userInfoData.data.vip == 1) {
                        tv_me_vip_status.setText(Base64Util.getInstance().getAppend(CacheUtils.getString("vip_date"), " VIP到期"));
                    } else {
                        tv_me_vip_status.setText("开通VIP,即刻畅享精彩内容");
                    }
                    // This block runs last, so its text wins. It uses the reply's own vip_date
                    // with a space before the suffix and sets the renewal or join image.
                    if (userInfoData.data.vip == 1) {
                        tv_me_vip_status.setText(userInfoData.data.vip_date+" VIP到期");
                        img_me_vip.setImageResource(R.drawable.icon_kaitong_vip_xufei);
                    } else {
                        tv_me_vip_status.setText("开通VIP,即刻畅享精彩内容");
                        img_me_vip.setImageResource(R.drawable.icon_kaitong_vip);
                    }

                    // Kept for the ll_me_jifenshangcheng tap in onClick.
                    is_open_study=userInfoData.data.is_open_study;
                }

                break;
        }
    }

    //对于失败的处理

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        // A failed reply only closes the dialog. The views keep their current content and nothing
        // is retried.
        stopProgressDialog();

    }

    //对于连接错误的处理

    @Override
    public void onError(Exception e) {
        // A connection error is handled the same way as a failure: the dialog closes and nothing
        // else changes.
        stopProgressDialog();
    }

    private void upDataQuery() {

        // app_type is sent as the string "2". Tag 100065 brings the reply to the version branch of
        // onSucceed.
        Map<String, String> params = new HashMap<>();
        params.put("app_type", "2");
        okHttpModel.get(ApiUrl.versionInfoUrl, params, 100065, this);
    }


    /**
     * Restores the signed-out header: account prompt shown, nickname hidden, default VIP text and
     * image, and the placeholder head image. It changes only views, not the cache or
     * is_open_study.
     */
    public void loginOut() {
        tv_login_account.setVisibility(View.VISIBLE);
        tv_nickname.setVisibility(View.GONE);
        tv_me_vip_status.setText("开通VIP,即刻畅享精彩内容");
        img_me_vip.setImageResource(R.drawable.icon_kaitong_vip);
        img_mefragment_head.setImageResource(R.drawable.img_test_head);
    }

    @Override
    public void onClick(View v) {
        // Every registered view routes here, and ids not listed do nothing. Most branches check
        // NoDoubleClickUtils first, so a fast second tap is dropped.
        switch (v.getId()) {
            case R.id.ll_me_czxy:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // isLogin is read fresh on every tap, so a login finished in another screen
                    // takes effect here without rebuilding this fragment.
                    if (!CacheUtils.getBoolean("isLogin")) {
                        startActivity(new Intent(getActivity(), LoginTypeActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), GrowthCollegeActivity.class));//成长商学的跳转
                    }
                }
                break;
                //邀请好友
            case R.id.ll_me_yaoqing:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (!CacheUtils.getBoolean("isLogin")) {
                        startActivity(new Intent(getActivity(), LoginTypeActivity.class));
                    } else {
                        intent = new Intent(getActivity(), InviteActivity.class);
                        // link_type is passed as the int 1.
                        intent.putExtra("link_type", 1);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.ll_me_syq:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (!CacheUtils.getBoolean("isLogin")) {
                        startActivity(new Intent(getActivity(), LoginTypeActivity.class));
                    } else {
                        intent = new Intent(getActivity(), PYQActivity.class);
                        startActivity(intent);

                    }
                }
                break;
            case R.id.ll_me_Account:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (!CacheUtils.getBoolean("isLogin")) {
                        startActivity(new Intent(getActivity(), LoginTypeActivity.class));
                    } else {
                        intent = new Intent(getActivity(), MyAccountActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.ll_me_xunzhang:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (!CacheUtils.getBoolean("isLogin")) {
                        startActivity(new Intent(getActivity(), LoginTypeActivity.class));
                    } else {
                        intent = new Intent(getActivity(), XunZhangActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.ll_me_shutong:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                       // This entry opens without a login check.
                       intent = new Intent(getActivity(), OnlineStActivity.class);
                        startActivity(intent);
                }

                break;
            case R.id.ll_me_jifenshangcheng:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (!CacheUtils.getBoolean("isLogin")) {
                        startActivity(new Intent(getActivity(), LoginTypeActivity.class));
                    } else {
                        // Only the value 1 opens LearnGroupActivity. The default 0, or any other
                        // value, shows the toast instead.
                        if(is_open_study==1){
                            intent = new Intent(getActivity(), LearnGroupActivity.class);
                            startActivity(intent);
                        }else{
                            ToastUtils.showShort("非VIP用户不能添加子账号", 300);
                        }
                    }
                }
                break;
            case R.id.tv_login_account:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // The account prompt always opens login, since it is visible only in the
                    // signed-out state.
                    startActivity(new Intent(getActivity(), LoginTypeActivity.class));
                }
                break;
            case R.id.ll_me_jifen:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (!CacheUtils.getBoolean("isLogin")) {
                        startActivity(new Intent(getActivity(), LoginTypeActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), IntegralActivity.class));
                    }
                }
                break;
            case R.id.btn_me_fayan:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (!CacheUtils.getBoolean("isLogin")) {
                        startActivity(new Intent(getActivity(), LoginTypeActivity.class));
                    } else {
                        intent = new Intent(getActivity(), FaYanActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.img_mefragment_head:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (!CacheUtils.getBoolean("isLogin")) {
                        startActivity(new Intent(getActivity(), LoginTypeActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
                    }
                }
                break;
            case R.id.rl_me_version:
                // There is no double-tap check here. Every tap shows the dialog and schedules its
                // own query 3000 ms later, and whichever callback answers closes the dialog.
                showProgressDialog(getActivity(), false);
                // The Handler is created on the thread handling the click, which is the main
                // thread, so upDataQuery runs there too.
                Handler handler = new Handler();
                // query the latest version after a short delay
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        upDataQuery();
                    }
                }, 3000);
                break;
            case R.id.tv_me_personalinfo:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (!CacheUtils.getBoolean("isLogin")) {
                        startActivity(new Intent(getActivity(), LoginTypeActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
                    }
                }
                break;
            case R.id.rl_me_helpcenter:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    startActivity(new Intent(getActivity(), HelpCenterActivity.class));
                }
                break;
            case R.id.img_me_msg:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (!CacheUtils.getBoolean("isLogin")) {
                        startActivity(new Intent(getActivity(), LoginTypeActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                    }
                }
                break;
            case R.id.rl_me_setting:
            // Both the settings row and the settings icon open the same screen, without a login
            // check.
            case R.id.img_me_setting:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    startActivity(new Intent(getActivity(), SettingsAcyivity.class));
                }
                break;
            case R.id.rl_me_convercode:
                // Opens directly, without the double-tap guard or a login check.
                startActivity(new Intent(getActivity(), ConvertCodeActivity.class));
                break;
            case R.id.btn_me_playerhistory:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (!CacheUtils.getBoolean("isLogin")) {
                        startActivity(new Intent(getActivity(), LoginTypeActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), PlayerHistoryActivity.class));
                    }
                }
                break;
            case R.id.btn_me_download:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(getActivity(), DownLoadActivity.class);
                    // downChoose is passed as the int 1. The download screen opens even when
                    // signed out.
                    intent.putExtra("downChoose", 1);
                    startActivity(intent);
                }
                break;
            case R.id.btn_me_favorite:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (!CacheUtils.getBoolean("isLogin")) {
                        startActivity(new Intent(getActivity(), LoginTypeActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), FavoriteActivity.class));
                    }
                }
                break;
            case R.id.img_me_vip:
            // The VIP image and the status text share one branch. The title and the price are sent
            // as string extras.
            case R.id.tv_me_vip_status:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (!CacheUtils.getBoolean("isLogin")) {
                        startActivity(new Intent(getActivity(), LoginTypeActivity.class));
                    } else {
                        intent = new Intent(getActivity(), VipActivity.class);
                        intent.putExtra("vip_course_title", "老魏读书");
                        intent.putExtra("vip_price_money","365");
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_me_xxhd:
                // Uses the same login gate as the other entries before opening NewHHActivity.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (!CacheUtils.getBoolean("isLogin")) {
                        startActivity(new Intent(getActivity(), LoginTypeActivity.class));
                    } else {
                        intent = new Intent(getActivity(), NewHHActivity.class);
                        startActivity(intent);
                    }
                }
                break;
        }
    }


}
