/*
 * Singleton countdown timer that turns each tick and the finish into a BaseBusData event posted
 * through EventBusUtil. The type field picks the mod codes: type 2 sends 100024 on ticks and
 * 100025 on finish, type 3 sends 100026 and 100027, and any other type, including the default 0,
 * posts nothing. Type is read on every call, so changing it mid-run switches the codes from the
 * next tick or finish on. Each event is made by building a JSON string and parsing it with Gson.
 */
package com.prinenix.laoweiread.utils;

import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.google.gson.Gson;

public class CountdownTimer extends MyCountDownTimer {
    public static  CountdownTimer playerTimer;
   public  BaseBusData beautyDate;
    /**
     * Holds the last JSON string built; each tick or finish overwrites it, as it does beautyDate.
     */
    public String jsondata;

    public void setType(int type) {
        this.type = type;
    }

    private int type = 0;

    /**
     * The 1000 ms interval is set only when the shared instance is first created.
     */
    public static CountdownTimer getInstance() {
        if (playerTimer == null) {
            playerTimer = new CountdownTimer();
            playerTimer.setmCountdownInterval(1000L);
        }
        return playerTimer;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (type==2) {
            // The remaining time goes in as a bare JSON number, so 5000 gives {"mod":
            // "100024","millisUntilFinished": 5000}.
            jsondata = "{\"mod\": \"100024\",\"millisUntilFinished\": " + millisUntilFinished + "}";
            beautyDate = new Gson().fromJson(jsondata, BaseBusData.class);
            EventBusUtil.postEvent(beautyDate);
        }
        else if (type==3){
            jsondata = "{\"mod\": \"100026\",\"millisUntilFinished\": " + millisUntilFinished + "}";
            beautyDate = new Gson().fromJson(jsondata, BaseBusData.class);
            EventBusUtil.postEvent(beautyDate);
        }

    }

    @Override
    public void onFinish() {
        if (type==2) {
            jsondata = "{\"mod\":\"100025\"}";
            beautyDate = new Gson().fromJson(jsondata, BaseBusData.class);
            EventBusUtil.postEvent(beautyDate);
        }
        else if (type==3){
            jsondata = "{\"mod\":\"100027\"}";
            beautyDate = new Gson().fromJson(jsondata, BaseBusData.class);
            EventBusUtil.postEvent(beautyDate);
        }
    }
}
