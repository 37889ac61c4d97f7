/*
 * Two-level answer. The outer data holds an inner status and an inner data string with the
 * password, so the password is read as getData().getData().
 */
package net.belmelor.kfwknight.bean;

/**
 * The chat account's password (spw), under data.data.
 */
public class EasemobSPWBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String status;
        private String data;

        public String getStatus() {
            return status;
        }

        public String getData() {
            return data;
        }
    }
}
