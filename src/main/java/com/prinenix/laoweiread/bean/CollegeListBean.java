/*
 * Top-level holder for one course entry: id, name, image, price, episode total, an int charge flag
 * and a poster. Price and total are strings.
 */
package com.prinenix.laoweiread.bean;

public class CollegeListBean {
    public int id;
    public String name;
    public String image_url;//图片
    public String price;//原价
    public String total;//集数
    public int charge;
    public String poster;//海报

    @Override
    public String toString() {
        return "{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", image_url='" + image_url + '\'' +
                ", price='" + price + '\'' +
                ", total=" + total +
                ", charge=" + charge +
                ", poster='" + poster + '\'' +
                '}';
    }
}
