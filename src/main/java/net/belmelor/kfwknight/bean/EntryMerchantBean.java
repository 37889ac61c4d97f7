/*
 * Holds a status and kind string with a list of Merchant records, each carrying an id, a name,
 * address parts, a title, a price, a latitude and longitude pair and a list of PayType options.
 * PayType maps the one-letter JSON keys i, t, m, o and c onto longer field names through Gson's
 * SerializedName, while Merchant's fields keep their JSON names as written. Setters store the
 * given ArrayList without copying.
 */
package net.belmelor.kfwknight.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EntryMerchantBean {
    private String kind;
    private String status;
    /**
     * Null until set, so getMerchants returns null rather than an empty list in that case.
     */
    private ArrayList<Merchant> merchants;

    public String getKind() {
        return kind;
    }

    public ArrayList<Merchant> getMerchants() {
        return merchants;
    }

    public String getStatus() {
        return status;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setMerchants(ArrayList<Merchant> merchants) {
        this.merchants = merchants;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * These fields have no SerializedName, so Gson matches JSON keys to the exact field names,
     * such as s_id and s_lat.
     */
    public static class Merchant {
        /**
         * A long, so ids larger than the int range still fit.
         */
        private long s_id;
        private String s_name;
        private String s_address;
        private String s_mobile;
        private String s_district;
        private String s_city;
        private String s_area;
        private String s_title;
        private double s_price;
        /**
         * Latitude and longitude default to 0.0 when absent, the same value as a point at zero
         * latitude and zero longitude.
         */
        private double s_lat;
        private double s_lng;
        /**
         * getPay hands back the same list that setPay stored, so changes made through either one
         * are shared.
         */
        private ArrayList<PayType> pay;

        public ArrayList<PayType> getPay() {
            return pay;
        }

        public String getS_address() {
            return s_address;
        }

        public String getS_area() {
            return s_area;
        }

        public String getS_city() {
            return s_city;
        }

        public String getS_district() {
            return s_district;
        }

        public long getS_id() {
            return s_id;
        }

        public double getS_lat() {
            return s_lat;
        }

        public double getS_lng() {
            return s_lng;
        }

        public String getS_mobile() {
            return s_mobile;
        }

        public String getS_name() {
            return s_name;
        }

        public double getS_price() {
            return s_price;
        }

        public String getS_title() {
            return s_title;
        }

        public void setPay(ArrayList<PayType> pay) {
            this.pay = pay;
        }

        public void setS_address(String s_address) {
            this.s_address = s_address;
        }

        public void setS_area(String s_area) {
            this.s_area = s_area;
        }

        public void setS_city(String s_city) {
            this.s_city = s_city;
        }

        public void setS_district(String s_district) {
            this.s_district = s_district;
        }

        public void setS_id(long s_id) {
            this.s_id = s_id;
        }

        public void setS_lat(double s_lat) {
            this.s_lat = s_lat;
        }

        public void setS_lng(double s_lng) {
            this.s_lng = s_lng;
        }

        public void setS_mobile(String s_mobile) {
            this.s_mobile = s_mobile;
        }

        public void setS_name(String s_name) {
            this.s_name = s_name;
        }

        public void setS_price(double s_price) {
            this.s_price = s_price;
        }

        public void setS_title(String s_title) {
            this.s_title = s_title;
        }
    }

    /**
     * Each field carries a SerializedName, so Gson reads and writes the single-letter keys while
     * Java code uses the longer names. Renaming a field leaves parsing unchanged, but changing an
     * annotation value stops existing JSON from mapping to it.
     */
    public static class PayType {
        @SerializedName("i")
        private String icon;

        @SerializedName("t")
        private String title;

        @SerializedName("m")
        private double money;

        /**
         * Int flag passed through as is, and nothing here limits it to particular values.
         */
        @SerializedName("o")
        private int online;

        @SerializedName("c")
        private String channel;

        public String getChannel() {
            return channel;
        }

        public String getIcon() {
            return icon;
        }

        public double getMoney() {
            return money;
        }

        public int getOnline() {
            return online;
        }

        public String getTitle() {
            return title;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public void setOnline(int online) {
            this.online = online;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
