/*
 * Holds one reply with its author ids, the names involved and a head image; toString prints every
 * field.
 */
package com.prinenix.laoweiread.bean;

/*
    描述：ACP评论回复
*/
public class ReplyComments {
    public int id;
    public int uid;
    public String content;
    public String create_time;
    public int parent_uid;
    public String reply_name;
    public String head_img;
    public String re_reply_name;


    /**
     * Sets only content; the ids stay 0 and the other strings stay null, which toString prints as
     * 'null'.
     */
    public ReplyComments(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "{" +
                "id=" + id +
                ", uid=" + uid +
                ", content='" + content + '\'' +
                ", create_time='" + create_time + '\'' +
                ", parent_uid=" + parent_uid +
                ", reply_name='" + reply_name + '\'' +
                ", head_img='" + head_img + '\'' +
                ", re_reply_name='" + re_reply_name + '\'' +
                '}';
    }
}
