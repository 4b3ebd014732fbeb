/*
 * Process-wide singleton that uploads an image file as a multipart form and loads bitmaps into
 * ImageViews as circular images through Glide. initialize must run before getInstance, which
 * otherwise throws. The constructor stores the application context in a static field and builds
 * one OkHttp client that all uploads share. uploadImgFile checks reachability, posts the file
 * synchronously through requestFile, and reports the outcome to the single registered listener on
 * the activity's UI thread. loadBmpCircleImage compresses the bitmap to JPEG bytes on a new thread
 * and posts them through mHandler to Glide.
 */
package com.prinenix.laoweiread.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.dueeeke.videoplayer.CacheUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.ReadApplication;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.utils.LogcatUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 处理图片
 */
public class DisposeImageManager {
    private static DisposeImageManager sInstance;
    /**
     * Seconds; the same value is used for the connect, write and read timeouts.
     */
    private static final long TIMEOUT = 120l;
    public static Context context;

    private OkHttpClient mOkHttpClient;
    private static final String IMGUR_CLIENT_ID = "YOUR_IMGUR_CLIENT_ID";
    /**
     * Only one listener is held; each call to setOnUploadImageStatusListener replaces the previous
     * one.
     */
    private OnUploadImageStatusListener listener;

    /**
     * A no-argument Handler binds to the looper of the thread that runs the constructor, that is,
     * the thread that first calls initialize, so work posted through it runs on that thread.
     */
    private Handler mHandler = new Handler();

    private DisposeImageManager(Context ctx) {
        context = ctx.getApplicationContext();
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Double-checked creation means later calls keep the instance and context from the first call
     * and ignore the new ctx.
     */
    public static void initialize(Context ctx) {
        LogcatUtils.d("", "DisposeImageManager initializing...");
        if (sInstance == null) {
            synchronized (DisposeImageManager.class) {
                if (sInstance == null) {
                    sInstance = new DisposeImageManager(ctx);
                }
            }
        }
        LogcatUtils.d("", "DisposeImageManager initialized.");
    }

    public static DisposeImageManager getInstance() {
        if (sInstance == null) throw new IllegalStateException("DisposeImageManager was not initialized.");
        return sInstance;
    }

    /**
     * Builds a multipart form in which String values become plain fields and File values become
     * parts typed image/jpg and named after the file; values of any other type are skipped. The
     * request carries the cached token header. Returns the body text on a 2xx response, and null
     * on any other status or on an IOException, including a file that cannot be read.
     */
    private String requestFile(String url, Map<String, Object> map) {
        String responseJson = null;
        try {
            String requestUrl = "" + url;
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String mapKey : map.keySet()) {
                Object mapObj = map.get(mapKey);
                if (mapObj instanceof String) {
                    String mapValueStr = (String) map.get(mapKey);
                    builder.addFormDataPart(mapKey, mapValueStr);
                } else if (mapObj instanceof File) {
                    File mapValueFile = (File) map.get(mapKey);
                    builder.addFormDataPart(mapKey, mapValueFile.getName(), RequestBody.create(MediaType.parse("image/jpg"), (File) map.get(mapKey)));
                }
            }
            MultipartBody requestBody = builder.build();
            Request request = new Request.Builder()
                    .header("token", CacheUtils.getString("token"))
                    .url(requestUrl)
                    .post(requestBody)
                    .build();
            // execute() blocks the calling thread until the response arrives or a timeout expires,
            // so callers must not be on the main thread.
            Response response = mOkHttpClient.newCall(request).execute();
            LogcatUtils.e("", " zw response  " + response);
            if (response.isSuccessful()) {
                responseJson = response.body().string();
                LogcatUtils.i("", " zw isSuccessful 成功了 json " + responseJson);
                // Closing releases the connection back to the client; the body was already read
                // into a string above.
                response.close();
                return responseJson;
            } else {
                response.close();
            }
        } catch (IOException e) {
            LogcatUtils.e("", "e:" + e.toString());
            e.printStackTrace();
        }
        LogcatUtils.i("", "last");
        return responseJson;
    }

    public void uploadImgFile(String filePath, String type, Activity activity) {
        // When the API host does not answer a ping, postError runs immediately on the caller's
        // thread rather than on the UI thread, and nothing is uploaded.
        if (!NetworkUtils.isAvailableByPing(android.net.Uri.parse(com.prinenix.laoweiread.config.AppUrlConfig.getOpenNewApi()).getHost())) {
            if (listener != null) {
                listener.postError(type);
            }
            return;
        }
        File imgFile = null;
        if (filePath != null) {
            imgFile = new File(filePath);
        }
        if (imgFile != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("image", imgFile);
            // Blocks this thread for the whole upload; the UI work that follows is therefore
            // handed to the activity's UI thread.
            String json = requestFile(ApiUrl.upLoadHeadImgUrl, map);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any non-null body counts as success; its content is not inspected.
                    if (null != json) {
                        if (listener != null) {
                            listener.postSuccess(type);
                        }
                    } else {
                        ToastUtils.showShort("超时", 300);
                        if (listener != null) {
                            listener.postError(type);
                        }
                    }
                }
            });
        } else {
            // A null path with type userInfo_img returns silently, with no toast and no listener
            // call.
            if (!"userInfo_img".equals(type)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort("未找到文件", 300);
                    }
                });
            }
        }
    }

    /**
     * A null bitmap sets the default avatar synchronously on the caller's thread; otherwise
     * compression at quality 100 runs on a fresh thread, keeping it off the caller's thread.
     */
    public void loadBmpCircleImage(Bitmap bmp, ImageView imageView) {
        if (bmp == null) {
            imageView.setImageResource(R.drawable.default_user_avatar);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        final byte[] bytes = baos.toByteArray();
                        // The bytes are posted back through mHandler because Glide's into must be
                        // called on the main thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                requestBmpCircleImg(imageView, bytes);
                            }
                        });
                    } catch (Exception e) {
                        LogcatUtils.i("", "loadBmpCircleImage : e " + e.toString());
                    }
                }
            }).start();
        }
    }

    private void requestBmpCircleImg(ImageView imageView, byte[] bytes) {
        LogcatUtils.i("", "requestBmpCircleImg");
        // Uses the application context, so the load is not tied to any activity's lifecycle.
        Glide.with(ReadApplication.getAppContext())
                .load(bytes)
                .apply(RequestOptionUtils.getRequestOptionCircle(R.drawable.default_user_avatar))
                .into(imageView);
    }

    public void setOnUploadImageStatusListener(OnUploadImageStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks receive the same type string that was passed to uploadImgFile, so one listener can
     * tell uploads apart.
     */
    public interface OnUploadImageStatusListener{
        void postSuccess(String type);
        void postError(String type);
    }
}
