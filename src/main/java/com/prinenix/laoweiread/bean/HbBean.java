/*
 * Carries one image record in a bean that extends BaseBean; HbBean and Data both implement
 * Serializable so the pair can pass through Java serialization. Data is a non-static inner class
 * and holds a hidden reference to its HbBean, so serializing Data writes the outer object along
 * with it.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.io.Serializable;

public class HbBean extends BaseBean implements Serializable {

    /**
     * image_id : 2
     * dict_id : 597
     * name : 诞生农历四月初八。参见释迦书韵。
     * source : 参见2008年第1期《语文教学与研究》第19页
     */

    public Data data;

    public class Data implements Serializable{

        public int image_id;
        public String image_url;
        public int dict_id;
        public String name;
        public String source;

        @Override
        public String toString() {
            return "{" +
                    "image_id=" + image_id +
                    ", image_url='" + image_url + '\'' +
                    ", dict_id=" + dict_id +
                    ", name='" + name + '\'' +
                    ", source='" + source + '\'' +
                    '}';
        }
    }
}
