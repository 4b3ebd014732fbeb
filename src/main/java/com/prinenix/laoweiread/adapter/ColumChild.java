/*
 * Holds one article's fields for the column adapters. The isRead flag starts false and is set by
 * the adapters from the read cache or on click; toString prints every field inside braces.
 */
package com.prinenix.laoweiread.adapter;

public class ColumChild {

    public  int  article_id;
    public  String  title;
    public  String  describe;
    public  int  like_num;
    public  int  views;
    public  int  comment_num;
    public  boolean isRead;

    public ColumChild(){
        isRead=false;

    }
    @Override
    public String toString() {
        return "{" +
                "article_id=" + article_id +
                ", title='" + title + '\'' +
                ", describe='" + describe + '\'' +
                ", like_num=" + like_num +
                ", views=" + views +
                ", comment_num=" + comment_num +
                ", isRead=" + isRead +
                '}';
    }
}
