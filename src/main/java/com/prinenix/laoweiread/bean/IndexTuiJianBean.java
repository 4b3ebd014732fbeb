/*
 * Holds recommend-column data in a bean that extends BaseBean: a top string, category, banner and
 * ad lists, and newBook entries. Banner and Ad have the same fields and the same toString output,
 * but they stay separate types, so a list of one cannot be assigned to the other. Each NewBook
 * nests an Audio with a time value and a PlayTimeCount with play_time, plus a local progress that
 * starts at 0. Every level overrides toString, so printing the outer bean dumps the whole tree.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

/**
 * @功能：推荐栏目接口数据实体类
 */
public class IndexTuiJianBean extends BaseBean {

    @Override
    public String toString() {
        // Delegates to Data.toString, which prints each list through its items' own toString
        // methods.
        return "{" +
                "data=" + data +
                '}';
    }

    public Data data;

    public class Data {


        /**
         * A plain string; nothing here parses it any further.
         */
        public String top;
        /**
         * nav_id : 1
         * title : 么么哒
         * site : 1
         * type : 5
         */

        public List<Category> category;
        /**
         * nav_id : 1
         * title : test
         * site : 2
         * type : 2
         */

        public List<Banner> banner;
        /**
         * nav_id : 1
         * title : test
         * site : 1
         * type : 1
         */

        public List<Ad> ad;
        /**
         * id : 51
         * name : 小黑子为你们准备绘本
         * introduce :
         * total : 2
         * create_time : 1605779934
         * charge : 3
         * room_id : 52
         * audio : {"time":7249}
         * play_time_count : {"play_time":0}
         * progress : 0
         */

        public List<NewBook> newBook;

        @Override
        public String toString() {
            return "{" +
                    "top='" + top + '\'' +
                    ", category=" + category +
                    ", banner=" + banner +
                    ", ad=" + ad +
                    ", newBook=" + newBook +
                    '}';
        }

        /**
         * Carries five display fields; the nav_id in the sample above has no matching field here.
         */
        public class Banner {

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

            public String title;
            public String href;
            public int site;
            public int type;
            public String image_url;
        }

        /**
         * Mirrors Banner field for field but is its own type, used only by the ad list.
         */
        public class Ad {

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

            public String title;
            public String href;
            public int site;
            public int type;
            public String image_url;
        }

        public class NewBook {

            @Override
            public String toString() {
                return "{" +
                        "id=" + id +
                        ", name='" + name + '\'' +
                        ", image_url='" + image_url + '\'' +
                        ", introduce='" + introduce + '\'' +
                        ", sub_content='" + sub_content + '\'' +
                        ", create_time='" + create_time + '\'' +
                        ", charge=" + charge +
                        ", total='" + total + '\'' +
                        ", progress=" + progress +
                        ", audio=" + audio +
                        ", play_time_count=" + play_time_count +
                        '}';
            }

            public int id;
            public String name;
            public String image_url;
            public String introduce;
            public String sub_content;
            public String create_time;
            public int charge;
            /**
             * Text here, unlike charge, so toString quotes it; parse it before doing any
             * arithmetic.
             */
            public String total;

            /**
             * Audio holds time as a long; the sample gives 7249 under audio.time.
             */
            public Audio audio;

            public PlayTimeCount play_time_count;

            public int getProgress() {
                return progress;
            }

            public void setProgress(int progress) {
                this.progress = progress;
            }

            /**
             * Local state, set through setProgress, that starts at 0 and is printed with the other
             * fields.
             */
            public int progress = 0;

            /**
             * Wraps one time value as a long and prints it as {time=...}.
             */
            public class Audio {

                @Override
                public String toString() {
                    return "{" +
                            "time=" + time +
                            '}';
                }

                /**
                 * time : 5400
                 */

                public long time;

            }
            /**
             * Same shape as GrowthCollegeListBean's PlayTimeCount, but a separate type, so a value
             * moves between the two only by copying play_time.
             */
            public class PlayTimeCount {

                @Override
                public String toString() {
                    return "{" +
                            "play_time=" + play_time +
                            '}';
                }

                public int play_time;

            }
        }
    }
}
