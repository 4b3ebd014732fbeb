/*
 * Drives the audio panel inside PlayerActivity: it fills the title, cover, seek bar, web content,
 * ad, recommendations and play list from the host's playerBookInfo, and turns taps into requests
 * or player calls. Requests go through okHttpModel with an integer tag, and onSucceed, onFail and
 * onError switch on that tag or on the status code to update the views. Playback is handed to the
 * MyMusicUtil and DownListPlayUtils singletons, and downloads are handed to DownBookService. The
 * current item is shared state held in CacheUtils under "book_id" and "genreType". Switching items
 * means writing those keys, clearing audioinfo and asking the host to reload. onAttach must set
 * fatherActivity and onViewCreated must bind the views before playerBookInfo() or any click
 * handler runs.
 */
package com.prinenix.laoweiread.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dueeeke.videocontroller.IndicatorSeekBar;
import com.dueeeke.videocontroller.config.AppConfig;
import com.dueeeke.videoplayer.CacheUtils;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.ws.permission.PermissionListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.BookMoreApapter;
import com.prinenix.laoweiread.adapter.PlayListAdapter;
import com.prinenix.laoweiread.bean.BusinessInfoBean;
import com.prinenix.laoweiread.bean.PlayListBean;
import com.prinenix.laoweiread.bean.PlayerBookInfo;
import com.prinenix.laoweiread.bean.TopOrNextBean;
import com.prinenix.laoweiread.customdialog.PopBottonDialog2;
import com.prinenix.laoweiread.customnotification.DownBookService;
import com.prinenix.laoweiread.customnotification.MyMusicUtil;
import com.prinenix.laoweiread.customview.WebViewCustom2;
import com.prinenix.laoweiread.download.NewMyBusinessInfo;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.AllBookActivity;
import com.prinenix.laoweiread.ui.AllHtmlActivity;
import com.prinenix.laoweiread.ui.PlayerActivity;
import com.prinenix.laoweiread.ui.mall.MallGoodInfoActivity;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.DownListPlayUtils;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.MyCacheDiskUtils;
import com.prinenix.laoweiread.utils.NetWorkUtils;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.PermissionTools;
import com.prinenix.laoweiread.utils.PixelUtil;
import com.prinenix.laoweiread.utils.PlayTimer;
import com.prinenix.laoweiread.utils.PubDiaUtils;
import com.prinenix.laoweiread.utils.TimeDateUtil;
import com.prinenix.laoweiread.utils.UnitCalculation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 要处理点击播放，初始化播放界面
 */
public class AudioFragment
        extends Fragment
        implements View.OnClickListener,
        NetWorkListener,
        OnDateSetListener {

    /**
     * Inflated only on the first onCreateView and then kept, so a later view rebuild returns this
     * same View and its state.
     */
    private View root;//获取视图
    public TextView tv_player_xiazai;//下载标题
    public TextView tv_audio_player_dingshi;//定时显示
    public ImageView img_audio_player;//播放暂停
    /**
     * Set to true only when checkDownLoad finds the current "book_id" and "genreType" pair in the
     * saved downloaded list.
     */
    private boolean fileIsDownLoad = false;
    private TextView tv_indicator2;//播放进度
    private TextView tv_all_indicator2;//总时间
    private LinearLayout tv_seekbar_distance;
    private ImageView img_list_play_add;//播放列表按钮
    /**
     * Public so other code can move it; its getMax() is the denominator for every
     * progress-to-milliseconds conversion in this class.
     */
    public IndicatorSeekBar indicatorSeekBar2;//进度条
    private LinearLayout ll_fast_layout2;//播放手势状态大布局
    /**
     * Used by the btn_add_more and executeDownLoad paths; onClick declares a local intent of the
     * same name, which is why that method writes this.intent.
     */
    private Intent intent;
    private LinearLayout ll_audio_player;//播放布局
    /**
     * Filled in onPageFinished from playerBookInfo.data.more, so recommendations appear only after
     * the web content has loaded.
     */
    private BookMoreApapter bookMoreApapter;//推荐更多


    /**
     * 列表弹框
     */
    private PopBottonDialog2 playListDia;//底部列表弹框样式
    private RecyclerView rcy_playerList;//循环数据
    private PlayListAdapter playListAdapter;//适配
    /**
     * The last play list response, parsed in the 100045 branch of onSucceed.
     */
    private PlayListBean playListBean;

    /**
     * 倍速
     */
    private PopBottonDialog2 multipleDia;
    private TextView tv_multiple_player_owe;
    private TextView tv_multiple_player_one;
    private TextView tv_multiple_player_half_half;
    private TextView tv_multiple_player_half;
    private TextView tv_multiple_player_two;
    /**
     * Speed label, set from the cached "double_speed" in onViewCreated and rewritten by the speed
     * options in onClick.
     */
    private TextView btn_double_speed;//倍速显示

    /**
     * 定时
     */
    private PopBottonDialog2 mTimingDia;
    /**
     * Hour-and-minute picker built once in onViewCreated; it reports its result to onDateSet
     * through this fragment.
     */
    private TimePickerDialog mDialogHourMinute;
    public TextView tv_timing_player_close;
    public TextView tv_timing_player_15min;
    public TextView tv_timing_player_30min;
    public TextView tv_timing_player_45min;
    public TextView tv_timing_player_60min;
    /**
     * These timer-option views are only bound when initTimVieawDia runs, so they stay null until
     * the timer dialog has been opened once.
     */
    public TextView tv_timing_player_diy;

    //顶部标题
    private TextView tv_audio_name;
    //顶部背景
    private ImageView img_book;
    private ImageView img_player_ad;
    private NestedScrollView nsc_laayout;

    private LinearLayout img_audio_top;
    private LinearLayout img_audio_next;
    private RelativeLayout rl_no_data;
    private WebViewCustom2 webview_custom;

    private LinearLayout ll_recommend_layout;
    private RecyclerView rcy_recommend;
    private RelativeLayout ad_buy;
    private TextView ad_name;
    private TextView ad_yishou;
    public TextView tv_author;

    //视频/音频
    private PlayerBookInfo.Book.Video videoinfo;
    /**
     * Filled by the 100007 response and reset to null whenever the current item changes, so the
     * download button queries the server again instead of reusing a src from the previous item.
     */
    public PlayerBookInfo.Book.Audio audioinfo;
    //上一首/下一首数据
    private TopOrNextBean topOrNextBean;
    //是否点击下一首
    private boolean isClickNext = true;

    /**
     * Total length in milliseconds, computed as the audio's time in seconds times 1000.
     * seekBarChange uses it to turn bar progress into a position.
     */
    public int mediaPlayerGetDuration;

    /**
     * 下载
     */
    private boolean executeDwon;

    /**
     * Set in onAttach only when the host is a PlayerActivity. Many paths check it for null, but
     * several read it directly and assume it is set.
     */
    private PlayerActivity fatherActivity;
    /**
     * Lists read from the disk cache under keys suffixed with the cached "phone" value, so each
     * phone value gets its own download lists.
     */
    private NewMyBusinessInfo downloaded;
    private NewMyBusinessInfo downloading;
    /**
     * Saved playback position in milliseconds, read from the long stored under the book id
     * concatenated with the genre type.
     */
    private int mCurrentPosition2;

    /**
     * Handler on the thread that creates the fragment; onFail posts message 100052 so the play
     * button is deselected after a next/previous request fails.
     */
    private Handler mUiHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 100052://更新播放按钮图标
                    img_audio_player.setSelected(false);
                    break;

            }
        }
    };

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay even
     * though it is empty.
     */
    public AudioFragment() {
    }

    /**
     * Only the title view is looked up here; every other view is bound in onViewCreated, which
     * runs right after.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (root == null) {
            root = inflater.inflate(R.layout.audio_fragment, container, false);
        }
        tv_audio_name = (TextView) root.findViewById(R.id.tv_audio_name);
        return root;
    }

    /**
     * Binds views and listeners, builds the recommendation list, the time picker and the WebView,
     * then ends with checkDownLoad so a downloaded item shows its saved progress without any
     * request.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nsc_laayout = (NestedScrollView) view.findViewById(R.id.nsc_laayout);
        btn_double_speed = (TextView) view.findViewById(R.id.btn_double_speed);
        view.findViewById(R.id.ll_double_speed).setOnClickListener(this);//倍速
        img_book = (ImageView) view.findViewById(R.id.img_book);
        indicatorSeekBar2 = (IndicatorSeekBar) view.findViewById(R.id.indicator_seek_bar2);
        ll_fast_layout2 = (LinearLayout) view.findViewById(R.id.ll_fast_layout2);
        img_audio_player = (ImageView) view.findViewById(R.id.img_audio_player);
        ll_audio_player = (LinearLayout) view.findViewById(R.id.ll_audio_player);
        ll_audio_player.setOnClickListener(this);
        indicatorSeekBar2.setOnSeekBarChangeListener(new seekBarChange());
        tv_seekbar_distance = (LinearLayout) view.findViewById(R.id.tv_seekbar_distance);
        tv_indicator2 = (TextView) view.findViewById(R.id.tv_indicator2);
        tv_all_indicator2 = (TextView) view.findViewById(R.id.tv_all_indicator2);
        img_list_play_add = (ImageView) view.findViewById(R.id.img_list_play_add);
        img_player_ad = (ImageView) view.findViewById(R.id.img_player_ad);
        rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        ad_buy = (RelativeLayout) view.findViewById(R.id.ad_buy);
        ad_name = (TextView) view.findViewById(R.id.ad_name);
        ad_yishou = (TextView) view.findViewById(R.id.ad_yishou);
        ad_buy.setOnClickListener(this);
        tv_audio_player_dingshi = (TextView) view.findViewById(R.id.tv_audio_player_dingshi);
        img_audio_top = (LinearLayout) view.findViewById(R.id.img_audio_top);
        img_audio_next = (LinearLayout) view.findViewById(R.id.img_audio_next);
        view.findViewById(R.id.ll_list_play).setOnClickListener(this);
        view.findViewById(R.id.img_audio_dingshi).setOnClickListener(this);
        view.findViewById(R.id.btn_audio_fast15min).setOnClickListener(this);
        view.findViewById(R.id.btn_audio_rewind15min).setOnClickListener(this);
        img_audio_top.setOnClickListener(this);
        img_audio_next.setOnClickListener(this);
        view.findViewById(R.id.ll_player_xiazai).setOnClickListener(this);//下载
        tv_player_xiazai = (TextView) view.findViewById(R.id.tv_player_xiazai);
        tv_author = (TextView) view.findViewById(R.id.tv_author);
        // The adapter survives view rebuilds because it is created only once, but its click
        // listener is attached again on each call.
        if (playListAdapter == null) {
            playListAdapter = new PlayListAdapter(1);
        }
        playListAdapter.setOnClickListener(new playListAdapterOnclick());

        webview_custom = (WebViewCustom2) view.findViewById(R.id.webview_custom);
        ll_recommend_layout = (LinearLayout) view.findViewById(R.id.ll_recommend_layout);
        rcy_recommend = (RecyclerView) view.findViewById(R.id.rcy_recommend);
        // Vertical scrolling is turned off so the recommendation list does not scroll by itself
        // inside the NestedScrollView; the outer scroll view moves the whole page instead.
        LinearLayoutManager linearlayout = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rcy_recommend.setLayoutManager(linearlayout);
        bookMoreApapter = new BookMoreApapter();
        rcy_recommend.setAdapter(bookMoreApapter);

        // The picker starts at 0 milliseconds in hour-and-minute mode and calls back into
        // onDateSet with the chosen time.
        mDialogHourMinute = new TimePickerDialog.Builder()
                .setType(Type.HOURS_MINS)
                .setCurrentMillseconds(0)
                .setTitleStringId("选择时间")
                .setThemeColor(getResources().getColor(R.color.fa008e))
                .setCallBack(this)
                .build();

        //设置播放倍速
        if (MyMusicUtil.getInstance().isSamebook()) {
            if (CacheUtils.getFloat("double_speed") == 0.75f) {
                btn_double_speed.setText("x0.75");
            } else if (CacheUtils.getFloat("double_speed") == 1.0f) {
                btn_double_speed.setText("倍速");
            } else if (CacheUtils.getFloat("double_speed") == 1.25f) {
                btn_double_speed.setText("x1.25");
            } else if (CacheUtils.getFloat("double_speed") == 1.5f) {
                btn_double_speed.setText("x1.5");
            } else if (CacheUtils.getFloat("double_speed") == 2.0f) {
                btn_double_speed.setText("x2.0");
            }
        }
        //WebView 设置
        WebSettings webSettings = webview_custom.getSettings();
        // JavaScript is on and cached content is preferred over the network. Mode 0 is the value
        // of WebSettings.MIXED_CONTENT_ALWAYS_ALLOW.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setMixedContentMode(0);
        webview_custom.setLayerType(View.LAYER_TYPE_NONE, null);
        webSettings.setBlockNetworkImage(false);

        //长点击WebViewCustom
        webview_custom.setOnLongClickListener(v -> {
            WebView webview = (WebView) v;
            WebView.HitTestResult result = webview.getHitTestResult();
            int type = result.getType();
            if (result != null && type == WebView.HitTestResult.IMAGE_TYPE) {
                PubDiaUtils.getInstance().showTwoBtnDialog(getActivity(), "提示", "保存到相册", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                    @Override
                    public void onConfirm() {

                        if (fatherActivity != null) {
                            fatherActivity.htmlImage = result.getExtra();
                            fatherActivity.doSaveImage();
                            LogcatUtils.e("", " SaveImage result.getExtra() " + result.getExtra());
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                return true;
            } else {
                return false;
            }
        });
        // Each link is loaded inside this same WebView instead of leaving the page, and returning
        // true marks the URL as handled.
        webview_custom.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Recommendations are filled only for genreType "1", and only when the host and
                // its data exist; other genres keep ll_recommend_layout hidden from
                // playerBookInfo().
                if (CacheUtils.getString("genreType").equals("1")
                        && fatherActivity != null
                        && fatherActivity.playerBookInfo != null) {
                    if (fatherActivity.playerBookInfo.data != null) {
                        bookMoreApapter.setData(fatherActivity.playerBookInfo.data.more);
                    }

                }
            }
        });

        // Tapping the book that is already current does nothing. Otherwise playback stops, the
        // cache switches to the tapped id with genreType "1", both fragments drop their audioinfo,
        // and the host reloads through doQuery1. Without a network the tap only shows a toast.
        bookMoreApapter.setOnClickListener(new BookMoreApapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                if (NetWorkUtils.isAvailable()) {
                    if (CacheUtils.getInt("book_id") != bookMoreApapter.getData().get(position).id) {
                        MyMusicUtil.getInstance().stopPlay();
                        CacheUtils.setInt("book_id", bookMoreApapter.getData().get(position).id);
                        CacheUtils.setString("genreType", "1");
                        if (fatherActivity != null) {
                            fatherActivity.videoFragment.audioinfo = null;
                            audioinfo = null;
                            fatherActivity.doQuery1(true, false);

                        }
                    }
                } else {
                    ToastUtils.showShort("无网络连接", 300);
                }

            }
        });

        // Runs last, after the seek bar and text views are bound, because it writes to them.
        checkDownLoad();//显示下载状态

    }

    /**
     * 切换下载状态
     */
    private void checkDownLoad() {
        downloaded = GsonUtils.fromJson(MyCacheDiskUtils.getInstance().
                getString("newdownloaded" + CacheUtils.getString("phone")), NewMyBusinessInfo.class);
        // A missing or unparsable cache entry becomes an empty list, so the loop below never meets
        // null.
        if (downloaded == null) {
            downloaded = new NewMyBusinessInfo();
        }

        if (downloaded.businessInfoBeans == null) {
            downloaded.businessInfoBeans = new ArrayList<BusinessInfoBean>();
        }
        if (downloaded != null && downloaded.businessInfoBeans != null && downloaded.businessInfoBeans.size() > 0) {
            for (BusinessInfoBean infoBean : downloaded.businessInfoBeans) {
                if (infoBean.getBook_id() == CacheUtils.getInt("book_id") && infoBean.getGenreType().equals(CacheUtils.getString("genreType"))) {
                    tv_player_xiazai.setText("已下载");//下载按钮文字
                    tv_audio_name.setText(infoBean.getName());
                    tv_audio_name.setVisibility(View.VISIBLE);
                    GlideUtils.CreateImageRound(infoBean.getIcon(), img_book, 5);//封面
                    // 获取音频总时间
                    int totalDuration = infoBean.getTime() * 1000;
                    // This cached value is stored as a long but narrowed to int, the type the seek
                    // bar and time formatter take.
                    mCurrentPosition2 = (int) CacheUtils.getLong(CacheUtils.getInt("book_id") + CacheUtils.getString("genreType"));
                    long pos = mCurrentPosition2;
                    double progress = pos * 1.0 / totalDuration * indicatorSeekBar2.getMax();

                    mediaPlayerGetDuration = infoBean.getTime() * 1000;
                    tv_all_indicator2.setText("/" + PixelUtil.getInstance().stringForTime("%02d:%02d", mediaPlayerGetDuration, 2));//总时间
                    tv_indicator2.setText(PixelUtil.getInstance().stringForTime("%02d:%02d", mCurrentPosition2, 2));
                    indicatorSeekBar2.setAllIndicator(infoBean.getTime() * 1000);//总时间
                    indicatorSeekBar2.setProgress((int) progress);//播放进度
                    indicatorSeekBar2.setThisprogress(mCurrentPosition2);
                    // The match returns here with fileIsDownLoad true and the progress dialog
                    // closed; entries after it are not checked.
                    fatherActivity.stopProgressDialog();
                    fileIsDownLoad = true;
                    return;
                } else {
                    fileIsDownLoad = false;
                    tv_player_xiazai.setText("下载");
                }
            }

        }
    }

    /**
     * 查询视频音频
     */
    private void doQueryVideo(boolean executeDwon) {
        this.executeDwon = executeDwon;
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", CacheUtils.getInt("book_id") + "");
        map.put("app_type", "Android");
        map.put("manufacturer", DeviceUtils.getManufacturer());
        map.put("phone_model", DeviceUtils.getModel());
        map.put("version", AppUtils.getAppVersionName());

        if (CacheUtils.getString("genreType").equals("1")) {
            okHttpModel.get(ApiUrl.bookVideoUrl, map, 100007, this);
        } else {
            okHttpModel.get(ApiUrl.chapterVideoUrl, map, 100007, this);
        }
    }

    //******************************FloatWindow*****************************************

    /**
     * 详情 点播放
     */
    public void playerBookInfo() {
        if (fatherActivity != null) {
            tv_audio_name.setText(fatherActivity.playerBookInfo.data.book.name);
            tv_audio_name.setVisibility(View.VISIBLE);
            GlideUtils.CreateImageRound(fatherActivity.playerBookInfo.data.book.image_url, img_book, 5);
            if (fatherActivity != null) {
                webview_custom.loadUrl(fatherActivity.playerBookInfo.data.book.content);//加载网页
                // Only IllegalStateException is caught here, and it is swallowed, so the counters
                // and icons may be left as they were.
                try {
                    fatherActivity.tv_player_pinglun.setText(fatherActivity.playerBookInfo.data.book.comment_count + "");
                    fatherActivity.tv_player_dianzan.setText(fatherActivity.playerBookInfo.data.book.like_count + "");
                    // A like_status or collect_status of 1 picks the filled icon; any other value
                    // picks the outline one.
                    if (fatherActivity.playerBookInfo.data.book.like_status == 1) {
                        fatherActivity.img_player_dianzan.setImageDrawable(fatherActivity.getDrawable(R.drawable.icon_bofang_dianzantwo));
                    } else {
                        fatherActivity.img_player_dianzan.setImageDrawable(fatherActivity.getDrawable(R.drawable.icon_bofang_dianzan));
                    }
                    if (fatherActivity.playerBookInfo.data.book.collect_status == 1) {
                        fatherActivity.img_player_shoucang.setImageDrawable(fatherActivity.getDrawable(R.drawable.icon_bofang_shoucangtwo));
                        fatherActivity.tv_player_shoucang.setText("已收藏");
                    } else {
                        fatherActivity.img_player_shoucang.setImageDrawable(fatherActivity.getDrawable(R.drawable.icon_bofang_shoucang));//收藏
                        fatherActivity.tv_player_shoucang.setText("收藏");
                    }
                } catch (IllegalStateException e) {

                }
            }
            // Without an ad only the image is replaced; the name and sold-count texts keep their
            // previous values.
            if (fatherActivity.playerBookInfo.data.ad != null) {
                GlideUtils.CreateImageRound(fatherActivity.playerBookInfo.data.ad.image_url, img_player_ad, 5);
                ad_name.setText(fatherActivity.playerBookInfo.data.ad.name);
                // The sold text is built from three parts: the "已售" prefix, the formatted
                // sold_count and the "本" suffix.
                ad_yishou.setText(Base64Util.getInstance()
                        .getAppend("已售",
                                UnitCalculation.getFormatBetValue(fatherActivity.playerBookInfo.data.ad.sold_count),
                                "本"));
            } else {
                GlideUtils.CreateImageRound("http://static.example/static/attached/image/20200310/20200310150844_94464.png", img_player_ad, 5);
            }
            // 获取音频总时间
            int totalDuration = fatherActivity.playerBookInfo.data.book.audio.time * 1000;
            mCurrentPosition2 = (int) CacheUtils.getLong(CacheUtils.getInt("book_id") + CacheUtils.getString("genreType"));
            mediaPlayerGetDuration = fatherActivity.playerBookInfo.data.book.audio.time * 1000;

            // Example: position 90000 ms of a 360000 ms track with a bar max of 1000 gives 0.25 ×
            // 1000 = progress 250.
            double progress = mCurrentPosition2 * 1.0 / totalDuration * indicatorSeekBar2.getMax();

            indicatorSeekBar2.setAllIndicator(fatherActivity.playerBookInfo.data.book.audio.time * 1000);//总时间
            indicatorSeekBar2.setProgress((int) progress);//播放进度
            tv_author.setText(Base64Util.getInstance().getAppend("作者：", fatherActivity.playerBookInfo.data.book.author));
            indicatorSeekBar2.setThisprogress(mCurrentPosition2);
            tv_indicator2.setText(PixelUtil.getInstance().stringForTime("%02d:%02d", mCurrentPosition2, 2));

            tv_all_indicator2.setText(Base64Util.getInstance().getAppend("/", PixelUtil.getInstance().stringForTime("%02d:%02d", mediaPlayerGetDuration, 2)));//总时间


            // The title is pushed to the video fragment's controller only when each link of the
            // chain is non-null; an IllegalStateException is ignored.
            try {
                if (fatherActivity != null
                        && fatherActivity.videoFragment != null
                        && fatherActivity.playerBookInfo != null
                        && fatherActivity.playerBookInfo.data != null
                        && fatherActivity.playerBookInfo.data.book != null
                        && fatherActivity.playerBookInfo.data.book.name != null
                        && fatherActivity.videoFragment.controller != null
                ) {
                    fatherActivity.videoFragment.controller.setTitle(fatherActivity.playerBookInfo.data.book.name);//播放器音频标题
                }
            } catch (IllegalStateException e) {

            }

            // Both branches answer with tag 100045, so the user's play list and the college list
            // share one handler in onSucceed.
            if (CacheUtils.getString("genreType").equals("1")) {
                doQueryplayList();//加载播放列表
            } else {
                doPlayerCollege(fatherActivity.playerBookInfo.data.book.cate_id + "");//加载课程播放列表
            }
            if (CacheUtils.getString("genreType").equals("1")) {
                ll_recommend_layout.setVisibility(View.VISIBLE);
            } else {
                ll_recommend_layout.setVisibility(View.GONE);
            }

            // Shows the content area and hides the no-data view in every call, whatever the genre.
            webview_custom.setVisibility(View.VISIBLE);
            ad_buy.setVisibility(View.VISIBLE);
            rl_no_data.setVisibility(View.GONE);
            // Runs after the values taken from the network response, so a downloaded entry's name,
            // cover and duration overwrite them.
            checkDownLoad();
            // Playback starts automatically only when the host's isNext flag is set; otherwise the
            // user must tap play.
            if (fatherActivity.isNext) {
                startFloatWindow();
            }

        }

    }

    /**
     * Keeps the position text and the floating indicator in step with the bar and seeks the player
     * when a drag ends.
     */
    private class seekBarChange implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            long duration = mediaPlayerGetDuration;
            // Example: duration 600000 ms, progress 250 and max 1000 give 600000 × 250 / 1000 =
            // 150000 ms. The long arithmetic keeps the product from overflowing int.
            long newPosition = (duration * progress) / indicatorSeekBar2.getMax();
            indicatorSeekBar2.setThisprogress((int) newPosition);
            tv_indicator2.setText(PixelUtil.getInstance().stringForTime("%02d:%02d", (int) newPosition, 2));
            // Moves the indicator along the bar by scaling its own width: progress 111 with a
            // width of 100 px gives 111 × 100 / 555 = 20 px.
            float length = (float) indicatorSeekBar2.getProgress() * tv_seekbar_distance.getWidth() / 555.0F;
            tv_seekbar_distance.setX(length);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

            // The gesture overlay is visible only while a finger is on the bar.
            ll_fast_layout2.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            ll_fast_layout2.setVisibility(View.INVISIBLE);

            // The cast to long matters: a three-hour track is 10800000 ms, and times a progress of
            // 1000 that is 1.08e10, which would overflow int.
            int progress = (int) ((long) mediaPlayerGetDuration * seekBar.getProgress() / indicatorSeekBar2.getMax());


            // Seeks only when the service is playing this same item, with the book id and genre
            // matching the notification's values and "isServicePlayer" set; otherwise only the
            // labels move.
            if (CacheUtils.getInt("book_id") == (CacheUtils.getInt("notificationnTopbookId")) &&
                    CacheUtils.getString("playerGenreType").equals(CacheUtils.getString("genreType")) &&
                    CacheUtils.getBoolean("isServicePlayer")) {
                MyMusicUtil.getInstance().seekToPosition(progress);
            }

        }
    }


    /**
     * Routes each response by the tag its request was sent with; tags not listed are ignored.
     */
    @Override
    public void onSucceed(String data, int whitch, CommonalityModel commonality) {
        switch (whitch) {
            case 100007:
                try {
                    // The "data" field is read as a string and parsed again, so it must hold a
                    // JSON object; otherwise the catch below closes the dialog.
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject data2 = new JSONObject(jsonObject.optString("data"));
                    // Both video and audio are parsed, but only audioinfo decides what happens
                    // next. A missing audio only closes the progress dialog.
                    videoinfo = GsonUtils.fromJson(data2.optString("video"), PlayerBookInfo.Book.Video.class);
                    audioinfo = GsonUtils.fromJson(data2.optString("audio"), PlayerBookInfo.Book.Audio.class);
                    if (audioinfo != null) {
                        // For playback, the title, audio URL and cover are written to the cache
                        // before startAudio is called.
                        if (!executeDwon) {//播放
                            CacheUtils.setString("notificationnTitle", fatherActivity.playerBookInfo.data.book.name);
                            CacheUtils.setString("notificationnPlayerUrl", audioinfo.src);
                            CacheUtils.setString("notificationnImgUrl", fatherActivity.playerBookInfo.data.book.image_url);
                            DownListPlayUtils.getInstance().startAudio();
                        } else {
                            executeDownLoad();
                        }

                    } else {
                        fatherActivity.stopProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    fatherActivity.stopProgressDialog();
                }
                break;
            // The history request's success needs no UI change.
            case 100042:
                break;
            // Loads the list into the adapter, then sets the add button. The loop stops at the
            // first entry matching the current book with the "Select" tag; with no match, or an
            // empty list, the tag ends as "unSelect". The ll_list_play click reads this tag.
            case 100045:
                playListBean = GsonUtils.fromJson(data, PlayListBean.class);
                playListAdapter.setData1(playListBean.data);
                if (playListBean.data.size() > 0) {
                    for (PlayListBean.Data datas : playListBean.data) {
                        if (datas.play_id == CacheUtils.getInt("book_id")) {
                            img_list_play_add.setImageDrawable(fatherActivity.getDrawable(R.drawable.icon_bofang_bofangliebiao));
                            img_list_play_add.setTag("Select");
                            break;
                        } else {
                            img_list_play_add.setImageDrawable(fatherActivity.getDrawable(R.drawable.icon_bofang_bofangliebiao_add));
                            img_list_play_add.setTag("unSelect");
                        }
                    }
                } else {
                    img_list_play_add.setImageDrawable(fatherActivity.getDrawable(R.drawable.icon_bofang_bofangliebiao_add));
                    img_list_play_add.setTag("unSelect");
                }


                break;
            // Adding succeeded, so the button is marked selected at once and the list is fetched
            // again to show the new entry.
            case 100044:
                img_list_play_add.setImageDrawable(fatherActivity.getDrawable(R.drawable.icon_bofang_bofangliebiao));
                img_list_play_add.setTag("Select");
                doQueryplayList();
                break;
            // Clearing the list on the server also empties the adapter, resets the add button and
            // deselects the play button.
            case 100046:
                playListAdapter.deleteAll();
                img_list_play_add.setImageDrawable(fatherActivity.getDrawable(R.drawable.icon_bofang_bofangliebiao_add));
                img_list_play_add.setTag("unSelect");
                img_audio_player.setSelected(false);
                break;
            // The chosen neighbour's id and type are written to the cache before doQuery1, so the
            // host loads the new item.
            case 100047:
                //上一首/下一首
                topOrNextBean = GsonUtils.fromJson(data, TopOrNextBean.class);
                if (isClickNext) {
                    CacheUtils.setInt("book_id", topOrNextBean.data.next.play_id);
                    CacheUtils.setString("genreType", topOrNextBean.data.next.play_type + "");
                } else {
                    CacheUtils.setInt("book_id", topOrNextBean.data.prep.play_id);
                    CacheUtils.setString("genreType", topOrNextBean.data.prep.play_type + "");
                }
                // Cleared so a download tap on the new item fetches its audio first.
                audioinfo = null;
                if (fatherActivity != null) {
                    fatherActivity.doQuery1(true, false);

                }
                // The add button is recomputed from the adapter's current data only for genreType
                // "1"; for other genres it keeps its last state.
                if (CacheUtils.getString("genreType").equals("1")) {
                    if (playListAdapter.getData1() != null && playListAdapter.getData1().size() > 0) {
                        for (PlayListBean.Data datas : playListAdapter.getData1()) {
                            if (datas.play_id == CacheUtils.getInt("book_id")) {
                                img_list_play_add.setImageDrawable(fatherActivity.getDrawable(R.drawable.icon_bofang_bofangliebiao));
                                img_list_play_add.setTag("Select");
                                break;
                            } else {
                                img_list_play_add.setImageDrawable(fatherActivity.getDrawable(R.drawable.icon_bofang_bofangliebiao_add));
                                img_list_play_add.setTag("unSelect");
                            }
                        }
                    } else {
                        img_list_play_add.setImageDrawable(fatherActivity.getDrawable(R.drawable.icon_bofang_bofangliebiao_add));
                        img_list_play_add.setTag("unSelect");
                    }
                }


                break;
        }
    }

    /**
     * 添加一条浏览记录
     */
    private void addHistory() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("record_id", CacheUtils.getInt("book_id") + "");
        map.put("record_type", CacheUtils.getString("genreType"));
        okHttpModel.post(ApiUrl.historyaddUrl, map, 100042, this);
    }

    /**
     * On the same book, playback is only toggled between play and pause. Otherwise a progress
     * dialog opens and, if no local file exists, the Wi-Fi check decides: on Wi-Fi the audio URL
     * is queried at once, and on mobile data a confirm dialog asks first. Cancel closes the
     * progress dialog.
     */
    private void startFloatWindow() {
        if (!MyMusicUtil.getInstance().isSamebook()) {
            fatherActivity.showProgressDialog(fatherActivity, false);
        }

        if (MyMusicUtil.getInstance().isSamebook()) {
            MyMusicUtil.getInstance().playOrPause();
        } else {
            boolean isExists = DownListPlayUtils.getInstance().FileExists(CacheUtils.getString("playerGenreType"));
            LogcatUtils.i("FilePathUtil  isExists " + isExists);
            if (!isExists) {
                NetworkUtils.isWifiAvailableAsync(new Utils.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean data) {
                        // isSamebook is checked again because the Wi-Fi check is asynchronous and
                        // the player may have changed in the meantime.
                        if (data) {
                            if (fatherActivity != null && fatherActivity.playerBookInfo != null) {
                                if (!MyMusicUtil.getInstance().isSamebook()) {
                                    doQueryVideo(false);
                                } else {
                                    DownListPlayUtils.getInstance().startAudio();
                                }

                            }
                        } else {
                            if (!MyMusicUtil.getInstance().isSamebook()) {
                                PubDiaUtils.getInstance().showTwoBtnDialog(getContext(), "提示", "使用移动网络播放吗？播放将消耗手机流量", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                                    @Override
                                    public void onConfirm() {
                                        doQueryVideo(false);
                                    }

                                    @Override
                                    public void onCancel() {
                                        fatherActivity.stopProgressDialog();
                                    }
                                });
                            } else {
                                DownListPlayUtils.getInstance().startAudio();
                            }

                        }
                    }
                });

            }

        }


    }

    /**
     * Every failure restores the title and closes the progress dialog first. Codes 8002 and 8003
     * show the server's message, 10002 shows the next or previous toast and resets the play
     * button, 10003 asks to add to the list first, and any other code stays silent.
     */
    @Override
    public void onFail(CommonalityModel commonality) {
        tv_audio_name.setVisibility(View.VISIBLE);
        fatherActivity.stopProgressDialog();
        switch (commonality.getStatusCode()) {
            case 8002:
            case 8003:

                ToastUtils.showShort(commonality.getErrorDesc(), 300);
                break;
            case 10002://没有下一首
                if (isClickNext) {
                    ToastUtils.showShort("无下一首", 300);
                } else {
                    ToastUtils.showShort("无上一首", 300);
                }
                mUiHandler.sendEmptyMessage(100052);
                break;
            case 10003:
                ToastUtils.showShort("请先添加到播放列表", 300);
                break;
        }

    }

    @Override
    public void onError(Exception exception) {
        tv_audio_name.setVisibility(View.VISIBLE);
        fatherActivity.stopProgressDialog();
    }

    /**
     * The fragment listens for its own views and for the views of the speed, timer and list
     * dialogs, since each dialog binds its buttons to this method.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // The close button only dismisses the speed dialog and leaves the speed unchanged.
            case R.id.rl_multiple_player_close:
                multipleDia.dismiss();
                break;
            // Each speed option stores its rate under "double_speed", updates the label, closes
            // the dialog and then calls setSeepPlay, so the new rate is already cached when the
            // player is told to change speed.
            case R.id.rl_multiple_player_one:
                btn_double_speed.setText("倍数");
                CacheUtils.setFloat("double_speed", 1.0f);
                multipleDia.dismiss();
                if (fatherActivity != null) {
                    MyMusicUtil.getInstance().setSeepPlay();
                }
                break;
            case R.id.rl_multiple_player_owe:
                btn_double_speed.setText("x0.75");
                CacheUtils.setFloat("double_speed", 0.75f);
                multipleDia.dismiss();
                if (fatherActivity != null) {
                    MyMusicUtil.getInstance().setSeepPlay();
                }
                break;
            case R.id.rl_multiple_player_two:
                btn_double_speed.setText("x2.0");
                CacheUtils.setFloat("double_speed", 2.0f);
                multipleDia.dismiss();
                if (fatherActivity != null) {
                    MyMusicUtil.getInstance().setSeepPlay();
                }
                break;
            case R.id.rl_multiple_player_one_half:
                btn_double_speed.setText("x1.5");
                CacheUtils.setFloat("double_speed", 1.5f);
                multipleDia.dismiss();
                if (fatherActivity != null) {
                    MyMusicUtil.getInstance().setSeepPlay();
                }
                break;
            case R.id.rl_multiple_player_one_half_half:
                btn_double_speed.setText("x1.25");
                CacheUtils.setFloat("double_speed", 1.25f);
                multipleDia.dismiss();
                if (fatherActivity != null) {
                    MyMusicUtil.getInstance().setSeepPlay();
                }
                break;

            case R.id.ll_double_speed:
                showSpeedDialog();
                break;
            // Timers start only while "isPlaying" is set; otherwise the dialog just closes. The
            // saved index, 1 to 4, lets loadTimingDiaUiStatus highlight the choice, and 15 × 60 ×
            // 1000 = 900000 ms is stored in AppConfig and handed to PlayTimer.
            case R.id.rl_timing_player_15min:
                mTimingDia.dismiss();
                if (CacheUtils.getBoolean("isPlaying")) {
                    CacheUtils.setInt("PlayerCountdownTime", 1);
                    AppConfig.PlayerCustomCountdownTime = 15 * 60 * 1000;
                    PlayTimer.getInstance().setmMillisInFuture(AppConfig.PlayerCustomCountdownTime);
                    PlayTimer.getInstance().start();

                }
                break;
            case R.id.rl_timing_player_30min:
                mTimingDia.dismiss();
                if (CacheUtils.getBoolean("isPlaying")) {
                    CacheUtils.setInt("PlayerCountdownTime", 2);
                    AppConfig.PlayerCustomCountdownTime = 30 * 60 * 1000;
                    PlayTimer.getInstance().setmMillisInFuture(AppConfig.PlayerCustomCountdownTime);
                    PlayTimer.getInstance().start();
                }
                break;
            case R.id.rl_timing_player_45min:
                mTimingDia.dismiss();
                if (CacheUtils.getBoolean("isPlaying")) {
                    CacheUtils.setInt("PlayerCountdownTime", 3);
                    AppConfig.PlayerCustomCountdownTime = 45 * 60 * 1000;

                    PlayTimer.getInstance().setmMillisInFuture(AppConfig.PlayerCustomCountdownTime);
                    PlayTimer.getInstance().start();
                }
                break;
            case R.id.rl_timing_player_60min:
                mTimingDia.dismiss();
                if (CacheUtils.getBoolean("isPlaying")) {
                    CacheUtils.setInt("PlayerCountdownTime", 4);
                    AppConfig.PlayerCustomCountdownTime = 60 * 60 * 1000;
                    PlayTimer.getInstance().setmMillisInFuture(AppConfig.PlayerCustomCountdownTime);
                    PlayTimer.getInstance().start();
                }
                break;
            // The second close button only dismisses the timer dialog and leaves any running timer
            // untouched.
            case R.id.rl_timing_player_close2:
                mTimingDia.dismiss();
                break;
            // Turning the timer off saves index 6, cancels PlayTimer, restores each option's text
            // and highlights the off choice. The dialog's views stay referenced after it is
            // dismissed.
            case R.id.rl_timing_player_close:
                mTimingDia.dismiss();
                CacheUtils.setInt("PlayerCountdownTime", 6);
                PlayTimer.getInstance().cancel();
                tv_audio_player_dingshi.setText("定时关闭");
                tv_timing_player_15min.setText("15分钟");
                tv_timing_player_30min.setText("30分钟");
                tv_timing_player_45min.setText("45分钟");
                tv_timing_player_60min.setText("60分钟");
                tv_timing_player_diy.setText("自定义");
                loadTimingDiaUiStatus();
                break;
            // The custom option opens the hour-and-minute picker, whose result comes back through
            // onDateSet.
            case R.id.rl_timing_player_diy:
                mTimingDia.dismiss();
                mDialogHourMinute.show(getFragmentManager(), "hour_minute");
                break;

            // The double-click guard stops a quick second tap from opening AllBookActivity twice.
            case R.id.btn_add_more:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    this.intent = new Intent(fatherActivity, AllBookActivity.class);
                    startActivity(this.intent);
                }
                break;
            // Clearing the list asks for confirmation first; only confirm sends the delete
            // request.
            case R.id.img_delete:

                PubDiaUtils.getInstance().showTwoBtnDialog(fatherActivity, "提示", "即将清空全部播放列表内容该操作不可恢复！", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                    @Override
                    public void onConfirm() {
                        delPlayList();
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                break;
            // With the "unSelect" tag and genreType "1", the current book is added. With
            // "unSelect" and another genre nothing happens. With "Select", or no tag before the
            // list has loaded, the list dialog opens.
            case R.id.ll_list_play:
                if ("unSelect".equals(img_list_play_add.getTag()) && fatherActivity != null) {
                    //添加到播放列表
                    if (CacheUtils.getString("genreType").equals("1")) {
                        addPlayerList(CacheUtils.getInt("book_id") + "");
                    }
                } else {
                    showPlayList();
                }
                break;
            case R.id.img_audio_dingshi:
                showTimingDialog();
                break;
            // Next and previous are throttled by isIntervalClick and need a network. The direction
            // flag is set before playNext because the 100047 response reads it.
            case R.id.img_audio_next:
                if (!NoDoubleClickUtils.isIntervalClick()) {
                    if (NetWorkUtils.isAvailable()) {
                        isClickNext = true;
                        playNext();
                    } else {
                        ToastUtils.showShort("无网络连接", 300);
                    }
                } else {
                    ToastUtils.showShort("操作过于频繁", 300);
                }


                break;
            case R.id.img_audio_top:
                if (!NoDoubleClickUtils.isIntervalClick()) {
                    if (NetWorkUtils.isAvailable()) {
                        isClickNext = false;
                        playNext();

                    } else {
                        ToastUtils.showShort("无网络连接", 300);
                    }
                } else {
                    ToastUtils.showShort("操作过于频繁", 300);
                }
                break;
            // A play tap clears "isPlayerDownList", records history and then starts or toggles
            // playback.
            case R.id.ll_audio_player:
                CacheUtils.setBoolean("isPlayerDownList", false);
                addHistory();
                startFloatWindow();
                break;
            // The label decides the action. "下载" checks file permission, then membership, where
            // "vip" must be 1. If audioinfo is already known it downloads after the Wi-Fi or
            // mobile-data check; otherwise it queries with executeDwon true so onSucceed calls
            // executeDownLoad. "已下载" and any other text, such as a percentage, only show a toast.
            case R.id.ll_player_xiazai:

                if (tv_player_xiazai.getText().equals("下载")) {
                    PermissionTools.getInstance().CheckPermissions(new PermissionListener() {
                        @Override
                        public void onSucceed(int i, @NonNull List<String> list) {
                            if (CacheUtils.getInt("vip") == 1) {
                                if (fatherActivity != null && fatherActivity.playerBookInfo != null
                                        && fatherActivity.playerBookInfo.data.book != null
                                        && audioinfo != null) {
                                    NetworkUtils.isWifiAvailableAsync(new Utils.Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean data) {
                                            LogcatUtils.e("", " isWifiAvailableAsync " + data);
                                            if (data) {
                                                executeDownLoad();
                                            } else {
                                                PubDiaUtils.getInstance().showTwoBtnDialog(getContext(), "提示", "使用移动网络下载吗？下载将消耗手机流量", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                                                    @Override
                                                    public void onConfirm() {
                                                        executeDownLoad();

                                                    }

                                                    @Override
                                                    public void onCancel() {

                                                    }
                                                });
                                            }
                                        }
                                    });

                                } else {
                                    NetworkUtils.isWifiAvailableAsync(new Utils.Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean data) {
                                            LogcatUtils.e("", " isWifiAvailableAsync " + data);
                                            if (data) {
                                                doQueryVideo(true);
                                            } else {
                                                PubDiaUtils.getInstance().showTwoBtnDialog(getContext(), "提示", "使用移动网络下载吗？下载将消耗手机流量", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                                                    @Override
                                                    public void onConfirm() {
                                                        doQueryVideo(true);

                                                    }

                                                    @Override
                                                    public void onCancel() {

                                                    }
                                                });
                                            }
                                        }
                                    });

                                }
                            } else {
                                ToastUtils.showShort("您当前还不是会员,无法下载", 300);
                            }

                        }

                        @Override
                        public void onFailed(int i, @NonNull List<String> list) {
                            if (fatherActivity != null) {
                                // A denied permission is handed to the host, which handles the
                                // denied list.
                                fatherActivity.onPermissionFailed(list);
                            }
                        }
                    }, 5006, PermissionTools.Permission_File);
                } else if (tv_player_xiazai.getText().equals("已下载")) {
                    ToastUtils.showShort("已下载", 300);
                } else {
                    ToastUtils.showShort("下载中", 300);
                }


                break;
            case R.id.rl_list_player_close:
                playListDia.dismiss();
                break;
            // Skipping forward or back applies only when the player is on this same book;
            // otherwise the tap is ignored.
            case R.id.btn_audio_fast15min:
                if (MyMusicUtil.getInstance().isSamebook()) {
                    MyMusicUtil.getInstance().fast15Min();
                }
                break;
            case R.id.btn_audio_rewind15min:
                if (MyMusicUtil.getInstance().isSamebook()) {
                    MyMusicUtil.getInstance().rewind15Min();
                }
                break;
            // An ad of type 1 opens its href as a web page; any other type passes href as the
            // goods id to the goods page.
            case R.id.ad_buy:
                if (fatherActivity != null && fatherActivity.playerBookInfo != null) {
                    if (fatherActivity.playerBookInfo.data != null) {
                        if (fatherActivity.playerBookInfo.data.ad != null) {
                            if (fatherActivity.playerBookInfo.data.ad.type == 1) {
                                intent = new Intent(getActivity(), AllHtmlActivity.class);
                                intent.putExtra("loadH5Url", fatherActivity.playerBookInfo.data.ad.href);
                                intent.putExtra("title", "文章详情");
                                startActivity(intent);
                            } else {
                                Intent intent2 = new Intent(getActivity(), MallGoodInfoActivity.class);
                                intent2.putExtra("goods_id", fatherActivity.playerBookInfo.data.ad.href);
                                startActivity(intent2);
                            }

                        }

                    }
                }


                break;
        }

    }

    /**
     * 选择时间 回调
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        getDateToString(millseconds);

    }

    /**
     * Reads the hour and minute of the chosen time in the default time zone through Date. Example:
     * 1 h 30 min gives (3600 + 1800) × 1000 = 5400000 ms. The value goes to AppConfig at once, but
     * the timer starts, with index 5, only while playing.
     */
    private void getDateToString(long time) {
        Date d = new Date(time);
        int hours = d.getHours();
        int minutes = d.getMinutes();
        AppConfig.PlayerCustomCountdownTime = (hours * 3600 + minutes * 60) * 1000;
        if (CacheUtils.getBoolean("isPlaying")) {
            CacheUtils.setInt("PlayerCountdownTime", 5);
            PlayTimer.getInstance().setmMillisInFuture(AppConfig.PlayerCustomCountdownTime);
            PlayTimer.getInstance().start();
        }
    }

    /**
     * 下载加入队列的音频
     */
    private void executeDownLoad() {
        tv_player_xiazai.setText("0%");
        downloading = GsonUtils.fromJson(MyCacheDiskUtils.getInstance().
                getString("downloading" + CacheUtils.getString("phone")), NewMyBusinessInfo.class);
        if (downloading == null) {
            downloading = new NewMyBusinessInfo();
        }

        if (downloading.businessInfoBeans == null) {
            downloading.businessInfoBeans = new ArrayList<BusinessInfoBean>();
        }

        if (fatherActivity != null && fatherActivity.playerBookInfo != null) {
            BusinessInfoBean businessInfoBean =
                    new BusinessInfoBean(fatherActivity.playerBookInfo.data.book.section,
                            fatherActivity.playerBookInfo.data.book.id,
                            CacheUtils.getString("genreType"),
                            fatherActivity.playerBookInfo.data.book.group_name,
                            "",
                            PubDiaUtils.getInstance().replaceTo(fatherActivity.playerBookInfo.data.book.name),
                            fatherActivity.playerBookInfo.data.book.image_url,
                            audioinfo.src,
                            audioinfo.src,
                            audioinfo.strtime,
                            audioinfo.time,
                            -1L,
                            TimeDateUtil.getTimestamp(),
                            false);
            // On an empty queue the entry is added directly; otherwise it is added only when
            // checkExists finds no entry with the same book id. The genre is not compared.
            if (downloading.businessInfoBeans.size() > 0) {
                if (!checkExists(fatherActivity.playerBookInfo.data.book.id)) {
                    downloading.businessInfoBeans.add(businessInfoBean);
                }
            } else {
                downloading.businessInfoBeans.add(businessInfoBean);

            }

            // The queue is saved by parsing its toString() output as JSON. If that fails nothing
            // is saved, but the service is still started.
            try {
                JSONObject downloadingsJson = new JSONObject(downloading.toString());
                MyCacheDiskUtils.getInstance().put("downloading" + CacheUtils.getString("phone"), downloadingsJson.toString());
                LogcatUtils.i("", " downloading " + downloadingsJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intent = new Intent(getContext(), DownBookService.class);
            intent.setAction("com.prinenix.laoweiread.customnotification.Action_Down");
            getActivity().startService(intent);

        }


    }

    /**
     * Linear scan of the downloading queue by book id alone; it returns false on an empty queue.
     */
    private boolean checkExists(int id) {
        for (int index = 0; index < downloading.businessInfoBeans.size(); index++) {
            if (downloading.businessInfoBeans.get(index).getBook_id() == id) {
                return true;
            }
        }
        return false;
    }

    //***************************************网络请求********************************************

    private void playNext() {
        MyMusicUtil.getInstance().stopPlay();
        Map<String, String> map = new HashMap<String, String>();
        map.put("play_id", CacheUtils.getInt("book_id") + "");
        map.put("play_type", CacheUtils.getString("genreType"));
        map.put("app_type", "Android");
        map.put("manufacturer", DeviceUtils.getManufacturer());
        map.put("phone_model", DeviceUtils.getModel());
        map.put("version", AppUtils.getAppVersionName());
        okHttpModel.get(ApiUrl.listSwitchUrl, map, 100047, this);
    }

//***************************************弹框********************************************

    /**
     * 倍速
     */
    private void showSpeedDialog() {
        multipleDia = PopBottonDialog2.create(getFragmentManager())
                .setViewListener(new PopBottonDialog2.ViewListener() {
                    @Override
                    public void bindView(View view) {//初始化View
                        initGenderViewDia(view);
                    }
                })
                .setLayoutRes(R.layout.dialog_multiple_player)
                .setDimAmount(0.3f)
                .setTag("showGenderDialog");
        multipleDia.show();
    }

    /**
     * Binds the five speed options and close to onClick, then colours the cached speed's text with
     * fa008e and the others with black3. A speed outside the five leaves the layout colours.
     */
    private void initGenderViewDia(View view) {

        view.findViewById(R.id.rl_multiple_player_owe).setOnClickListener(this);
        view.findViewById(R.id.rl_multiple_player_one).setOnClickListener(this);
        view.findViewById(R.id.rl_multiple_player_one_half_half).setOnClickListener(this);
        view.findViewById(R.id.rl_multiple_player_one_half).setOnClickListener(this);
        view.findViewById(R.id.rl_multiple_player_two).setOnClickListener(this);
        view.findViewById(R.id.rl_multiple_player_close).setOnClickListener(this);

        tv_multiple_player_owe = (TextView) view.findViewById(R.id.tv_multiple_player_owe);
        tv_multiple_player_one = (TextView) view.findViewById(R.id.tv_multiple_player_one);
        tv_multiple_player_half_half = (TextView) view.findViewById(R.id.tv_multiple_player_half_half);
        tv_multiple_player_half = (TextView) view.findViewById(R.id.tv_multiple_player_half);
        tv_multiple_player_two = (TextView) view.findViewById(R.id.tv_multiple_player_two);
        //设置播放倍速
        if (CacheUtils.getFloat("double_speed") == 0.75f) {
            tv_multiple_player_owe.setTextColor(getContext().getColor(R.color.fa008e));
            tv_multiple_player_one.setTextColor(getContext().getColor(R.color.black3));
            tv_multiple_player_half_half.setTextColor(getContext().getResources().getColor(R.color.black3));
            tv_multiple_player_half.setTextColor(getContext().getResources().getColor(R.color.black3));
            tv_multiple_player_two.setTextColor(getContext().getResources().getColor(R.color.black3));
        } else if (CacheUtils.getFloat("double_speed") == 1.0f) {
            tv_multiple_player_owe.setTextColor(getContext().getResources().getColor(R.color.black3));
            tv_multiple_player_one.setTextColor(getContext().getResources().getColor(R.color.fa008e));
            tv_multiple_player_half_half.setTextColor(getContext().getResources().getColor(R.color.black3));
            tv_multiple_player_half.setTextColor(getContext().getResources().getColor(R.color.black3));
            tv_multiple_player_two.setTextColor(getContext().getResources().getColor(R.color.black3));
        } else if (CacheUtils.getFloat("double_speed") == 1.25f) {
            tv_multiple_player_owe.setTextColor(getContext().getResources().getColor(R.color.black3));
            tv_multiple_player_one.setTextColor(getContext().getResources().getColor(R.color.black3));
            tv_multiple_player_half_half.setTextColor(getContext().getResources().getColor(R.color.fa008e));
            tv_multiple_player_half.setTextColor(getContext().getResources().getColor(R.color.black3));
            tv_multiple_player_two.setTextColor(getContext().getResources().getColor(R.color.black3));
        } else if (CacheUtils.getFloat("double_speed") == 1.5f) {
            tv_multiple_player_owe.setTextColor(getContext().getResources().getColor(R.color.black3));
            tv_multiple_player_one.setTextColor(getContext().getResources().getColor(R.color.black3));
            tv_multiple_player_half_half.setTextColor(getContext().getResources().getColor(R.color.black3));
            tv_multiple_player_half.setTextColor(getContext().getResources().getColor(R.color.fa008e));
            tv_multiple_player_two.setTextColor(getContext().getResources().getColor(R.color.black3));
        } else if (CacheUtils.getFloat("double_speed") == 2.0f) {
            tv_multiple_player_owe.setTextColor(getContext().getResources().getColor(R.color.black3));
            tv_multiple_player_one.setTextColor(getContext().getResources().getColor(R.color.black3));
            tv_multiple_player_half_half.setTextColor(getContext().getResources().getColor(R.color.black3));
            tv_multiple_player_half.setTextColor(getContext().getResources().getColor(R.color.black3));
            tv_multiple_player_two.setTextColor(getContext().getResources().getColor(R.color.fa008e));
        }
    }


    /**
     * 列表
     */
    private void showPlayList() {
        playListDia = PopBottonDialog2.create(getFragmentManager())
                .setViewListener(new PopBottonDialog2.ViewListener() {
                    @Override
                    public void bindView(View view) {//初始化View
                        initViewPlayerList(view);
                    }
                })
                .setLayoutRes(R.layout.dialog_list_player)
                .setDimAmount(0.3f)
                .setTag("showPlayList");
        playListDia.show();
    }


    /**
     * 播放列表
     */
    private void addPlayerList(String ids) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ids", ids);
        params.put("play_type", 1 + "");
        okHttpModel.post(ApiUrl.playListAddUrl, params, 100044, this);
    }

    /**
     * The clear-all button is shown only for genreType "1". The RecyclerView reuses
     * playListAdapter, so data already loaded by the 100045 response appears at once.
     */
    private void initViewPlayerList(View view) {

        if (CacheUtils.getString("genreType").equals("1")) {
            view.findViewById(R.id.img_delete).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.img_delete).setVisibility(View.GONE);
        }
        view.findViewById(R.id.img_delete).setOnClickListener(this);
        view.findViewById(R.id.btn_add_more).setOnClickListener(this);
        view.findViewById(R.id.rl_list_player_close).setOnClickListener(this);

        rcy_playerList = (RecyclerView) view.findViewById(R.id.rcy_listplay);
        LinearLayoutManager linearlayout = new LinearLayoutManager(getContext());
        linearlayout.setOrientation(RecyclerView.VERTICAL);
        rcy_playerList.setLayoutManager(linearlayout);
        rcy_playerList.setAdapter(playListAdapter);
    }

    /**
     * Tapping the current item does nothing. Otherwise the cache switches to the tapped id and
     * type, audioinfo is cleared, playback stops, the dialog closes and the host reloads through
     * doQuery1. Without a network the cache has still switched, but no reload is requested.
     */
    public class playListAdapterOnclick implements PlayListAdapter.OnClickListener {

        @Override
        public void onItemClick(int position) {

            if (playListAdapter.getData1().get(position).play_id != CacheUtils.getInt("book_id")) {
                CacheUtils.setInt("book_id", playListAdapter.getData1().get(position).play_id);
                CacheUtils.setString("genreType", playListAdapter.getData1().get(position).play_type + "");
                audioinfo = null;
                MyMusicUtil.getInstance().stopPlay();
                playListDia.dismiss();
                //加载网络播放
                if (NetWorkUtils.isAvailable() && fatherActivity != null) {
                    fatherActivity.doQuery1(true, false);
                }
            }

        }
    }

    /**
     * 定时
     */
    private void showTimingDialog() {
        mTimingDia = PopBottonDialog2.create(getFragmentManager())
                .setViewListener(new PopBottonDialog2.ViewListener() {
                    @Override
                    public void bindView(View view) {//初始化View
                        initTimVieawDia(view);
                    }
                })
                .setLayoutRes(R.layout.dialog_timing_player)
                .setDimAmount(0.3f)
                .setTag("showGenderDialog");
        mTimingDia.show();
    }

    /**
     * Binds each timer option and both close buttons to onClick, stores the text views for later
     * relabelling and applies the saved highlight.
     */
    private void initTimVieawDia(View view) {

        view.findViewById(R.id.rl_timing_player_15min).setOnClickListener(this);
        view.findViewById(R.id.rl_timing_player_30min).setOnClickListener(this);
        view.findViewById(R.id.rl_timing_player_45min).setOnClickListener(this);
        view.findViewById(R.id.rl_timing_player_60min).setOnClickListener(this);
        view.findViewById(R.id.rl_timing_player_diy).setOnClickListener(this);
        view.findViewById(R.id.rl_timing_player_close).setOnClickListener(this);
        view.findViewById(R.id.rl_timing_player_close2).setOnClickListener(this);
        tv_timing_player_15min = (TextView) view.findViewById(R.id.tv_timing_player_15min);
        tv_timing_player_30min = (TextView) view.findViewById(R.id.tv_timing_player_30min);
        tv_timing_player_45min = (TextView) view.findViewById(R.id.tv_timing_player_45min);
        tv_timing_player_60min = (TextView) view.findViewById(R.id.tv_timing_player_60min);
        tv_timing_player_diy = (TextView) view.findViewById(R.id.tv_timing_player_diy);
        tv_timing_player_close = (TextView) view.findViewById(R.id.tv_timing_player_close);
        loadTimingDiaUiStatus();
    }

    /**
     * Highlights the option for the saved index, 1 to 4 for the fixed times, 5 for custom and 6
     * for off. Any other value, such as an unset 0, leaves the colours as they are. It needs
     * initTimVieawDia to have run, since it writes to the dialog's views.
     */
    public void loadTimingDiaUiStatus() {
        switch (CacheUtils.getInt("PlayerCountdownTime")) {
            case 1:
                tv_timing_player_15min.setTextColor(getContext().getResources().getColor(R.color.fa008e));
                tv_timing_player_30min.setTextColor(getContext().getResources().getColor(R.color.black3));
                tv_timing_player_45min.setTextColor(getContext().getResources().getColor(R.color.black3));
                tv_timing_player_60min.setTextColor(getContext().getResources().getColor(R.color.black3));
                tv_timing_player_diy.setTextColor(getContext().getResources().getColor(R.color.black3));
                tv_timing_player_close.setTextColor(getContext().getResources().getColor(R.color.black3));
                break;
            case 2:
                tv_timing_player_15min.setTextColor(getContext().getResources().getColor(R.color.black3));
                tv_timing_player_30min.setTextColor(getContext().getResources().getColor(R.color.fa008e));
                tv_timing_player_45min.setTextColor(getContext().getResources().getColor(R.color.black3));
                tv_timing_player_60min.setTextColor(getContext().getResources().getColor(R.color.black3));
                tv_timing_player_diy.setTextColor(getContext().getResources().getColor(R.color.black3));
                tv_timing_player_close.setTextColor(getContext().getResources().getColor(R.color.black3));
                break;
            case 3:
                tv_timing_player_15min.setTextColor(getContext().getResources().getColor(R.color.black3));
                tv_timing_player_30min.setTextColor(getContext().getResources().getColor(R.color.black3));
                tv_timing_player_45min.setTextColor(getContext().getResources().getColor(R.color.fa008e));
                tv_timing_player_60min.setTextColor(getContext().getResources().getColor(R.color.black3));
                tv_timing_player_diy.setTextColor(getContext().getResources().getColor(R.color.black3));
                tv_timing_player_close.setTextColor(getContext().getResources().getColor(R.color.black3));
                break;
            case 4:
                tv_timing_player_15min.setTextColor(getContext().getResources().getColor(R.color.black3));
                tv_timing_player_30min.setTextColor(getContext().getResources().getColor(R.color.black3));
                tv_timing_player_45min.setTextColor(getContext().getResources().getColor(R.color.black3));
                tv_timing_player_60min.setTextColor(getContext().getResources().getColor(R.color.fa008e));
                tv_timing_player_diy.setTextColor(getContext().getResources().getColor(R.color.black3));
                tv_timing_player_close.setTextColor(getContext().getResources().getColor(R.color.black3));
                break;
            case 5:
                tv_timing_player_15min.setTextColor(getContext().getResources().getColor(R.color.black3));
                tv_timing_player_30min.setTextColor(getContext().getResources().getColor(R.color.black3));
                tv_timing_player_45min.setTextColor(getContext().getResources().getColor(R.color.black3));
                tv_timing_player_60min.setTextColor(getContext().getResources().getColor(R.color.black3));
                tv_timing_player_diy.setTextColor(getContext().getResources().getColor(R.color.fa008e));
                tv_timing_player_close.setTextColor(getContext().getResources().getColor(R.color.black3));
                break;
            case 6:
                tv_timing_player_15min.setTextColor(getContext().getResources().getColor(R.color.black3));
                tv_timing_player_30min.setTextColor(getContext().getResources().getColor(R.color.black3));
                tv_timing_player_45min.setTextColor(getContext().getResources().getColor(R.color.black3));
                tv_timing_player_60min.setTextColor(getContext().getResources().getColor(R.color.black3));
                tv_timing_player_diy.setTextColor(getContext().getResources().getColor(R.color.black3));
                tv_timing_player_close.setTextColor(getContext().getResources().getColor(R.color.fa008e));
                break;
        }
    }

    /**
     * 查询播放列表
     */
    public void doQueryplayList() {
        HashMap<String, String> map = new HashMap<String, String>();
        okHttpModel.get(ApiUrl.playListUrl, map, 100045, this);
    }

    /**
     * 查询最新课程播放列表
     */
    private void doPlayerCollege(String college_id) {
        Map<String, String> map = new HashMap<String, String>();
        if (fatherActivity != null) {
            map.put("college_id", college_id);
            okHttpModel.get(ApiUrl.playListcollegeUrl, map, 100045, this);
        } else {
            LogcatUtils.e("", " ERROR college_id is null");
        }

    }

    /**
     * 删除播放列表
     */
    private void delPlayList() {
        HashMap<String, String> map = new HashMap<String, String>();
        okHttpModel.post(ApiUrl.delListUrl, map, 100046, this);
    }

    //***************************************生命周期********************************************

    @Override
    public void onAttach(@NonNull Context context) {
        // Only a PlayerActivity host is kept; any other host leaves fatherActivity null.
        super.onAttach(context);
        if (context instanceof PlayerActivity) {
            fatherActivity = (PlayerActivity) context;
        }
    }

    @Override
    public void onDestroy() {
        if (webview_custom != null) {
            webview_custom.stopLoading();
            webview_custom.clearCache(true);
            webview_custom.clearHistory();
            webview_custom.removeAllViews();
            webview_custom.destroy();

        }
        super.onDestroy();
    }
}
