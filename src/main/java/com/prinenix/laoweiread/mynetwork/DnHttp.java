/*
 * Builds a JSON request and a JSON callback that wraps the listener, combines them into a
 * DnHttpThread task, and hands that task to DnThreadManage's shared instance to run.
 */
package com.prinenix.laoweiread.mynetwork;

public class DnHttp<T> {


    public static <T ,M>void sendRequest(String url, T requestData, Class<T> responseClass, DnDataListener listener){
        //创建请求
       DnHttpRequest dnHttpRequest=new DnJsonHttpRequest( );
        //创建回调
        DnCallBackListener dnCallBackListener=new DnJsonCallBackListener<>(responseClass,listener);
        //创建执行请求的任务
        DnHttpThread dnHttpThread=new DnHttpThread<T>(dnHttpRequest,dnCallBackListener,url,requestData);



        //将任务交给线程管理
        DnThreadManage.getInstance().addTask(dnHttpThread);




    }


}
