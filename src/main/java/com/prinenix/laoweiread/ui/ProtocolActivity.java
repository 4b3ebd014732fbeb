package com.prinenix.laoweiread.ui;

/**
 * The franchise notice ("加盟须知") of the home tabs, opened without extras: the notice H5 page.
 * It is AllHtmlActivity with a fixed title and address.
 */
public class ProtocolActivity extends AllHtmlActivity {

    public static final String PAGE_URL = "https://wap.readerapp.example/app_join.html";

    @Override
    protected String getPageTitle() {
        return "加盟须知";
    }

    @Override
    protected String getPageUrl() {
        return PAGE_URL;
    }
}
