package com.prinenix.laoweiread.mynetwork;

/*
 *  请求接口
 * */
public interface DnHttpRequest {


    /*
     * 设置URL
     * */
    public void setUrl(String url);

    /*
     * 设置请求数据
     * */
    public void setData(byte[] data);

    /*
     * 设置监听器
     * */

    public void setLintener(DnCallBackListener listener);


    /*
     * 执行数据请求
     * */
    public void execute();
}
