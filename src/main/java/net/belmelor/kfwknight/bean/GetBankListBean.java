/*
 * Bank names arrive as a list of strings in the inner data, beside an inner status.
 * getData().getData() yields that list.
 */
package net.belmelor.kfwknight.bean;

import java.util.List;

/**
 * Names of the banks a card can be bound at, under data.data.
 */
public class GetBankListBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String status;
        private List<String> data;

        public String getStatus() {
            return status;
        }

        public List<String> getData() {
            return data;
        }
    }
}
