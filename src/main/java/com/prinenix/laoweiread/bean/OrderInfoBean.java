/*
 * Describes one order in full: payment, receipt and shipping flags, amounts, timings, refund
 * state, the delivery address and the line items as GoodsBean entries. Data and Address are inner
 * classes, so each instance is tied to an enclosing OrderInfoBean or Data object. The status
 * values are plain ints, and no constants for them are declared here.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class OrderInfoBean extends BaseBean {

    public Data data;

    public class Data {

        public int order_id;
        public String order_number;
        public long expire_time;
        public long surplus_time;
        public int is_pay;
        public int is_receipt;
        public int is_ship;
        public int order_type;
        public float orders_amount;
        public float freight;
        public float pay_price;
        public Address address;
        public long create_time;
        public long time;
        public String ship_code;
        public String remark;
        public int exchange_price_count;
        public List<GoodsBean> details;
        public int refund_status;
        public long receipt_time;
        public int not_apply;
        public int eval;
        public String reason_rejection;
        public int refuse;
        public long pay_time;
        public long ship_time;
        public int status;

        public class Address {
            public String name;
            public String mobile;
            public String province;
            public String city;
            public String area;
            public String address;
            public String number;
        }
    }
}
