/*
 * Response model for one book comment and its paged replies. Data holds the comment's author,
 * content, like count and like status, plus reply_comments and page. Each reply adds parent_uid
 * and re_reply_name to link it to the user it answers. Printing the bean walks down through Data
 * and every ReplyList.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class BookAllReplyBean extends BaseBean{
    public Data data;

    /**
     * Also prints code, msg and time, which BaseBean provides and this class does not declare.
     */
    @Override
    public String toString() {
        return "{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", time='" + time + '\'' +
                '}';
    }

    public class Data {
        public int id;
        public int uid;//发布评论用户id
        public String content;//回复内容
        public String create_time;//回复时间戳
        public int like_count;//点赞数
        public String user_name;//发布评论用户昵称
        public String head_img;//发布评论用户头像
        public int like_status;//是否点赞 0未点赞 1已点赞
        /**
         * Printed by Data.toString through List.toString, which calls each ReplyList.toString in
         * order.
         */
        public List<ReplyList> reply_comments;
        public PageInfo page;

        @Override
        public String toString() {
            return "{" +
                    "id=" + id +
                    ", uid=" + uid +
                    ", content='" + content + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", like_count=" + like_count +
                    ", user_name='" + user_name + '\'' +
                    ", head_img='" + head_img + '\'' +
                    ", like_status=" + like_status +
                    ", reply_comments=" + reply_comments +
                    ", page=" + page +
                    '}';
        }

        /**
         * Inner class with the same fields as the parent comment plus parent_uid and
         * re_reply_name; it needs a Data instance to be created.
         */
        public class ReplyList {
            public int id;
            public int uid;//回复评论用户id
            public String content;//回复内容
            public String create_time;//回复时间戳
            public int parent_uid;//上级评论用户id
            public int like_count;//点赞数
            public String reply_name;//回复用户昵称
            public String head_img;//回复用户头像
            public String re_reply_name;//回复评论用户昵称
            public int like_status;//是否点赞 0未点赞 1已点赞

            @Override
            public String toString() {
                return "{" +
                        "id=" + id +
                        ", uid=" + uid +
                        ", content='" + content + '\'' +
                        ", create_time='" + create_time + '\'' +
                        ", parent_uid=" + parent_uid +
                        ", like_count=" + like_count +
                        ", reply_name='" + reply_name + '\'' +
                        ", head_img='" + head_img + '\'' +
                        ", re_reply_name='" + re_reply_name + '\'' +
                        ", like_status=" + like_status +
                        '}';
            }
        }
    }
}
