/*
 * Turns on JavaScript and DOM storage for pages loaded into the view, and sizes them to its width.
 * Every constructor applies the same settings.
 */
package com.prinenix.laoweiread.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView for the app's H5 pages: JavaScript and DOM storage on, pages fitted to the view width.
 */
public class WebViewCustom extends WebView {

    public WebViewCustom(Context context) {
        super(context);
        init();
    }

    public WebViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebViewCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With a wide viewport the page can use its viewport meta width, and overview mode zooms
        // out so that width fits the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
