/*
 * Response whose data field is a list of AddressBean entries with no page info.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class AddressShipInfoBean extends BaseBean{
    public List<AddressBean> data;
}
