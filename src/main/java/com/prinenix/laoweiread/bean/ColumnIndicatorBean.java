/*
 * Response whose data is a list of column entries, each with an id, a title and a templet.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class ColumnIndicatorBean extends BaseBean{
    public List<Data>data;
    public class Data{
        /**
         * Sets only cte_id and title, leaving templet null; as an inner class, it is built as
         * bean.new Data(1, "title").
         */
        public Data(int cte_id, String title) {
            this.cte_id = cte_id;
            this.title = title;
        }

        public int cte_id;
        public String title;
        public String templet;

    }
}
