/*
 * Holds one reply's text, author id and nickname record.
 */
package com.prinenix.laoweiread.bean;

public class OnereplyList {
    public String reply_content;
    public int user_id;
    /**
     * Sets only reply_content; user_id stays 0 and user stays null until they are assigned.
     */
    public OnereplyList(String content) {
        reply_content=content;
    }

    public NewUserNickName user;

    @Override
    public String toString() {
        return "{" +
                "reply_content='" + reply_content + '\'' +
                ", user_id=" + user_id +
                ", user=" + user +
                '}';
    }
}
