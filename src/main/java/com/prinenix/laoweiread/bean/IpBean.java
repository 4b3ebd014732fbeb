/*
 * Holds a location lookup result directly on the bean: cid as an int, with cip and cname as text.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

public class IpBean extends BaseBean {

    /**
     * cid : 440300
     * cname : 广东省深圳市
     */

    public int cid;
    public String cip;
    public String cname;
}
