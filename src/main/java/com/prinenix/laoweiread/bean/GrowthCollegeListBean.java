/*
 * Holds a paged course list with share details in a bean that extends BaseBean. Each
 * GrowthCollegeInfo pairs parsed course fields with local state: two download flags, a play
 * progress and a download progress. setDwonLoad writes isDwonLoad and isdwonLoad together, while
 * setIsdwonLoad writes only the lowercase one, so after that call the two flags can differ. The
 * nested PlayTimeCount and ShareInfo carry the play-time and share blocks.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class GrowthCollegeListBean extends BaseBean{


    /**
     * Starts null, and page, share_info and list inside Data also start null, so callers check
     * each before reading.
     */
    public Data data;


    public class Data {
        @Override
        public String toString() {
            return "Data{" +
                    "list=" + list +
                    ", page=" + page +
                    ", share_info=" + share_info +
                    '}';
        }

        /**
         * page : {"total":7,"page_count":1,"current_page":1}
         */

        public PageInfo page;
        /**
         * share_name : 精选课程
         * share_introduce : 倾听能力低、学习能力弱？一定要试试这款宝具爱伴！
         * share_poster :
         */

        public ShareInfo share_info;
        /**
         * id : 37
         * name : 16978
         * cate_id : 48
         * level_id : 1
         * introduce : null
         * section : 7
         * create_time : 1601532925
         * charge : 10
         * total : 10
         * comment_count : 0
         * like_count : 0
         * share_code : n2q4y0
         * play_time_count : {"play_time":0}
         * strtime : 02:21:50
         * lock : 2
         * is_free : 1
         * is_buy : 0
         */

        public List<GrowthCollegeInfo> list;



        public class GrowthCollegeInfo {
            /**
             * Reads only isdwonLoad; isDwonLoad has no getter, so code that needs it reads the
             * public field.
             */
            public boolean isIsdwonLoad() {
                return isdwonLoad;
            }

            /**
             * Changes isdwonLoad alone; call setDwonLoad instead when both flags must stay equal.
             */
            public void setIsdwonLoad(boolean isdwonLoad) {
                this.isdwonLoad = isdwonLoad;
            }

            /**
             * The download flag under the name GrowthCollegeListApapter reads; kept equal to
             * isdwonLoad.
             */
            public boolean isDwonLoad;

            /**
             * Writing both fields keeps the two spellings in step: setDwonLoad(true) leaves
             * isDwonLoad and isdwonLoad both true.
             */
            public void setDwonLoad(boolean dwonLoad) {
                isDwonLoad = dwonLoad;
                isdwonLoad = dwonLoad;
            }

            /**
             * Returns play progress; download progress is tracked separately in progressDown
             * through its own getter and setter.
             */
            public int getProgress() {
                return progress;
            }

            public void setProgress(int progress) {
                this.progress = progress;
            }

            public int getProgressDown() {
                return progressDown;
            }

            public void setProgressDown(int progressDown) {
                this.progressDown = progressDown;
            }

            public int id;
            public String name;
            public int cate_id;
            public int level_id;
            public String image_url;
            public String introduce;
            public int section;
            public String create_time;
            public int charge;
            public int total;
            public int comment_count;
            public int like_count;
            public String share_code;
            public String strtime;
            public int lock;
            public int is_free;
            public int is_buy;
            public PlayTimeCount play_time_count;

            public boolean isdwonLoad;
            public String download_url;
            public int time;
            /**
             * Starts at 0, so an item whose progress was never written reads as 0 rather than as a
             * marker value.
             */
            public int progress = 0;

            /**
             * Download progress, kept apart from play progress and also starting at 0.
             */
            public int progressDown = 0;



            @Override
            public String toString() {
                // Prints isdwonLoad but neither isDwonLoad nor progressDown, so a log line cannot
                // show when the two flags differ or how far a download has gone.
                return "{" +
                        "id=" + id +
                        ", name='" + name + '\'' +
                        ", cate_id=" + cate_id +
                        ", level_id=" + level_id +
                        ", image_url='" + image_url + '\'' +
                        ", introduce='" + introduce + '\'' +
                        ", section=" + section +
                        ", create_time='" + create_time + '\'' +
                        ", charge=" + charge +
                        ", total=" + total +
                        ", comment_count=" + comment_count +
                        ", like_count=" + like_count +
                        ", share_code='" + share_code + '\'' +
                        ", play_time_count=" + play_time_count +
                        ", strtime='" + strtime + '\'' +
                        ", lock=" + lock +
                        ", is_free=" + is_free +
                        ", is_buy=" + is_buy +
                        ", isdwonLoad=" + isdwonLoad +
                        ", download_url='" + download_url + '\'' +
                        ", time=" + time +
                        ", progress=" + progress +
                        '}';
            }

            /**
             * Wraps the single play_time value that arrives as a nested object under
             * play_time_count.
             */
            public class PlayTimeCount {
                /**
                 * play_time : 0
                 */

                public int play_time;

                @Override
                public String toString() {
                    return "{" +
                            "play_time=" + play_time +
                            '}';
                }
            }

        }

        /**
         * Share details for the list; user_study_times is a long and is left out of toString.
         */
        public class ShareInfo {
            /**
             * user_study_times : 0
             * share_name : 精选课程
             * share_introduce : 倾听能力低、学习能力弱？一定要试试这款宝具爱伴！
             * share_poster :
             */

            public String share_url;
            public String share_name;
            public String share_introduce;
            public String share_poster;
            public long user_study_times;

            @Override
            public String toString() {
                return "{" +
                        "share_url='" + share_url + '\'' +
                        ", share_name='" + share_name + '\'' +
                        ", share_introduce='" + share_introduce + '\'' +
                        ", share_poster='" + share_poster + '\'' +
                        '}';
            }
        }
    }
}
