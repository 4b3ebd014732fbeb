/*
 * Holds msg and time strings; toString prints both in quotes.
 */
package com.prinenix.laoweiread.bean;

public class TestBean {

    public String msg;
    public String time;
    @Override
    public String toString() {
        return "{" +
                "msg='" + msg + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
