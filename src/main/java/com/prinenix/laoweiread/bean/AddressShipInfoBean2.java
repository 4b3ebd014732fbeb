/*
 * Counterpart of AddressShipInfoBean whose data field holds one AddressBean instead of a list.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

/**
 * 单个收货地址返回的javabean
 */
public class AddressShipInfoBean2 extends BaseBean{
    public AddressBean data;
}
