package com.prinenix.laoweiread.mynetwork;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * Wraps one request as a Runnable so DnThreadManage can schedule it. The request data is sent as
 * its Gson JSON.
 */
public class DnHttpThread<T> implements Runnable {

    private String url;
    private T requestData;
    private DnCallBackListener dnCallBackListener;
    private DnHttpRequest dnHttpRequest;

    public DnHttpThread(DnHttpRequest dnHttpRequest, DnCallBackListener dnCallBackListener, String url, T requestData) {
        this.dnHttpRequest = dnHttpRequest;
        this.dnCallBackListener = dnCallBackListener;
        this.url = url;
        this.requestData = requestData;
    }

    @Override
    public void run() {
        dnHttpRequest.setUrl(url);
        dnHttpRequest.setData(new Gson().toJson(requestData).getBytes(StandardCharsets.UTF_8));
        dnHttpRequest.setLintener(dnCallBackListener);
        dnHttpRequest.execute( );
    }
}
