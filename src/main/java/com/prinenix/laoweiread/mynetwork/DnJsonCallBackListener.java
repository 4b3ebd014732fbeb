package com.prinenix.laoweiread.mynetwork;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Parses the JSON response into responseClass and reports it to the data listener on the main
 * thread.
 */
public class DnJsonCallBackListener<T> implements DnCallBackListener<T> {

    private final Class<T> responseClass;
    private final DnDataListener dataListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DnJsonCallBackListener(Class<T> responseClass, DnDataListener dataListener) {
        this.responseClass = responseClass;
        this.dataListener = dataListener;
    }

    @Override
    public void onSuccess(InputStream inputStream) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            final T result = new Gson().fromJson(out.toString("UTF-8"), responseClass);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (dataListener != null) {
                        dataListener.onSuccess(result);
                    }
                }
            });
        } catch (Exception e) {
            onFailed();
        }
    }

    @Override
    public void onFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dataListener != null) {
                    dataListener.onFailed();
                }
            }
        });
    }
}
