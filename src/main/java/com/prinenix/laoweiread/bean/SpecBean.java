/*
 * One spec group with its selectable options.
 */
package com.prinenix.laoweiread.bean;

import java.io.Serializable;
import java.util.List;

public class SpecBean implements Serializable {
    public String spec_title;// 标题
    public List<Specarray> spec_array;//自定义内容

    /**
     * Leaves out spec_title; with a standard list, options whose spec_id values are 3 and 5 print
     * as {spec_array=[3, 5]}.
     */
    @Override
    public String toString() {
        return "{" +
                "spec_array=" + spec_array +
                '}';
    }
}
