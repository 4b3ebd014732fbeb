/*
 * Callbacks for the two user actions on an advertisement: clicking it or skipping it.
 */
package com.prinenix.laoweiread.interfaces;

public interface ControllerListener {

    /**
     * 用户点击广告
     */
    void onAdClick();

    /**
     * 用户点击跳过广告
     */
    void onSkipAd();
}
