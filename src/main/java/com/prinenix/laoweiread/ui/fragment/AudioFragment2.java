/*
 * Runs the audio page of the player screen. It shows the current book's title, cover, author, HTML
 * content, an ad card and recommended books, and it offers play/pause, previous/next, 15-minute
 * skips, seeking, playback speed, a sleep timer, a play list and a download entry. State is shared
 * through CacheUtils keys such as book_id, genreType, playerGenreType and double_speed, through
 * the MyMusicUtil and DownListPlayUtils singletons, and through fields of the host
 * PlayerDownActivity. onAttach must store the host before onViewCreated runs. checkDownLoad fills
 * the page from a local download, and playerBookInfo fills it from server data the host has
 * already loaded; either may then call doQueryVideo, whose reply arrives in onSucceed.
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

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.IndicatorSeekBar;
import com.dueeeke.videocontroller.config.AppConfig;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videoplayer.CacheUtils;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.BookMoreApapter;
import com.prinenix.laoweiread.adapter.PlayListAdapter;
import com.prinenix.laoweiread.bean.BusinessInfoBean;
import com.prinenix.laoweiread.bean.PlayerBookInfo;
import com.prinenix.laoweiread.customdialog.PopBottonDialog2;
import com.prinenix.laoweiread.customnotification.MyMusicUtil;
import com.prinenix.laoweiread.customview.WebViewCustom2;
import com.prinenix.laoweiread.download.NewMyBusinessInfo;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.AllHtmlActivity;
import com.prinenix.laoweiread.ui.PlayerDownActivity;
import com.prinenix.laoweiread.ui.mall.MallGoodInfoActivity;
import com.prinenix.laoweiread.ui.setting.DownLoadActivity;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.DownListPlayUtils;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.MyCacheDiskUtils;
import com.prinenix.laoweiread.utils.NetWorkUtils;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.PixelUtil;
import com.prinenix.laoweiread.utils.PlayTimer;
import com.prinenix.laoweiread.utils.PubDiaUtils;
import com.prinenix.laoweiread.utils.UnitCalculation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves as the click listener for its own views and for the rows of every bottom
 * dialog it opens, as the network callback for its requests, and as the result callback of the
 * hour/minute picker.
 */
public class AudioFragment2 extends Fragment implements View.OnClickListener, NetWorkListener, OnDateSetListener {
    private Intent intent;
    private View root;
    /**
     * Set only in onAttach, and only when the host is a PlayerDownActivity; otherwise it stays
     * null. onViewCreated, onFail, onError and the download click use it without a null check, so
     * this fragment expects that host.
     */
    private PlayerDownActivity fatherActivity;
    private WebViewCustom2 webview_custom;
    private LinearLayout tv_seekbar_distance;
    private RelativeLayout ad_buy;
    private TextView ad_yishou;
    private TextView ad_name;
    private TextView tv_all_indicator2;
    private ImageView img_player_ad;
    /**
     * Its selected state is cleared when onFail receives status 10002, by way of mUiHandler.
     */
    public ImageView img_audio_player;
    public IndicatorSeekBar indicatorSeekBar2;
    private TextView tv_indicator2;
    private LinearLayout img_audio_next;
    private LinearLayout img_audio_top;
    private LinearLayout ll_audio_player;

    /**
     * The timer dialog TextViews below are bound only in initTimVieawDia, so they stay null until
     * the timer dialog has been shown once.
     */
    public TextView tv_audio_player_dingshi;
    public TextView tv_timing_player_15min;
    public TextView tv_timing_player_30min;
    public TextView tv_timing_player_45min;
    public TextView tv_timing_player_60min;
    public TextView tv_timing_player_diy;
    public TextView tv_timing_player_close;
    private TextView tv_multiple_player_owe;
    private TextView tv_multiple_player_one;
    private TextView tv_multiple_player_half_half;
    private TextView tv_multiple_player_half;
    private TextView tv_multiple_player_two;
    /**
     * Each of these three dialogs is rebuilt every time it is opened, so the fields hold the most
     * recently shown instance, which the click handlers dismiss.
     */
    private PopBottonDialog2 mTimingDia;
    private PopBottonDialog2 multipleDia;
    private PopBottonDialog2 playListDia;
    /**
     * Total length in milliseconds, taken as the audio's time in seconds × 1000; the seek bar uses
     * it to map progress to a position.
     */
    public int mediaPlayerGetDuration;
    private LinearLayout ll_fast_layout2;
    private TextView btn_double_speed;
    private BaseBusData beautyDate;
    private RecyclerView rcy_playerList;
    private TextView tv_player_xiazai;
    private ImageView img_list_play_add;
    private RelativeLayout rl_no_data;
    private PlayListAdapter playListAdapter;
    /**
     * Parsed from the disk cache key "newdownloaded" plus the cached phone value, so each phone
     * value gets its own download list.
     */
    private NewMyBusinessInfo downloaded;
    /**
     * Parsed from the disk cache key "downloadedPlaying" plus the cached phone value, and handed
     * to the play list adapter.
     */
    private NewMyBusinessInfo downloadedPlaying;
    private TimePickerDialog mDialogHourMinute;
    private TextView tv_author;
    /**
     * Last saved play position in milliseconds, read from the CacheUtils long stored under the
     * book id followed by the genre type.
     */
    private int mCurrentPosition2;
    private PlayerBookInfo.Book.Video videoinfo;
    /**
     * Filled from the 100007 reply. A play list click sets it back to null when the book changes.
     */
    private PlayerBookInfo.Book.Audio audioinfo;
    private TextView tv_audio_name;
    private RecyclerView rcy_recommend;
    private BookMoreApapter bookMoreApapter;
    private String jsondata;
    private LinearLayout ll_recommend_layout;
    private NestedScrollView nsc_laayout;
    private ImageView img_book;

    /**
     * onFail sends message 100052 for status 10002, and this handler answers it by deselecting the
     * play button. Because the handler has no explicit Looper, it is bound to the thread that
     * creates the fragment.
     */
    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100052) {
                img_audio_player.setSelected(false);
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreation, so a second onCreateView hands back
        // the same tree with its widget state instead of inflating a new one.
        if (root == null) {
            root = inflater.inflate(R.layout.audio_fragment, container, false);
        }
        tv_audio_name = root.findViewById(R.id.tv_audio_name);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the saved play list. The two null checks below turn a missing cache entry, or
        // one without a list, into an empty list, so the adapter is never handed null.
        downloadedPlaying = GsonUtils.fromJson(MyCacheDiskUtils.getInstance().getString("downloadedPlaying" + CacheUtils.getString("phone")), NewMyBusinessInfo.class);
        if (downloadedPlaying == null) {
            downloadedPlaying = new NewMyBusinessInfo();
        }
        if (downloadedPlaying.businessInfoBeans == null) {
            downloadedPlaying.businessInfoBeans = new ArrayList<>();
        }

        nsc_laayout = view.findViewById(R.id.nsc_laayout);
        btn_double_speed = view.findViewById(R.id.btn_double_speed);
        view.findViewById(R.id.ll_double_speed).setOnClickListener(this);
        img_book = view.findViewById(R.id.img_book);
        rl_no_data = view.findViewById(R.id.rl_no_data);
        ad_buy = view.findViewById(R.id.ad_buy);
        indicatorSeekBar2 = view.findViewById(R.id.indicator_seek_bar2);
        ll_fast_layout2 = view.findViewById(R.id.ll_fast_layout2);
        img_audio_player = view.findViewById(R.id.img_audio_player);
        ll_audio_player = view.findViewById(R.id.ll_audio_player);
        ll_audio_player.setOnClickListener(this);
        indicatorSeekBar2.setOnSeekBarChangeListener(new seekBarChange());
        tv_seekbar_distance = view.findViewById(R.id.tv_seekbar_distance);
        tv_indicator2 = view.findViewById(R.id.tv_indicator2);
        tv_all_indicator2 = view.findViewById(R.id.tv_all_indicator2);
        img_list_play_add = view.findViewById(R.id.img_list_play_add);
        // Dereferences the host directly, so onAttach must already have found a PlayerDownActivity
        // when the view is created.
        img_list_play_add.setImageDrawable(fatherActivity.getDrawable(R.drawable.icon_bofang_bofangliebiao));
        img_player_ad = view.findViewById(R.id.img_player_ad);
        ad_name = view.findViewById(R.id.ad_name);
        ad_yishou = view.findViewById(R.id.ad_yishou);
        ad_buy.setOnClickListener(this);
        tv_audio_player_dingshi = view.findViewById(R.id.tv_audio_player_dingshi);
        img_audio_top = view.findViewById(R.id.img_audio_top);
        img_audio_next = view.findViewById(R.id.img_audio_next);
        view.findViewById(R.id.ll_list_play).setOnClickListener(this);
        view.findViewById(R.id.img_audio_dingshi).setOnClickListener(this);
        view.findViewById(R.id.btn_audio_fast15min).setOnClickListener(this);
        view.findViewById(R.id.btn_audio_rewind15min).setOnClickListener(this);
        img_audio_top.setOnClickListener(this);
        img_audio_next.setOnClickListener(this);
        view.findViewById(R.id.ll_player_xiazai).setOnClickListener(this);
        tv_player_xiazai = view.findViewById(R.id.tv_player_xiazai);
        tv_author = view.findViewById(R.id.tv_author);

        // The adapter is created only once and outlives view recreation. The play list dialog and
        // checkDownLoad both read its data back through getData2.
        if (playListAdapter == null) {
            playListAdapter = new PlayListAdapter(2);
        }
        // Must happen before checkDownLoad at the end of this method, because checkDownLoad
        // compares downloads against the first entry of this list.
        playListAdapter.setData2(downloadedPlaying.businessInfoBeans);
        playListAdapter.setOnClickListener(new playListAdapterOnclick());
        webview_custom = view.findViewById(R.id.webview_custom);
        ll_recommend_layout = view.findViewById(R.id.ll_recommend_layout);
        rcy_recommend = view.findViewById(R.id.rcy_recommend);
        // Turning off vertical scrolling on the recommendation list leaves scrolling to the
        // enclosing NestedScrollView, so the list scrolls with the rest of the page.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rcy_recommend.setLayoutManager(manager);
        bookMoreApapter = new BookMoreApapter();
        rcy_recommend.setAdapter(bookMoreApapter);

        // Built once and shown from the custom timer row. The start value is 0 ms, and the picked
        // time goes to onDateSet because this fragment is the callback.
        mDialogHourMinute = new TimePickerDialog.Builder()
                .setType(Type.HOURS_MINS)
                .setCurrentMillseconds(0)
                .setTitleStringId("选择时间")
                .setThemeColor(getResources().getColor(R.color.fa008e))
                .setCallBack(this)
                .build();

        // The speed label is restored only while MyMusicUtil reports the same book. Exact float
        // comparison works here because the only values written to double_speed are the literals
        // in onClick, all exactly representable. Any other stored value leaves the layout's label
        // in place.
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

        WebSettings webSettings = webview_custom.getSettings();
        //支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        //设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 允许混合加载
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webview_custom.setLayerType(View.LAYER_TYPE_NONE, null);
        //开启网络图片下载
        webSettings.setBlockNetworkImage(false);
        // A long press on an image in the page asks for confirmation, then passes the image URL
        // from getExtra to the host's htmlImage and calls its doSaveImage. Returning true consumes
        // the press only for images; other long presses fall through.
        webview_custom.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                int type = result.getType();
                if (result != null && type == WebView.HitTestResult.IMAGE_TYPE) {
                    // 弹出询问保存图片 【让用户选择】 点击后 保存 或者 取消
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
                }
                return false;
            }
        });

        webview_custom.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (CacheUtils.getString("genreType").equals("1")) {
                    if (fatherActivity != null && fatherActivity.playerBookInfo != null && fatherActivity.playerBookInfo.data != null) {
                        bookMoreApapter.setData(fatherActivity.playerBookInfo.data.more);
                    }
                }

            }
        });

        bookMoreApapter.setOnClickListener(new BookMoreApapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                if (NetWorkUtils.isAvailable()) {
                    if (CacheUtils.getInt("book_id") != ((PlayerBookInfo.More) bookMoreApapter.getData().get(position)).id) {
                        MyMusicUtil.getInstance().stopPlay();
                        CacheUtils.setInt("book_id", ((PlayerBookInfo.More) bookMoreApapter.getData().get(position)).id);
                        CacheUtils.setString("genreType", "1");
                        if (fatherActivity != null) {
                            fatherActivity.videoFragment.audioinfo = null;
                            fatherActivity.doQuery1(true, false);
                        }

                    }
                } else
                    ToastUtils.showShort("无网络连接", 300);
            }
        });


        checkDownLoad();
    }

    /**
     * Looks for a download of the current book whose genre matches the first play list entry. On
     * the first match it fills the title, cover, times and seek bar from the stored entry, stops
     * the host's progress dialog and returns. Each entry that fails the test before a match sets
     * the label back to "下载". An empty download list leaves the label as it was.
     */
    public void checkDownLoad() {
        downloaded = GsonUtils.fromJson(MyCacheDiskUtils.getInstance().getString("newdownloaded" + CacheUtils.getString("phone")), NewMyBusinessInfo.class);
        if (downloaded == null) {
            downloaded = new NewMyBusinessInfo();
        }
        if (downloaded.businessInfoBeans == null) {
            downloaded.businessInfoBeans = new ArrayList<>();
        }
        if (downloaded != null && downloaded.businessInfoBeans != null && downloaded.businessInfoBeans.size() > 0)
            for (BusinessInfoBean bean : downloaded.businessInfoBeans) {
                // A download matches only when both the current book id and the genre of the first
                // play-list entry agree. With an empty play list nothing matches.
                if (bean.getBook_id() == CacheUtils.getInt("book_id") && playListAdapter.getData2().size() > 0 && bean.getGenreType().equals(((BusinessInfoBean) playListAdapter.getData2().get(0)).getGenreType())) {
                    LogcatUtils.i("", " getDownPath book_id " + CacheUtils.getInt("book_id"));
                    tv_player_xiazai.setText("已下载");
                    tv_audio_name.setText(bean.getName());
                    tv_audio_name.setVisibility(View.VISIBLE);
                    GlideUtils.CreateImageRound(bean.getIcon(), img_book, 5);
                    // Stored time is in seconds; for example 360 becomes 360,000 ms.
                    int duration = bean.getTime() * 1000;
                    // The key is an int followed by a String, so book 42 with genre "1" reads the
                    // long stored under "421"; a missing key yields whatever CacheUtils returns by
                    // default.
                    mCurrentPosition2 = (int) CacheUtils.getLong(CacheUtils.getInt("book_id") + CacheUtils.getString("genreType"));
                    // Maps the saved position onto the bar's range. For example, 90,000 ms of
                    // 360,000 ms with a max of 1000 gives progress 250.
                    int progress = (int) (mCurrentPosition2 * 1.0 / duration * indicatorSeekBar2.getMax());
                    mediaPlayerGetDuration = bean.getTime() * 1000;
                    // Builds the total label as "/" followed by the formatted duration, shown
                    // beside the current time.
                    String s1 = Base64Util.getInstance().getAppend("/", PixelUtil.getInstance().stringForTime("%02d:%02d", mediaPlayerGetDuration, 2));
                    tv_all_indicator2.setText(s1);
                    tv_indicator2.setText(PixelUtil.getInstance().stringForTime("%02d:%02d", mCurrentPosition2, 2));
                    indicatorSeekBar2.setAllIndicator(bean.getTime() * 1000);
                    indicatorSeekBar2.setProgress(progress);
                    indicatorSeekBar2.setThisprogress(mCurrentPosition2);
                    // Ends any progress dialog that was opened while this track was being loaded.
                    fatherActivity.stopProgressDialog();
                    return;
                } else {
                    tv_player_xiazai.setText("下载");
                }
            }
    }

    /**
     * Asks the server for the current book's media, sending the book id, platform, device maker
     * and model, and the app version. genreType "1" selects the book endpoint and anything else
     * the chapter endpoint. Both requests use code 100007, so onSucceed treats their replies the
     * same way.
     */
    private void doQueryVideo() {
        // 创建Map对象，用于存放请求参数
        Map<String, String> requestData = new HashMap<>();
        requestData.put("id", CacheUtils.getInt("book_id") + "");
        requestData.put("app_type", "Android");
        requestData.put("manufacturer", DeviceUtils.getManufacturer());
        requestData.put("phone_model", DeviceUtils.getModel());
        requestData.put("version", AppUtils.getAppVersionName());
        if (CacheUtils.getString("genreType").equals("1")) {
            okHttpModel.get(ApiUrl.bookVideoUrl, requestData, 100007, this);
        }else {
            okHttpModel.get(ApiUrl.chapterVideoUrl, requestData, 100007, this);
        }
    }

    /**
     * Fills the page from the host's playerBookInfo. It reads data.book and data.book.audio
     * without null checks, so it must be called only after the host has loaded that data.
     */
    public void playerBookInfo() {
        if (fatherActivity != null) {
            tv_audio_name.setText(fatherActivity.playerBookInfo.data.book.name);
            tv_audio_name.setVisibility(View.VISIBLE);
            GlideUtils.CreateImageRound(fatherActivity.playerBookInfo.data.book.image_url, img_book, 5);
            if (fatherActivity != null) {
                webview_custom.loadUrl(fatherActivity.playerBookInfo.data.book.content);
                // Only IllegalStateException from the host's comment, like and collect widgets is
                // caught here; any other exception propagates.
                try {
                    fatherActivity.tv_player_pinglun.setText(fatherActivity.playerBookInfo.data.book.comment_count + "");
                    fatherActivity.tv_player_dianzan.setText(fatherActivity.playerBookInfo.data.book.like_count + "");
                    if (fatherActivity.playerBookInfo.data.book.like_status == 1) {
                        fatherActivity.img_player_dianzan.setImageDrawable(fatherActivity.getDrawable(R.drawable.icon_bofang_dianzantwo));
                    } else
                        fatherActivity.img_player_dianzan.setImageDrawable(fatherActivity.getDrawable(R.drawable.icon_bofang_dianzan));

                    if (fatherActivity.playerBookInfo.data.book.collect_status == 1) {
                        fatherActivity.img_player_shoucang.setImageDrawable(fatherActivity.getDrawable(R.drawable.icon_bofang_shoucangtwo));
                        fatherActivity.tv_player_shoucang.setText("已收藏");
                    } else {
                        fatherActivity.img_player_shoucang.setImageDrawable(fatherActivity.getDrawable(R.drawable.icon_bofang_shoucang));
                        fatherActivity.tv_player_shoucang.setText("收藏");
                    }
                } catch (IllegalStateException e) {
                }
            }
            // With an ad, its image, name and sold count are shown. Without one, only a fixed
            // image is loaded, and the name and count keep their earlier text.
            if (fatherActivity.playerBookInfo.data.ad != null) {
                GlideUtils.CreateImageRound(fatherActivity.playerBookInfo.data.ad.image_url, img_player_ad, 5);
                ad_name.setText(fatherActivity.playerBookInfo.data.ad.name);
                ad_yishou.setText(Base64Util.getInstance().getAppend("已售", UnitCalculation.getFormatBetValue(fatherActivity.playerBookInfo.data.ad.sold_count), "本"));
            } else {
                GlideUtils.CreateImageRound("http://static.reader.example/static/attached/image/20200310/20200310150844_94464.png", img_player_ad, 5);
            }
            // Uses the same duration, position and progress rules as checkDownLoad, but with the
            // server's audio time.
            int duration = fatherActivity.playerBookInfo.data.book.audio.time * 1000;
            mCurrentPosition2 = (int) CacheUtils.getLong(CacheUtils.getInt("book_id") + CacheUtils.getString("genreType"));
            mediaPlayerGetDuration = fatherActivity.playerBookInfo.data.book.audio.time * 1000;
            int progress = (int) (mCurrentPosition2 * 1.0 / duration * indicatorSeekBar2.getMax());
            indicatorSeekBar2.setAllIndicator(fatherActivity.playerBookInfo.data.book.audio.time * 1000);
            indicatorSeekBar2.setProgress(progress);
            tv_author.setText(Base64Util.getInstance().getAppend("作者：", fatherActivity.playerBookInfo.data.book.author));
            indicatorSeekBar2.setThisprogress(mCurrentPosition2);
            tv_indicator2.setText(PixelUtil.getInstance().stringForTime("%02d:%02d", mCurrentPosition2, 2));
            tv_all_indicator2.setText(Base64Util.getInstance().getAppend("/", PixelUtil.getInstance().stringForTime("%02d:%02d", mediaPlayerGetDuration, 2)));
            try {
                // Every link of the chain is checked before setting the title, because the video
                // fragment or its controller may not exist yet.
                if (fatherActivity != null && fatherActivity.videoFragment != null && fatherActivity.playerBookInfo != null && fatherActivity.playerBookInfo.data != null && fatherActivity.playerBookInfo.data.book != null && fatherActivity.playerBookInfo.data.book.name != null && fatherActivity.videoFragment.controller != null) {
                    fatherActivity.videoFragment.controller.setTitle(fatherActivity.playerBookInfo.data.book.name);
                }
            } catch (IllegalStateException e1) {
            }
            // Recommendations apply only to genreType "1"; for other genres the section is hidden.
            if (CacheUtils.getString("genreType").equals("1")) {
                ll_recommend_layout.setVisibility(View.VISIBLE);
            } else {
                ll_recommend_layout.setVisibility(View.GONE);
            }
            webview_custom.setVisibility(View.VISIBLE);
            ad_buy.setVisibility(View.VISIBLE);
            rl_no_data.setVisibility(View.GONE);

            // When the host has isNext set, the audio URL is fetched at once behind a progress
            // dialog, so playback can start without a further tap.
            if (fatherActivity != null && fatherActivity.isNext) {
                fatherActivity.showProgressDialog(fatherActivity, false);
                doQueryVideo();
            }
        }
    }

    @Override
    public void onSucceed(String url, int what, CommonalityModel response) {
        // The first argument is parsed as the JSON reply. If "data" is missing, optString returns
        // "" and new JSONObject("") throws JSONException; the catch block then stops the progress
        // dialog.
        if (what == 100007) {
            try {
                JSONObject jsonObject = new JSONObject(url);
                JSONObject data = new JSONObject(jsonObject.optString("data"));
                videoinfo = GsonUtils.fromJson(data.optString("video"), PlayerBookInfo.Book.Video.class);
                audioinfo = GsonUtils.fromJson(data.optString("audio"), PlayerBookInfo.Book.Audio.class);
                if (audioinfo != null) {
                    // The audio src is written to the cache before DownListPlayUtils.startAudio is
                    // called. When the reply has no audio, only the progress dialog is stopped.
                    CacheUtils.setString("notificationnPlayerUrl", audioinfo.src);
                    DownListPlayUtils.getInstance().startAudio();
                } else {
                    fatherActivity.stopProgressDialog();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                fatherActivity.stopProgressDialog();
            }
        }
    }

    /**
     * Toggles play/pause when MyMusicUtil reports the same book. Otherwise, when no local file
     * exists for playerGenreType, it fetches the online audio if the network is up and
     * DownListPlayUtils has not flagged existing data; with no network it only shows a toast.
     */
    private void startFloatWindow() {
        if (MyMusicUtil.getInstance().isSamebook()) {
            MyMusicUtil.getInstance().playOrPause();
        } else {
            if (!DownListPlayUtils.getInstance().FileExists(CacheUtils.getString("playerGenreType"))) {
                if (NetWorkUtils.isAvailable()) {
                    if (!DownListPlayUtils.getInstance().downDataIsExists) {
                        if (fatherActivity != null) {
                            fatherActivity.showProgressDialog(fatherActivity, false);
                            doQueryVideo();
                        }
                        ToastUtils.showShort("文件不存在,为您播放网络音频", 300);
                    }
                } else
                    ToastUtils.showShort("文件不存在,无网络连接", 300);
            }
        }
    }

    /**
     * Every failure shows the title and stops the host's progress dialog. Codes 8002 and 8003 show
     * the server's message, 10002 deselects the play button through mUiHandler, 10003 asks the
     * user to add the book to the play list, and other codes show nothing more.
     */
    @Override
    public void onFail(CommonalityModel data) {
        tv_audio_name.setVisibility(View.VISIBLE);
        fatherActivity.stopProgressDialog();
        switch (data.getStatusCode()) {
            case 8002:
            case 8003:
                ToastUtils.showShort(data.getErrorDesc(), 300);
                break;
            case 10002:
                mUiHandler.sendEmptyMessage(100052);
                break;
            case 10003:
                ToastUtils.showShort("请先添加到播放列表", 300);
                break;
        }
    }

    @Override
    public void onError(Exception e) {
        tv_audio_name.setVisibility(View.VISIBLE);
        fatherActivity.stopProgressDialog();
    }


    /**
     * Handles taps on the page's own views and on the rows of the speed, timer and play list
     * dialogs, since each dialog registers this fragment as its listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_double_speed:
                showSpeedDialog();
                break;
            case R.id.ad_buy:
                // Ad type 1 opens href as a web page; any other type passes href as the goods id
                // to the mall detail screen. With no ad data, the tap does nothing.
                if (fatherActivity != null && fatherActivity.playerBookInfo != null && fatherActivity.playerBookInfo.data != null && fatherActivity.playerBookInfo.data.ad != null)
                    if (fatherActivity.playerBookInfo.data.ad.type == 1) {
                        Intent intent = new Intent(getActivity(), AllHtmlActivity.class);
                        intent.putExtra("loadH5Url", fatherActivity.playerBookInfo.data.ad.href);
                        intent.putExtra("title", "文章详情");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), MallGoodInfoActivity.class);
                        intent.putExtra("goods_id", fatherActivity.playerBookInfo.data.ad.href);
                        startActivity(intent);
                    }
                break;
            case R.id.ll_player_xiazai:
                // Opens the download screen with downChoose set to 1.
                intent = new Intent(fatherActivity, DownLoadActivity.class);
                intent.putExtra("downChoose", 1);
                fatherActivity.startActivity(intent);
                break;
            case R.id.img_audio_next:
                // Rapid repeat taps are rejected with a toast before anything moves.
                if (NoDoubleClickUtils.isIntervalClick()) {
                    ToastUtils.showShort("操作过于频繁", 300);
                } else {
                    // playNext(true) moves the play list forward and sets the flags read below.
                    // Unless the end was reached, checkDownLoad refreshes the page for the new
                    // entry. A local file is played directly. A missing file is fetched online
                    // when the network is up. At the end of the list nothing is started, and the
                    // offline toast can still appear.
                    DownListPlayUtils.getInstance().playNext(true);
                    if (!DownListPlayUtils.getInstance().downDataIsLast) {
                        checkDownLoad();
                    }
                    if (DownListPlayUtils.getInstance().downDataIsExists && !DownListPlayUtils.getInstance().downDataIsLast) {
                        DownListPlayUtils.getInstance().startAudio();
                    } else {
                        if (NetWorkUtils.isAvailable()) {
                            if (!DownListPlayUtils.getInstance().downDataIsExists && !DownListPlayUtils.getInstance().downDataIsLast) {
                                if (fatherActivity != null) {
                                    fatherActivity.showProgressDialog(fatherActivity, false);
                                    doQueryVideo();
                                }
                                ToastUtils.showShort("文件不存在,为您播放网络音频", 300);
                            }
                        } else
                            ToastUtils.showShort("文件不存在,无网络连接", 300);
                    }
                }
                break;
            case R.id.img_audio_top:
                if (NoDoubleClickUtils.isIntervalClick()) {
                    ToastUtils.showShort("操作过于频繁", 300);
                } else {
                    // Same flow as the next button, but playNext(false) moves the play list
                    // backward.
                    DownListPlayUtils.getInstance().playNext(false);
                    if (!DownListPlayUtils.getInstance().downDataIsLast) {
                        checkDownLoad();
                    }
                    if (DownListPlayUtils.getInstance().downDataIsExists && !DownListPlayUtils.getInstance().downDataIsLast) {
                        DownListPlayUtils.getInstance().startAudio();
                    } else {
                        if (NetWorkUtils.isAvailable()) {
                            if (!DownListPlayUtils.getInstance().downDataIsExists && !DownListPlayUtils.getInstance().downDataIsLast) {
                                if (fatherActivity != null) {
                                    fatherActivity.showProgressDialog(fatherActivity, false);
                                    doQueryVideo();
                                }
                                ToastUtils.showShort("文件不存在,为您播放网络音频", 300);
                            }
                        } else
                            ToastUtils.showShort("文件不存在,无网络连接", 300);
                    }
                }
                break;
            case R.id.ll_audio_player:
                startFloatWindow();
                break;
            case R.id.ll_list_play:
                showPlayList();
                break;
            case R.id.img_audio_dingshi:
                showTimingDialog();
                break;
            // Each preset row stores an index from 1 to 4 for loadTimingDiaUiStatus, sets the
            // shared countdown (45 × 60 × 1000 = 2,700,000 ms here, computed as long) and starts
            // PlayTimer. When nothing is playing, the dialog only closes.
            case R.id.rl_timing_player_45min:
                mTimingDia.dismiss();
                if (CacheUtils.getBoolean("isPlaying")) {
                    CacheUtils.setInt("PlayerCountdownTime", 3);
                    AppConfig.PlayerCustomCountdownTime = 45 * 60 * 1000L;
                    PlayTimer.getInstance().setmMillisInFuture(AppConfig.PlayerCustomCountdownTime);
                    PlayTimer.getInstance().start();
                }
                break;
            case R.id.rl_timing_player_60min:
                mTimingDia.dismiss();
                if (CacheUtils.getBoolean("isPlaying")) {

                    CacheUtils.setInt("PlayerCountdownTime", 4);
                    AppConfig.PlayerCustomCountdownTime = 60 * 60 * 1000L;
                    PlayTimer.getInstance().setmMillisInFuture(AppConfig.PlayerCustomCountdownTime);
                    PlayTimer.getInstance().start();
                }
                break;
            case R.id.rl_timing_player_15min:
                mTimingDia.dismiss();
                if (CacheUtils.getBoolean("isPlaying")) {
                    CacheUtils.setInt("PlayerCountdownTime", 1);
                    AppConfig.PlayerCustomCountdownTime = 15 * 60 * 1000L;
                    PlayTimer.getInstance().setmMillisInFuture(AppConfig.PlayerCustomCountdownTime);
                    PlayTimer.getInstance().start();
                }
                break;
            case R.id.rl_timing_player_30min:
                mTimingDia.dismiss();
                if (CacheUtils.getBoolean("isPlaying")) {
                    CacheUtils.setInt("PlayerCountdownTime", 2);
                    AppConfig.PlayerCustomCountdownTime = 30 * 60 * 1000L;
                    PlayTimer.getInstance().setmMillisInFuture(AppConfig.PlayerCustomCountdownTime);
                    PlayTimer.getInstance().start();
                }
                break;
            case R.id.rl_timing_player_diy:
                mTimingDia.dismiss();
                // The custom time is chosen in the picker and applied in onDateSet.
                mDialogHourMinute.show(getFragmentManager(), "hour_minute");
                break;
            case R.id.rl_timing_player_close2:
                mTimingDia.dismiss();
                break;
            // Index 6 marks the timer as off: it cancels PlayTimer and resets every label. The
            // recolouring afterwards reuses the TextViews bound when this dialog was built.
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
            // Each speed row updates the label, stores the matching double_speed value (the one
            // onViewCreated and initGenderViewDia compare against), closes the dialog and calls
            // setSeepPlay when a host exists.
            case R.id.rl_multiple_player_owe:
                btn_double_speed.setText("x0.75");
                CacheUtils.setFloat("double_speed", 0.75f);
                multipleDia.dismiss();
                if (fatherActivity != null) {
                    MyMusicUtil.getInstance().setSeepPlay();
                }
                break;
            case R.id.rl_multiple_player_one:
                btn_double_speed.setText("倍数");
                CacheUtils.setFloat("double_speed", 1.0f);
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
            case R.id.rl_multiple_player_one_half:
                btn_double_speed.setText("x1.5");
                CacheUtils.setFloat("double_speed", 1.5f);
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
            case R.id.rl_multiple_player_close:
                multipleDia.dismiss();
                break;
            case R.id.rl_list_player_close:
                playListDia.dismiss();
                break;
            case R.id.btn_audio_fast15min:
                // The 15-minute forward and back skips act only while MyMusicUtil reports the same
                // book.
                if (MyMusicUtil.getInstance().isSamebook()) {
                    MyMusicUtil.getInstance().fast15Min();
                }
                break;
            case R.id.btn_audio_rewind15min:
                if (MyMusicUtil.getInstance().isSamebook()) {
                    MyMusicUtil.getInstance().rewind15Min();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Keeps the time label and the floating time bubble in step with the bar, and seeks the player
     * when a drag ends.
     */
    private class seekBarChange implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The long cast keeps duration × progress from overflowing int. For example, 3,600,000
            // ms × 500 / 1000 gives 1,800,000 ms.
            long newPosition = ((long) mediaPlayerGetDuration * progress) / indicatorSeekBar2.getMax();
            int second = (int) newPosition;
            indicatorSeekBar2.setThisprogress(second);
            String time = PixelUtil.getInstance().stringForTime("%02d:%02d", second, 2);
            tv_indicator2.setText(time);

            // Moves the bubble in proportion to progress, scaled by its own width over the
            // constant 555. For example, progress 111 with width 200 gives x = 40.
            float i = (float) indicatorSeekBar2.getProgress() * tv_seekbar_distance.getWidth() / 555;
            tv_seekbar_distance.setX(i);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The time overlay is visible only while the user is dragging.
            ll_fast_layout2.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            ll_fast_layout2.setVisibility(View.INVISIBLE);
            // The player is sought only when this page's book and genre match the ones the playing
            // service reports and isServicePlayer is true; otherwise only the labels move.
            int position = (int) ((long) mediaPlayerGetDuration * seekBar.getProgress() / indicatorSeekBar2.getMax());
            if (CacheUtils.getInt("book_id") == CacheUtils.getInt("notificationnTopbookId") && CacheUtils.getString("playerGenreType").equals(CacheUtils.getString("genreType")) && CacheUtils.getBoolean("isServicePlayer")) {
                MyMusicUtil.getInstance().seekToPosition(position);
            }
        }
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        getDateToString(millseconds);
    }

    /**
     * Takes the hour and minute from the picked time with the deprecated Date getters, which use
     * the default time zone, and turns them into a countdown. For example, 1 h 30 min gives (3600
     * + 1800) × 1000 = 5,400,000 ms; the largest pick, 23:59, is about 86 million ms, which still
     * fits in an int. The timer is started, with index 5, only while playing; otherwise the value
     * is just stored.
     */
    private void getDateToString(long time) {
        Date d = new Date(time);
        int hour = d.getHours();
        int minute = d.getMinutes();
        int s = (hour * 3600 + minute * 60) * 1000;
        AppConfig.PlayerCustomCountdownTime = s;
        if (CacheUtils.getBoolean("isPlaying")) {
            CacheUtils.setInt("PlayerCountdownTime", 5);
            PlayTimer.getInstance().setmMillisInFuture(AppConfig.PlayerCustomCountdownTime);
            PlayTimer.getInstance().start();
        }
    }

    /**
     * A new speed dialog is built on each open, and its rows are bound in initGenderViewDia. It
     * uses the same tag string as showTimingDialog.
     */
    private void showSpeedDialog() {
        multipleDia = PopBottonDialog2.create(getFragmentManager())
                .setViewListener(new PopBottonDialog2.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        initGenderViewDia(v);
                    }
                })
                .setLayoutRes(R.layout.dialog_multiple_player)
                .setDimAmount(0.3f)
                .setTag("showGenderDialog");
        multipleDia.show();
    }

    /**
     * Registers this fragment for every row, then colours the row that matches the stored
     * double_speed with fa008e and the rest with black3. A value that matches no row leaves the
     * colours as they are in the layout.
     */
    private void initGenderViewDia(View v) {
        v.findViewById(R.id.rl_multiple_player_owe).setOnClickListener(this);
        v.findViewById(R.id.rl_multiple_player_one).setOnClickListener(this);
        v.findViewById(R.id.rl_multiple_player_one_half_half).setOnClickListener(this);
        v.findViewById(R.id.rl_multiple_player_one_half).setOnClickListener(this);
        v.findViewById(R.id.rl_multiple_player_two).setOnClickListener(this);
        v.findViewById(R.id.rl_multiple_player_close).setOnClickListener(this);

        tv_multiple_player_owe = v.findViewById(R.id.tv_multiple_player_owe);
        tv_multiple_player_one = v.findViewById(R.id.tv_multiple_player_one);
        tv_multiple_player_half_half = v.findViewById(R.id.tv_multiple_player_half_half);
        tv_multiple_player_half = v.findViewById(R.id.tv_multiple_player_half);
        tv_multiple_player_two = v.findViewById(R.id.tv_multiple_player_two);


        if (CacheUtils.getFloat("double_speed") == 0.75f) {
            tv_multiple_player_owe.setTextColor(getContext().getResources().getColor(R.color.fa008e));
            tv_multiple_player_one.setTextColor(getContext().getResources().getColor(R.color.black3));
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

    private void showPlayList() {
        playListDia = PopBottonDialog2.create(getFragmentManager())
                .setViewListener(new PopBottonDialog2.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        initViewPlayerList(v);
                    }
                })
                .setLayoutRes(R.layout.dialog_list_player)
                .setDimAmount(0.3f)
                .setTag("showPlayList");
        playListDia.show();
    }

    /**
     * Hides the delete and add buttons and attaches the shared adapter, so the list and its item
     * listener from onViewCreated carry over into the dialog.
     */
    private void initViewPlayerList(View v) {
        v.findViewById(R.id.img_delete).setVisibility(View.GONE);
        v.findViewById(R.id.btn_add_more).setVisibility(View.GONE);
        v.findViewById(R.id.rl_list_player_close).setOnClickListener(this);

        rcy_playerList = v.findViewById(R.id.rcy_listplay);
        LinearLayoutManager myLayoutManager = new LinearLayoutManager(getContext());
        myLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_playerList.setLayoutManager(myLayoutManager);
        rcy_playerList.setAdapter(playListAdapter);
    }

    private void showTimingDialog() {
        mTimingDia = PopBottonDialog2.create(getFragmentManager())
                .setViewListener(new PopBottonDialog2.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        initTimVieawDia(v);
                    }
                })
                .setLayoutRes(R.layout.dialog_timing_player)
                .setDimAmount(0.3f)
                .setTag("showGenderDialog");
        mTimingDia.show();
    }

    /**
     * Binds the timer rows and labels, then applies the stored index right away so the active
     * choice is shown when the dialog opens.
     */
    private void initTimVieawDia(View v) {
        v.findViewById(R.id.rl_timing_player_15min).setOnClickListener(this);
        v.findViewById(R.id.rl_timing_player_30min).setOnClickListener(this);
        v.findViewById(R.id.rl_timing_player_45min).setOnClickListener(this);
        v.findViewById(R.id.rl_timing_player_60min).setOnClickListener(this);
        v.findViewById(R.id.rl_timing_player_diy).setOnClickListener(this);
        v.findViewById(R.id.rl_timing_player_close).setOnClickListener(this);
        v.findViewById(R.id.rl_timing_player_close2).setOnClickListener(this);

        tv_timing_player_15min = v.findViewById(R.id.tv_timing_player_15min);
        tv_timing_player_30min = v.findViewById(R.id.tv_timing_player_30min);
        tv_timing_player_45min = v.findViewById(R.id.tv_timing_player_45min);
        tv_timing_player_60min = v.findViewById(R.id.tv_timing_player_60min);
        tv_timing_player_diy = v.findViewById(R.id.tv_timing_player_diy);
        tv_timing_player_close = v.findViewById(R.id.tv_timing_player_close);

        loadTimingDiaUiStatus();
    }

    /**
     * Highlights the row for the stored index: 1 to 4 are the presets, 5 is custom and 6 is off.
     * Index 0 and unknown values change nothing. It needs the TextViews from initTimVieawDia, so
     * it must not run before the timer dialog has been built.
     */
    public void loadTimingDiaUiStatus() {
        switch (CacheUtils.getInt("PlayerCountdownTime")) {
            case 0:
                break;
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
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PlayerDownActivity) {
            fatherActivity = ((PlayerDownActivity) context);
        }
    }

    /**
     * Switching happens only when the tapped entry has a different book id; an entry for the same
     * book, even with another genre, is ignored. The new id and genre are stored before
     * checkDownLoad and startFloatWindow run, because both read them from the cache.
     */
    private class playListAdapterOnclick implements PlayListAdapter.OnClickListener {


        @Override
        public void onItemClick(int position) {
            if (((BusinessInfoBean) playListAdapter.getData2().get(position)).getBook_id() != CacheUtils.getInt("book_id")) {
                CacheUtils.setInt("book_id", ((BusinessInfoBean) playListAdapter.getData2().get(position)).getBook_id());
                CacheUtils.setString("genreType", ((BusinessInfoBean) playListAdapter.getData2().get(position)).getGenreType() + "");
                MyMusicUtil.getInstance().stopPlay();
                playListDia.dismiss();
                audioinfo = null;
                checkDownLoad();
                startFloatWindow();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is stopped, cleared and destroyed before the fragment itself is torn down.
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
