/*
 * Holds a list of refund status entries, each with an id, a status, a rejection reason and
 * create_time.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class RefundHistoryBean extends BaseBean {

    public List<Data> data;

    public class Data {

        public int refund_id;
        public String reason_rejection;
        public int status;
        public long create_time;
    }
}
