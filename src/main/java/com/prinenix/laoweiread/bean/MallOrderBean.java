package com.prinenix.laoweiread.bean;

import java.util.List;

public class MallOrderBean {

    /**
     * Stores the given list itself, not a copy, so later changes by the caller show up here.
     */
    public MallOrderBean(List<MallGoods> lists) {
        this.lists = lists;
    }

    /**
     * goods_id : 26
     * name : steepest long describe I've never seen
     * price : 1535.6400146484375
     * image_url :
     * remark :
     */
    public List<MallGoods> lists;

    @Override
    public String toString() {
        return "{" +
                "lists=" + lists +
                '}';
    }

}
