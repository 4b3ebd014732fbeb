/*
 * Declares an inner Data type with private name, chapter id, play time and play type fields.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

public class CollegePlayerListBean extends BaseBean{
    public class Data{
        private String name;
        private int chapter_id;
        private String play_time;
        private int play_type;
    }
}
