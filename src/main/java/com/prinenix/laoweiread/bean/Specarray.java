/*
 * One selectable spec option with a selection flag.
 */
package com.prinenix.laoweiread.bean;

import java.io.Serializable;

public class Specarray implements Serializable {
    public int spec_id;//自定义id
    public String name; // 内容
    public String image_url;//颜色图片地址
    public boolean isSelect;//是否被选中


    /**
     * Returns spec_id alone, so spec_id 12 prints as "12".
     */
    @Override
    public String toString() {
        return spec_id+"";
    }
}
