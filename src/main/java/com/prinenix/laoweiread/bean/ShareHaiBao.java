/*
 * Holds a url, user_study_times and a list of BackgroundPic entries; each BackgroundPic combines
 * an image (image_id, image_url) with a sentence (name, source, dict_id).
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class ShareHaiBao extends BaseBean {

    public Data data;

    public class Data {

        public String url;
        public long user_study_times;
        public List<BackgroundPic> background_pic;

        public class BackgroundPic {
            public int image_id;
            public String image_url;
            public String name;
            public String source;
            public int dict_id;
        }
    }
}
