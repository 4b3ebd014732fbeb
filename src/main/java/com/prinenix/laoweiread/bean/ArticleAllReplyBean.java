/*
 * Response model for one comment thread. Data pairs page info with one AllReply, which holds the
 * comment, its author, its like state and its replies. Each reply in turn holds its author and the
 * nickname of the user it answers. The toString methods nest, so printing Data prints the whole
 * tree. That chain runs through AllReply, then each ReplyList through List.toString, then each
 * Replyuser. All nested classes are inner, non-static classes, so each instance keeps a reference
 * to its enclosing object.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class ArticleAllReplyBean  extends  BaseBean{
    public Data data;

    public class Data {
        @Override
        public String toString() {
            return "{" +
                    "list=" + list +
                    ", page=" + page +
                    '}';
        }

        /**
         * Despite its name, this is a single AllReply object and not a list; the replies live
         * inside it as replylist.
         */
        public AllReply list;
        public PageInfo page;
        public class AllReply {
            public int id;//消息id
            public String comment_content;//评论内容
            public String create_time;//评论时间戳
            public int like;//点赞数
            /**
             * Starts as the string "0", so toString shows i_like='0' when nothing assigns it; the
             * reply-level i_like below is an int instead.
             */
            public String i_like= "0";
            public int user_id;//发布评论的id
            public NewUser user;
            public int check_like;//是否为最佳回答 0否 1是：时间戳最小的前3条

            @Override
            public String toString() {
                return "{" +
                        "id=" + id +
                        ", comment_content='" + comment_content + '\'' +
                        ", create_time='" + create_time + '\'' +
                        ", like=" + like +
                        ", i_like='" + i_like + '\'' +
                        ", user_id=" + user_id +
                        ", user=" + user +
                        ", check_like=" + check_like +
                        ", replylist=" + replylist +
                        '}';
            }

            /**
             * When null, AllReply.toString prints replylist=null; an empty list prints as [].
             */
            public List<ReplyList> replylist;
            public class ReplyList {
                public int seereplay_id;//回复id
                public int pid;
                public int user_id;//回复的用户id
                public String reply_content;//回复内容
                public long create_time;//回复时间戳
                public int pid_name;//回复的评论id
                public int comment_id;//用户发布评论表id
                public int like;//点赞数
                public int i_like;//当前用户是否点赞
                public NewUser user;
                public Replyuser replyuser;

                /**
                 * Prints replyuser through Replyuser.toString and user through whatever NewUser
                 * provides.
                 */
                @Override
                public String toString() {
                    return "{" +
                            "seereplay_id=" + seereplay_id +
                            ", pid=" + pid +
                            ", user_id=" + user_id +
                            ", reply_content='" + reply_content + '\'' +
                            ", create_time=" + create_time +
                            ", pid_name=" + pid_name +
                            ", comment_id=" + comment_id +
                            ", like=" + like +
                            ", i_like=" + i_like +
                            ", user=" + user +
                            ", replyuser=" + replyuser +
                            '}';
                }

                /**
                 * Holds only a nickname; because it is an inner class, creating one outside
                 * ReplyList needs an enclosing instance, as in reply.new Replyuser().
                 */
                public class Replyuser {
                    public String nickname;

                    @Override
                    public String toString() {
                        return "{" +
                                "nickname='" + nickname + '\'' +
                                '}';
                    }
                }
            }
        }
    }
}
