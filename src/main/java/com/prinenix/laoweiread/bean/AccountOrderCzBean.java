/*
 * Response model for a paged list of payment records under data.page and data.list. Each record
 * keeps its channel, status, amounts, number and time as strings.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class AccountOrderCzBean extends BaseBean{
    public Data data;

    public class Data {
        public PageInfo page;
        public List<Order> list;
        public class Order {
            public String pay_channel;
            public String pay_status;
            public String pay_amt;
            public String pay_money;
            public String pay_number;
            public String pay_time;
        }
    }
}
