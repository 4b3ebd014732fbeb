/*
 * Response whose data holds a page of ColumChild items, a type from the adapter package, together
 * with PageInfo.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.adapter.ColumChild;
import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

/**
 * 二级栏目封装类
 */
public class ColumChildBean extends  BaseBean{
    public Data data;
    public class Data{
        public List<ColumChild>list;
        public PageInfo page;

        @Override
        public String toString() {
            return "{" +
                    "list=" + list +
                    ", page=" + page +
                    '}';
        }
    }
}
