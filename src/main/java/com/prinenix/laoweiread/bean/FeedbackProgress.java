/*
 * Holder for one feedback progress step. The constructor sets all four string fields, which stay
 * public and non-final and can be changed later.
 */
package com.prinenix.laoweiread.bean;

public class FeedbackProgress {
    public String time;
    public String status;
    public String description;
    public String processResult;

    public FeedbackProgress(String time, String status, String description, String processResult) {
        this.time = time;
        this.status = status;
        this.description = description;
        this.processResult = processResult;
    }
}
