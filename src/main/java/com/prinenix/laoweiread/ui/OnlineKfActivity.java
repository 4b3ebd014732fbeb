package com.prinenix.laoweiread.ui;

/**
 * Online customer service ("在线客服"), opened from the mall screens without extras: the service H5 page.
 * It is AllHtmlActivity with a fixed title and address.
 */
public class OnlineKfActivity extends AllHtmlActivity {

    public static final String PAGE_URL = "https://wap.readerapp.example/app_kefu.html";

    @Override
    protected String getPageTitle() {
        return "在线客服";
    }

    @Override
    protected String getPageUrl() {
        return PAGE_URL;
    }
}
