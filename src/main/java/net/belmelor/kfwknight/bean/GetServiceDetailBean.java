/*
 * Same two-level shape as the other BaseResponse answers. The inner data carries a status and a
 * UserServiceBean, read through getData().getData().
 */
package net.belmelor.kfwknight.bean;

/**
 * A servicer's detail, under data.data.
 */
public class GetServiceDetailBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String status;
        private UserServiceBean data;

        public String getStatus() {
            return status;
        }

        public UserServiceBean getData() {
            return data;
        }
    }
}
