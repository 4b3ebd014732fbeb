/*
 * Response whose data is a list of help entries, each a help_id with question and answer text.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class FaqBean extends BaseBean{
    public List<Data> data;

    public class Data {
        public int help_id;
        public String question;//问题
        public String answer;
    }
}
