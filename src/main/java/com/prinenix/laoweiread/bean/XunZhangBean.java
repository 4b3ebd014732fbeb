/*
 * Holds three int flags: is_times_medal, is_vip_medal and is_share_medal.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

public class XunZhangBean extends BaseBean {

    public Data data;

    public class Data {

        public int is_times_medal;
        public int is_vip_medal;
        public int is_share_medal;
    }
}
