/*
 * Holds home page data in a bean that extends BaseBean: a banner list, a collegeList of
 * CollegeListBean items and paging. The banner entries use the nested Banner class, while
 * collegeList items use the package's CollegeListBean. Data.toString chains into each list, so one
 * log line shows all three parts.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class IndexNewBean extends BaseBean{

    /**
     * page : {"page_count":10,"current_page":1,"total":9}
     */

    public Data data;

    public class Data {
        @Override
        public String toString() {
            return "{" +
                    "banner=" + banner +
                    ", collegeList=" + collegeList +
                    ", page=" + page +
                    '}';
        }

        /**
         * page_count : 10
         * current_page : 1
         * total : 9
         */

        public PageInfo page;
        /**
         * nav_id : 1
         * title : partner
         * href : jkljljlkj
         * site : 2
         * type : 1
         */

        public List<Banner> banner;
        /**
         * id : 44
         * type : 1
         * name : 小红课程感恩节
         * cate_id : 46
         * level_id : 1
         * introduce :
         * section : 1
         * create_time : 1606205558
         * charge : 120
         * total : 1
         * second : 2
         * comment_count : 0
         * like_count : 2
         * share_code : h40f5s
         * strtime : 02:52:43
         * lock : 2
         * is_free : 1
         * is_buy : 0
         * time : 6
         * progress : 0
         */

        public List<CollegeListBean> collegeList;

        /**
         * Banner entry with link, placement and image fields; site and type are plain ints, so
         * checks on them compare numbers.
         */
        public class Banner {
            public int nav_id;
            public String title;
            public String href;
            public int site;
            public int type;
            public String image_url;

            @Override
            public String toString() {
                // Prints all six fields and quotes the strings, so a null href or image_url shows
                // as 'null'.
                return "{" +
                        "nav_id=" + nav_id +
                        ", title='" + title + '\'' +
                        ", href='" + href + '\'' +
                        ", site=" + site +
                        ", type=" + type +
                        ", image_url='" + image_url + '\'' +
                        '}';
            }
        }

    }
}
