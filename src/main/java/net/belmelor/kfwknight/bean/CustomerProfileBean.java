/*
 * Response wrapper whose data field holds one DataEntity for a customer profile. The entity has a
 * name, a mobile, an avatar URL, a gender, the addr_area, addr_addr and addr_mobile strings, and
 * two order counts. Every field is a plain value read and written through accessors, with no
 * checks and no derived values.
 */
package net.belmelor.kfwknight.bean;

public class CustomerProfileBean extends BaseResponse{

    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Counts are ints that default to 0 and strings default to null, so a missing count and a real
     * zero count look the same to callers.
     */
    public static class DataEntity {
        private String status;
        private String addr_area;
        private String kind;
        private String name;
        private String addr_addr;
        private String addr_mobile;
        /**
         * Kept apart from addr_mobile, so the two numbers can differ, and each has its own getter
         * and setter.
         */
        private String mobile;
        private String head_portrait_url;
        private int order_total_count;
        /**
         * Not checked against order_total_count, so nothing in this class keeps the cancelled
         * count at or below the total.
         */
        private int order_cancel_count;
        /**
         * Int code with no meaning assigned in this class.
         */
        private int gender;

        public void setAddr_area(String addr_area) {
            this.addr_area = addr_area;
        }

        public void setAddr_addr(String addr_addr) {
            this.addr_addr = addr_addr;
        }

        public void setAddr_mobile(String addr_mobile) {
            this.addr_mobile = addr_mobile;
        }

        public String getAddr_area() {
            return addr_area;
        }

        public String getAddr_addr() {
            return addr_addr;
        }

        public String getAddr_mobile() {
            return addr_mobile;
        }

        public int getOrder_total_count() {
            return order_total_count;
        }

        public void setOrder_total_count(int order_total_count) {
            this.order_total_count = order_total_count;
        }

        public int getOrder_cancel_count() {
            return order_cancel_count;
        }

        public void setOrder_cancel_count(int order_cancel_count) {
            this.order_cancel_count = order_cancel_count;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setHead_portrait_url(String head_portrait_url) {
            this.head_portrait_url = head_portrait_url;
        }

        public String getStatus() {
            return status;
        }

        public String getKind() {
            return kind;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getHead_portrait_url() {
            return head_portrait_url;
        }

    }

}
