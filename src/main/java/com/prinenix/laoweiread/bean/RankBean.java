/*
 * Holds the user's own rank entry and a top5 list. MyRank and Top have identical fields but are
 * separate types, so one cannot be passed where the other is expected.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

/*
    描述：排行榜
*/
public class RankBean extends BaseBean {

    public Data data;

    public class Data {
        public MyRank my_ranking;
        public List<Top> top5;

        public class MyRank {
            public int uid;
            public int rank_num;
            public String phone;
            public int times;
        }

        public class Top {
            public int uid;
            public int rank_num;
            public String phone;
            public int times;
        }
    }
}
