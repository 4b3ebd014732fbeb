/*
 * Holds a list of search keywords in a bean that extends BaseBean, each with an int data_id and
 * data_type beside the keyword text.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class HotBean extends BaseBean {

    public List<Data> data;
    public class Data {

        /**
         * data_id : 2
         * data_type : 1
         * keyword : 李白
         */

        public int data_id;
        public int data_type;
        public String keyword;

    }
}
