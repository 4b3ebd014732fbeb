package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

/**
 * Response model for a book with its paged comments. Each comment carries author fields, like
 * count and status, a reply count, and an embedded reply_comments list of ReplyComments.
 */
public class BookComments extends BaseBean{
    public Data data;

    public class Data {
        public int id;

        /**
         * Leaves page out of the printed text, so the output shows id, name and comments only.
         */
        @Override
        public String toString() {
            return "{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", comments=" + comments +
                    '}';
        }

        public String name;//名字
        public PageInfo page;
        public List<Comments> comments;

        public class Comments {
            public int id;
            public int uid;//评论用户id
            public String content;//回复内容
            public String create_time;//回复时间戳
            public int like_count;//点赞数
            public int reply_comments_count;//回复数
            public String user_name;//评论用户昵称
            public String head_img;//评论用户头像
            public int like_status;//是否点赞 0未点赞 1已点赞
            /**
             * Set independently of reply_comments_count, so the size of this list need not equal
             * that count.
             */
            public List<ReplyComments> reply_comments;

            @Override
            public String toString() {
                return "{" +
                        "id=" + id +
                        ", uid=" + uid +
                        ", content='" + content + '\'' +
                        ", create_time='" + create_time + '\'' +
                        ", like_count=" + like_count +
                        ", reply_comments_count=" + reply_comments_count +
                        ", user_name='" + user_name + '\'' +
                        ", head_img='" + head_img + '\'' +
                        ", like_status=" + like_status +
                        ", reply_comments=" + reply_comments +
                        '}';
            }

            /**
             * The accessors read and write the public field directly, so a list set here is the
             * one toString prints.
             */
            public List<ReplyComments> getReply_comments() {
                return reply_comments;
            }

            public void setReply_comments(List<ReplyComments> reply_comments) {
                this.reply_comments = reply_comments;
            }
        }
    }
}
