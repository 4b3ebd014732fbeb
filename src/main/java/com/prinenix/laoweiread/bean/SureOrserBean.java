/*
 * Holds the order confirmation data: the shipping address, the goods as GoodsBean2 entries, the
 * points, amount and freight totals, and an is_freight flag. The outer, Data and Address classes
 * all implement Serializable.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/*
    描述：确认订单
*/
public class SureOrserBean extends BaseBean implements Serializable {
    public Data data;

    public class Data implements  Serializable{
        public Address address;
        public List<GoodsBean2> goods;
        public int count_points;
        public float total_amount;
        public int total_exchange_price;
        public float freight;
        public int is_freight;

        public class Address implements  Serializable{

            public int addr_id;
            public String name;
            public String mobile;
            public String province;
            public String city;
            public String area;
            public String address;
            public String number;
            /**
             * is_default is a String, not an int or boolean, so checks against it must use string
             * comparison.
             */
            public String is_default;

            /**
             * Prints every address field; strings appear in quotes, and null ones appear as
             * 'null'.
             */
            @Override
            public String toString() {
                return "{" +
                        "addr_id=" + addr_id +
                        ", name='" + name + '\'' +
                        ", mobile='" + mobile + '\'' +
                        ", province='" + province + '\'' +
                        ", city='" + city + '\'' +
                        ", area='" + area + '\'' +
                        ", address='" + address + '\'' +
                        ", number='" + number + '\'' +
                        ", is_default='" + is_default + '\'' +
                        '}';
            }
        }
    }
}
