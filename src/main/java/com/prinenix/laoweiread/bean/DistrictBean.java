/*
 * Response with a hot_city list and a paged lists of all cities. City and AllCity declare the same
 * three fields but are distinct types, so one cannot be assigned to the other.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class DistrictBean extends BaseBean{
    public Data data;

    public class Data {
        public List<City> hot_city;
        public PageInfo page;
        public List<AllCity> lists;

        public class City {
            public int district_id;
            public String name;
            public String area_number;
        }

        public class AllCity {
            public int district_id;
            public String name;
            public String area_number;
        }
    }
}
