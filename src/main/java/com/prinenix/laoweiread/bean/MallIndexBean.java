/*
 * Holds the mall front page in a bean that extends BaseBean: a banner list, lists of MallGoods and
 * paging. Printing the bean chains through Data and Banner, but lists shows only each item's
 * cart_id, because MallGoods.toString returns just that.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class MallIndexBean extends BaseBean {


    public Data data;

    @Override
    public String toString() {
        return "{" +
                "data=" + data +
                '}';
    }

    public class Data {
        @Override
        public String toString() {
            return "{" +
                    "banner=" + banner +
                    ", lists=" + lists +
                    ", page=" + page +
                    '}';
        }

        /**
         * page_count : 1
         * current_page : 1
         * total : 2
         */

        public PageInfo page;
        /**
         * title : title
         * href :
         * type : 1
         */

        public List<Banner> banner;
        /**
         * goods_id : 26
         * name : steepest long describe I've never seen
         * price : 1535.6400146484375
         * image_url :
         * remark :
         */

        public List<MallGoods> lists;

        /**
         * This Banner has no site field, unlike IndexNewBean's Banner; the two are distinct types.
         */
        public class Banner {
            public String title;
            public String href;
            public int type;
            public String image_url;

            @Override
            public String toString() {
                return "{" +
                        "title='" + title + '\'' +
                        ", href='" + href + '\'' +
                        ", type=" + type +
                        ", image_url='" + image_url + '\'' +
                        '}';
            }
        }
    }
}
