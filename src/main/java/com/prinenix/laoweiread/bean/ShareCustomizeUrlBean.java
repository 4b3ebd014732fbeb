/*
 * Holds customizable background images and sentences with their source. The outer class and every
 * nested class implement Serializable, and because the nested ones are inner classes, each one
 * carries a reference to its enclosing object when serialized.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/*
    描述：分享定制背景
*/
public class ShareCustomizeUrlBean extends BaseBean implements Serializable{

    public Data data;

    public class Data implements Serializable{
        public List<Customize> customize;

        public List<Sentences> sentences;

        public class Customize implements Serializable{

            public int image_id;
            public String image_url;
        }

        public class Sentences implements Serializable{

            public int dict_id;
            public String name;
            public String source;
        }
    }
}
