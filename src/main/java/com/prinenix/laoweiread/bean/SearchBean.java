/*
 * Holds a list of search Result entries; each adds sub_content to the usual book summary fields of
 * id, name, image, total, charge, create time and introduce.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class SearchBean extends BaseBean {

    public Data data;

    public class Data {
        public List<Result> result;

        public class Result {

            public int id;
            public String name;
            public String image_url;
            public int total;
            public int charge;
            public String create_time;
            public String introduce;
            public String sub_content;
        }
    }
}
