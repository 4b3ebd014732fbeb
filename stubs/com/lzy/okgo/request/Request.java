/* Replacement (stubs/) for the OkGo 3.x network library, which no reachable registry serves: only the members the app calls, on okhttp 3. */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;

/**
 * A request under construction. The chain methods return the concrete request type; execute()
 * sends it on okhttp's worker threads and delivers the outcome on the main thread.
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected final HttpHeaders headers = new HttpHeaders();

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Adds the entries of the map; an entry with a null key or value is left out. */
    public R params(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return (R) this;
    }

    public R headers(HttpHeaders httpHeaders) {
        headers.put(httpHeaders);
        return (R) this;
    }

    /** Builds the okhttp request: method, url, body. */
    protected abstract okhttp3.Request.Builder generateRequest();

    protected Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String, String> entry : headers.getHeadersMap().entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    public void execute(final Callback<T> callback) {
        okhttp3.Request request;
        try {
            okhttp3.Request.Builder builder = generateRequest().headers(buildHeaders());
            if (tag != null) {
                builder.tag(tag);
            }
            request = builder.build();
        } catch (final Exception e) {
            deliverError(callback, null, e);
            return;
        }
        // Only onSuccess or onError reaches the callback here, after the request is built. OkGo 3
        // itself also calls onStart before sending and onFinish after either outcome.
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, null, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                // Every non-2xx status goes to onError here. OkGo 3 itself sends only 404 and
                // codes of 500 and above to onError, and passes other responses through
                // convertResponse to onSuccess.
                if (!rawResponse.isSuccessful()) {
                    rawResponse.close();
                    deliverError(callback, rawResponse,
                            new IOException("HTTP " + rawResponse.code() + " " + rawResponse.message()));
                    return;
                }
                try {
                    T body = callback == null ? null : callback.convertResponse(rawResponse);
                    final Response<T> response = Response.success(body, rawResponse);
                    OkGo.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        }
                    });
                } catch (Throwable e) {
                    deliverError(callback, rawResponse, e);
                }
            }
        });
    }

    private void deliverError(final Callback<T> callback, okhttp3.Response rawResponse, Throwable e) {
        final Response<T> response = Response.error(rawResponse, e);
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(response);
                }
            }
        });
    }
}
