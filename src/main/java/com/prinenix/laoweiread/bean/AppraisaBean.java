/*
 * Response model for a paged set of order line items. Each item carries goods and order ids,
 * quantity, a float price, an int exchange price and a points flag.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class AppraisaBean extends BaseBean{
    public  Data data;

    public class Data {
        public PageInfo page;
        /**
         * The key here is the plural lists, unlike the list field of the account order beans.
         */
        public List<Details> lists;
        public class Details {
            public int goods_id;
            public int type;
            public int goods_num;
            public float price;
            public int order_id;
            public String image_url;
            public String remark;
            public String name;
            public int exchange_price;
            public String spec_str;
            public String introduce;
            public int is_points;
            public long create_time;
        }
    }
}
