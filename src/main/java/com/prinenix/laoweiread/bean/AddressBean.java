/*
 * Plain holder for one shipping address: region codes and names, street, contact name and mobile,
 * an int default flag and a numeric creation time.
 */
package com.prinenix.laoweiread.bean;

public class AddressBean {
    public int addr_id;
    public int is_default;
    public String number;
    public String province_code;
    public String city_code;
    public String area_code;
    public String province;
    public String city;
    public String area;
    public String address;
    public String name;
    public String mobile;
    public long create_time;
}
