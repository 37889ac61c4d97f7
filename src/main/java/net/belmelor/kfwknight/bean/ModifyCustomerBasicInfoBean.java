/*
 * Two-level answer. The inner data holds a status and head_portrait_url, read through
 * getData().getHead_portrait_url().
 */
package net.belmelor.kfwknight.bean;

/**
 * Answer of a basic-info change: the avatar URL after it.
 */
public class ModifyCustomerBasicInfoBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String status;
        private String head_portrait_url;

        public String getStatus() {
            return status;
        }

        public String getHead_portrait_url() {
            return head_portrait_url;
        }
    }
}
