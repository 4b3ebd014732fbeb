/*
 * Hosts a book's video player, an HTML content pane, an advert card and a recommendation list
 * inside one of two player activities. onAttach records the host, and playerBookInfo then fills
 * the views from the host's playerBookInfo and, when the host's isPlayerVideo is set, calls
 * doQueryVideo. Its reply, handled in onSucceed, sets the video URL, starts playback through the
 * controller and copies book details into CacheUtils. Shared state sits in CacheUtils under
 * book_id and genreType, which pick endpoints and request fields. A state listener on the player
 * drives a network-speed timer whose messages reach mHandler and the controller's buffer label,
 * and it locks or unlocks the host's view pager.
 */
package com.prinenix.laoweiread.ui.fragment;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videocontroller.config.AppConfig;
import com.dueeeke.videocontroller.utils.NetSpeedTimer;
import com.dueeeke.videoplayer.CacheUtils;
import com.dueeeke.videoplayer.exo.ExoVideoView;
import com.dueeeke.videoplayer.exo.MinLoadControl;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.BookMoreApapter;
import com.prinenix.laoweiread.bean.PlayerBookInfo;
import com.prinenix.laoweiread.customview.WebViewCustom2;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.AllHtmlActivity;
import com.prinenix.laoweiread.ui.PlayerActivity;
import com.prinenix.laoweiread.ui.PlayerDownActivity;
import com.prinenix.laoweiread.ui.mall.MallGoodInfoActivity;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.NetWorkUtils;
import com.prinenix.laoweiread.utils.PubDiaUtils;
import com.prinenix.laoweiread.utils.UnitCalculation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoFragment extends Fragment implements NetWorkListener, View.OnClickListener {


    /**
     * Bound in onCreateView; the other view fields are bound in onViewCreated, so they stay null
     * until that runs.
     */
    public ExoVideoView videoView;
    public StandardVideoController controller;
    private View root;
    private ImageView img_player_ad;
    private WebViewCustom2 webview_custom;
    /**
     * Replaced together with audioinfo by each reply to doQueryVideo (request code 100007);
     * audioinfo is cleared by reSetPlayerVidio and when a recommended item is picked.
     */
    public PlayerBookInfo.Book.Video videoinfo;
    private RelativeLayout rl_no_data;
    public PlayerBookInfo.Book.Audio audioinfo;
    private RelativeLayout ad_buy;
    private TextView ad_name;
    private TextView ad_yishou;
    /**
     * Created once in onViewCreated with mHandler as its target; started while the player prepares
     * or buffers, and stopped on playing, buffered, completion and onDestroy.
     */
    public NetSpeedTimer mNetSpeedTimer;

    private LinearLayout ll_recommend_layout;
    private RecyclerView rcy_recommend;
    private BookMoreApapter bookMoreApapter;
    /**
     * onAttach sets at most one of the two host references. Branches test typeActivity 1 together
     * with fatherActivity1 and otherwise fall back to fatherActivity2, so the PlayerDownActivity
     * path also runs when typeActivity is 1 but no PlayerActivity host exists.
     */
    private PlayerActivity fatherActivity1;
    private PlayerDownActivity fatherActivity2;
    /**
     * Defaults to 1; setTypeActivity can switch it, and it is read at each callback rather than
     * cached.
     */
    private int typeActivity=1;
    /**
     * Kept in a field so the listener is added to the player only once, even when onViewCreated
     * runs again on the reused root.
     */
    private VideoViewStateChangeListener mStateListener;


    /**
     * Runs on the thread that created the fragment and shows each speed string the timer posts
     * under the what code below in the controller's buffer label; any other message is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==111111111){
                String netSpeed = (String) msg.obj;
                LogcatUtils.i("TAG","current net speed  = " + netSpeed);
                controller.tv_buff.setText(netSpeed);

            }
        }
    };

    public void setTypeActivity(int typeActivity){
        this.typeActivity=typeActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreation, so later calls return the same tree
        // and the same player instance.
        if (root==null){
            root =inflater.inflate(R.layout.video_fragment, container, false);
        }
        // Looked up on every call, so videoView always points at the player inside the current
        // root.
        videoView = root.findViewById(R.id.video_player);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rl_no_data=view.findViewById(R.id.rl_no_data);

        img_player_ad=view.findViewById(R.id.img_player_ad);
        ad_name=view.findViewById(R.id.ad_name);
        ad_yishou=view.findViewById(R.id.ad_yishou);
        ad_buy=view.findViewById(R.id.ad_buy);
        ad_buy.setOnClickListener(this);
        // A fresh controller is built on each view creation and attached to the player before
        // setPlayerBook and the load control are applied.
        controller = new StandardVideoController(getContext());
        controller.setEnableOrientation(true);
        videoView.setVideoController(controller);
        controller.setPlayerBook();
        videoView.setLoadControl(new MinLoadControl());
        if (mStateListener==null){
            mStateListener=new VideoViewStateChangeListener();
            videoView.addOnVideoViewStateChangeListener(mStateListener);
        }


        webview_custom = view.findViewById(R.id.webview_custom);
        ll_recommend_layout=view.findViewById(R.id.ll_recommend_layout);
        rcy_recommend=view.findViewById(R.id.rcy_recommend);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return  false;
            }
        };

        rcy_recommend.setLayoutManager(linearLayoutManager);
        bookMoreApapter=new BookMoreApapter();
        rcy_recommend.setAdapter(bookMoreApapter);
        // JavaScript is on, cached copies are used before the network, and mixed HTTP/HTTPS
        // content is allowed, so book pages load even when they mix schemes.
        WebSettings webSettings = webview_custom.getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webview_custom.setLayerType(View.LAYER_TYPE_NONE, null);
        webSettings.setBlockNetworkImage(false);
        // Only a long press on an image opens the confirm dialog and consumes the event; any other
        // hit returns false so the WebView handles it as usual. On confirm, the image URL from
        // getExtra is put into the host's htmlImage before its doSaveImage runs.
        webview_custom.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = ((WebView)v).getHitTestResult();
                int type=result.getType();
                if (result != null) {
                    if (type == WebView.HitTestResult.IMAGE_TYPE) {
                        PubDiaUtils.getInstance().showTwoBtnDialog(getActivity(), "提示", "保存到相册", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                            @Override
                            public void onConfirm() {
                                // With typeActivity 1 but no PlayerActivity host, control falls to
                                // the PlayerDownActivity branch.
                                if (typeActivity==1&&fatherActivity1!=null){
                                    fatherActivity1.htmlImage=result.getExtra();
                                    fatherActivity1.doSaveImage();
                                    LogcatUtils.e("", " SaveImage result.getExtra() " + result.getExtra());

                                }else {
                                    if (fatherActivity2!=null){
                                        fatherActivity2.htmlImage=result.getExtra();
                                        fatherActivity2.doSaveImage();
                                    }
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        return true;
                    }
                }
                return false;
            }
        });
        // Each link is loaded inside this same WebView rather than handed to another app.
        webview_custom.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //通过下面这个自己特立独行,游离在浏览器之外的链接,主要用于覆盖打开,不使用外部浏览器来打开
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (typeActivity==1&&fatherActivity1!=null){
                    if (CacheUtils.getString("genreType").equals("1")){
                        if ((fatherActivity1.playerBookInfo != null && fatherActivity1.playerBookInfo.data != null ))
                            bookMoreApapter.setData(fatherActivity1.playerBookInfo.data.more);
                    }

                }else {
                    if (fatherActivity2!=null){
  
                        if (CacheUtils.getString("genreType").equals("1")){
                            if ((fatherActivity2.playerBookInfo != null && fatherActivity2.playerBookInfo.data != null ))
                                bookMoreApapter.setData(fatherActivity2.playerBookInfo.data.more);
                        }
                    }
                }
            }
        });

        // Picking a recommendation switches the player to that book: the current video is
        // released, book_id and genreType are rewritten in CacheUtils, and the host reloads
        // through doQuery1(false, true). Picking the book already playing changes nothing, and
        // with no network only a toast appears.
        bookMoreApapter.setOnClickListener(new BookMoreApapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                if (NetWorkUtils.isAvailable()) {
                    if (CacheUtils.getInt("book_id")!=bookMoreApapter.getData().get(position).id){
                        videoView.release();

                        CacheUtils.setInt("book_id",bookMoreApapter.getData().get(position).id);
                        // genreType "1" sends the later doQueryVideo to bookVideoUrl and
                        // addHistory to record_type "1".
                        CacheUtils.setString("genreType","1");
                        if (audioinfo!=null)
                        audioinfo=null;
                        if (typeActivity==1&&fatherActivity1!=null){
                            // The host reload runs only when its audio fragment and that
                            // fragment's play button exist; otherwise the cache is updated but
                            // nothing is requested.
                            if (fatherActivity1.audioFragment!=null&&fatherActivity1.audioFragment.img_audio_player!=null){
                                fatherActivity1.audioFragment.img_audio_player.setSelected(false);
                                fatherActivity1.audioFragment.audioinfo=null;
                                fatherActivity1.doQuery1(false,true);
                            }

                        }else {
                            if (fatherActivity2!=null&&fatherActivity2.audioFragment!=null&&fatherActivity2.audioFragment.img_audio_player!=null){
                                fatherActivity2.audioFragment.img_audio_player.setSelected(false);
                                fatherActivity2.doQuery1(false,true);
                            }
                        }
                    }
                }else {
                    ToastUtils.showShort("无网络连接",300);
                }
            }
        });

        // Built once, so a rebuilt view keeps the same timer; it measures traffic for the app's
        // uid and reports through mHandler.
        if (mNetSpeedTimer==null){
            mNetSpeedTimer = new NetSpeedTimer(getContext(),mHandler, getActivity().getApplicationInfo().uid);

        }
    }

    /**
     * Stops and frees the player and drops the audio data from the last reply; the next
     * doQueryVideo reply sets it again.
     */
    public void reSetPlayerVidio(){
        videoView.release();
        if (audioinfo!=null)
        audioinfo=null;
    }

    /**
     * Reports accumulated play time for the current book_id and genreType, with num "1" and
     * channel "2". It is called from the video reply only once AppConfig.playerStartTime reaches
     * 60, and its 100082 success resets the counter to 0, so for example a value of 75 is sent
     * once and counting restarts from 0.
     */
    private void maiDian(){
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("type",CacheUtils.getString("genreType"));
        requestParams.put("content_id",CacheUtils.getInt("book_id")+"");
        requestParams.put("times",AppConfig.playerStartTime+"");
        requestParams.put("num","1");
        requestParams.put("channel","2");
        okHttpModel.post(ApiUrl.playTimeUrl, requestParams, 100082,this);
    }

    /**
     * Sent on each playback completion and counts one play of the current book_id and genre. Its
     * code 100063 has no case in onSucceed, so the reply goes unused.
     */
    private void playTime(){
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("play_id",CacheUtils.getInt("book_id")+"");
        requestParams.put("play_type",CacheUtils.getString("genreType"));
        requestParams.put("play_time","1");
        okHttpModel.post(ApiUrl.playTimesUrl, requestParams, 100063,this);
    }

    /**
     * Records the current book_id in history; genreType "1" gives record_type "1", and any other
     * value gives "2".
     */
    public void addHistory(){
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("record_id",CacheUtils.getInt("book_id")+"");
        if (CacheUtils.getString("genreType").equals("1")){
            requestParams.put("record_type","1");
        }else {
            requestParams.put("record_type","2");
        }

        okHttpModel.post(ApiUrl.historyaddUrl, requestParams, 100042,this);
    }

    /**
     * Fetches play URLs for the cached book_id along with device maker, model and app version.
     * genreType "1" picks bookVideoUrl and anything else chapterVideoUrl; both use code 100007, so
     * a single onSucceed case handles either reply.
     */
    public void doQueryVideo(){
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("id",CacheUtils.getInt("book_id")+"");
        requestParams.put("app_type","Android");
        requestParams.put("manufacturer", DeviceUtils.getManufacturer());
        requestParams.put("phone_model",DeviceUtils.getModel());
        requestParams.put("version",AppUtils.getAppVersionName());
        if (CacheUtils.getString("genreType").equals("1")){
            okHttpModel.get(ApiUrl.bookVideoUrl, requestParams, 100007,this);
        }else {
            okHttpModel.get(ApiUrl.chapterVideoUrl, requestParams, 100007,this);
        }
    }
    /**
     * Does nothing until onCreateView has bound the player.
     */
    public void doSpeedPlay(float speed){
        if (videoView!=null)
        videoView.setSpeed(speed);
    }


    /**
     * Fills the poster, content page, favourite icon and advert card from the host's
     * playerBookInfo, then shows the content views. The video is requested only when the host's
     * isPlayerVideo is true. The content, advert and no-data visibility change even when the host
     * has no data.
     */
    public void playerBookInfo(){
        if (typeActivity==1&&fatherActivity1!=null){
            if ((fatherActivity1.playerBookInfo != null && fatherActivity1.playerBookInfo.data != null )) {
                GlideUtils.CreateImageRound(fatherActivity1.playerBookInfo.data.book.video.poster, controller.getThumb());
                webview_custom.loadUrl(fatherActivity1.playerBookInfo.data.book.content);
                // collect_status 1 shows the filled favourite icon; any other value shows the
                // plain one.
                if (fatherActivity1.playerBookInfo.data.book.collect_status==1){
                    controller.img_sc.setImageResource(R.drawable.dkplayer_ic_action_scok);
                }else {
                    controller.img_sc.setImageResource(R.drawable.dkplayer_ic_action_sc);
                }
                // Without an ad record a fixed default image is shown, and the name and sold
                // labels keep their earlier text.
                if (fatherActivity1.playerBookInfo.data.ad != null) {
                    GlideUtils.CreateImageRound(fatherActivity1.playerBookInfo.data.ad.image_url, img_player_ad, 5);
                    ad_name.setText(fatherActivity1.playerBookInfo.data.ad.name);
                    // The sold count is formatted by UnitCalculation and wrapped as 已售…本; this
                    // branch builds the text through Base64Util.getAppend, while the
                    // PlayerDownActivity branch concatenates it directly.
                    ad_yishou.setText(Base64Util.getInstance().getAppend("已售" + UnitCalculation.getFormatBetValue(fatherActivity1.playerBookInfo.data.ad.sold_count), "本"));
                } else {
                    GlideUtils.CreateImageRound("http://static.media.example/static/attached/image/20200310/20200310150844_94464.png", img_player_ad, 5);
                }
                if (fatherActivity1.isPlayerVideo) {
                    doQueryVideo();
                }
            }
        }else {
            if (fatherActivity2!=null){
                if ((fatherActivity2.playerBookInfo != null && fatherActivity2.playerBookInfo.data != null )) {
                    GlideUtils.CreateImageRound(fatherActivity2.playerBookInfo.data.book.video.poster, controller.getThumb());
                    webview_custom.loadUrl(fatherActivity2.playerBookInfo.data.book.content);
                    if (fatherActivity2.playerBookInfo.data.book.collect_status==1){
                        controller.img_sc.setImageResource(R.drawable.dkplayer_ic_action_scok);
                    }else {
                        controller.img_sc.setImageResource(R.drawable.dkplayer_ic_action_sc);
                    }
                    if (fatherActivity2.playerBookInfo.data.ad != null) {
                        GlideUtils.CreateImageRound(fatherActivity2.playerBookInfo.data.ad.image_url, img_player_ad, 5);
                        ad_name.setText(fatherActivity2.playerBookInfo.data.ad.name);
                        ad_yishou.setText("已售" + UnitCalculation.getFormatBetValue(fatherActivity2.playerBookInfo.data.ad.sold_count) + "本");
                    } else {
                        GlideUtils.CreateImageRound("http://static.media.example/static/attached/image/20200310/20200310150844_94464.png", img_player_ad, 5);
                    }
                    if (fatherActivity2.isPlayerVideo) {
                        doQueryVideo();
                    }
                }
            }
        }
        webview_custom.setVisibility(View.VISIBLE);
        ad_buy.setVisibility(View.VISIBLE);
        rl_no_data.setVisibility(View.GONE);

        // Recommendations are visible only for genreType "1", the same rule onPageFinished uses to
        // fill them.
        if (CacheUtils.getString("genreType").equals("1")){
            ll_recommend_layout.setVisibility(View.VISIBLE);
        }else {
            ll_recommend_layout.setVisibility(View.GONE);
        }
    }



    @Override
    public void onSucceed(String response, int requestCode, CommonalityModel commonalityModel) {
        switch (requestCode){
            case 100007:
                try {
                    JSONObject jsonObject=new JSONObject(response.toString());
                    // data is read as a string and parsed again, then its video and audio members
                    // are mapped by Gson into the two info fields.
                    JSONObject jsondata=new JSONObject(jsonObject.optString("data"));
                    videoinfo= GsonUtils.fromJson(jsondata.optString("video"),PlayerBookInfo.Book.Video.class);
                    audioinfo= GsonUtils.fromJson(jsondata.optString("audio"),PlayerBookInfo.Book.Audio.class);
                    // The URL is set before fristPlayerVideo so the controller starts with the new
                    // source, and the speed label goes back to its default text.
                    videoView.setUrl(videoinfo.src);
                    controller.tv_multi_rate.setText("倍数");
                    controller.fristPlayerVideo(100017);
                    // The book's title, audio URL, image and id are copied into CacheUtils under
                    // the notificationn keys, together with the genre as playerGenreType, so
                    // readers of those keys elsewhere see the current book.
                    if (typeActivity==1&&fatherActivity1!=null&&fatherActivity1.playerBookInfo!=null){
                        CacheUtils.setString("notificationnTitle",fatherActivity1.playerBookInfo.data.book.name);
                        CacheUtils.setString("notificationnPlayerUrl",audioinfo.src);
                        CacheUtils.setString("notificationnImgUrl",fatherActivity1.playerBookInfo.data.book.image_url);
                        CacheUtils.setInt("notificationnTopbookId",fatherActivity1.playerBookInfo.data.book.id);
                        CacheUtils.setInt("notificationnbookId",fatherActivity1.playerBookInfo.data.book.id);
                        CacheUtils.setString("playerGenreType",CacheUtils.getString("genreType"));
                    }else {
                        if (fatherActivity2!=null&&fatherActivity2.playerBookInfo!=null){
                            CacheUtils.setString("notificationnTitle",fatherActivity2.playerBookInfo.data.book.name);
                            CacheUtils.setString("notificationnPlayerUrl",audioinfo.src);
                            CacheUtils.setString("notificationnImgUrl",fatherActivity2.playerBookInfo.data.book.image_url);
                            CacheUtils.setInt("notificationnTopbookId",fatherActivity2.playerBookInfo.data.book.id);
                            CacheUtils.setInt("notificationnbookId",fatherActivity2.playerBookInfo.data.book.id);
                            CacheUtils.setString("playerGenreType",CacheUtils.getString("genreType"));
                        }
                    }
                    // The play-time report is sent with a successful video fetch once
                    // playerStartTime has reached at least 60.
                    if (AppConfig.playerStartTime>=60){
                        maiDian();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 100082:
                AppConfig.playerStartTime=0;
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        switch (commonalityModel.getStatusCode()) {
            case 8002:
            case 8003:
                    ToastUtils.showShort(commonalityModel.getErrorDesc(),300);
                break;
        }
    }

    @Override
    public void onError(Exception exception) {
    }




    /**
     * Tapping the advert card opens it by type: type 1 loads ad.href as a web page titled 文章详情,
     * and any other type passes href as goods_id to the mall detail screen. Nothing happens while
     * the host has no advert data.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_buy:
                if (typeActivity==1&&fatherActivity1!=null){
                    if (fatherActivity1.playerBookInfo==null||fatherActivity1.playerBookInfo.data==null||fatherActivity1.playerBookInfo.data.ad==null){
                        break;
                    }
                    if (fatherActivity1.playerBookInfo.data.ad.type==1){
                        Intent intent=new Intent(getActivity(), AllHtmlActivity.class);
                        intent.putExtra("loadH5Url",fatherActivity1.playerBookInfo.data.ad.href);
                        intent.putExtra("title","文章详情");
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(getActivity(), MallGoodInfoActivity.class);
                        intent.putExtra("goods_id", fatherActivity1.playerBookInfo.data.ad.href);
                        startActivity(intent);
                    }
                }else {
                    if (fatherActivity2!=null&&fatherActivity2.playerBookInfo!=null&&fatherActivity2.playerBookInfo.data!=null&&fatherActivity2.playerBookInfo.data.ad!=null){
                        if (fatherActivity2.playerBookInfo.data.ad.type==1){
                            Intent intent=new Intent(getActivity(), AllHtmlActivity.class);
                            intent.putExtra("loadH5Url",fatherActivity2.playerBookInfo.data.ad.href);
                            intent.putExtra("title","文章详情");
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(getActivity(), MallGoodInfoActivity.class);
                            intent.putExtra("goods_id", fatherActivity2.playerBookInfo.data.ad.href);
                            startActivity(intent);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Turns the player's play states into loading-cover, speed-timer, gesture and host-paging
     * changes; onPlayerStateChanged is left empty.
     */
    private class VideoViewStateChangeListener implements OnVideoViewStateChangeListener {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
            switch (playState) {
                case 0: // idle
                    LogcatUtils.i("","ws VideoFragment state 空闲");
                    break;
                case 1: // preparing
                    LogcatUtils.i("","ws VideoFragment state 准备中");
                    // The loading cover appears and the speed timer runs for up to 180 s (180 *
                    // 1000 ms), so the label shows download speed while the stream starts.
                    controller.fl_load.setBackground(getContext().getDrawable(R.color.loadnet));
                    mNetSpeedTimer.setmMillisInFuture(180*1000);
                    mNetSpeedTimer.start();
                    break;
                case 2: // prepared
                    LogcatUtils.i("","ws VideoFragment state 已准备");
                    break;
                case 3: // playing
                    LogcatUtils.i("","ws VideoFragment state 播放中");
                    // While video plays, paging in the host is locked and controller gestures are
                    // enabled; the loading cover is cleared, the label reset to 0 kb/s and the
                    // timer stopped.
                    if (fatherActivity1!=null&&typeActivity==1&&fatherActivity1.viewpagerlive!=null){
                        fatherActivity1.viewpagerlive.setNoScroll(true);
                    }else if (fatherActivity2!=null&&typeActivity==2&&fatherActivity2.viewpagerlive!=null){
                        fatherActivity2.viewpagerlive.setNoScroll(true);
                    }
                    controller.mIsGestureEnabled=true;
                    controller.fl_load.setBackground(getContext().getDrawable(R.color.transparent));
                    controller.tv_buff.setText("0 kb/s");
                    mNetSpeedTimer.onFinish();
                    mNetSpeedTimer.cancel();
                    break;
                case 4: // paused
                    // Pausing unlocks host paging and turns off controller gestures; here
                    // typeActivity 2 is checked explicitly, so a mismatched host leaves paging as
                    // it was.
                    if (typeActivity==1){
                        if (fatherActivity1!=null&&fatherActivity1.viewpagerlive!=null){
                            fatherActivity1.viewpagerlive.setNoScroll(false);
                        }
                    }else if (typeActivity==2){
                        if (fatherActivity2!=null&&fatherActivity2.viewpagerlive!=null){
                            fatherActivity2.viewpagerlive.setNoScroll(false);
                        }
                    }
                    controller.mIsGestureEnabled=false;

                    break;
                case -1: // error
                    LogcatUtils.i("","ws VideoFragment state 播放错误");
                    break;
                case 5: // completed
                    // Completion counts one play through playTime, sets the audio fragment's seek
                    // bar to 0, clears its play button, asks the host to showRank, then stops the
                    // timer.
                    playTime();
                    if (fatherActivity1!=null&&typeActivity==1){
                        if (fatherActivity1.audioFragment!=null){
                            fatherActivity1.audioFragment.indicatorSeekBar2.setProgress(0);
                            fatherActivity1.audioFragment.indicatorSeekBar2.setThisprogress(0);
                            fatherActivity1.audioFragment.img_audio_player.setSelected(false);
                            fatherActivity1.showRank();

                        }
                    }else {
                        if (fatherActivity2!=null&&typeActivity==2){
                            if (fatherActivity2.audioFragment!=null){
                                fatherActivity2.audioFragment.indicatorSeekBar2.setProgress(0);
                                fatherActivity2.audioFragment.indicatorSeekBar2.setThisprogress(0);
                                fatherActivity2.audioFragment.img_audio_player.setSelected(false);
                                fatherActivity2.showRank();
                            }
                        }
                    }
                    mNetSpeedTimer.onFinish();
                    mNetSpeedTimer.cancel();
                    break;
                case 6: { // buffering
                    // Buffering repeats the preparing steps: loading cover on and a fresh 180 s
                    // speed timer.
                    controller.fl_load.setBackground(getContext().getDrawable(R.color.loadnet));
                    mNetSpeedTimer.setmMillisInFuture(180*1000);
                    mNetSpeedTimer.start();
                }
                break;
                case 7: // buffered
                    // Buffered undoes the buffering steps but, unlike playing, leaves gestures and
                    // host paging as they are.
                    controller.fl_load.setBackground(getContext().getDrawable(R.color.transparent));
                    controller.tv_buff.setText("0 kb/s");
                    mNetSpeedTimer.onFinish();
                    mNetSpeedTimer.cancel();
                    break;
            }
        }
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only these two host types are recognised. Under any other activity both references stay
        // null, and host-dependent branches do nothing.
        // PlayerDownActivity extends PlayerActivity, so it is checked first.
        if (context instanceof PlayerDownActivity){
            fatherActivity2=(PlayerDownActivity) context;
        }else if (context instanceof PlayerActivity){
            fatherActivity1=(PlayerActivity)context;
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is stopped, its cache and history cleared and its children removed before
        // destroy; the speed timer is then halted with the same onFinish and cancel pair used
        // elsewhere.
        if (webview_custom != null) {
            webview_custom.stopLoading();
            webview_custom.clearCache(true);
            webview_custom.clearHistory();
            webview_custom.removeAllViews();
            webview_custom.destroy();

        }
        if (mNetSpeedTimer != null) {
            mNetSpeedTimer.onFinish();
            mNetSpeedTimer.cancel();
        }
        super.onDestroy();
    }
}
