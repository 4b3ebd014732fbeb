package com.prinenix.laoweiread.ui;

/**
 * The online assistant ("书童") of the me tab, opened without extras: the assistant H5 page.
 * It is AllHtmlActivity with a fixed title and address.
 */
public class OnlineStActivity extends AllHtmlActivity {

    public static final String PAGE_URL = "https://wap.readerapp.example/app_shutong.html";

    @Override
    protected String getPageTitle() {
        return "在线书童";
    }

    @Override
    protected String getPageUrl() {
        return PAGE_URL;
    }
}
