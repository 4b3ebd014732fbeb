/* Replacement (stubs/) for the OkGo 3.x network library, which no reachable registry serves: only the members the app calls. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

import okhttp3.ResponseBody;

/** A callback whose body is the response text. */
public abstract class StringCallback implements Callback<String> {

    @Override
    public abstract void onSuccess(Response<String> response);

    @Override
    public void onError(Response<String> response) {
        Throwable e = response == null ? null : response.getException();
        if (e != null) {
            e.printStackTrace();
        }
    }

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        try {
            return body.string();
        } finally {
            response.close();
        }
    }
}
