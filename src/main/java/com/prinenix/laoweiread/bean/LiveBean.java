package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

@SuppressWarnings("JavaDoc")
public class LiveBean extends BaseBean {

    /**
     * title : catlived
     * slogan : 来了就下VIP
     * outline : why u walk so slow
     * start_time : 1592212553
     * live_time : 2020.06.15 ~ 2020.07.15
     * service_time : 1597045551
     * signup : 1
     * share_url : cat ss be cailivingssssss,click me to see
     * recommend : [{"goods_id":92,"name":"89753876452387654","price":529.3300170898438,"image_url":"xxxxxxxxxxx","introduce":"whyuwantlongcopy"}]
     * remark : 客服忙，请等待
     * interac_word : 我也不懂，后台没写
     * recommend_count : 1
     */

    public Data data;


    /**
     * Live room details, speakers and recommended goods.
     */
    public class Data {

        public String title;
        public String slogan;
        public String outline;
        /**
         * start_time and service_time are longs, while live_time is a ready-made display range
         * string.
         */
        public long start_time;
        public String live_time;
        public long service_time;
        public int signup;
        public String share_url;
        public String image_url;
        public String small_image_url;
        public String remark;
        public String interac_url;
        public String interac_word;
        public String pull_url;
        public String back_url;
        public int recommend_count;
        /**
         * speaker_id : 7
         * name : sss
         * brief : ssss
         * image_url : 123
         */

        public int type;
        /**
         * The speaker sample comment written above type describes this list.
         */
        public List<Speaker> speaker;
        /**
         * goods_id : 92
         * name : 89753876452387654
         * price : 529.3300170898438
         * image_url : xxxxxxxxxxx
         * introduce : whyuwantlongcopy
         */

        public List<Recommend> recommend;
        public int num;
        public String outline_url;
        public int is_bind_wx;

        public class Speaker {

            public int speaker_id;
            public String name;
            public String brief;
            public String image_url;
        }

        public class Recommend {

            public int goods_id;
            public String name;
            /**
             * price is a float. The sample 529.3300170898438 is 529.33 as a float widened to
             * double, so expect only float precision.
             */
            public float price;
            public String image_url;
            public String introduce;
        }
    }
}
