/*
 * Shows one live session, chosen by the "live_id" intent extra, with a video player above a
 * three-tab pager of course, interaction and shopping fragments. initView builds the player
 * presenter, the tabs and their fragments, then requests the session details; onSucceed routes
 * every response by its request code and fills the fragments' views directly. The detail type
 * picks the screen: a reservation page with a countdown, a replay of back_url, or the live
 * pull_url. Event-bus messages close the page, share it, toggle playback, tick the countdown and
 * reload the details when the broadcast starts. A reservation sets isResult, which later makes
 * onResume reload the details and makes leaving return result code 1000.
 */
package com.prinenix.laoweiread.ui.live;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.dueeeke.videoplayer.CacheUtils;
import com.dueeeke.videoplayer.exo.ExoVideoView;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.ws.permission.PermissionListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.LiveViewPagerFragmentStatePagerAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.ImAccountDataBean;
import com.prinenix.laoweiread.bean.LiveBean;
import com.prinenix.laoweiread.customview.NoScrollViewPager;
import com.prinenix.laoweiread.customview.ScaleTransitionPagerTitleView;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.CountdownTimer;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.PermissionTools;
import com.prinenix.laoweiread.utils.PixelUtil;
import com.prinenix.laoweiread.utils.PubDiaUtils;
import com.prinenix.laoweiread.utils.ShareHelper;
import com.prinenix.laoweiread.utils.TimeDateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LivePlayerActiivty extends BaseActivity implements NetWorkListener, View.OnClickListener {

    private Intent intent;
    private ExoVideoView videoView;
    private MagicIndicator rcy_liveroom_fenlei;
    private ImageView img_is_yy;
    private RelativeLayout rl_ishavastrame;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up its views. The key given to
        // ManageActivity has to match the one removed in FinishDesTroy, or the registry keeps a
        // finished activity.
        setContentView(R.layout.activity_liveplayer);
        //方便别的页面直接退出全部页面
        ManageActivity.putActivity("livePlayerActiivty",this);
        intent = getIntent();

        // A missing extra falls back to id 0, and that id is still sent to the detail request.
        live_id = intent.getIntExtra("live_id",0);

        // Registration is paired with the unregister call in FinishDesTroy. Without it,
        // onEventMainThread would get no close, share, pause or countdown events.
        EventBusUtil.resgisterEventBus(this);
    }

    @Override
    protected void initView() {
        videoView = findViewById(R.id.live_player);
        // The presenter wraps the player view, and its controller is what the detail response and
        // the pause event drive later. It is therefore created before any request is sent.
        presenter = new LivePlayerPresenter(videoView);
        presenter.onCreate(getContext());

        rcy_liveroom_fenlei = (MagicIndicator) findViewById(R.id.rcy_liveroom_fenlei);
        img_is_yy = (ImageView) findViewById(R.id.img_is_yy);
        viewpagerlive = (NoScrollViewPager) findViewById(R.id.viewpagerlive);
        rl_ishavastrame = (RelativeLayout) findViewById(R.id.rl_ishavastrame);

        // The null checks only create each list or navigator once. onCreateTab still appends to
        // the lists every time it runs, so a second call would duplicate the tabs and fragments.
        if (fenleis == null) {
            fenleis = new ArrayList<>();
        }

        if (commonNavigator == null) {
            commonNavigator = new CommonNavigator(getContext());
        }

        rcy_liveroom_fenlei.setNavigator(commonNavigator);

        // Binding ties the indicator's selection to the pager's page changes. Title clicks in
        // IndicatorAdapter move the pager in the other direction.
        ViewPagerHelper.bind(rcy_liveroom_fenlei, viewpagerlive);

        //fragment集合
        if (mFragmentList == null) {
            mFragmentList = new ArrayList<>();
        }

        // With three pages and a limit of 2, the pages on either side of page 0 stay retained,
        // which covers all three fragments.
        viewpagerlive.setOffscreenPageLimit(2);
        if (liveViewPagerFragmentStatePagerAdapter == null) {
            liveViewPagerFragmentStatePagerAdapter = new LiveViewPagerFragmentStatePagerAdapter(getSupportFragmentManager(), 0);
        }
        viewpagerlive.setAdapter(liveViewPagerFragmentStatePagerAdapter);
        viewpagerlive.setCurrentItem(0);
        // Swiping is turned off, so the page changes only through the tab titles.
        viewpagerlive.setNoScroll(true);

        // The navigator's adapter is set before onCreateTab fills the title list, so the
        // notifyDataSetChanged call there rebuilds the titles from the full list.
        commonNavigator.setAdapter(new IndicatorAdapter());
        onCreateTab();

        showProgressDialog(this,false);
        findViewById(R.id.rl_live_back).setOnClickListener(this);
        findViewById(R.id.rl_live_share).setOnClickListener(this);

        showProgressDialog(this,false);
        // The detail request uses request code 100118, and its JSON is parsed in onSucceed.
        loadData(live_id);
    }

    /**
     * Sends the id as a string query parameter. The same call serves the first load, reloads on
     * resume and the reload when the broadcast starts, all handled by case 100118.
     */
    private void loadData(int live_id) {
        Map<String, String> map = new HashMap<>();
        map.put("live_id", live_id+"");
        okHttpModel.get(ApiUrl.liveDetailUrl, map, 100118, this);
    }

    //预约(status:0=取消预约，1=预约)
    public void doReserve(int temp_id) {
        isResult = true;
        Map<String, String> map = new HashMap<>();
        map.put("live_id", temp_id+"");
        if (liveRoomCourseFragment.tv_yy_status.getText().toString().equals("预约")) {
            map.put("status", "1");
        } else {
            map.put("status", "0");
        }
        okHttpModel.post(ApiUrl.registrationUrl, map, 100116, this);
    }

    /**
     * This holds the last parsed detail response. It is null until the first 100118 reply, and the
     * share callbacks and the reservation reply read from it.
     */
    public LiveBean liveBean;

    /**
     * Each share target checks liveBean first, so choosing a target before the details arrive does
     * nothing. Every target passes the same title, slogan, thumbnail and share URL; the boolean on
     * shareToWChat picks the timeline target. The QQ listener ignores all of its results.
     */
    public void share() {
        PubDiaUtils.getInstance().showShareDialog(getSupportFragmentManager(),new PubDiaUtils.ShareDiaologCallback() {
            @Override
            public void onShareWx() {
                if(liveBean != null){
                    com.prinenix.laoweiread.utils.ShareHelper.shareToWChat(LivePlayerActiivty.this,liveBean.data.title,liveBean.data.slogan,liveBean.data.small_image_url,liveBean.data.share_url,false);
                }
            }

            @Override
            public void onSharePyq() {
                if(liveBean != null){
                    com.prinenix.laoweiread.utils.ShareHelper.shareToWChat(LivePlayerActiivty.this,liveBean.data.title,liveBean.data.slogan,liveBean.data.small_image_url,liveBean.data.share_url,true);
                }
            }

            @Override
            public void onShareQQ() {
                if(liveBean != null){
                    com.prinenix.laoweiread.utils.ShareHelper.shareToQQ(LivePlayerActiivty.this, liveBean.data.title, liveBean.data.slogan, liveBean.data.share_url, liveBean.data.small_image_url, new IUiListener() {
                        @Override
                        public void onComplete(Object o) {

                        }
                        @Override
                        public void onError(UiError uiError) {

                        }
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onWarning(int i) {

                        }
                    });
                }
            }
        });
    }


    /**
     * Titles and fragments are added in matching order: course, interaction, buy.
     * initGetmFragmentListChild casts by these positions, so reordering one list without the
     * other, or the casts, throws ClassCastException.
     */
    public void onCreateTab() {
        fenleis.add("       课程       ");
        fenleis.add("           互动           ");
        fenleis.add("   边看边买   ");

        mFragmentList.add(new LiveRoomCourseFragment());
        mFragmentList.add(new LiveRoomImFragment());
        mFragmentList.add(new LiveRoomBuyFragment());

        commonNavigator.notifyDataSetChanged();

        liveViewPagerFragmentStatePagerAdapter.setFragmentList(mFragmentList);

        initGetmFragmentListChild();
    }

    private LiveRoomCourseFragment liveRoomCourseFragment;
    private LiveRoomImFragment liveRoomImFragment;
    public LiveRoomBuyFragment liveRoomBuyFragment;

    /**
     * Keeps typed references to the three pages so that response and event handlers can reach
     * their views. These are the instances created in onCreateTab, and they are still in the list
     * at positions 0, 1 and 2.
     */
    private void initGetmFragmentListChild() {
        liveRoomCourseFragment = (LiveRoomCourseFragment) mFragmentList.get(0);
        liveRoomImFragment = (LiveRoomImFragment) mFragmentList.get(1);
        liveRoomBuyFragment = (LiveRoomBuyFragment) mFragmentList.get(2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback follows the activity lifecycle: resumed here and paused in onPause.
        videoView.resume();
        // isResult is set only in doReserve and is never cleared in this class. After one
        // reservation, every return to this screen reloads the details.
        if(isResult) {
            loadData(live_id);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    /**
     * Requests IM credentials with code 100114. The reply stores the account id, password and
     * token in CacheUtils under fixed keys.
     */
    private void onCreateIm() {
        HashMap<String, String> hashMap = new HashMap<>();
        okHttpModel.post(ApiUrl.userImAccountUrl, hashMap, 100114, this);
    }

    public boolean isResult = false;
    private ImAccountDataBean imAccountDataBean;

    @Override
    public void onSucceed(String s, int i, CommonalityModel commonalityModel) {
        // The progress dialog is closed for every request code, before the switch.
        stopProgressDialog();
        switch (i) {
            case 100114://获取IM账号
                imAccountDataBean = GsonUtils.fromJson(s, ImAccountDataBean.class);
                if (imAccountDataBean != null && imAccountDataBean.data != null) {
                    CacheUtils.setString("usernameIm", imAccountDataBean.data.accid);
                    CacheUtils.setString("passwordIm", imAccountDataBean.data.password);
                    CacheUtils.setString("access_token", imAccountDataBean.data.token);
                }
                break;
            case 100116://预约
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The reply's msg text decides the direction. "已取消" means the reservation was
                    // cancelled; any other message is treated as a new reservation.
                    if (jsonObject.optString("msg").equals("已取消")) {
                        liveRoomCourseFragment.tv_yy_status.setText("预约");
                        // The count only goes down while it is positive, so a count of 0 stays 0.
                        // For example, 5 becomes 4, but 0 is left as 0.
                        if (liveBean.data.num > 0) {
                            liveBean.data.num = liveBean.data.num - 1;
                        }
                        liveRoomCourseFragment.tv_num.setText(Base64Util.getInstance().getAppend(liveBean.data.num," 人已预约"));
                    } else {
                        liveRoomCourseFragment.tv_yy_status.setText("已预约");
                        liveBean.data.num = liveBean.data.num + 1;
                        liveRoomCourseFragment.tv_num.setText(Base64Util.getInstance().getAppend(liveBean.data.num," 人已预约"));
                        PubDiaUtils.getInstance().showIconBtnDialog(this, "预约成功", "开播通知将通过公众号提醒您", R.drawable.ic_yy_cg);
                        // The success dialog closes itself after 1500 ms if it is still showing.
                        // The check avoids dismissing a dialog that was already closed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (PubDiaUtils.getInstance().mSuccessHBAlarmDialog != null && PubDiaUtils.getInstance().mSuccessHBAlarmDialog.isShowing()) {
                                    PubDiaUtils.getInstance().mSuccessHBAlarmDialog.dismiss();
                                }
                            }
                        }, 1500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 100118://直播详情
                stopProgressDialog();
                liveBean = GsonUtils.fromJson(s, LiveBean.class);
                // Nothing is updated if parsing gives null or the data block is missing. A type
                // outside 1 to 3 still fills the buy, course and IM sections below, but leaves the
                // player and reservation views untouched.
                if (liveBean != null && liveBean.data != null) {
                    if (liveBean.data.type == 1) {
                        //未开播
                        GlideUtils.CreateImageRound(liveBean.data.image_url, img_is_yy);
                        img_is_yy.setVisibility(View.VISIBLE);
                        rl_ishavastrame.setVisibility(View.VISIBLE);
                        // The fragment fields are set in initView, but these calls also need the
                        // fragment's own views to be created already.
                        if (liveRoomCourseFragment != null) {
                            liveRoomCourseFragment.ll_top.setVisibility(View.VISIBLE);
                            liveRoomCourseFragment.mWebView.loadUrl(liveBean.data.outline_url);
                            // Start times are seconds; multiplying by 1000L turns them into
                            // milliseconds in long arithmetic for the formatter.
                            liveRoomCourseFragment.tv_time.setText(TimeDateUtil.getCurrentDate("MM-dd HH:mm",liveBean.data.start_time * 1000L));
                            liveRoomCourseFragment.tv_num.setText(Base64Util.getInstance().getAppend(liveBean.data.num," 人已预约"));
                            // signup is read as a flag: any non-zero value shows the reserved
                            // label.
                            liveRoomCourseFragment.tv_yy_status.setText(liveBean.data.signup != 0 ? "已预约" : "预约");
                            CountdownTimer.getInstance().setType(2);
                            // The countdown length is the gap between the start time and the
                            // server's current time, in milliseconds, plus one second. For
                            // example, start 1000 and server 940 give (60 × 1000) + 1000 = 61000
                            // ms. Using the server's time keeps the device clock out of the
                            // calculation. Ticks return as event 100024.
                            CountdownTimer.getInstance().setmMillisInFuture((liveBean.data.start_time - liveBean.data.service_time) * 1000L + 1000L);
                            CountdownTimer.getInstance().start();
                        }
                    } else if (liveBean.data.type == 2) {
                        //回播
                        img_is_yy.setVisibility(View.GONE);
                        rl_ishavastrame.setVisibility(View.GONE);
                        if (liveRoomCourseFragment != null) {
                            liveRoomCourseFragment.ll_top.setVisibility(View.GONE);
                            liveRoomCourseFragment.mWebView.loadUrl(liveBean.data.outline_url);
                        }
                        // A replay uses back_url and keeps the controller's normal seek mode. Only
                        // the live case calls setLive first.
                        GlideUtils.CreateImageRound(liveBean.data.image_url, presenter.controller.getThumb());
                        presenter.controller.setTitle(liveBean.data.title);
                        presenter.onStartPlay(liveBean.data.back_url);
                    } else if (liveBean.data.type == 3) {
                        //直播中
                        img_is_yy.setVisibility(View.GONE);
                        rl_ishavastrame.setVisibility(View.GONE);
                        if (liveRoomCourseFragment != null) {
                            liveRoomCourseFragment.ll_top.setVisibility(View.GONE);
                            liveRoomCourseFragment.mWebView.loadUrl(liveBean.data.outline_url);
                        }
                        // setLive is called before the live pull_url starts playing, which
                        // switches the controller into live mode.
                        presenter.controller.setLive();
                        GlideUtils.CreateImageRound(liveBean.data.image_url, presenter.controller.getThumb());
                        presenter.controller.setTitle(liveBean.data.title);
                        presenter.onStartPlay(liveBean.data.pull_url);
                    }
                    // These sections are filled for every parsed type, including the reservation
                    // page. The goods count label is built from three parts, for example "商品列表(" +
                    // 3 + ")".
                    if (liveRoomBuyFragment != null) {
                        liveRoomBuyFragment.liveBuyAdapter.setData(liveBean.data.recommend);
                        liveRoomBuyFragment.tv_good_count.setText(Base64Util.getInstance().getAppend("商品列表(",liveBean.data.recommend_count,")"));
                    }
                    if (liveRoomCourseFragment != null) {
                        liveRoomCourseFragment.tv_course_title.setText(liveBean.data.title);
                        liveRoomCourseFragment.tv_course_slogan.setText(TimeDateUtil.getCurrentDate("MM月dd日 HH:mm",liveBean.data.start_time * 1000L));
                    }
                    if (liveRoomImFragment != null) {
                        GlideUtils.CreateImageRound(liveBean.data.interac_url, liveRoomImFragment.img_im_ewm);
                        liveRoomImFragment.tv_ewm_prompt.setText(liveBean.data.interac_word);
                    }
                }

                break;
        }
    }

    /**
     * Events are delivered on the main thread, so the view updates in this method run on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseBusData messageEvent) {
        switch (messageEvent.mod) {
            case 203://关闭页面
                finish();
                break;
            case 201://分享
                share();
                break;
            case 100017://暂停/继续播放

                presenter.controller.doPauseResume();

                break;
            case 100024://直播计时器剩余时间
                //预约中倒计时
                if (liveRoomCourseFragment != null) {
                    // The remaining milliseconds are split into a list that is read here as day,
                    // hour, minute and second, in that order.
                    dayTime = PixelUtil.getInstance().stringForTime4(messageEvent.millisUntilFinished);
                    liveRoomCourseFragment.tv_day.setText(Base64Util.getInstance().getAppend(dayTime.get(0)));
                    // Hours, minutes and seconds get a leading zero below 10, so 7 shows as "07"
                    // and 12 as "12". Days are never padded.
                    if (dayTime.get(1) < 10) {
                        liveRoomCourseFragment.tv_hours.setText(Base64Util.getInstance().getAppend("0",dayTime.get(1)));
                    } else {
                        liveRoomCourseFragment.tv_hours.setText(Base64Util.getInstance().getAppend(dayTime.get(1)));
                    }
                    if (dayTime.get(2) < 10) {
                        liveRoomCourseFragment.tv_minutes.setText(Base64Util.getInstance().getAppend("0",dayTime.get(2)));
                    } else {
                        liveRoomCourseFragment.tv_minutes.setText(Base64Util.getInstance().getAppend(dayTime.get(2)));
                    }
                    if (dayTime.get(3) < 10) {
                        liveRoomCourseFragment.tv_seconds.setText(Base64Util.getInstance().getAppend("0",dayTime.get(3)));
                    } else {
                        liveRoomCourseFragment.tv_seconds.setText(Base64Util.getInstance().getAppend(dayTime.get(3)));
                    }
                }
                break;
            case 100025://开播时请求新的推流地址
                // Fetching the details again moves the screen to whatever type the server now
                // reports, such as live with a fresh pull_url.
                loadData(live_id);
                break;
        }
    }

    /**
     * Opens another installed app's launcher activity through an explicit component. NEW_TASK
     * starts it in its own task. If that component isn't installed, startActivity throws
     * ActivityNotFoundException.
     */
    private void shareToTimeLine() {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(comp);
        startActivity(intent);
    }


    @Override
    public void onFail(CommonalityModel commonalityModel) {
        stopProgressDialog();
        // The server's error description is shown as a short toast with the extra 300 argument.
        ToastUtils.showShort(commonalityModel.getErrorDesc(), 300);
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
        ToastUtils.showShort("网络连接失败，请稍后重试");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_live_back:
                // Result code 1000 is set only when a reservation request was made, so the caller
                // can tell that something changed. The system back path in onBackPressed follows
                // the same rule.
                if (isResult) {
                    setResult(1000);
                }
                finish();
                break;
            case R.id.rl_live_share:
                share();
                break;
        }
    }

    /**
     * Asks for file permission with request code 5011. Once it is granted, the IM fragment's QR
     * image is saved to local storage; a denial goes to onPermissionFailed.
     */
    public void saveBitmapMether() {
        PermissionTools.getInstance().CheckPermissions(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                if (liveRoomImFragment != null) {
                    com.prinenix.laoweiread.utils.ShareHelper.saveToLocal(liveRoomImFragment.img_im_ewm, LivePlayerActiivty.this, true);
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                onPermissionFailed(deniedPermissions);
            }
        }, 5011, PermissionTools.Permission_File);
    }


    /**
     * Tab titles come from fenleis, and the title count is 0 while the list is null. The spaces
     * padded around each title widen its tab.
     */
    private class IndicatorAdapter extends CommonNavigatorAdapter {
        @Override
        public int getCount() {
            return fenleis == null ? 0 : fenleis.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
            simplePagerTitleView.setText(fenleis.get(index));
            simplePagerTitleView.setTextSize(16);
            simplePagerTitleView.setNormalColor(Color.parseColor("#999999"));
            simplePagerTitleView.setSelectedColor(Color.parseColor("#707070"));
            // Tapping a title is how the pager changes page, since swiping is disabled.
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewpagerlive.setCurrentItem(index);
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // Draws a fixed 20 dp by 3 dp line with 1 dp corners. It speeds up at its start and
            // eases out at its end as it moves between tabs.
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setLineHeight(UIUtil.dip2px(context, 3));
            indicator.setLineWidth(UIUtil.dip2px(context, 20));
            indicator.setRoundRadius(UIUtil.dip2px(context, 1));
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
            indicator.setColors(Color.parseColor("#008efa"));
            return indicator;
        }
    }

    /**
     * Logs each playback state code with a label. Buffering (state 6) also logs the player's
     * current TCP speed.
     */
    private class VideoViewStateChangeListener implements OnVideoViewStateChangeListener {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
            switch (playState) {
                case -1:
                    LogcatUtils.i("", "ws VideoFragment state 播放错误");
                    break;
                case 0:
                    LogcatUtils.i("", "ws VideoFragment state 空闲");
                    break;
                case 1:
                    LogcatUtils.i("", "ws VideoFragment state 准备中");
                    break;
                case 2:
                    LogcatUtils.i("", "ws VideoFragment state 已准备");
                    break;
                case 3:
                    LogcatUtils.i("", "ws VideoFragment state 播放中");
                    break;
                case 4:
                    LogcatUtils.i("", "ws VideoFragment state 已暂停");
                    break;
                case 5:
                    LogcatUtils.i("", "ws VideoFragment state 播放完成");
                    break;
                case 6:
                    LogcatUtils.i("", "ws VideoFragment state 缓冲中 "+videoView.getTcpSpeed());
                    break;
                case 7:
                    LogcatUtils.i("", "ws VideoFragment state 缓冲完成");
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != outState) {
            // Removing the saved fragment bundle stops the framework from restoring old fragment
            // instances. Only the new ones from onCreateTab are then in use, which are the
            // instances the typed references point to.
            outState.remove("androidx.fragment.app:fragments");//不保存Fragment状态
        }
    }

    @Override
    public void onBackPressed() {
        if (isResult) {
            setResult(1000);
        }
        super.onBackPressed();
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity("livePlayerActiivty");
        EventBusUtil.unResgisterEventBus(this);
        CountdownTimer.getInstance().onFinish();
        CountdownTimer.getInstance().cancel();
    }

    private LivePlayerPresenter presenter;
    private LiveViewPagerFragmentStatePagerAdapter liveViewPagerFragmentStatePagerAdapter;
    private List<Fragment> mFragmentList;
    public int live_id;
    private NoScrollViewPager viewpagerlive;
    private CommonNavigator commonNavigator;
    private List<String> fenleis;

    /**
     * The last countdown split, stored as day, hour, minute and second at indices 0 to 3.
     */
    private List<Integer> dayTime;
}
