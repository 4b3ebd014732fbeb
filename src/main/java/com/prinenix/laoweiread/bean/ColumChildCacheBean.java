/*
 * Standalone holder, not a BaseBean, for a list of ColumChildList entries from the adapter
 * package.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.adapter.ColumChildList;

import java.util.List;

/**
 * 二级栏目缓存 封装类
 */
public class ColumChildCacheBean {
    public List<ColumChildList> children;

    @Override
    public String toString() {
        return "{" +
                "children=" + children +
                '}';
    }
}
