/*
 * Insurance-list reply extending BaseResponse and nested two levels deep. The outer data field is
 * a DataEntity holding kind, status and its own data list of MyInsurance records. The records are
 * reached through getData().getData(), and either level may be null when the payload lacks it.
 */
package net.belmelor.kfwknight.bean;

import java.util.List;

public class MyInsuranceBean extends BaseResponse{
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * Middle layer between the response and the records; its data list may be null or empty.
     */
    public static class DataEntity {
        /**
         * The list is returned and stored by reference through getData and setData, with no copy.
         */
        private List<MyInsurance> data;
        private String kind;
        private String status;

        public List<MyInsurance> getData() {
            return data;
        }

        public String getKind() {
            return kind;
        }

        public String getStatus() {
            return status;
        }

        public void setData(List<MyInsurance> data) {
            this.data = data;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setStatus(String status) {
            this.status = status;
        }

    }

    /**
     * One insurance record; start_time and end_time stay strings, and nothing here parses or
     * checks their order.
     */
    public static class MyInsurance {
        private String end_time;
        private int insurance_id;
        /**
         * Held as float, so amounts carry float rounding; any display formatting must be done by
         * the caller.
         */
        private float price;
        private String product_iid;
        private String result;
        private String start_time;

        public String getEnd_time() {
            return end_time;
        }

        public int getInsurance_id() {
            return insurance_id;
        }

        public float getPrice() {
            return price;
        }

        public String getProduct_iid() {
            return product_iid;
        }

        public String getResult() {
            return result;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setInsurance_id(int insurance_id) {
            this.insurance_id = insurance_id;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public void setProduct_iid(String product_iid) {
            this.product_iid = product_iid;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }
    }
}
