package com.dueeeke.videocontroller.config;

/**
 * The app's shared settings and last-result values, read and written as statics.
 */
public class AppConfig {

    /** Page size sent as "limit" with the list requests. */
    public static String limit = "10";

    /** Message and status code of the last failed request (okHttpModel). */
    public static String msg;
    public static int code;

    /** Length in ms of the custom sleep timer chosen in the player. */
    public static long PlayerCustomCountdownTime;

    /** Seconds played since the last play-time report (reported once it reaches 60). */
    public static int playerStartTime;

    /** Position in ms the player service seeks to on a seek request. */
    public static int seekToPosition;
}
