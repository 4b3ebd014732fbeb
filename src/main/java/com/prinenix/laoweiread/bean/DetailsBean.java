/*
 * Holder for one goods line: ids, type, quantity, a float price, an int exchange price, text
 * fields and an is_evaluate flag.
 */
package com.prinenix.laoweiread.bean;

public class DetailsBean{
    public int goods_id;
    public int type;
    public int goods_num;
    public float goods_price;
    public int exchange_price;
    public String image_url;
    public String remark;
    public String name;
    public String spec_str;
    public String introduce;
    public int is_evaluate;
}
