/*
 * Plain holder, not a BaseResponse. It has two doubles and create_time kept as the server's text,
 * with no setters.
 */
package net.belmelor.kfwknight.bean;

/**
 * The courier's last position as the server recorded it.
 */
public class KnightLocationBean {
    private double latitude;
    private double longitude;
    private String create_time;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCreate_time() {
        return create_time;
    }
}
