/*
 * Receives the converted result of type T on success, or a failure signal.
 */
package com.prinenix.laoweiread.mynetwork;

/*
 * 回调接口
 * */

public interface DnDataListener<T> {
    public void onSuccess(T t);

    public void onFailed();
}
