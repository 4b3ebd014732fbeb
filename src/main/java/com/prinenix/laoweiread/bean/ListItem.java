/*
 * Holds one entry of the list in GzhBead: a single top item and a daylist of shorter items. Top
 * adds cover_img and create_time to the wechatno_id, title and page_url that Daylist also has.
 */
package com.prinenix.laoweiread.bean;

import java.util.List;

/**
 * @功能：列表里子项数据
 */
public class ListItem {

    @Override
    public String toString() {
        return "{" +
                "top=" + top +
                ", daylist=" + daylist +
                '}';
    }

    /**
     * wechatno_id : 1
     * title : 技术牛逼的没朋友？
     * create_time : 1600235172
     */

    public Top top;
    /**
     * wechatno_id : 2
     * title : 技术牛逼的没朋友？
     */

    public List<Daylist> daylist;

    public class Top {

        @Override
        public String toString() {
            return "{" +
                    "wechatno_id=" + wechatno_id +
                    ", title='" + title + '\'' +
                    ", cover_img='" + cover_img + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", page_url='" + page_url + '\'' +
                    '}';
        }

        public int wechatno_id;
        public String title;
        public String cover_img;
        /**
         * Text here even though the sample value is all digits, so parse it before any time
         * arithmetic.
         */
        public String create_time;
        public String page_url;
    }

    /**
     * Lacks cover_img and create_time, so only the id, title and page_url are available for these
     * rows.
     */
    public class Daylist {

        @Override
        public String toString() {
            return "{" +
                    "wechatno_id=" + wechatno_id +
                    ", title='" + title + '\'' +
                    ", page_url='" + page_url + '\'' +
                    '}';
        }

        public int wechatno_id;
        public String title;
        public String page_url;
    }
}
