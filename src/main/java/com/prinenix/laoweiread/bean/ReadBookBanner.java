package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

/**
 * The read-book banner list (/banner/1): each entry holds its image.
 */
public class ReadBookBanner extends BaseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        public Image image;
    }

    public static class Image {
        public String url;
    }
}
