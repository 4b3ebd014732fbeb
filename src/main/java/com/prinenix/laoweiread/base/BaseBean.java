/*
 * Shared base holding a message, a numeric code and a time string.
 */
package com.prinenix.laoweiread.base;

public class BaseBean {
    public String msg;
    public int code;
    public String time;
}
