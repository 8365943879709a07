/*
 * Plain bean for a shop's name and its latitude and longitude. The coordinates are kept as
 * unparsed strings, so a caller must turn them into numbers and deal with text that does not
 * parse.
 */
package com.zaltavel.mf.domain;

/**
 * 商家地址：经纬度为字符串，用时再转成数字
 */
public class ShopAddress {
    /**
     * latitude : 22.54
     * longitude : 114.05
     * name : 商家
     */

    private String latitude;
    private String longitude;
    private String name;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
