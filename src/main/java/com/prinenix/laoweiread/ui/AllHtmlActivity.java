package com.prinenix.laoweiread.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.utils.LogcatUtils;

/**
 * Shows one H5 page: extras "title" (title bar text) and "loadH5Url" (the address). Links open
 * inside the same view; back goes back in the page history first. The help and service pages
 * (OnlineKfActivity, OnlineStActivity, ProtocolActivity) are this screen with their own title and
 * address.
 */
public class AllHtmlActivity extends BaseActivity implements View.OnClickListener {
    protected String TAG = getClass().getSimpleName();
    public WebView webView;
    private TextView title_text_tv;
    private ProgressBar pb_all_html;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_all_html);
        ManageActivity.putActivity(getClass().getSimpleName(), this);
    }

    /**
     * The title bar text; the "title" extra here.
     */
    protected String getPageTitle() {
        return getIntent().getStringExtra("title");
    }

    /**
     * The page address; the "loadH5Url" extra here.
     */
    protected String getPageUrl() {
        return getIntent().getStringExtra("loadH5Url");
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        pb_all_html = findViewById(R.id.pb_all_html);
        webView = findViewById(R.id.webview_all_html);

        String title = getPageTitle();
        title_text_tv.setText(title == null ? "" : title);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only web links stay in the view; other schemes are not handled here.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pb_all_html.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pb_all_html.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb_all_html.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // Without a title extra, the page's own title is shown.
                if (TextUtils.isEmpty(getPageTitle()) && pageTitle != null) {
                    title_text_tv.setText(pageTitle);
                }
            }
        });

        String url = getPageUrl();
        LogcatUtils.i(TAG, " loadH5Url " + url);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        ManageActivity.removeActivity(getClass().getSimpleName());
    }
}
