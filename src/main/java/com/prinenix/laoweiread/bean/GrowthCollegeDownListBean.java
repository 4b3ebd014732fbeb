/*
 * Holds a list of course rows for downloading, mixing parsed course fields with local state that
 * the setters update: downType, isdwonLoad and progress change as a download moves along, while
 * the other fields stay as received.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class GrowthCollegeDownListBean extends BaseBean{

    /**
     * id : 7
     * name : 视频课程
     * charge : 0
     * section : 2
     * is_free : 1
     * lock : 1
     * strtime : 00:00
     * time : 0
     * is_buy : 0
     */

    public List<Data> data;


    public class Data {
        public int id;
        public String name;
        public String strtime;
        public int is_buy;
        public String image_url;
        public int charge;
        public int section;
        public int is_free;
        public int lock;
        public int time;
        public boolean isdwonLoad;//（downType=0,表示已下载，downType=2，非会员锁，downType=3，会员锁，downType=1，属免费课程，可下载，isdwonLoad=true,表示正在下载）
        public String download_url;
        /**
         * The initializer runs when the object is built and reads is_free as it is at that moment;
         * later changes to is_free do not reach downType, so only setDownType or a direct write
         * moves it.
         */
        public int downType = is_free;
        public void setDownType(int downType) {
            this.downType = downType;
        }
        public void setDwonLoad(boolean dwonLoad) {
            isdwonLoad = dwonLoad;
        }

        /**
         * Starts at -1 to mean no progress reported yet, unlike GrowthCollegeListBean, whose
         * progress starts at 0.
         */
        public int progress =-1;


        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }
}
