package com.prinenix.laoweiread.mynetwork;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the data as JSON to the url and hands the response stream to the listener.
 */
public class DnJsonHttpRequest implements DnHttpRequest {

    private String url;
    private byte[] data;
    private DnCallBackListener listener;

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public void setLintener(DnCallBackListener listener) {
        this.listener = listener;
    }

    @Override
    public void execute() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                if (data != null) {
                    out.write(data);
                }
            }
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                if (listener != null) {
                    listener.onSuccess(connection.getInputStream());
                }
            } else if (listener != null) {
                listener.onFailed();
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed();
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
