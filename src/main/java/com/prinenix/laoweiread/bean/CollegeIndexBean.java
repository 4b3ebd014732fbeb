/*
 * Response model for the college index page: banners, a headline string, a list of courses and
 * page info. Data.toString prints all four, and each Banner prints itself.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class CollegeIndexBean extends BaseBean {
    public Data data;

    public class Data {
        @Override
        public String toString() {
            return "{" +
                    "banner=" + banner +
                    ", headline='" + headline + '\'' +
                    ", collegeList=" + collegeList +
                    ", page=" + page +
                    '}';
        }

        public List<Banner> banner;
        public String headline;//头条
        /**
         * Elements are the top-level CollegeListBean class rather than a nested type, so they can
         * be built and printed without a Data instance.
         */
        public List<CollegeListBean> collegeList;
        public PageInfo page;

        public class Banner {
            public String title;//标题
            public String href;//链接
            public int site;//类型 1:专栏
            public int type; // 0：外链 1：图片
            public String image_url;

            @Override
            public String toString() {
                return "{" +
                        "title='" + title + '\'' +
                        ", href='" + href + '\'' +
                        ", site=" + site +
                        ", type=" + type +
                        ", image_url='" + image_url + '\'' +
                        '}';
            }
        }
    }
}
