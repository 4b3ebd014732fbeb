/*
 * Holds one comment with all its replies and paging: Data pairs a ReplyData with PageInfo, and
 * ReplyData nests a NewUser and a list of ReplyList entries. Printing Data runs through every
 * nested toString.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class WeiAllReplyBean extends BaseBean {

    public Data data;

    public class Data {

        /**
         * list holds a single ReplyData object rather than a collection; the replies themselves
         * are in ReplyData.reply.
         */
        public ReplyData list;
        public PageInfo page;

        public class ReplyData {

            public int comment_id;
            public int user_id;
            public String comment_content;
            public int like_num;
            public String create_time;
            public int reply_num;
            public int i_like;
            public NewUser user;
            public List<ReplyList> reply;


            /**
             * Prints reply through the list's toString, so each ReplyList appears inside brackets
             * as its own toString text.
             */
            @Override
            public String toString() {
                return "{" +
                        "comment_id=" + comment_id +
                        ", user_id=" + user_id +
                        ", comment_content='" + comment_content + '\'' +
                        ", like_num=" + like_num +
                        ", create_time='" + create_time + '\'' +
                        ", reply_num=" + reply_num +
                        ", i_like=" + i_like +
                        ", user=" + user +
                        ", reply=" + reply +
                        '}';
            }

            /**
             * Each reply carries user as a full NewUser and pid_user as a NewUserNickName that
             * holds only a nickname.
             */
            public class ReplyList {

                public int id;
                public int pid;
                public int user_id;
                public String reply_content;
                public int like_num;
                /**
                 * pid_name is an int, not a String.
                 */
                public int pid_name;
                public String create_time;
                public int comment_id;
                public int i_like;
                public NewUser user;
                public NewUserNickName pid_user;

                /**
                 * pid_user is left out, so the text ends with user, and an unset user prints as
                 * user=null.
                 */
                @Override
                public String toString() {
                    return "{" +
                            "id=" + id +
                            ", pid=" + pid +
                            ", user_id=" + user_id +
                            ", reply_content='" + reply_content + '\'' +
                            ", like_num=" + like_num +
                            ", pid_name=" + pid_name +
                            ", create_time='" + create_time + '\'' +
                            ", comment_id=" + comment_id +
                            ", i_like=" + i_like +
                            ", user=" + user +
                            '}';
                }
            }
        }

        @Override
        public String toString() {
            return "{" +
                    "list=" + list +
                    ", page=" + page +
                    '}';
        }
    }
}
