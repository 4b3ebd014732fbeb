/*
 * Holds a group's member list in a bean that extends BaseBean. data.list reuses LearnDataBean, so
 * Collections.sort orders it by sub_id, highest first, with no extra comparator, and data.extra
 * carries errmsg, member_count and member_explain.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class LearnGroupBean extends BaseBean{

    /**
     * extra : {"errmsg":"","member_count":5,"member_explain":"1"}
     */

    public Data data;

    public class Data {
        /**
         * errmsg :
         * member_count : 5
         * member_explain : 1
         */

        public Extra extra;
        /**
         * sub_id : 12
         * member_name : 1
         * add_time : 1603279175
         */

        public List<LearnDataBean> list;

        public class Extra {


            public String errmsg;
            public int member_count;
            public String member_explain;

        }
    }
}
