/*
 * Singleton countdown that posts its progress on the event bus, ticking every 1000 ms; the timing
 * itself is inherited from MyCountDownTimer. Each tick posts a BaseBusData with mod "100022" and
 * the remaining milliseconds, and finishing posts mod "100023", so subscribers tell ticks from
 * completion by mod.
 */
package com.prinenix.laoweiread.utils;

import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.google.gson.Gson;

public class PlayTimer extends MyCountDownTimer {
    public BaseBusData beautyDate;
    public String jsondata;

    public static PlayTimer playerTimer;

    public static PlayTimer getInstance() {
        if (playerTimer == null) {
            playerTimer = new PlayTimer();
            // The interval is set only when the instance is first created.
            playerTimer.setmCountdownInterval(1000);
        }
        return playerTimer;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The message is built as JSON text and parsed into BaseBusData, so its field names must
        // match that class.
        jsondata = "{\"mod\": \"100022\"," +
                "\"millisUntilFinished\": " + millisUntilFinished + "}";
        beautyDate = new Gson().fromJson(jsondata, BaseBusData.class);
        EventBusUtil.postEvent(beautyDate);
    }

    @Override
    public void onFinish() {
        jsondata = "{\"mod\":\"100023\"}";
        beautyDate = new Gson().fromJson(jsondata, BaseBusData.class);
        EventBusUtil.postEvent(beautyDate);
    }
}
