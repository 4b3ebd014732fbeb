/*
 * Holds a play list of Data entries and offers one shared instance of itself.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

/*
    描述：播放列表
*/
public class PlayListBean extends BaseBean {
    public static PlayListBean playListBean;

    public List<Data> data;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards; its
     * data list starts as null.
     */
    public static PlayListBean getInstance() {
        if (playListBean == null) {
            playListBean = new PlayListBean();
        }

        return playListBean;
    }

    public class Data {

        public int id;
        public int play_id;
        public int play_type;
        public int play_time;
        public String play_name;
    }
}
