/*
 * Holds one page of orders: PageInfo for paging plus a list of OrderBean summaries, each with its
 * own DetailsBean list.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class OrderManageBean extends BaseBean {

    public Data data;

    public class Data {

        public PageInfo page;
        public List<OrderBean> lists;

        public class OrderBean {

            public int order_id;
            public String order_number;
            public long expire_time;
            /**
             * surplus_time is an int here but a long in OrderInfoBean's Data, so copying a value
             * from there into this field needs an explicit cast.
             */
            public int surplus_time;
            public int is_pay;// 0待付款 1已付款
            public int order_type;
            public float pay_price;
            public long create_time;
            public long time;
            public float freight;
            public int exchange_price_count;
            public List<DetailsBean> details;
            public int eval;// 0未评价 1已评价
        }
    }
}
