/*
 * Holds a list of Data entries, each with an id and section plus a group name, a poster and a time
 * string.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

/*
    描述：有补发的书籍
*/
public class RepairData extends BaseBean {

    public List<Data> data;

    public class Data {
        public int id;
        public int section;
        public String type;// 显示 yes或no
        public String group_name;
        public String poster;
        public String strtime;// 播放时长
    }
}
