/*
 * Response model for a page of collected courses. Each entry has the chapter id, collect id, name,
 * cover image and an int total of sections, and toString prints them.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class FavorteCourseBean extends BaseBean{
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

        public class UserCollec {
            public int chapter_id;//课程表id
            public int collect_id;//收藏的id
            public String name;//集名称
            public String image_url;//封面图片
            /**
             * An int here, while CollegeListBean and ClassificationBean.Book keep their total as a
             * String.
             */
            public int total;//总节数

            @Override
            public String toString() {
                return "{" +
                        "chapter_id=" + chapter_id +
                        ", collect_id=" + collect_id +
                        ", name='" + name + '\'' +
                        ", image_url='" + image_url + '\'' +
                        ", total=" + total +
                        '}';
            }
        }
    }
}
