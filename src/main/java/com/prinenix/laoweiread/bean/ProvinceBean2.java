/*
 * Holds a list of district entries.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class ProvinceBean2 extends BaseBean {


    public List<Data> data;

    /**
     * Static, unlike most nested Data classes here, so it can be created without a ProvinceBean2
     * instance.
     */
    public static class Data {

        public int district_id;
        public String name;
        public String area_number;
    }
}
