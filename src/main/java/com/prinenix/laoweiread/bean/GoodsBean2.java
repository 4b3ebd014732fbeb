/*
 * A Serializable goods line much like GoodsBean, adding sub_exchange_price and lacking goods_price
 * and is_evaluate. toString returns only cart_id as text, while toString2 gives the goods_id,
 * goods_num and spec view.
 */
package com.prinenix.laoweiread.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsBean2 implements Serializable{

    /**
     * goods_id : 9
     * cart_id : 82
     * name : 2353464
     * goods_num : 1
     */
    public int goods_id;
    public int cart_id;
    public int exchange_price;
    public int sub_exchange_price;
    public float price;

    public float xiaoji;
    public int type;
    public String remark;


    public String name;
    public String image_url;
    public int goods_num;
    public String introduce;
    public String spec_str;
    public List<Integer> spec;




    public String toString2() {
        return "{" +
                "goods_id=" + goods_id +
                ", goods_num=" + goods_num +
                ", spec=" + spec +
                '}';
    }

    @Override
    public String toString() {
        // For cart_id 82 this yields "82", so a List of these prints as, for example, [82, 83]
        // with no other field shown.
        return cart_id+"";
    }
}
