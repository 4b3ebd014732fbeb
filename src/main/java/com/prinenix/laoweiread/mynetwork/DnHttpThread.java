package com.prinenix.laoweiread.mynetwork;

/**
 * Wraps one request as a Runnable so DnThreadManage can schedule it.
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
        dnHttpRequest.execute( );
    }
}
