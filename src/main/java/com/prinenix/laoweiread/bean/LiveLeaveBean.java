/*
 * Holds a list of live messages in a bean that extends BaseBean.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

/**
 * @功能：直播留言实体类
 */

public class LiveLeaveBean extends BaseBean {

    public List<Data> data;

    public class Data {

        /**
         * Data is a non-static inner class with no no-arg constructor, so outside code builds it
         * through a bean instance, as bean.new Data(id, content, time).
         */
        public Data(int message_id, String content, String create_time) {

            this.message_id = message_id;
            this.content = content;
            this.create_time = create_time;
        }

        public int message_id;
        public String content;
        public String create_time;
    }
}
