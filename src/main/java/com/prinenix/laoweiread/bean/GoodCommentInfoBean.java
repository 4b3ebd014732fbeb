/*
 * Maps one commented-goods detail: data.list is a single GoodCommentInfo object, not a list, next
 * to page. That object nests the goods, the author as NewUser, the pictures and all_comments, and
 * each reply carries its own user and the replied-to nickname. No class here overrides toString,
 * so logging an instance prints the default class name and hash.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class GoodCommentInfoBean extends BaseBean {


    /**
     * page : {"page_count":1,"current_page":1,"total":0}
     */

    public Data data;

    public class Data {

        /**
         * Despite its name this field holds one GoodCommentInfo, not a collection.
         */
        public GoodCommentInfo list;

        public PageInfo page;

        public class GoodCommentInfo{
            public String appraise_id;
            public String goods_id;
            public String uid;
            public String comments;
            public int likes;
            public int i_like;
            public NewUser user;
            /**
             * A list of strings here, while AllComments.pic_url below is a single string, so reply
             * pictures cannot be read the same way.
             */
            public List<String> pic_url;
            public GoodInfo goods;

            public List<AllComments> all_comments;
            public String create_time;
            public float count_grade;

            public class GoodInfo{
                public String goods_id;
                public String name;
                public String image_url;
                public float price;
            }

            public class AllComments{
                public String uid;
                public String comments;
                public String appraise_id;
                public String comment_id;
                public String reply_uid;

                public String pic_url;
                public String create_time;
                public int i_like;
                public NewUser user;
                public ReplyList reply_user;

                public class ReplyList{
                    public String nickname;
                }
            }

        }

    }
}
