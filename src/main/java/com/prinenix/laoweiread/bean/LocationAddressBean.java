/*
 * Fixed once built: the constructor stores all eight strings unchanged and only getters follow, so
 * a changed place needs a new object.
 */
package com.prinenix.laoweiread.bean;

/**
 * A place of the address picker's location and search lists: its name (text), street address,
 * the province, city and district names and their codes.
 */
public class LocationAddressBean {
    private String text;
    private String detailAddress;
    private String province;
    private String city;
    private String district;
    /**
     * The three codes are kept as strings exactly as given; nothing here checks that they match
     * the names.
     */
    private String proCode;
    private String cityCode;
    private String adCode;

    /**
     * No argument is checked, so null values are stored and returned as is by the getters.
     */
    public LocationAddressBean(String text, String detailAddress, String province, String city,
                               String district, String proCode, String cityCode, String adCode) {
        this.text = text;
        this.detailAddress = detailAddress;
        this.province = province;
        this.city = city;
        this.district = district;
        this.proCode = proCode;
        this.cityCode = cityCode;
        this.adCode = adCode;
    }

    public String getText() {
        return text;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getProCode() {
        return proCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }
}
