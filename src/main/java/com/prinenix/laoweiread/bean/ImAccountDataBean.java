/*
 * Holds account credentials in a bean that extends BaseBean: accid, name, token and password under
 * data.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

public class ImAccountDataBean extends BaseBean {

    public Data data;

    public class Data {

        public String accid;
        public String name;
        public String token;
        public String password;

    }
}
