/*
 * Declares code, msg and time itself rather than extending BaseBean, and keeps data as a plain
 * string.
 */
package com.prinenix.laoweiread.bean;

public class PhoneCode {

    public int code;
    public String msg;
    public String time;
    public String data;
}
