/*
 * A serializable place value that can travel as an Intent or Bundle extra. Setters return this, so
 * a place can be built in one chain, e.g. new
 * PoiInfo2().setName(n).setLatitude(lat).setLongitude(lng). Unset coordinates read as 0.0 and
 * unset strings as null.
 */
package com.selveno.map.model;

import java.io.Serializable;

/**
 * @title: 地点（名称、地址、经纬度），可放进 Intent 传给地图和导航页
 */
public class PoiInfo2 implements Serializable {
    private String name;
    private String address;
    private String description;
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public PoiInfo2 setName(String name) {
        this.name = name;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public PoiInfo2 setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public PoiInfo2 setDescription(String description) {
        this.description = description;
        return this;
    }

    public double getLatitude() {
        return latitude;
    }

    public PoiInfo2 setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public double getLongitude() {
        return longitude;
    }

    public PoiInfo2 setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }
}
