/*
 * Wraps one article id as a read-cache entry; toString gives, for example, "{article_id=42}".
 */
package com.prinenix.laoweiread.adapter;

public class ColumChildList {
    public int  article_id;


    public ColumChildList(int article_id){this.article_id=article_id;
    }

    @Override
    public String toString() {
        return "{" +
                "article_id=" + article_id +
                '}';
    }
}
