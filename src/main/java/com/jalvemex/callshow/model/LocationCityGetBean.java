/*
 * Flat bean for a coordinate-to-city lookup reply: a code, a city id and a city name, with no
 * nested data block. cityid is a String, so leading zeros are kept.
 */
package com.jalvemex.callshow.model;

/**
 * 根据经纬度获取的城市信息
 */
public class LocationCityGetBean {
    /**
     * An int, so a missing code reads as 0.
     */
    private int code;
    private String cityid;
    private String cityname;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }
}
