/*
 * Response whose single payload, ServicePrice, gathers the figures for a priced request. Those
 * figures are fee, distance and expense floats, a price type, coupon and group ids, and three
 * lists. PriceInfo rows pair double distances with double expenses, PriceDetail rows hold a head
 * string and a value string, and SameDayPriceItem rows hold a title with a float price. Every
 * getter returns its field as stored, so unset numbers read as 0 and unset lists as null. The list
 * getters return the stored list itself.
 */
package net.belmelor.kfwknight.bean;

import java.util.List;

public class GetServicePriceBean extends BaseResponse {

    /**
     * Declared before the nested classes, but read and written only through getData and setData at
     * the end of the class.
     */
    private ServicePrice data;

    /**
     * A label-and-value pair. Both parts are strings, so the pair can be shown as given without
     * number formatting.
     */
    public static class PriceDetail {
        private String detail_head;
        private String detail_value;

        public String getDetail_head() {
            return detail_head;
        }

        public String getDetail_value() {
            return detail_value;
        }

        public void setDetail_head(String detail_head) {
            this.detail_head = detail_head;
        }

        public void setDetail_value(String detail_value) {
            this.detail_value = detail_value;
        }
    }

    /**
     * Uses doubles, while ServicePrice holds the same-named dist, expense and ship_expense as
     * floats. Copying a value from here into ServicePrice narrows it; for example, 1.23456789
     * becomes about 1.2345679.
     */
    public static class PriceInfo {
        private double dist;
        private double expense;
        private double ship_expense;
        private double ship_distance;

        public double getDist() {
            return dist;
        }

        public double getExpense() {
            return expense;
        }

        public double getShip_distance() {
            return ship_distance;
        }

        public double getShip_expense() {
            return ship_expense;
        }

        public void setDist(double dist) {
            this.dist = dist;
        }

        public void setExpense(double expense) {
            this.expense = expense;
        }

        public void setShip_distance(double ship_distance) {
            this.ship_distance = ship_distance;
        }

        public void setShip_expense(double ship_expense) {
            this.ship_expense = ship_expense;
        }
    }

    /**
     * price is a float, so a sum over many items can drift by rounding. Any comparison of totals
     * is best made after rounding to the displayed precision.
     */
    public static class SameDayPriceItem {
        private float price;
        private String title;

        public float getPrice() {
            return price;
        }

        public String getTitle() {
            return title;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * distance and dist are separate floats with their own accessors, so setting one leaves the
     * other unchanged; nothing in this class relates them.
     */
    public static class ServicePrice {
        private List<PriceInfo> infos;
        private List<PriceDetail> details;
        private List<SameDayPriceItem> item_list;
        private float ship_expense;
        private float distance;
        private float expense;
        /**
         * price_type is kept as a raw int; no constants or checks here limit its values.
         */
        private int price_type;
        private float dist;
        // 优惠券信息
        private int coupon_id;
        private float coupon_amount;
        /**
         * The group ids read 0 when absent, so 0 cannot be told apart from a missing id.
         */
        private int merchant_group_id;
        private int group_id;

        public int getMerchant_group_id() {
            return merchant_group_id;
        }

        public void setMerchant_group_id(int merchant_group_id) {
            this.merchant_group_id = merchant_group_id;
        }

        public int getGroup_id() {
            return group_id;
        }

        public void setGroup_id(int group_id) {
            this.group_id = group_id;
        }

        public float getCoupon_amount() {
            return coupon_amount;
        }

        public void setCoupon_amount(float coupon_amount) {
            this.coupon_amount = coupon_amount;
        }

        public int getCoupon_id() {
            return coupon_id;
        }

        public void setCoupon_id(int coupon_id) {
            this.coupon_id = coupon_id;
        }

        public float getDist() {
            return dist;
        }

        public void setDist(float dist) {
            this.dist = dist;
        }


        public List<SameDayPriceItem> getItem_list() {
            return item_list;
        }

        public float getShip_expense() {
            return ship_expense;
        }

        public float getDistance() {
            return distance;
        }


        public float getExpense() {
            return expense;
        }

        public int getPrice_type() {
            return price_type;
        }

        public List<PriceInfo> getInfos() {
            return infos;
        }

        public void setInfos(List<PriceInfo> infos) {
            this.infos = infos;
        }
        public List<PriceDetail> getDetails() {
            return details;
        }

        public void setDetails(List<PriceDetail> details) {
            this.details = details;
        }


        public void setItem_list(List<SameDayPriceItem> item_list) {
            this.item_list = item_list;
        }

        public void setShip_expense(float ship_expense) {
            this.ship_expense = ship_expense;
        }

        public void setDistance(float distance) {
            this.distance = distance;
        }


        public void setExpense(float expense) {
            this.expense = expense;
        }

        public void setPrice_type(int price_type) {
            this.price_type = price_type;
        }
    }


    public ServicePrice getData() {
        return data;
    }

    public void setData(ServicePrice data) {
        this.data = data;
    }

}
