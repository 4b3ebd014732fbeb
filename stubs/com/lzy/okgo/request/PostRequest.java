/* Replacement (stubs/) for the OkGo 3.x network library, which no reachable registry serves: only the members the app calls, on okhttp 3. */
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.FormBody;

/** A POST request: the params are sent as a form-urlencoded body. */
public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generateRequest() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        return new okhttp3.Request.Builder().url(url).post(form.build());
    }
}
