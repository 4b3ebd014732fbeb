/*
 * A Serializable record for one goods line with cart, price and spec fields, so it can be passed
 * whole wherever Java serialization is used. toString prints only goods_id, goods_num and spec, so
 * a logged list shows just those three keys per item.
 */
package com.prinenix.laoweiread.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsBean implements Serializable{

    /**
     * goods_id : 9
     * cart_id : 82
     * name : 2353464
     * goods_num : 1
     */
    public int goods_id;
    public int cart_id;
    public int exchange_price;
    public float price;
    public float goods_price;
    public float xiaoji;
    public int type;
    public String remark;


    public String name;
    public String image_url;
    public int goods_num;
    public String introduce;
    public String spec_str;
    public List<Integer> spec;


    @Override
    public String toString() {
        return "{" +
                "goods_id=" + goods_id +
                ", goods_num=" + goods_num +
                ", spec=" + spec +
                '}';
    }

    public int is_evaluate;

}
