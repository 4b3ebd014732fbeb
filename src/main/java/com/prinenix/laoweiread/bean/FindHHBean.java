/*
 * Response model for a page of bulletin items, each with id, title, cover image and link.
 * Data.toString prints the list first, then page.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class FindHHBean extends BaseBean{
    public Data data;

    public class Data {
        public PageInfo page;

        @Override
        public String toString() {
            return "{" +
                    "list=" + list +
                    ", page=" + page +
                    '}';
        }

        public List<ListItem> list;

        /**
         * Uses bulletin_id like FindBean's Bulletin, but adds a title and is a separate type.
         */
        public class ListItem {
            public int bulletin_id;
            public String title;
            public String cover_img;//封面
            public String page_url;//外链

            @Override
            public String toString() {
                return "{" +
                        "bulletin_id=" + bulletin_id +
                        ", title='" + title + '\'' +
                        ", cover_img='" + cover_img + '\'' +
                        ", page_url='" + page_url + '\'' +
                        '}';
            }
        }
    }
}
