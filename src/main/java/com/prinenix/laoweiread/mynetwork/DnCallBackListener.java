/*
 * Receives a request's raw response stream on success, or a bare failure signal.
 */
package com.prinenix.laoweiread.mynetwork;

import java.io.InputStream;

/*
 * 回调
 * */
public interface DnCallBackListener<T> {
    public void onSuccess(InputStream inputStream);

    public void onFailed();

}
