package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class LiveYuGaoBean extends BaseBean {

    /**
     * live_title : cat live title 3u-fwo tx
     * start : 1592213200
     * end : 1592224620
     * list : [{"title":"cail 111","subtitle":"cat is aa","subtitle_time":"3.15-3.16","w":"午","md":"3.15-3.16"}]
     */

    public Data data;

    public class Data {

        public String live_title;
        /**
         * start and end are longs, e.g. 1592213200 and 1592224620, which differ by 11420 in the
         * same unit.
         */
        public long start;
        public long end;
        /**
         * title : cail 111
         * subtitle : cat is aa
         * subtitle_time : 3.15-3.16
         * w : 午
         * md : 3.15-3.16
         */

        public List<Announcement> list;

        /**
         * w and md are short display strings, e.g. "午" and "3.15-3.16".
         */
        public class Announcement {

            public String title;
            public String subtitle;
            public String subtitle_time;
            public String w;
            public String md;
        }
    }
}
