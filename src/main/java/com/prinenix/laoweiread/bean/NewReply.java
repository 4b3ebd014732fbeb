/*
 * Holds one reply, linked to its comment by comment_id, with the replier's nickname in
 * NewUserNickName; toString prints the nested user text.
 */
package com.prinenix.laoweiread.bean;

/*
    描述：回复评论的人
*/
public class NewReply {
    public int reply_id;
    public String reply_content;
    public int comment_id;
    public int user_id;
    public NewUserNickName user;

    /**
     * The only setter; the other fields are public and assigned directly.
     */
    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    @Override
    public String toString() {
        return "{" +
                "reply_id=" + reply_id +
                ", reply_content='" + reply_content + '\'' +
                ", comment_id=" + comment_id +
                ", user_id=" + user_id +
                ", user=" + user +
                '}';
    }
}
