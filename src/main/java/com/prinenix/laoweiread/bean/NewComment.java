/*
 * Holds one comment on an article, with its author in NewUser and its replies as NewReply items,
 * and prints them all through nested toString calls.
 */
package com.prinenix.laoweiread.bean;

import java.util.List;

/*
    描述：获取所有帖子
*/
public class NewComment {
    public int comment_id;
    public int user_id;
    public String comment_content;
    public int like_num;
    public String create_time;
    public int article_id;
    public int reply_num;
    public int reply_count;
    public List<NewReply> reply;
    public int i_like;
    public NewUser user;

    /**
     * The only setter; every other field is assigned directly.
     */
    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    /**
     * reply_count is left out of this text, while reply_num and the nested reply list are printed.
     */
    @Override
    public String toString() {
        return "{" +
                "comment_id=" + comment_id +
                ", user_id=" + user_id +
                ", comment_content='" + comment_content + '\'' +
                ", like_num=" + like_num +
                ", create_time='" + create_time + '\'' +
                ", article_id=" + article_id +
                ", reply_num=" + reply_num +
                ", reply=" + reply +
                ", i_like=" + i_like +
                ", user=" + user +
                '}';
    }
}
