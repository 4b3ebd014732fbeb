/*
 * Holds a paged list of bulletin entries in a bean that extends BaseBean: data.page gives paging
 * and data.list the entries. Entry fields such as is_free, free and active_time are strings even
 * where the sample values are numeric, so callers compare text rather than numbers.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class FindXXBean extends BaseBean{

    /**
     * page : {"page_count":1,"current_page":1,"total":1}
     */

    public Data data;


    public class Data {
        @Override
        public String toString() {
            return "{" +
                    "list=" +
                    list +
                    ", page=" + page +
                    '}';
        }

        /**
         * page_count : 1
         * current_page : 1
         * total : 1
         */



        public PageInfo page;
        /**
         * bulletin_id : 1
         * title : test22222
         * address : 深圳
         * active_time : 20202020
         * is_free : 0
         * free : 0
         */

        public List<ListItem> list;



        public class ListItem {

            public int bulletin_id;
            public String title;
            public String cover_img;
            public String address;
            public String active_time;
            /**
             * A String, so a check against the sample's 0 must use "0".equals(is_free) rather than
             * comparing with an int.
             */
            public String is_free;
            public String free;
            public String page_url;

            @Override
            public String toString() {
                // Quotes every string field, so a null shows as 'null' inside quotes while an
                // empty value shows as ''.
                return "{" +
                        "bulletin_id=" + bulletin_id +
                        ", title='" + title + '\'' +
                        ", cover_img='" + cover_img + '\'' +
                        ", address='" + address + '\'' +
                        ", active_time='" + active_time + '\'' +
                        ", is_free='" + is_free + '\'' +
                        ", free='" + free + '\'' +
                        ", page_url='" + page_url + '\'' +
                        '}';
            }
        }
    }
}
