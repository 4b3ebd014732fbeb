/* Replacement (stubs/) for the OkGo 3.x network library, which no reachable registry serves: only the members the app calls. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/** Receives the result of a request; both methods run on the main thread. */
public interface Callback<T> {

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    /** Runs on the worker thread: turns the raw HTTP response into the body type. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
