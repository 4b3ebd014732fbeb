/*
 * Response model for a page of collected books. Each entry has the book id, collect id, name,
 * cover image and author text, and toString prints them.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class FavorteBookBean extends BaseBean{
    public Data data;

    public class Data {
        public PageInfo page;
        public List<UserCollec> list;

        @Override
        public String toString() {
            return "{" +
                    "list=" + list +
                    ", page=" + page +
                    '}';
        }

        /**
         * Shares the name UserCollec with the article and course beans, but each is a separate
         * inner class, so a list of one cannot hold the others.
         */
        public class UserCollec {
            public int book_id;
            public int collect_id;//收藏的id
            public String name;//集名称
            public String image_url;//封面图片
            public String introduce;//作者

            @Override
            public String toString() {
                return "{" +
                        "book_id=" + book_id +
                        ", collect_id=" + collect_id +
                        ", name='" + name + '\'' +
                        ", image_url='" + image_url + '\'' +
                        ", introduce='" + introduce + '\'' +
                        '}';
            }
        }
    }
}
