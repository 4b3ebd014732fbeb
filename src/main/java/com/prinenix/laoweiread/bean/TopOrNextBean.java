/*
 * Holds the next and previous play entries; Next and Prep have identical fields but are separate
 * types. play_time is a String here, while PlayListBean.Data keeps it as an int.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

public class TopOrNextBean extends BaseBean {

    public Data data;

    public class Data {

        public Next next;
        public Prep prep;

        public class Next {

            public int id;
            public int play_id;
            public int play_type;
            public String play_name;
            public String play_time;
        }

        public class Prep {

            public int id;
            public int play_id;
            public int play_type;
            public String play_name;
            public String play_time;
        }
    }
}
