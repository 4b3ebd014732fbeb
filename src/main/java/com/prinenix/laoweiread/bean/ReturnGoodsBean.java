/*
 * Describes one return or refund request in detail: method, reason, description, status, amounts,
 * contact mobile and the goods involved. Inside Data, the name GoodsBean refers to the inner class
 * declared there, not to the package-level GoodsBean that OrderInfoBean uses. The two types are
 * not interchangeable, so lists of one cannot be assigned to fields of the other.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class ReturnGoodsBean extends BaseBean {

    public Data data;

    public class Data {

        public int refund_id;
        public String refund_no;
        public int order_id;
        public long create_time;
        public long op_time;
        public String method;
        public String reason;
        public String description;
        public int status;
        public float refund_amount;
        public float freight;
        public int exchange_price_count;
        public String mobile;
        public int refund_count;
        public List<GoodsBean> goods;
        public String reason_rejection;

        public class GoodsBean {

            public int goods_id;
            public String name;
            public String introduce;
            public String spec_str;
            public int goods_num;
            public String remark;
            public String image_url;
            public float goods_price;
            public float xiaoji;
            public int exchange_price;
            public int sub_exchange_price;
            public int type;
        }
    }
}
