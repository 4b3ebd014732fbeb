/*
 * Holds one goods detail in a bean that extends BaseBean: prices, stock and sales counts, an image
 * list, a purchase limit and one Appraise preview. Field types vary: price is a float while
 * exchange_price and freight are strings, and Appraise.count_grade is an int, whereas
 * GoodCommentInfoBean keeps count_grade as a float. toString on the bean prints Data, which prints
 * Appraise in turn.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class MallGoodInfoBean extends BaseBean {

    /**
     * goods_id : 27
     * name : 12345678
     * price : 1445.4300537109375
     * exchange_price : 23
     * introduce : balabalabala
     * sold_count : 123
     * stock_count : 500
     * evaluate_count : 1
     * freight : 15
     * type : 1
     * remark : balabala
     * is_sellout : 0
     */

    public Data data;

    @Override
    public String toString() {
        return "{" +
                "data=" + data +
                '}';
    }

    public class Data {

        public int goods_id;
        public String name;
        /**
         * A float holds only about seven significant digits; the sample's 1445.4300537109375 is
         * such a value widened to double, so round it when formatting for display.
         */
        public float price;
        public String exchange_price;
        public String image_url;
        public String introduce;
        public int sold_count;
        public int stock_count;
        public int evaluate_count;
        public String freight;
        public int type;
        public String remark;
        public int is_sellout;
        /**
         * goods_limit is not printed by Data.toString.
         */
        public int goods_limit;
        public Appraise appraise;
        /**
         * A list of image addresses kept apart from the single image_url field.
         */
        public List<String> img_base_url;

        @Override
        public String toString() {
            return "{" +
                    "goods_id=" + goods_id +
                    ", name='" + name + '\'' +
                    ", price=" + price +
                    ", exchange_price=" + exchange_price +
                    ", image_url='" + image_url + '\'' +
                    ", img_base_url=" + img_base_url +
                    ", introduce='" + introduce + '\'' +
                    ", sold_count=" + sold_count +
                    ", stock_count=" + stock_count +
                    ", evaluate_count=" + evaluate_count +
                    ", freight=" + freight +
                    ", type=" + type +
                    ", remark='" + remark + '\'' +
                    ", is_sellout=" + is_sellout +
                    ", appraise=" + appraise +
                    '}';
        }

        public class Appraise {

            @Override
            public String toString() {
                return "{" +
                        "uid=" + uid +
                        ", comments='" + comments + '\'' +
                        ", count_grade=" + count_grade +
                        ", nickname='" + nickname + '\'' +
                        ", head_img='" + head_img + '\'' +
                        '}';
            }

            /**
             * appraise_id is left out of toString output.
             */
            public String appraise_id;
            public int uid;
            public String comments;
            public int count_grade;
            public String nickname;
            public String head_img;
        }
    }
}
