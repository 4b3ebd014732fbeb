/*
 * Opens one find-tab article in an in-app browser and reports the view once per screen creation.
 * initCreate registers the screen with ManageActivity and reads the extras, and initView then sets
 * up the WebView, loads the page and posts the read count. The page's own title fills the title
 * bar as pages load. The network result is not used beyond logging a failure. On teardown the
 * registration is removed and the WebView is destroyed.
 */
package com.prinenix.laoweiread.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.LogcatUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a find-tab article page (official-account post, bulletin or offline activity). Extras:
 * loadH5Url, the page address, and comment_id, the item's id, which is reported once to the read
 * counter (阅读量) when the page opens.
 */
public class ArticleFindActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {
    private TextView title_text_tv;
    private WebView webview_article;
    private String loadH5Url;
    private int comment_id;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_articlefind);
        ManageActivity.putActivity("ArticleFindActivity", this);
        Intent intent = getIntent();
        loadH5Url = intent.getStringExtra("loadH5Url");
        // A missing extra gives 0, which addViews still posts as "0".
        comment_id = intent.getIntExtra("comment_id", 0);
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        webview_article = findViewById(R.id.webview_article);
        WebSettings webSettings = webview_article.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Lets an https article pull in http images or scripts instead of having them blocked.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Links inside the article stay in this WebView.
        webview_article.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true tells the WebView this class handled the navigation itself
                // through loadUrl above.
                return true;
            }
        });
        webview_article.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Runs on every page the WebView loads, so following a link also renames the bar.
                title_text_tv.setText(title);
            }
        });
        // With a null or empty address the WebView stays blank, but the view is still counted
        // below.
        if (!TextUtils.isEmpty(loadH5Url)) {
            webview_article.loadUrl(loadH5Url);
        }
        addViews();
    }

    /**
     * 阅读量
     */
    private void addViews() {
        Map<String, String> params = new HashMap<>();
        // The id is sent as decimal text, for example 57 becomes "57".
        params.put("comment_id", "" + comment_id);
        // This activity gets the callbacks; findViewsUrl_ID tags which request answered.
        okHttpModel.post(ApiUrl.findViewsUrl, params, ApiUrl.findViewsUrl_ID, this);
    }

    @Override
    public void onSucceed(String result, int code, CommonalityModel data) {
    }

    @Override
    public void onFail(CommonalityModel data) {
        // A failed count is only logged, and the reader sees nothing.
        LogcatUtils.e("", " ArticleFindActivity views " + data.getErrorDesc());
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_btn) {
            // The title-bar button closes the screen at once, unlike Back, which first steps
            // through the page history.
            finish();
        }
    }

    /**
     * Back walks the page history first, then closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (webview_article != null && webview_article.canGoBack()) {
            webview_article.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity("ArticleFindActivity");
        if (webview_article != null) {
            // destroy releases the WebView's resources, so nothing may call it afterwards.
            webview_article.destroy();
        }
    }
}
