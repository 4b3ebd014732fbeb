/*
 * Static helpers that send web-page links and view screenshots to WeChat and QQ through their
 * SDKs, and save a view screenshot to the public DCIM folder. init must run first, because every
 * WeChat path uses the shared mWechatApi it creates. The two shareToWChat variants load a
 * thumbnail on a background thread and both end in shareToWChatMethon. That method scales the
 * thumbnail to THUMB_SIZE, encodes it with bmpToByteArray and sends a request tagged by
 * buildTransaction. saveToLocal records the written file in the static dirName and fileName, which
 * deleteShareQQImg later reads to remove that same file.
 */
package com.prinenix.laoweiread.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.prinenix.laoweiread.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareHelper {

    private static Context context;
    public static IWXAPI mWechatApi;

    private static Tencent mTencent;
    /**
     * Set by each saveToLocal call and read by deleteShareQQImg, so they name only the most
     * recently saved screenshot.
     */
    public static String fileName, dirName;

    public static void init(Context context1) {

        context = context1;
        // Creates the WeChat client and registers the app id with it; this must happen before any
        // WeChat share method, all of which call mWechatApi directly.
        mWechatApi = WXAPIFactory.createWXAPI(context1, "WECHAT_APP_ID_PLACEHOLDER");
        mWechatApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");

    }

    public static void shareToWChat(final Activity activity, final String title, final String content, final String thumbBmp, final String href, final boolean isShareToType) {//使用网络图片作为小图标

        // The network fetch runs off the calling thread, and the share request is then sent from
        // this background thread as well.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap thumbFigure = null;

                String link = thumbBmp;
                URL url = null;
                try {
                    if (link.indexOf("https:") < 0) {
                        link = link.replace("http:", "https:");
                    }
                    url = new URL(link);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // Shared without a thumbnail.
                    shareToWChatMethon(activity, title, content, href, null, isShareToType);
                    return;
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream in = conn.getInputStream();
                    // decodeStream yields null for data it cannot decode, and shareToWChatMethon
                    // then sends the link without a thumbnail.
                    thumbFigure = BitmapFactory.decodeStream(in);
                    in.close();

                    shareToWChatMethon(activity, title, content, href, thumbFigure, isShareToType);
                    if (thumbFigure != null) {
                        thumbFigure.recycle();
                    }

                } catch (IOException e) {
                    // A failed connection or download ends here: only the trace is printed and no
                    // share request is sent.
                    e.printStackTrace();
                }

            }
        }).start();

    }


    public static void shareToWChat2(final Activity activity, final String title, final String content, final String href, final boolean isShareToType) {//使用app的logo小图标


        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the bundled launcher icon, so this path needs no network access.
                Bitmap thumbFigure = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
                shareToWChatMethon(activity, title, content, href, thumbFigure, isShareToType);
                thumbFigure.recycle();
            }
        }).start();
    }


    /**
     * @param thumb       图标图片
     * @param scene       true是分享到朋友圈
     */
    public static void shareToWChatMethon(Activity activity, String title, String description, String webpageUrl, Bitmap thumb, boolean scene) {

        // Without WeChat installed, a short toast is shown and nothing else happens, and thumb is
        // not recycled.
        boolean isInstallWechat = mWechatApi.isWXAppInstalled();
        if (!isInstallWechat) {
            ToastUtils.showShort("您未安装微信客户端", 300);
            return;
        }

        Resources res = activity.getResources();
        Bitmap bmp = null;
        try {
            // Forced to a square THUMB_SIZE by THUMB_SIZE regardless of aspect ratio; a null thumb
            // throws here, is caught, and leaves bmp null, so the link is sent without thumbData.
            bmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The source bitmap is recycled only when scaling succeeded.
        if (!(bmp == null)) {
            thumb.recycle();
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = res.getString(R.string.app_name);
        msg.title = title;
        msg.description = description;

        if (!(bmp == null)) {
            // needRecycle is true, so bmp is recycled inside bmpToByteArray.
            msg.thumbData = bmpToByteArray(bmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // true selects the timeline (Moments), false a chat session.
        req.scene = scene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mWechatApi.sendReq(req);
        if (!(bmp == null)) {
            bmp.recycle();
        }

    }


    public static void shareToQQImg(Activity activity, String path, IUiListener iUiListener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 5);//分享的类型
        params.putString("imageLocalUrl", path);
        params.putString("appName", "DemoReader");
        // A new SDK instance is created on each call from the app id and this activity, and the
        // outcome is reported through iUiListener.
        Tencent tencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", activity);
        tencent.shareToQQ(activity, params, iUiListener);

    }

    public static void shareToQQ(Activity activity, final String title, final String summary, final String targetUrl, final String imageUrl, IUiListener iUiListener) {


        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageUrl);
        Tencent tencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", activity);
        tencent.shareToQQ(activity, params, iUiListener);

    }


    /**
     * Encodes the bitmap as PNG into memory; recycling happens after compress, so the returned
     * bytes stay valid after the bitmap is freed.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Edge length in pixels of the square link thumbnails.
     */
    private static final int THUMB_SIZE = 150;

    private static String buildTransaction(final String type) {
        // Returns the tag followed by the current milliseconds, or the milliseconds alone for a
        // null type, so two calls within the same millisecond produce equal ids.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static Bitmap ShareViewScreenshot(View view) {
        view.setDrawingCacheEnabled(true);
        // The copy is needed because disabling the drawing cache on the next line discards the
        // cached bitmap.
        Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return b;
    }


    /**
     * @param scene true是分享到朋友圈
     */
    public static void shareToWechatImg(View view, boolean scene) {

        boolean isInstallWechat = mWechatApi.isWXAppInstalled();
        if (!isInstallWechat) {
            ToastUtils.showShort("您未安装微信客户端", 300);
            return;
        }
        view.setDrawingCacheEnabled(true);
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        // The full screenshot is the shared image, and a separate 30-wide, 50-high scaled bitmap
        // becomes the preview.
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = "img";

        msg.mediaObject = imgObj;
        Bitmap bmp1 = Bitmap.createScaledBitmap(bmp, 30, 50, true);
        bmp.recycle();
        msg.thumbData = bmpToByteArray(bmp1, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mWechatApi.sendReq(req);
    }

    public static String saveToLocal(View v, Activity activity, boolean showToast) {

        //截图
        v.setDrawingCacheEnabled(true);
        Bitmap bm = Bitmap.createBitmap(v.getDrawingCache());
        //复制一下bitmap,不然后面会被回收掉。
        v.setDrawingCacheEnabled(false);
        //生成路径

        dirName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "DemoReader";
        //文件夹不存在创建一个
        File parentDir = new File(dirName);
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        long time = System.currentTimeMillis();//毫秒
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // Second-precision name in yyyyMMdd_HHmmss.jpg form; two saves within one second get the
        // same name, and the later write replaces the earlier one because FileOutputStream
        // truncates.
        fileName = format.format(new Date(time)) + ".jpg";
        File file = new File(parentDir, fileName);
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            bm.recycle();
            //刷新相册
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath())));
            activity.sendBroadcast(intent);
            if (showToast) {
                ToastUtils.showShort("保存成功");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The path is built and returned even when writing failed, since the exceptions above are
        // only printed.
        return dirName + "/" + fileName;
    }

    /**
     * 删除sd卡中的缓存图片
     */
    public static void deleteShareQQImg(Activity activity) {
        // Targets the file written by the last saveToLocal call through the shared static fields.
        File file = new File(dirName, fileName);
        if (file.exists()) {
            file.delete();
        }
//刷新相册
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath())));
        activity.sendBroadcast(intent);
    }

}
