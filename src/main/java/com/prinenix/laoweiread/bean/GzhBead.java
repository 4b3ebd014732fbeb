/*
 * Holds a paged list in a bean that extends BaseBean, with data.page and data.list. No nested
 * ListItem is declared, so list uses the package-level ListItem, whose entries each carry a top
 * item and a daylist.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class GzhBead extends BaseBean{

    /**
     * page : {"page_count":6,"current_page":1,"total":30}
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
         * page_count : 6
         * current_page : 1
         * total : 30
         */


        public PageInfo page;
        /**
         * wechatno_id : 25
         * title : 为什么学校越来越重视“幸福”这件事？
         * create_time : 1590845654
         */

        public List<ListItem> list;

    }
}
