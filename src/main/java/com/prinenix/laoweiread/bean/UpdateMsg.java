/*
 * Holds one message with its id, type, title, content, create time and an Extras holder for a url;
 * toString prints the nested Extras text. It is the element type of both
 * MsgCenterCacheBean.message and the update_msg list in VersionInfoBean.
 */
package com.prinenix.laoweiread.bean;

public class UpdateMsg {

    public int msg_id;
    public int type;
    public String title;
    public String content;
    public Extras extras;
    public String create_time;
    @Override
    public String toString() {
        return "{" +
                "msg_id=" + msg_id +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", extras=" + extras +
                ", create_time='" + create_time + '\'' +
                '}';
    }
    public class Extras {

        public String url;
        @Override
        public String toString() {
            return "{" +
                    "url='" + url + '\'' +
                    '}';
        }
    }

}
