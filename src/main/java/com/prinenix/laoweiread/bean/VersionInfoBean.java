/*
 * Holds app version info: app id, type, url, version, description, an is_force int, a list of
 * UpdateMsg entries and an Activity with a status and an image.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class VersionInfoBean extends BaseBean {

        public Data data;
    public class Data {
        public Activity activity;
        public String app_id;
        public String app_type;
        public String app_url;
        public String app_version;
        public String app_description;
        public int is_force;
        public List<UpdateMsg> update_msg;

        public class Activity {
            public int status;
            public String image_url;
        }


    }
}
