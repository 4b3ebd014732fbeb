/*
 * Carries the player screen's data: Data groups one Ad, one Book and a list of More
 * recommendations. Book nests Audio and Video, each with a src, a strtime string and an int time,
 * and Video adds width, height and a poster. All nested types are inner classes, so each one needs
 * an enclosing instance before it can be created.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

/*
    描述：播放界面推荐的书籍信息
*/
public class PlayerBookInfo extends BaseBean {
    public Data data;

    /**
     * Summary of a recommended book, with the same fields as RecommendMore.Data except like_count.
     */
    public class More {

        public int id;
        public String name;
        public String image_url;
        public int total;
        public int charge;
        public int comment_count;
        public String create_time;
        public String introduce;
    }

    public class Ad {

        public String image_url;
        public int type;
        public String title;
        public String sold_count;
        public String name;
        public String href;
    }

    public class Book {

        public int id;
        public String name;
        public int cate_id;
        public int charge;
        public int collect_status;
        public int like_status;
        public int like_count;
        public String image_url;
        public String introduce;
        public String content;
        public long user_study_times;
        public Audio audio;
        public Video video;
        public String share_url;
        public String poster;
        public String group_name;
        /**
         * total is a String here, while the More and RecommendMore summaries keep total as an int.
         */
        public String total;
        public String test;
        public String author;
        public String small_image_url;
        public String create_time;
        public int section;
        public int comment_count;

        public class Video {

            public String src;
            public int width;
            public int height;
            public String poster;
            public String strtime;
            public int time;
        }

        public class Audio {
            public String src;
            public String strtime;
            public int time;
        }

    }

    public class Data {
        public Ad ad;
        public Book book;
        public List<More> more;

    }
}
