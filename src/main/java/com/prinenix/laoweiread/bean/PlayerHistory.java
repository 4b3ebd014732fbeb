/*
 * Holds one page of play history: PageInfo plus a list of History entries, each with a nested
 * PlayInfo. The toString methods call one another, so printing Data prints every History and its
 * PlayInfo.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

/*
    描述：播放历史
*/
public class PlayerHistory extends BaseBean {
    public Data data;

    public class Data {
        public PageInfo page;
        public List<History> list;
        public class History {

            public int play_id;
            /**
             * play_type is a String here, while PlayListBean and TopOrNextBean keep it as an int.
             */
            public String play_type;
            public int play_time;
            public PlayInfo play_info;
            public String now_time;

            /**
             * Example: play_id 4, play_type "a", play_time 30, and no play_info or now_time print
             * as {play_id=4, play_type='a', play_time=30, play_info=null, now_time='null'}.
             */
            @Override
            public String toString() {
                return "{" +
                        "play_id=" + play_id +
                        ", play_type='" + play_type + '\'' +
                        ", play_time=" + play_time +
                        ", play_info=" + play_info +
                        ", now_time='" + now_time + '\'' +
                        '}';
            }

            public class PlayInfo {

                public int history_id;
                public String name;
                public String image_url;

                @Override
                public String toString() {
                    return "{" +
                            "history_id=" + history_id +
                            ", name='" + name + '\'' +
                            ", image_url='" + image_url + '\'' +
                            '}';
                }
            }
        }

        @Override
        public String toString() {
            return "{" +
                    "list=" + list +
                    ", page=" + page +
                    '}';
        }
    }
}
