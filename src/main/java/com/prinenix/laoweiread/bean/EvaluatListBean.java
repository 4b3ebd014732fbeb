/*
 * Response holding a list of goods reviews, with no page info. Each review has an author, an
 * anonymity flag, counts, a like flag, a list of picture URL strings and a Goods entry with id and
 * name.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class EvaluatListBean extends BaseBean{

    public Data data;

    public class Data {
        public List<EvaluatList> list;

        public class EvaluatList {
            public String appraise_id;
            public int uid;
            public int goods_id;
            public int is_anonymous;
            public String create_time;
            public String comments;
            public List<String> pic_url;
            public int coms;
            public int likes;
            public int i_like;
            public NewUser user;
            public Goods goods;
            public int count_grade;

            public class Goods {
                public int goods_id;
                public String name;
            }
        }
    }
}
