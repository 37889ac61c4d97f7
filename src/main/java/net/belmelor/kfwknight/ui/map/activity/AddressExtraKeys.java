/*
 * Holds the intent extra key names for two address records, a take side and a send side, with
 * eight entries each.
 */
package net.belmelor.kfwknight.ui.map.activity;

public interface AddressExtraKeys {
    /**
     * Each take key differs from its send twin only in its suffix, so both records can travel in
     * one intent without their keys colliding.
     */
    public static final String takeLatKey = "lat_take";
    public static final String takeLngKey = "lng_take";
    public static final String takeAddrKey = "addr_take";
    public static final String takeAddrNameKey = "addr_name_take";
    public static final String takeAddrDetailKey = "addr_detail_take";
    public static final String takePhoneKey = "phone_take";
    public static final String takeCityKey = "city_take";
    public static final String takeDistKey = "dist_take";


    public static final String sendLatKey = "lat_send";
    public static final String sendLngKey = "lng_send";
    public static final String sendAddrKey = "addr_send";
    public static final String sendAddrNameKey = "addr_name_send";
    public static final String sendAddrDetailKey = "addr_detail_send";
    public static final String sendPhoneKey = "phone_send";
    public static final String sendCityKey = "city_send";
    public static final String sendDistKey = "dist_send";
}
