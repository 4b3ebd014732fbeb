/*
 * Holds shipment tracking data: Express gives the tracking no, brand and status plus a data list
 * of WuLiu events, each with a time, context, status and ShopInfo. image_url sits beside express
 * in Data. To reach the events, go through data.express.data.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class WuliuBean extends BaseBean {

    public Data data;

    public class Data {

        public Express express;
        public String image_url;

        public class Express {

            public String no;
            public String brand;
            public String status;
            public List<WuLiu> data;

            public class WuLiu {

                public String time;
                public String context;
                public String status;
                public ShopInfo shop_info;

                public class ShopInfo {

                    public String shop_name;
                    public String shop_code;
                }
            }
        }
    }
}
