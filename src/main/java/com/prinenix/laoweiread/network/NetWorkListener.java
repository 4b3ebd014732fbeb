/*
 * Result callbacks for okHttpModel requests: success with id, server failure, or exception.
 */
package com.prinenix.laoweiread.network;

public interface NetWorkListener {
    void onSucceed(String result, int code, CommonalityModel data);

    void onFail(CommonalityModel data);

    void onError(Exception e);
}
