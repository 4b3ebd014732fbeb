/*
 * Wraps OkGo GET and POST calls that send the cached token header and turn the server's JSON
 * envelope into NetWorkListener callbacks. A body with code 200 goes to onSucceed with the
 * caller's id, and other codes go to onFail. Code 8001 instead clears the login flag and posts a
 * throttled event. Parse failures and transport errors go to onError. Most outcomes also write msg
 * and code into the shared AppConfig fields, and both methods store the server time in the same
 * static fields.
 */
package com.prinenix.laoweiread.network;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.config.AppConfig;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.prinenix.laoweiread.ReadApplication;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.NetWorkUtils;
import com.prinenix.laoweiread.utils.TimeDateUtil;

import java.util.Map;

import org.json.JSONObject;

public class okHttpModel {
    public static final String TAG = okHttpModel.class.getSimpleName();
    private static Map<String, String> map;
    /**
     * Overwritten from the "time" field of every JSON response that has a code; optInt yields 0
     * when that field is absent.
     */
    public static int time; //服务器时间
    /**
     * Starting at -1 lets the first expired-token response post its event whenever time is 2 or
     * more. A response with no time field reads 0, giving a difference of 1, so no event is
     * posted.
     */
    public static int topTime = -1; //上一次发出8001事件时的服务器时间

    /**
     * 实例化基类管理请求的header
     *
     * @return 带token的请求头
     */
    public static HttpHeaders getHttpHeaders() {
        // Built fresh on each call, so a token saved to CacheUtils is sent from the next request
        // on.
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("token", CacheUtils.getString("token"));//添加header
        return httpHeaders;
    }

    /**
     * POST请求
     *
     * @param url      请求的URL
     * @param map      请求的内容
     * @param ids      请求的类型
     * @param listener 链接监听器
     */
    public static void post(String url, Map<String, String> map, final int ids, final NetWorkListener listener) {

        LogcatUtils.e(TAG, "postMethod 接口：" + url + "?" + map);

        // Offline path: fails synchronously with status 9999 before anything is queued. The
        // listener is called here without a null check, so it must be non-null.
        if (!NetWorkUtils.isAvailable()) {
            CommonalityModel data = new CommonalityModel();
            data.setStatusCode(9999);
            data.setErrorDesc("当前无网络");
            listener.onFail(data);
            ToastUtils.showShort("无网络连接", 300);

            return;
        }
        // Every request is tagged with the application context, so all of them share one OkGo tag.
        // The callback below runs later, after post has returned.
        OkGo.<String>post(url)
                .tag(ReadApplication.getAppContext())
                .params(map)
                .headers(getHttpHeaders())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A null listener or response drops the result with no callback.
                        if (listener == null || response == null)
                            return;
                        // An empty body also ends handling with only a log, so the caller hears
                        // nothing back.
                        if (response == null || StringUtils.isEmpty(response.body())) {
                            LogcatUtils.e("ws post  response = null else  ");
                            return;
                        }
                        try {
                            // A body that is not JSON throws into the catch below and is reported
                            // through onError.
                            JSONObject object = new JSONObject(response.body());
                            int code;
                            String message;
                            // Only bodies with a non-null code are handled; a body without code
                            // produces no callback at all.
                            if (!object.isNull("code")) {
                                code = object.optInt("code");
                                message = object.optString("msg");
                                time = object.optInt("time"); //服务器时间
                                CommonalityModel data = new CommonalityModel();
                                data.setStatusCode(code);
                                data.setErrorDesc(message);
                                // Only 200 counts as success. The listener runs before AppConfig
                                // is updated, so code inside onSucceed still sees the previous
                                // request's msg and code.
                                if (200 == data.getStatusCode()) {
                                    listener.onSucceed(object.toString(), ids, data);
                                    AppConfig.msg = data.getErrorDesc();
                                    AppConfig.code = data.getStatusCode();
                                } else {
                                    LogcatUtils.e(TAG, "ws post 请求失败");
                                    AppConfig.msg = data.getErrorDesc();
                                    AppConfig.code = data.getStatusCode();
                                    // Expired token: marks the user logged out and skips onFail.
                                    // Every other non-200 code goes to onFail instead.
                                    if (code == 8001) { //token已过期
                                        CacheUtils.setBoolean("isLogin", false);
                                        // Throttled by server time: with topTime 1000, a response
                                        // at 1002 gives 2 and posts nothing, while one at 1003
                                        // posts and moves topTime to 1003.
                                        if (time - topTime >= 3) {
                                            EventBusUtil.postEvent(new Gson().fromJson("{\"mod\":\"8001\"}", BaseBusData.class));
                                            topTime = time;
                                        }
                                    } else
                                        listener.onFail(data);
                                }
                            } else {
                                LogcatUtils.e("ws post object ==null  else ");
                            }
                        } catch (Exception e) {
                            // The try also covers the listener's own onSucceed and onFail, so an
                            // exception thrown inside them is caught here too and reported through
                            // onError.
                            e.printStackTrace();
                            listener.onError(e);
                            // -1 in both AppConfig fields marks a parse or callback failure.
                            AppConfig.msg = "-1";
                            AppConfig.code = -1;
                            LogcatUtils.e("ws post  catch  getMethod listener.onError()");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        LogcatUtils.e(TAG, "ws post 请求错误");
                        super.onError(response);
                        // A transport error is forwarded only when the listener, the response and
                        // an attached exception are all present; otherwise it is only logged.
                        if (listener != null && response != null && response.getException() != null) {
                            listener.onError((Exception) response.getException());
                            AppConfig.msg = "-1";
                            AppConfig.code = -1;
                            if (null != response.getException()) {
                                LogcatUtils.e(TAG, "" + response.getException().getMessage());
                            }
                        }
                    }
                });
    }


    /**
     * Get请求
     *
     * @param url       请求的URL
     * @param map       请求的内容
     * @param ids       请求的类型
     * @param listener0 链接监听器
     */
    public static void get(final String url, Map<String, String> map, final int ids, final NetWorkListener listener0) {

        LogcatUtils.e(TAG, "getMethod 接口：" + url + "?" + map);

        // Same offline path as post: status 9999 is reported synchronously to a listener that must
        // be non-null.
        if (!NetWorkUtils.isAvailable()) {
            CommonalityModel data = new CommonalityModel();
            data.setStatusCode(9999);
            data.setErrorDesc("当前无网络");
            listener0.onFail(data);

            ToastUtils.showShort("无网络连接", 300);

            return;
        }

        // Same shared tag and token header as post; the callback runs after get returns.
        OkGo.<String>get(url).tag(ReadApplication.getAppContext()).params(map).headers(getHttpHeaders()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                // A null listener or response skips all handling and produces no callback.
                if (listener0 != null && response != null) {
                    //获取外网IP
                    if (url.equals("http://pv.sohu.com/cityjson?ie=utf-8")) {
                        String s = response.body();
                        // The slice runs from one character before the first "{" to just after the
                        // first "}". With "{" at 10 and "}" at 40, the result is substring(9, 41).
                        // A missing "{" gives -2, and a "{" at index 0 gives -1.
                        int start = s == null ? -1 : s.indexOf("{") - 1;
                        int end = s == null ? -1 : s.indexOf("}") + 1;
                        // Also rejects a missing "}" (end 0) and a "}" that comes before the "{".
                        if (start < 0 || end < start) {
                            LogcatUtils.e("ws  get  ip response invalid  ");
                            return;
                        }
                        String result = s.substring(start, end);
                        LogcatUtils.e("  ", " TAG start " + result);
                        CommonalityModel data = new CommonalityModel();
                        data.setStatusCode(200);
                        data.setErrorDesc("请求成功");
                        // This path leaves time and the AppConfig fields unchanged.
                        listener0.onSucceed(result, ids, data);
                        return;
                    } else if (response == null || StringUtils.isEmpty(response.body())) {
                        LogcatUtils.e("ws  get  response = null else  ");
                        return;
                    }
                    try {
                        JSONObject object = new JSONObject(response.body());
                        int code;
                        String message;
                        // As in post, a body without code gets no callback.
                        if (!object.isNull("code")) {
                            code = object.optInt("code");
                            message = object.optString("msg");
                            time = object.optInt("time"); //服务器时间
                            CommonalityModel data = new CommonalityModel();
                            data.setStatusCode(code);
                            data.setErrorDesc(message);
                            // As in post, onSucceed runs before AppConfig is updated.
                            if (200 == data.getStatusCode()) {
                                LogcatUtils.e(TAG, "ws get 请求成功" + " time " + TimeDateUtil.getCurrentDate("yyyy年MM月dd日 HH:mm:ss"));
                                listener0.onSucceed(object.toString(), ids, data);
                                AppConfig.msg = data.getErrorDesc();
                                AppConfig.code = data.getStatusCode();
                            } else {
                                LogcatUtils.e(TAG, "ws get 请求失败" + " time " + TimeDateUtil.getCurrentDate("yyyy年MM月dd日 HH:mm:ss"));
                                AppConfig.msg = data.getErrorDesc();
                                AppConfig.code = data.getStatusCode();
                                // time and topTime are static and shared with post, so
                                // expired-token responses from both methods share one throttle.
                                if (code == 8001) { //token已过期
                                    CacheUtils.setBoolean("isLogin", false);
                                    if (time - topTime >= 3) {
                                        EventBusUtil.postEvent(new Gson().fromJson("{\"mod\":\"8001\"}", BaseBusData.class));
                                        topTime = time;
                                    }
                                } else
                                    listener0.onFail(data);
                            }
                        } else {
                            LogcatUtils.e("ws get object ==null  else ");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This catch also covers exceptions thrown by the listener's own callbacks
                        // above.
                        listener0.onError(e);
                        AppConfig.msg = "-1";
                        AppConfig.code = -1;
                        LogcatUtils.e("ws  get catch  getMethod listener.onError()");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LogcatUtils.e(TAG, "ws get 请求错误");
                // Forwarded only when the listener, the response and an attached exception are all
                // present.
                if (listener0 != null && response != null && response.getException() != null) {
                    listener0.onError((Exception) response.getException());
                    AppConfig.msg = "-1";
                    // Unlike post, this stores the response's HTTP status code rather than -1. The
                    // same timeout toast appears for any forwarded transport error.
                    AppConfig.code = response.code();
                    ToastUtils.showShort("网络超时", 300);

                    if (null != response.getException()) {
                        LogcatUtils.e(TAG, response.getException().getMessage() + "  response.code=" + response.code());
                    }
                }
            }
        });

    }


}
