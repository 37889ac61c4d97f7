/*
 * Nested answer. The outer data holds a status and a CustomerServiceBean with the contact's id,
 * name, phone and avatar.
 */
package net.belmelor.kfwknight.bean;

/**
 * The courier's customer-service contact, under data.data.
 */
public class GetCustomerServiceBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String status;
        private CustomerServiceBean data;

        public String getStatus() {
            return status;
        }

        public CustomerServiceBean getData() {
            return data;
        }
    }

    /**
     * Contact record. csid is an int, so an absent id reads as 0, not null.
     */
    public static class CustomerServiceBean {
        private int csid;
        private String name;
        private String mobile;
        private String avatar;

        public int getCsid() {
            return csid;
        }

        public String getName() {
            return name;
        }

        /**
         * The phone number is kept as text.
         */
        public String getMobile() {
            return mobile;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
