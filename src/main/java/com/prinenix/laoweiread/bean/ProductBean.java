/*
 * Describes one product with its spec options, plus the buyer's current choice of quantity and
 * spec.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class ProductBean extends BaseBean implements Serializable {

    public Data data;

    public class Data implements Serializable {
        public int goods_id;
        public String name;
        public String introduce;
        public String image_url;
        public float price;
        public int goods_limit;
        public int stock_count;
        public int exchange_price;
        public List<SpecBean> spec;
        public int num = 1;//商品数量
        public String spec2;//选择商品规格值

        /**
         * The only setter; num is assigned directly.
         */
        public void setSpec2(String spec2) {
            this.spec2 = spec2;
        }

        /**
         * Prints num under the key goods_num and spec2 under the key spec, so goods_id 7, num 2
         * and spec2 "3" give {goods_id=7, goods_num=2, spec=3}.
         */
        @Override
        public String toString() {
            return "{" +
                    "goods_id=" + goods_id +
                    ", goods_num=" + num +
                    ", spec=" + spec2 +
                    '}';
        }
    }
}
