/*
 * A goods row for mall and cart lists, with price, spec, stock and a select flag. toString returns
 * only cart_id as text, so a list of these prints as cart ids such as [82, 83].
 */
package com.prinenix.laoweiread.bean;

import java.util.List;

public class MallGoods{

    /**
     * goods_id : 26
     * name : steepest long describe I've never seen
     * price : 1535.6400146484375
     * image_url :
     * remark :
     */

    public int goods_id;
    public String name;
    public float price;
    public String spec_str;
    public String image_url;
    public String remark;
    public int cart_id;
    public int select;
    public int num;
    public int type;
    public int sold_count;
    public int stock_count;
    public int goods_limit;
    public long create_time;
    public String introduce;
    public List<Integer> spec;

    @Override
    public String toString() {
        return cart_id+"";
    }

    public class Spec{
    }
}
