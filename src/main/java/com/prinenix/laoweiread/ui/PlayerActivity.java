/*
 * Runs a two-page player screen for one book or chapter, with an audio page at index 0 and a video
 * page at index 1, plus like, collect, comment, share and VIP controls. The item comes from the
 * cached "book_id", and the cached "genreType" chooses the book or chapter endpoint for the info,
 * like and collect requests. doQuery1 fetches the details, and onSucceed stores them in the public
 * playerBookInfo field and hands them to both fragments. Player, download, timer and speed events
 * arrive through EventBus in onEventMainThread, which mostly updates the audio fragment's views or
 * the video's speed. Network replies are routed by request code: 100006 for info, 100008 for like,
 * 100009 for collect and 100096 for the rank list.
 */
package com.prinenix.laoweiread.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.Gson;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ws.permission.PermissionListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.LiveViewPagerFragmentStatePagerAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.base.MyActivityManager;
import com.prinenix.laoweiread.bean.Like;
import com.prinenix.laoweiread.bean.PlayerBookInfo;
import com.prinenix.laoweiread.bean.RankBean;
import com.prinenix.laoweiread.customnotification.MyMusicUtil;
import com.prinenix.laoweiread.customview.NoScrollViewPager;
import com.prinenix.laoweiread.customview.ViewPagerWhiteRectIndicator;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.fragment.AudioFragment;
import com.prinenix.laoweiread.ui.fragment.VideoFragment;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.NetWorkUtils;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.PermissionTools;
import com.prinenix.laoweiread.utils.PixelUtil;
import com.prinenix.laoweiread.utils.PubDiaUtils;
import com.prinenix.laoweiread.utils.ShareHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener and as the NetWorkListener for every okHttpModel call it makes,
 * so one switch routes clicks by view id and another routes replies by request code. Many fields
 * are public so code outside this class can reach the views and the loaded state.
 */
public class PlayerActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {

    private RelativeLayout ll_layout_kaitong_vip;
    /**
     * Holds the most recent rank list parsed in onSucceed under request code 100096.
     */
    private RankBean rankBean;
    /**
     * Created only once. Its mFragmentList is read back by initGetmFragmentListChild to find the
     * two pages.
     */
    private LiveViewPagerFragmentStatePagerAdapter liveViewPagerFragmentStatePagerAdapter;//ViewPager适配器
    /**
     * Paging can be switched off elsewhere. Event 100018 turns it back on with setNoScroll(false).
     */
    public NoScrollViewPager viewpagerlive;

    private ViewPagerWhiteRectIndicator indicator;
    /**
     * Holds one tab title per page, taken from R.array.charm_player.
     */
    private String[] indicatorTitle;
    public RelativeLayout rl_player_top_layout;
    public LinearLayout ll_player_shoucang;
    public ImageView img_player_shoucang;
    public TextView tv_player_shoucang;
    public LinearLayout ll_player_dianzan;
    public ImageView img_player_dianzan;
    public TextView tv_player_dianzan;
    public LinearLayout ll_player_pinglun;
    public ImageView img_player_pinglun;
    public TextView tv_player_pinglun;
    public Gson gson;
    /**
     * Stays null until the first 100006 reply arrives and is replaced by each later one. The click
     * handlers check it and show a toast instead of acting while it or its data is null.
     */
    public PlayerBookInfo playerBookInfo;
    /**
     * Starts as the launching intent and is later overwritten by the intents built for the VIP and
     * comment screens.
     */
    public Intent intent;
    private Context mContext;
    /**
     * Holds the image address that SaveImage downloads. It must be set before doSaveImage runs.
     */
    public String htmlImage;
    public TextView btn_player_vip;
    /**
     * This flag and isPlayerVideo only record the arguments of the latest doQuery1 call.
     */
    public boolean isNext = false;
    public boolean isPlayerVideo = false;
    /**
     * Set by initGetmFragmentListChild. It stays null when page 0 is not an AudioFragment, which
     * is why most event branches check it first.
     */
    public AudioFragment audioFragment;
    public VideoFragment videoFragment;
    private BaseBusData beautyDate;
    private String jsondata;
    /**
     * Holds the latest like or collect reply, since both are parsed into Like.
     */
    private Like like;
    /**
     * Holds the pulse started by doAnimatorScale. It is cleared when that animation ends.
     */
    private ObjectAnimator scaleAnimator;
    /**
     * Built only while null, so running initView again keeps the existing pages.
     */
    private List<Fragment> mFragmentList;



    /**
     * Sets the layout and window flags, then registers the activity with ManageActivity and
     * EventBus before initView runs.
     */
    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_player);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        mContext = PlayerActivity.this;
        // Uses the simple class name as the key, so a subclass registers under its own name.
        // closePage removes the entry with the same key.
        ManageActivity.putActivity(getClass().getSimpleName(), PlayerActivity.this);
        intent = getIntent();
        // Unregistering happens in closePage, which runs from the back button and the title back
        // button, and again in onDestroy.
        EventBusUtil.resgisterEventBus(this);
        gson = new Gson();
    }

    /**
     * Wires the views and builds both pages. It then shows or hides the VIP banner and starts the
     * first info request.
     */
    @Override
    protected void initView() {
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.title_right_btn).setOnClickListener(this);


        ll_player_pinglun = (LinearLayout) findViewById(R.id.ll_player_pinglun);
        img_player_pinglun = (ImageView) findViewById(R.id.img_player_pinglun);
        tv_player_pinglun = (TextView) findViewById(R.id.tv_player_pinglun);
        ll_player_pinglun.setOnClickListener(this);

        ll_player_dianzan = (LinearLayout) findViewById(R.id.ll_player_dianzan);
        img_player_dianzan = (ImageView) findViewById(R.id.img_player_dianzan);
        tv_player_dianzan = (TextView) findViewById(R.id.tv_player_dianzan);
        ll_player_dianzan.setOnClickListener(this);


        ll_player_shoucang = (LinearLayout) findViewById(R.id.ll_player_shoucang);
        img_player_shoucang = (ImageView) findViewById(R.id.img_player_shoucang);
        tv_player_shoucang = (TextView) findViewById(R.id.tv_player_shoucang);
        ll_player_shoucang.setOnClickListener(this);

        rl_player_top_layout = (RelativeLayout) findViewById(R.id.rl_player_top_layout);

        btn_player_vip = findViewById(R.id.btn_player_vip);
        btn_player_vip.setOnClickListener(this);

        //第一级栏目
        indicator = (ViewPagerWhiteRectIndicator) findViewById(R.id.live_navigation_indicator_player);
        indicatorTitle = getResources().getStringArray(R.array.charm_player);

        viewpagerlive = (NoScrollViewPager) findViewById(R.id.viewpagerlive_player);

        if (mFragmentList == null) {
            mFragmentList = new ArrayList<>();
            // Page 0 comes from the overridable createAudioFragment hook, and page 1 is always a
            // VideoFragment.
            mFragmentList.add(createAudioFragment());
            mFragmentList.add(new VideoFragment());
        }
        if (liveViewPagerFragmentStatePagerAdapter == null) {

            // With BEHAVIOR_SET_USER_VISIBLE_HINT, the pages receive setUserVisibleHint calls as
            // they come into and out of view.
            liveViewPagerFragmentStatePagerAdapter = new LiveViewPagerFragmentStatePagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        // There are only two pages, so this keeps both fragments alive while the other one is
        // shown, and switching tabs does not recreate them.
        viewpagerlive.setOffscreenPageLimit(2);
        viewpagerlive.setAdapter(liveViewPagerFragmentStatePagerAdapter);
        liveViewPagerFragmentStatePagerAdapter.setFragmentList(mFragmentList);
        indicator.setTabItemTitles(indicatorTitle);
        // Binds the tab titles to the pager, starting on the audio page at index 0.
        indicator.setViewPager(viewpagerlive, 0);

        // This must come after setFragmentList, because it reads the adapter's list to pick out
        // the two fragments.
        initGetmFragmentListChild();
        ll_layout_kaitong_vip = (RelativeLayout) findViewById(R.id.ll_layout_kaitong_vip);
        // The banner is hidden if either check passes: a cached "vip" of 1, or a "genreType" of
        // "2".
        if (CacheUtils.getInt("vip") == 1) {
            ll_layout_kaitong_vip.setVisibility(View.GONE);
        }
        if (CacheUtils.getString("genreType").equals("2")){
            ll_layout_kaitong_vip.setVisibility(View.GONE);
        }

        // With no network, nothing is fetched here, and playerBookInfo stays null until a later
        // doQuery1 call, such as the one from event 100021.
        if (NetWorkUtils.isAvailable()) {
            doQuery1(false, false);
        }

    }


    /**
     * The audio page (index 0). PlayerDownActivity hosts its downloaded-book page instead.
     */
    protected Fragment createAudioFragment() {
        return new AudioFragment();
    }

    /**
     * Index 0 is tested with instanceof because the hook may supply a different fragment. Index 1
     * is cast without a check, so page 1 must be a VideoFragment.
     */
    private void initGetmFragmentListChild() {
        if (liveViewPagerFragmentStatePagerAdapter.mFragmentList.get(0) instanceof AudioFragment) {
            audioFragment = (AudioFragment) liveViewPagerFragmentStatePagerAdapter.mFragmentList.get(0);
        }
        videoFragment = (VideoFragment) liveViewPagerFragmentStatePagerAdapter.mFragmentList.get(1);
        // Passes 1 to the video page as its host type. The downloaded-book variant runs the same
        // code path.
        videoFragment.setTypeActivity(1);
    }


    /**
     * Does nothing until both the video page and the book info exist. If the video page already
     * has audioinfo, it stops the audio and toggles pause or resume on the video controller.
     */
    public void startVideo() {
        if (videoFragment != null) {
            if (playerBookInfo != null) {
                if (videoFragment.audioinfo != null) {

                    MyMusicUtil.getInstance().stopAudio();
                    videoFragment.controller.doPauseResume();

                } else {
                    // Before a fresh video load, checks for Wi-Fi. On Wi-Fi it stops the audio,
                    // records history and queries the video straight away.
                    NetworkUtils.isWifiAvailableAsync(new Utils.Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean data) {
                            LogcatUtils.e("", " isWifiAvailableAsync " + data);
                            if (data) {
                                MyMusicUtil.getInstance().stopAudio();
                                videoFragment.addHistory();
                                videoFragment.doQueryVideo();
                            } else {
                                // On a mobile network it asks first. Only confirming starts the
                                // video, and cancelling leaves everything as it was.
                                PubDiaUtils.getInstance().showTwoBtnDialog(getContext(), "提示", "使用移动网络播放吗？播放将消耗手机流量", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onConfirm() {
                                        MyMusicUtil.getInstance().stopAudio();
                                        videoFragment.addHistory();
                                        videoFragment.doQueryVideo();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
    }


    /**
     * Runs on the main thread because of ThreadMode.MAIN, so views can be changed directly. Codes
     * not listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseBusData beautyDate) {
        switch (beautyDate.mod) {

            // These five codes set the video speed. For example, mod 125 gives 1.25f, 200 gives
            // 2.0f, 10 gives 1.0f and 5 gives 0.5f.
            case 5:
                if (videoFragment!=null) {
                    videoFragment.doSpeedPlay(0.5f);
                }
                break;
            case 10:
                if (videoFragment!=null) {
                    videoFragment.doSpeedPlay(1.0f);
                }
                break;
            case 125:
                if (videoFragment!=null) {
                    videoFragment.doSpeedPlay(1.25f);
                }
                break;
            case 150:
                if (videoFragment!=null) {
                    videoFragment.doSpeedPlay(1.5f);
                }
                break;
            case 200:
                if (videoFragment!=null) {
                    videoFragment.doSpeedPlay(2.0f);
                }
                break;
            case 100021:
                // Refetches the details only when the cached "playerGenreType" matches the current
                // "genreType".
                if (CacheUtils.getString("playerGenreType").equals(CacheUtils.getString("genreType"))) {
                    doQuery1(false, false);
                }
                break;
            case 100006:
                if (audioFragment != null) {
                    // The audio playlist is refreshed only for genreType "1".
                    if (CacheUtils.getString("genreType").equals("1")) {
                        audioFragment.doQueryplayList();
                    }
                }
                break;
            case 100004://开通会员成功
                if (ll_layout_kaitong_vip.getVisibility() == View.VISIBLE) {
                    ll_layout_kaitong_vip.setVisibility(View.GONE);
                }
                break;
            case 100008:
                // Clears the progress dialog and resets the seek bar and play button to their
                // start state. It then requests the rank list, whose reply opens the rank dialog
                // in onSucceed.
                stopProgressDialog();
                audioFragment.indicatorSeekBar2.setProgress(0);
                audioFragment.indicatorSeekBar2.setThisprogress(0);
                audioFragment.img_audio_player.setSelected(false);
                showRank();
                break;
            case 100017:
                startVideo();
                break;
            case 100018:
                // Resets the video player, shows the play button as stopped and lets the pager
                // swipe again.
                videoFragment.reSetPlayerVidio();
                audioFragment.img_audio_player.setSelected(false);
                viewpagerlive.setNoScroll(false);
                break;


            case 100022:
                if (audioFragment != null) {
                    if (audioFragment.tv_audio_player_dingshi != null) {
                        // The remaining time goes into the main timer label. It is then copied
                        // into the label of the option stored under "PlayerCountdownTime": 1 to 4
                        // are the 15, 30, 45 and 60 minute options, and 5 is the custom one. Any
                        // other value updates only the main label.
                        audioFragment.tv_audio_player_dingshi.setText(PixelUtil.getInstance().stringForTime("%02d:%02d", beautyDate.millisUntilFinished, 2));
                    }
                    switch (CacheUtils.getInt("PlayerCountdownTime")) {
                        case 1:
                            if (audioFragment.tv_timing_player_15min != null) {
                                audioFragment.tv_timing_player_15min.setText(PixelUtil.getInstance().stringForTime("%02d:%02d", beautyDate.millisUntilFinished, 2));
                            }
                            break;
                        case 2:
                            if (audioFragment.tv_timing_player_30min != null) {
                                audioFragment.tv_timing_player_30min.setText(PixelUtil.getInstance().stringForTime("%02d:%02d", beautyDate.millisUntilFinished, 2));
                            }
                            break;
                        case 3:
                            if (audioFragment.tv_timing_player_45min != null) {
                                audioFragment.tv_timing_player_45min.setText(PixelUtil.getInstance().stringForTime("%02d:%02d", beautyDate.millisUntilFinished, 2));
                            }
                            break;
                        case 4:
                            if (audioFragment.tv_timing_player_60min != null) {
                                audioFragment.tv_timing_player_60min.setText(PixelUtil.getInstance().stringForTime("%02d:%02d", beautyDate.millisUntilFinished, 2));
                            }
                            break;
                        case 5:
                            if (audioFragment.tv_timing_player_diy != null) {
                                audioFragment.tv_timing_player_diy.setText(PixelUtil.getInstance().stringForTime("%02d:%02d", beautyDate.millisUntilFinished, 2));
                            }
                            break;
                    }
                }
                break;
            case 100023://定时结束
                // Restores the play button and every timer label to their default texts, then
                // refreshes the timer dialog's state.
                if (audioFragment != null) {
                    if (audioFragment.img_audio_player != null) {
                        audioFragment.img_audio_player.setSelected(false);
                    }
                    if (audioFragment.tv_audio_player_dingshi != null) {
                        audioFragment.tv_audio_player_dingshi.setText("定时关闭");
                    }
                    if (audioFragment.tv_timing_player_15min != null) {
                        audioFragment.tv_timing_player_15min.setText("15分钟");
                    }
                    if (audioFragment.tv_timing_player_30min != null) {
                        audioFragment.tv_timing_player_30min.setText("30分钟");
                    }
                    if (audioFragment.tv_timing_player_45min != null) {
                        audioFragment.tv_timing_player_45min.setText("45分钟");
                    }
                    if (audioFragment.tv_timing_player_60min != null) {
                        audioFragment.tv_timing_player_60min.setText("60分钟");
                    }
                    if (audioFragment.tv_timing_player_diy != null) {
                        audioFragment.tv_timing_player_diy.setText("自定义");
                    }
                    audioFragment.loadTimingDiaUiStatus();
                }
                // Sets the cancel action on the service intent before starting it, so the running
                // music service receives that option rather than a new start.
                musicPlayerService.setAction("com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_Cancel");
                startService(musicPlayerService);
                break;


            case 100030:
                if (audioFragment != null && audioFragment.img_audio_player != null) {
                    audioFragment.img_audio_player.setSelected(false);
                }
                break;
            case 100011:
                if (audioFragment != null) {
                    if (audioFragment.img_audio_player != null) {
                        audioFragment.img_audio_player.setSelected(false);
                        stopProgressDialog();
                    }
                }
                break;

            case 100010:
                if (audioFragment != null) {
                    if (audioFragment.img_audio_player != null) {
                        audioFragment.img_audio_player.setSelected(true);
                    }
                }
                break;
            case 100012:
                if (audioFragment != null) {
                    if (audioFragment.img_audio_player != null) {
                        audioFragment.img_audio_player.setSelected(false);
                    }
                }
                // Shows the interrupted-playback dialog only while this activity is the current
                // one, so it never appears over another screen.
                if (MyActivityManager.getInstance().getCurrentActivity() == PlayerActivity.this) {
                    PubDiaUtils.getInstance().showOneBtnDialog(getContext(), "请重新播放", "检测到被其他应用中断播放", "确定", new PubDiaUtils.PublicDiaologCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {

                        }
                    });
                }
                break;
            case 100031:
                // Skipped unless the player reports that the same book is set, so progress from
                // another book never moves this seek bar.
                if (MyMusicUtil.getInstance().isSamebook()) {//判断是否设置同一本书
                    if (audioFragment != null && audioFragment.indicatorSeekBar2 != null) {
                        // The factor 1.0 forces floating-point division, which integer division
                        // would floor to 0. For example, position 30000 of duration 120000 with
                        // max 100 gives 0.25 × 100 = 25. If both position and duration are 0, the
                        // quotient is NaN and the int cast gives 0.
                        int progress = (int) ((beautyDate.currentPosition * 1.0 / beautyDate.duration) * audioFragment.indicatorSeekBar2.getMax());
                        audioFragment.indicatorSeekBar2.setAllIndicator(beautyDate.duration);
                        audioFragment.indicatorSeekBar2.setProgress(progress);
                        audioFragment.indicatorSeekBar2.setThisprogress(beautyDate.currentPosition);
                        audioFragment.mediaPlayerGetDuration = beautyDate.duration;
                        if (audioFragment != null && audioFragment.img_audio_player != null) {
                            stopProgressDialog();
                            audioFragment.img_audio_player.setSelected(true);
                        }
                    }
                }
                break;


            case 100084:
                if (playerBookInfo != null && playerBookInfo.data != null && playerBookInfo.data.book != null && playerBookInfo.data.book.audio != null) {
                    // A download event applies here only when the book name equals the
                    // EqualsReplace form of the event's file name. A percent of 42 then shows as
                    // "42%".
                    if (playerBookInfo.data.book.name.equals(PubDiaUtils.getInstance().EqualsReplace(beautyDate.getFileName))) {
                        if (audioFragment != null) {
                            audioFragment.tv_player_xiazai.setText(beautyDate.getPercent + "%");
                        }
                    }
                }
                break;


            case 100085://下载完成
                if (playerBookInfo != null && playerBookInfo.data != null && playerBookInfo.data.book != null && playerBookInfo.data.book.audio != null) {
                    // Uses the same name match as the progress event, then marks the book as
                    // downloaded.
                    if (playerBookInfo.data.book.name.equals(PubDiaUtils.getInstance().EqualsReplace(beautyDate.getFileName))) {
                        if (audioFragment != null) {
                            audioFragment.tv_player_xiazai.setText("已下载");
                        }
                    }
                }
                break;
            case 100062://评论数加一
                try {
                    // Any null along the chain is caught and only logged, so the count stays as it
                    // was.
                    playerBookInfo.data.book.comment_count = playerBookInfo.data.book.comment_count + 1;
                    tv_player_pinglun.setText("" + playerBookInfo.data.book.comment_count + "");
                } catch (Exception e) {
                    LogcatUtils.e("", " audioFragment||playerBookInfo||book 为空");
                }
                break;
            case 201://分享
                // Bus code 201 opens the same share dialog as the title's right button.
                showShare();
                break;
            case 202://收藏
                // Bus code 202 collects directly, without the network, double-click and
                // loaded-info checks that the click path makes.
                keep();
                break;
        }
    }


    /**
     * Like and collect need a network, a non-repeated tap and loaded info. Comment needs only
     * loaded info here, because comment() checks for double taps itself.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:
                closePage();
                break;
            case R.id.title_right_btn:
                showShare();
                break;
            case R.id.ll_player_shoucang:
                if (NetWorkUtils.isAvailable()) {
                    // The empty branch drops a second tap that comes too soon after the first.
                    if (NoDoubleClickUtils.isDoubleClick()) {

                    } else {
                        if (playerBookInfo != null && playerBookInfo.data != null) {
                            keep();
                        } else {
                            ToastUtils.showShort("信息获取失败", 300);
                        }
                    }
                } else {
                    ToastUtils.showShort("无网络连接", 300);
                }
                break;
            case R.id.ll_player_dianzan:
                if (NetWorkUtils.isAvailable()) {
                    if (NoDoubleClickUtils.isDoubleClick()) {

                    } else {
                        if (playerBookInfo != null && playerBookInfo.data != null) {
                            like();
                        } else {
                            ToastUtils.showShort("信息获取失败", 300);
                        }
                    }
                } else {
                    ToastUtils.showShort("无网络连接", 300);
                }
                break;
            case R.id.ll_player_pinglun:
                if (playerBookInfo != null && playerBookInfo.data != null) {
                    comment();
                } else {
                    ToastUtils.showShort("信息获取失败", 300);
                }
                break;


            case R.id.btn_player_vip:
                if (NoDoubleClickUtils.isDoubleClick()) {

                } else {

                    // Overwrites the intent field with a VIP screen intent carrying a title and a
                    // price string.
                    intent = new Intent(PlayerActivity.this, VipActivity.class);
                    intent.putExtra("vip_course_title", "示例书屋");
                    intent.putExtra("vip_price_money", "365");
                    startActivity(intent);
                }
                break;


        }

    }

    //带动画
    private void doAnimatorScale(final ImageView img, final int resourceId) {

        // The icon is swapped when the pulse starts, so the new state shows while it scales. Each
        // holder scales from 1 to 1.5 and from 1.5 back to 1.
        scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(img,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.5f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.5f, 1f));
        // On start the icon is swapped to the new state, and on end the field is cleared. Cancel
        // and repeat do nothing.
        scaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Activity.getDrawable loads the resource directly from the theme.
                img.setImageDrawable(getDrawable(resourceId));
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                scaleAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        scaleAnimator.start();
    }


    /**
     * Opens the share dialog. WeChat friend and moments shares differ only in the final boolean,
     * false or true. Each option does nothing while the book info is missing.
     */
    public void showShare() {
        PubDiaUtils.getInstance().showShareCreateHb(getSupportFragmentManager(), new PubDiaUtils.ShareCareteHbDiaologCallback() {
            @Override
            public void onShareWx() {
                if (playerBookInfo != null && playerBookInfo.data != null) {
                    ShareHelper.shareToWChat(PlayerActivity.this, playerBookInfo.data.book.name, playerBookInfo.data.book.introduce, playerBookInfo.data.book.small_image_url, playerBookInfo.data.book.share_url, false);
                }
            }

            @Override
            public void onSharePyq() {
                if (playerBookInfo != null && playerBookInfo.data != null) {
                    ShareHelper.shareToWChat(PlayerActivity.this, playerBookInfo.data.book.name, playerBookInfo.data.book.introduce, playerBookInfo.data.book.small_image_url, playerBookInfo.data.book.share_url, true);
                }
            }

            @Override
            public void onCreateImage() {
                if (playerBookInfo != null && playerBookInfo.data != null) {
                    makePoster();
                }
            }
        });
    }

    public void showRank() {
        // A GET with no parameters. The reply comes back to onSucceed under code 100096.
        okHttpModel.get(ApiUrl.ranklistUrl, null, 100096, PlayerActivity.this);//请求服务器数据
    }

    /**
     * Reads playerBookInfo.data.book while building the dialog, so it must run only after the info
     * has loaded; showShare checks this. The WeChat options render the poster layout itself.
     */
    private void makePoster() {
        PubDiaUtils.getInstance().showShareHbDialog(getSupportFragmentManager(), new PubDiaUtils.ShareHbDiaologCallback() {
            @Override
            public void onShareWx() {
                ShareHelper.shareToWechatImg(PubDiaUtils.getInstance().rl_share_hb_layout, false);
            }

            @Override
            public void onSharePyq() {
                ShareHelper.shareToWechatImg(PubDiaUtils.getInstance().rl_share_hb_layout, true);
            }

            @Override
            public void onShareQQ() {
                // A QQ share needs file permission. The poster is saved to a local file, and its
                // path goes to QQ with qqShareListener, which deletes that file when the share is
                // cancelled or completes.
                PermissionTools.getInstance().CheckPermissions(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantedPermissions) {
                        String imageLocalUrl = ShareHelper.saveToLocal(PubDiaUtils.getInstance().rl_share_hb_layout, PlayerActivity.this, false);
                        ShareHelper.shareToQQImg(PlayerActivity.this, imageLocalUrl, qqShareListener);

                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        onPermissionFailed(deniedPermissions);
                    }
                }, 5007, PermissionTools.Permission_File);
            }

            @Override
            public void onSaveImage() {
                PubDiaUtils.getInstance().showTwoBtnDialog(PlayerActivity.this, "提示", "保存到相册", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        // Dismisses the poster dialog before asking for permission, then saves the
                        // poster on success. A refusal goes to onPermissionFailed.
                        PubDiaUtils.getInstance().sharehbDialog.dismiss();
                        PermissionTools.getInstance().CheckPermissions(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, List<String> grantedPermissions) {
                                saveBitMap();
                            }

                            @Override
                            public void onFailed(int requestCode, List<String> deniedPermissions) {
                                onPermissionFailed(deniedPermissions);
                            }
                        }, 5004, PermissionTools.Permission_File);
                    }
                });
            }
        }, playerBookInfo.data.book.image_url, playerBookInfo.data.book.share_url, playerBookInfo.data.book.user_study_times);
    }


    /**
     * Makes the same saveToLocal call as the QQ path, but with the final flag true.
     */
    public void saveBitMap() {
        ShareHelper.saveToLocal(PubDiaUtils.getInstance().rl_share_hb_layout, this, true);
    }


    /**
     * Only request code 10103 is forwarded to Tencent, so the QQ share result reaches
     * qqShareListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogcatUtils.e("china " + "resultCode " + resultCode);
        switch (requestCode) {
            case 10103:
                Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
                break;
        }
    }


    /**
     * On cancel and on complete, the temporary QQ image is deleted, but only when both
     * ShareHelper.dirName and ShareHelper.fileName are set. Errors and warnings are only logged.
     */
    public IUiListener qqShareListener = new DefaultUiListener() {
        @Override
        public void onCancel() {
            LogcatUtils.e("", " qqShareListener onCancel ");
            if (ShareHelper.dirName != null && ShareHelper.fileName != null) {
                ShareHelper.deleteShareQQImg(PlayerActivity.this);
            }
        }

        @Override
        public void onComplete(Object response) {
            LogcatUtils.e("", " qqShareListener onComplete: " + response.toString());
            if (ShareHelper.dirName != null && ShareHelper.fileName != null) {
                ShareHelper.deleteShareQQImg(PlayerActivity.this);
            }
        }

        @Override
        public void onError(UiError e) {
            LogcatUtils.e("", " qqShareListener onError: " + e.errorMessage, "e");
        }

        @Override
        public void onWarning(int code) {
            switch (code) {
                // Warning -19 logs a request to give QQ read access to the shared file.
                case -19:
                    LogcatUtils.e("", " qqShareListener onWarning: 请授权手Q访问分享的文件的读取权限!");
                    break;
            }
        }
    };


    /**
     * Records its flags, then sends the item id along with the app type, device maker, model and
     * app version. For example, a book_id of 42 is sent as "42".
     */
    public void doQuery1(boolean isnext, boolean isPlayerVideo) {
        this.isNext = isnext;
        this.isPlayerVideo = isPlayerVideo;

        Map map = new HashMap();
        map.put("id", "" + CacheUtils.getInt("book_id"));
        map.put("app_type", "Android");
        map.put("manufacturer", DeviceUtils.getManufacturer());
        map.put("phone_model", DeviceUtils.getModel());
        map.put("version", AppUtils.getAppVersionName());
        // Book and chapter requests share code 100006, so onSucceed handles both replies the same
        // way.
        if (CacheUtils.getString("genreType").equals("1")) {
            okHttpModel.get(ApiUrl.bookInfoUrl, map, 100006, PlayerActivity.this);//请求服务器数据
        } else {
            okHttpModel.get(ApiUrl.chapterDetailUrl, map, 100006, PlayerActivity.this);//请求服务器数据
        }
    }

    /**
     * POSTs the id to the book or chapter like URL, depending on genreType. The reply returns
     * under code 100008.
     */
    private void like() {
        Map map = new HashMap();
        map.put("id", "" + CacheUtils.getInt("book_id"));
        if (CacheUtils.getString("genreType").equals("1")) {
            okHttpModel.post(ApiUrl.bookLikeUrl, map, 100008, PlayerActivity.this);//请求服务器数据
        } else {
            okHttpModel.post(ApiUrl.chapterLikeUrl, map, 100008, PlayerActivity.this);//请求服务器数据
        }
    }

    /**
     * Same pattern as like(), but for collecting, with the reply under code 100009.
     */
    private void keep() {
        Map map = new HashMap();
        map.put("id", "" + CacheUtils.getInt("book_id"));
        if (CacheUtils.getString("genreType").equals("1")) {
            okHttpModel.post(ApiUrl.bookCollectUrl, map, 100009, PlayerActivity.this);//请求服务器数据
        } else {
            okHttpModel.post(ApiUrl.chaptercollectUrl, map, 100009, PlayerActivity.this);//请求服务器数据
        }

    }

    /**
     * Ignores a repeated tap, then opens the comment screen with the book's name.
     */
    private void comment() {
        if (NoDoubleClickUtils.isDoubleClick()) {

        } else {
            if (playerBookInfo != null && playerBookInfo.data != null) {
                intent = new Intent(PlayerActivity.this, BookCommentActivity.class);
                intent.putExtra("bookName", playerBookInfo.data.book.name);
                CacheUtils.setInt("book_id", CacheUtils.getInt("book_id"));
                startActivity(intent);
            }
        }
    }


    /**
     * Parses each reply with GsonUtils into the class that matches its request code.
     */
    @Override
    public void onSucceed(String result, int requestCode, CommonalityModel impl) {
        switch (requestCode) {
            case 100006:
                playerBookInfo = GsonUtils.fromJson(result, PlayerBookInfo.class);
                // Both fragments are told through playerBookInfo() only when the parse yields
                // data. Otherwise the previous views stay as they are.
                if (playerBookInfo!=null&&playerBookInfo.data!=null) {
                    if (audioFragment != null) {
                        audioFragment.playerBookInfo();
                    }
                    if (videoFragment != null) {
                        videoFragment.playerBookInfo();
                    }
                }
                break;
            case 100008:
                like = GsonUtils.fromJson(result, Like.class);
                if (like == null || like.data == null) {
                    break;
                }
                // Status 0 means the like was removed: the outline icon returns and the count
                // drops by one. Any other status adds one and pulses the filled icon, so a count
                // of 10 becomes 11.
                if (like.data.status == 0) {
                    img_player_dianzan.setImageDrawable(getDrawable(R.drawable.icon_bofang_dianzan));
                    playerBookInfo.data.book.like_count = playerBookInfo.data.book.like_count - 1;
                    tv_player_dianzan.setText(playerBookInfo.data.book.like_count + "");
                } else {
                    playerBookInfo.data.book.like_count = playerBookInfo.data.book.like_count + 1;
                    tv_player_dianzan.setText(playerBookInfo.data.book.like_count + "");
                    doAnimatorScale(img_player_dianzan, R.drawable.icon_bofang_dianzantwo);
                }
                break;
            case 100009:
                like = GsonUtils.fromJson(result, Like.class);
                if (like != null && like.data != null) {
                    // Status 0 means uncollected, which resets the icon and text on this bar and
                    // the collect icon on the video controller. Otherwise both show the collected
                    // state, with a pulse here.
                    if (like.data.status == 0) {
                        img_player_shoucang.setImageDrawable(getDrawable(R.drawable.icon_bofang_shoucang));
                        tv_player_shoucang.setText("收藏");

                        if (videoFragment != null) {
                            if (videoFragment.controller != null) {
                                videoFragment.controller.img_sc.setImageResource(R.drawable.dkplayer_ic_action_sc);
                            }
                        }

                    } else {
                        doAnimatorScale(img_player_shoucang, R.drawable.icon_bofang_shoucangtwo);
                        tv_player_shoucang.setText("已收藏");
                        if (videoFragment != null) {
                            if (videoFragment.controller != null) {
                                videoFragment.controller.img_sc.setImageResource(R.drawable.dkplayer_ic_action_scok);
                            }
                        }
                    }
                }
                break;

            case 100096:
                rankBean = GsonUtils.fromJson(result, RankBean.class);
                if (rankBean != null && rankBean.data != null) {
                    // Opens the rank dialog with the parsed data. Its WeChat shares render the
                    // rank layout, and the QQ option does nothing.
                    PubDiaUtils.getInstance().showPlayRankDialog(getSupportFragmentManager(), getContext(), new PubDiaUtils.ShareDiaologCallback() {
                        @Override
                        public void onShareWx() {
                            ShareHelper.shareToWechatImg(PubDiaUtils.getInstance().ll_rank_layout, false);
                        }

                        @Override
                        public void onSharePyq() {
                            ShareHelper.shareToWechatImg(PubDiaUtils.getInstance().ll_rank_layout, true);
                        }

                        @Override
                        public void onShareQQ() {

                        }
                    }, rankBean.data);
                }
                break;
        }
    }

    /**
     * A failed request only dismisses any progress dialog. There is no retry and no message.
     */
    @Override
    public void onFail(CommonalityModel impl) {
        stopProgressDialog();
        impl.getStatusCode();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }

    /**
     * Playback follows the activity's visibility: onResume resumes the video view and onPause
     * pauses it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (videoFragment != null) {
            if (videoFragment.videoView != null) {
                videoFragment.videoView.resume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoFragment != null) {
            if (videoFragment.videoView != null) {
                videoFragment.videoView.pause();
            }
        }
    }


    /**
     * Unregisters from EventBus in case closePage did not run first.
     */
    @Override
    protected void onDestroy() {
        EventBusUtil.unResgisterEventBus(this);
        super.onDestroy();
    }

    /**
     * The default back handling runs first and finishes the activity, then closePage releases the
     * player and unregisters.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closePage();
    }

    /**
     * Releases the video only while it is playing, stopping the speed timer along with it. It then
     * removes the ManageActivity entry with the key used in initCreate.
     */
    private void closePage() {
        if (videoFragment != null) {
            if (videoFragment.videoView != null) {
                if (videoFragment.videoView.isPlaying()) {
                    videoFragment.videoView.release();
                    videoFragment.mNetSpeedTimer.onFinish();
                    videoFragment.mNetSpeedTimer.cancel();
                }
            }
        }
        ManageActivity.removeActivity(getClass().getSimpleName());
        EventBusUtil.unResgisterEventBus(this);
    }

    /**
     * Drops the saved fragment state under the androidx key, so a recreated activity does not
     * restore old pages and initView builds fresh ones.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.remove("androidx.fragment.app:fragments");
        }
    }


    /**
     * Runs SaveImage on a background thread. Its result shows as a toast when it finishes.
     */
    public void doSaveImage() {
        new SaveImage().execute();
    }

    /**
     * Downloads the image at htmlImage into a DCIM subfolder and returns the message for the
     * toast. Any failure is turned into a failure message.
     */
    public class SaveImage extends AsyncTask<String, Void, String> {


        public SaveImage() {
        }


        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                // The folder is made under the public DCIM directory when it does not exist yet.
                String sdCard = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM) + File.separator + "示例书屋";
                File file = new File(sdCard);
                if (!file.exists()) {
                    file.mkdirs();//创建文件夹
                }
                long currentTime = System.currentTimeMillis();
                // The file name is the current time in the yyyyMMdd_HHmmss pattern, followed by
                // ".jpg".
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String str = simpleDateFormat.format(new Date(currentTime));
                String fileName = str + ".jpg";
                File JpegFile = new File(file, fileName);
                // When the address contains no "https:", every "http:" in it becomes "https:". An
                // address already holding "https:" is left unchanged.
                if (htmlImage.indexOf("https:") < 0) {
                    htmlImage = htmlImage.replace("http:", "https:");
                }
                URL url = new URL(htmlImage);
                //通过网络URL获取到数据，然后变成inputStream输入流
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                //设置允许输入
                httpURLConnection.setDoInput(true);
                // 开始连接
                httpURLConnection.connect();
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                //获取输入流
                inputStream = httpURLConnection.getInputStream();
                //调用BitmapFactory.decodeStream方法把inputStream输入流转换成bitmap
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                outputStream = new FileOutputStream(JpegFile);
                // Re-encodes the decoded bitmap as a JPEG at quality 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);//参数100表示不压缩
                outputStream.flush();
                outputStream.close();
                // Asks the media scanner to index the new file so it shows up in the gallery.
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(JpegFile.getPath()))));
                result = "图片已保存至：" + JpegFile.getAbsolutePath();
                bitmap.recycle();
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } finally {
                        httpURLConnection.disconnect();
                    }
                }

            } catch (Exception e) {
                LogcatUtils.e("", " SaveImage " + e.getLocalizedMessage());
                result = "保存失败！";
            }
            return result;
        }

        /**
         * Runs on the main thread with the success or failure text from doInBackground.
         */
        @Override
        protected void onPostExecute(String result) {
            ToastUtils.showShort(result, 300);
        }
    }


}
