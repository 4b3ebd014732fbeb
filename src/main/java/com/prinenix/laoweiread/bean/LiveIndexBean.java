/*
 * Holds the live-broadcast index in a bean that extends BaseBean: one cover entry, a list of
 * ListData, a list of Notice entries with a separate notice_total, and paging. Cover and Notice
 * share most fields, but Cover names its count number while Notice names it num, so the two keys
 * differ. Only Data and Cover override toString.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

@SuppressWarnings("JavaDoc")
public class LiveIndexBean extends BaseBean {


    /**
     * list : [{"live_id":4,"title":"决定直播cat","image_url":"4cat","live_time":"2020.01.01 - 2020.05.01","watch_num":30},{"live_id":5,"title":"cat","image_url":"image","live_time":"2020.01.01 - 2020.05.01","watch_num":30}]
     * notice : [{"live_id":2,"title":"attu","image_url":"bird_image","live_time":"2020.01.01 - 2020.05.01","type":1,"num":100,"signup":0,"is_bind_wx":1,"btn":"立即订阅"}]
     * notice_total : 1
     */

    public Data data;




    public class Data {

        /**
         * live_id : 10
         * title : cail
         * live_time : 2020.06.15 ~ 2020.07.15
         * type : 1
         * number : 4
         * signup : 0
         * is_bind_wx : 1
         * btn : 立即订阅
         */

        public Cover cover;
        /**
         * A count sent alongside the notice list; nothing here ties it to notice.size().
         */
        public int notice_total;
        /**
         * live_id : 4
         * title : 决定直播cat
         * image_url : 4cat
         * live_time : 2020.01.01 - 2020.05.01
         * watch_num : 30
         */

        public List<ListData> list;
        /**
         * live_id : 2
         * title : attu
         * image_url : bird_image
         * live_time : 2020.01.01 - 2020.05.01
         * type : 1
         * num : 100
         * signup : 0
         * is_bind_wx : 1
         * btn : 立即订阅
         */

        public List<Notice> notice;
        @Override
        public String toString() {
            // Prints cover, notice_total and page but leaves out list and notice, so logs hide
            // those entries.
            return "{" +
                    "cover=" + cover +
                    ", notice_total=" + notice_total +
                    ", page=" + page +
                    '}';
        }

        public PageInfo page;


        public class Cover {

            public int live_id;
            public String title;
            public String image_url;
            public String live_time;
            public int type;
            public int number;
            public int signup;
            public int is_bind_wx;
            public String btn;

            @Override
            public String toString() {
                return "{" +
                        "live_id=" + live_id +
                        ", title='" + title + '\'' +
                        ", image_url='" + image_url + '\'' +
                        ", live_time='" + live_time + '\'' +
                        ", type=" + type +
                        ", number=" + number +
                        ", signup=" + signup +
                        ", is_bind_wx=" + is_bind_wx +
                        ", btn='" + btn + '\'' +
                        '}';
            }
        }

        /**
         * Has no toString override, so printing it shows the default class name and hash; its type
         * field does not appear in the sample.
         */
        public class ListData {

            public int live_id;
            public String title;
            public String image_url;
            public String live_time;
            public int watch_num;
            public int type;
        }

        /**
         * Has no toString override; signup and is_bind_wx are int flags, so checks compare them
         * with numbers.
         */
        public class Notice {

            public int live_id;
            public String title;
            public String image_url;
            public String live_time;
            public int type;
            public int num;
            public int signup;
            public int is_bind_wx;
            public String btn;
        }
    }
}
