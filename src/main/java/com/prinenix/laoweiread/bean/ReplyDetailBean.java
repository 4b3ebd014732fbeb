package com.prinenix.laoweiread.bean;

/**
 * A reply the user just sent, kept locally: the replier's nickname and the text.
 */
public class ReplyDetailBean {
    public String nickName;
    public String content;

    public ReplyDetailBean(String nickName, String content) {
        this.nickName = nickName;
        this.content = content;
    }
}
