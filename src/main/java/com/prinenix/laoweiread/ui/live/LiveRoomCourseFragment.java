/*
 * Shows a course page in a WebView together with countdown, title and reservation views, and
 * forwards reserve and share taps to the host LivePlayerActiivty. The host reference is set in
 * onAttach only when the context is that activity. Each click handler returns early while the host
 * or its liveBean is missing. The text views are public for outside code to fill; this fragment
 * only reads tv_yy_status's text. onDestroy tears the WebView down.
 */
package com.prinenix.laoweiread.ui.live;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseFragment;
import com.prinenix.laoweiread.customview.WebViewCustom;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.PubDiaUtils;

public class LiveRoomCourseFragment extends BaseFragment implements View.OnClickListener {
    public WebViewCustom mWebView;
    public TextView tv_num, tv_time, tv_day, tv_hours, tv_minutes, tv_seconds, tv_yy_status, tv_course_title, tv_course_slogan;
    private LivePlayerActiivty fatherActivity;
    public LinearLayout ll_top;
    public TextView tv_share;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_liveroom_course;
    }

    @Override
    public void initView(View view) {
        mWebView = view.findViewById(R.id.web_course);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves cached content even when it is stale, and goes to the
        // network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);//解决图片显示不出来
        mWebView.setLayerType(View.LAYER_TYPE_NONE, null);
        //加载网络图片
        webSettings.setBlockNetworkImage(false);
        //禁用长按
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            // Returning true consumes the long press, so the WebView shows no text-selection or
            // context menu.
            public boolean onLongClick(View view) {
                return true;
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            // Every link is loaded back into this same WebView rather than handed to a browser
            // app. Returning true tells the WebView that this code handled the URL.
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                webView.loadUrl(str);
                return true;
            }
        });

        tv_num = view.findViewById(R.id.tv_num);
        tv_time = view.findViewById(R.id.tv_time);
        tv_day = view.findViewById(R.id.tv_day);
        tv_hours = view.findViewById(R.id.tv_hours);
        tv_minutes = view.findViewById(R.id.tv_minutes);
        tv_seconds = view.findViewById(R.id.tv_seconds);
        tv_yy_status = view.findViewById(R.id.tv_yy_status);
        tv_course_title = view.findViewById(R.id.tv_course_title);
        tv_course_slogan = view.findViewById(R.id.tv_course_slogan);
        ll_top = view.findViewById(R.id.ll_top);
        tv_share = view.findViewById(R.id.tv_share);

        tv_yy_status.setOnClickListener(this);
        tv_share.setOnClickListener(this);
    }

    @Override
    public void autoData() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_yy_status) {
            if (NoDoubleClickUtils.isDoubleClick()) return;
            if (fatherActivity == null || fatherActivity.liveBean == null) return;
            // With is_bind_wx equal to 0, no reservation is attempted. Instead the host's isResult
            // flag is set and the copy page opens.
            if (fatherActivity.liveBean.data.is_bind_wx == 0) {
                //跳转复制公众号页面
                fatherActivity.isResult = true;
                startActivity(new Intent(getActivity(), LiveCopyWxActivity.class));
            } else {
                // The button's current label picks the path. The reserved label asks for
                // confirmation first, and any other label reserves at once. Both paths make the
                // same doReserve call with the host's live_id.
                if (tv_yy_status.getText().toString().equals("已预约")) {
                    PubDiaUtils.getInstance().showTwoBtnDialog(getActivity(), "提示", "确认取消此预约？", "取消", "确定",
                            new PubDiaUtils.PublicDiaologCallback() {
                                @Override
                                public void onConfirm() {
                                    // fatherActivity was already checked non-null before this
                                    // dialog was shown.
                                    fatherActivity.doReserve(fatherActivity.live_id);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                } else {
                    fatherActivity.doReserve(fatherActivity.live_id);
                }
            }

        } else if (id == R.id.tv_share) {
            if (NoDoubleClickUtils.isDoubleClick()) return;
            if (fatherActivity == null || fatherActivity.liveBean == null) return;
            fatherActivity.share();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LivePlayerActiivty) {
            // When the fragment is attached to any other activity, fatherActivity stays null and
            // both click branches return without acting.
            fatherActivity = (LivePlayerActiivty) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The order matters because a destroyed WebView cannot be used. Loading is stopped first,
        // then the cache (disk included, via true) and history are cleared and child views
        // removed. destroy comes last.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

}
