/*
 * Response model for one column article with page info. ListData holds the id, title, description,
 * counts, like and collect flags, and a URL, plus a wei_comment list of NewComment. The toString
 * output is labelled Data{ and List{.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class ColumuInfoBean extends BaseBean{
    public Data data;

    public class Data {
        /**
         * A single ListData object, not a list.
         */
        public ListData list;

        @Override
        public String toString() {
            return "Data{" +
                    "list=" + list +
                    ", page=" + page +
                    '}';
        }

        public class ListData {
            public int msg_id;
            public String title;
            public String describe;
            public int comment_num;
            public int like;
            public int i_like;
            public int i_collect;
            public String url;

            @Override
            public String toString() {
                // Labels itself List{ although the class is ListData.
                return "List{" +
                        "msg_id=" + msg_id +
                        ", title='" + title + '\'' +
                        ", describe='" + describe + '\'' +
                        ", comment_num=" + comment_num +
                        ", like=" + like +
                        ", i_like=" + i_like +
                        ", i_collect=" + i_collect +
                        ", url='" + url + '\'' +
                        ", wei_comment=" + wei_comment +
                        '}';
            }

            /**
             * Elements are NewComment from this package; the toString above prints them through
             * List.toString.
             */
            public List<NewComment> wei_comment;
        }
        public PageInfo page;

    }
}
