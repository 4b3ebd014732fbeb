package com.dueeeke.videocontroller.eventbus;

/**
 * The event the app posts on the EventBus, parsed with Gson from {"mod": ...} JSON.
 * The download fields are named like getters because the JSON keys are.
 */
public class BaseBusData {

    /** What happened (e.g. 100031 player progress, 100083-100085 download start/running/done). */
    public int mod;
    public int value;

    /** Player progress and length in ms. */
    public int currentPosition;
    public int duration;

    /** Time left in ms of a count-down timer. */
    public int millisUntilFinished;

    /** Download task state. */
    public String getDownloadUrl;
    public String getFileName;
    public long getFileSize;
    public int getPercent;
}
