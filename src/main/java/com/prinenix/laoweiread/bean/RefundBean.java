/*
 * Holds one page of refund records: PageInfo plus RefundList entries, each with its own list of
 * goods Details. Amounts and prices are floats, while exchange_price and exchange_price_count are
 * ints. With three levels of inner classes, each Details needs a RefundList, which needs a Data,
 * which needs a RefundBean.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

/*
    描述：退款详情
*/
public class RefundBean extends BaseBean {

    public Data data;

    public class Data {
        public PageInfo page;
        public List<RefundList> lists;

        public class RefundList {

            public int refund_id;
            public String refund_no;
            public int order_id;
            public long create_time;
            public String method;
            public String reason;
            public String description;
            public int status;
            public float refund_amount;
            public float freight;
            public int exchange_price_count;
            public String mobile;
            public String reason_rejection;
            /**
             * Details repeats most of ReturnGoodsBean.Data.GoodsBean but has no xiaoji or
             * sub_exchange_price field.
             */
            public List<Details> details;

            public class Details {

                public int goods_id;
                public String name;
                public String introduce;
                public String spec_str;
                public int goods_num;
                public String remark;
                public String image_url;
                public float goods_price;
                public int exchange_price;
                public int type;
            }
        }
    }


}
