/*
 * Paging counters shared by several list responses; toString prints count, total, page and limit
 * in that order.
 */
package com.prinenix.laoweiread.bean;

public class PageInfo {

    public int count;
    public int total;
    public int page;
    public int limit;

    @Override
    public String toString() {
        return "{" +
                "count=" + count +
                ", total=" + total +
                ", page=" + page +
                ", limit=" + limit +
                '}';
    }
}
