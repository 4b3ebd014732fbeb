/*
 * Holds a list of recommended book summaries; Data matches PlayerBookInfo.More plus like_count.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class RecommendMore extends BaseBean {

    public List<Data> data;

    /**
     * Inner class, so creating one needs an enclosing RecommendMore instance.
     */
    public class Data {

        public int id;
        public String name;
        public String image_url;
        public int total;
        public int charge;
        public int comment_count;
        public String create_time;
        public String introduce;
        public int like_count;
    }
}
