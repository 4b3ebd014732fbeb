/*
 * Response model for a paged list of order records. Unlike the payment bean beside it, each record
 * carries add_time, a title and a content_id rather than a channel.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class AccountOrderXfBean extends BaseBean{
    public Data data;

    public class Data {
        public PageInfo page;
        public List<Order> list;
        public class Order {
            public String pay_money;
            public String pay_number;
            public String pay_amt;
            public String add_time;
            public String status;
            public String pay_title;
            public String content_id;
        }
    }
}
