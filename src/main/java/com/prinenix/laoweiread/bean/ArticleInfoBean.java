package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class ArticleInfoBean extends BaseBean{
    public Data data;

    /**
     * Holds a single article view and its page info. The view has a title, a quote, counts, the
     * current user's like and collect flags, its author, and a list of comments. Each comment
     * carries its author, like state and a short list of first-level replies.
     */
    public class Data {
        /**
         * A single CommentInfo object rather than a list; the comments are in its comment field.
         */
        public CommentInfo list;

        @Override
        public String toString() {
            return "{" +
                    "list=" + list +
                    ", page=" + page +
                    '}';
        }

        public PageInfo page;
        public class CommentInfo {
            public int user_id;
            public int comment_msg_id;
            public String title;
            public String find_comment;
            public int num;
            public int like;
            public int i_like;
            public String create_time;
            public int views;
            public int i_collect;
            public NewUser user;
            /**
             * Null when absent; nothing here fills it with an empty list.
             */
            public List<CommentList> comment;
            public class CommentList {
                public int comment_id;//用户评论表id
                public int user_id;
                public String comment_content;//评论内容
                public int i_like;//当前用户是否点赞
                public int like;//点赞数
                /**
                 * Prints create_time and speak_id even though they are declared after this method;
                 * field order in the class has no effect on this.
                 */
                @Override
                public String toString() {
                    return "{" +
                            "comment_id=" + comment_id +
                            ", user_id=" + user_id +
                            ", comment_content='" + comment_content + '\'' +
                            ", i_like=" + i_like +
                            ", like=" + like +
                            ", create_time='" + create_time + '\'' +
                            ", speak_id=" + speak_id +
                            ", onereplylist=" + onereplylist +
                            ", reply_count=" + reply_count +
                            ", user=" + user +
                            '}';
                }

                public String create_time;//评论时间戳(时间)
                public int speak_id;//用户id

                /**
                 * The getter and setter work on the public field itself, so a list passed to the
                 * setter is the same object that toString and direct field reads see.
                 */
                public List<OnereplyList> getOnereplylist() {
                    return onereplylist;
                }

                public void setOnereplylist(List<OnereplyList> onereplylist) {
                    this.onereplylist = onereplylist;
                }

                public List<OnereplyList> onereplylist;
                public int reply_count;//一级回复指定条数 默认三条
                public NewUser user;
            }
        }
    }
}
