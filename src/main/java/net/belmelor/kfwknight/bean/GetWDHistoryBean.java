/*
 * Three levels. DataEntity holds the status and the month groups. Each DataDataEntity holds a
 * label val and its HistoryEntity rows, and each row holds a date, status text, a color and an
 * amount. A list screen walks getData().getData(), then each group's getHistory().
 */
package net.belmelor.kfwknight.bean;

import java.util.List;

/**
 * Withdrawal history grouped by month: data.data is the groups, each with its entries.
 */
public class GetWDHistoryBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String status;
        private List<DataDataEntity> data;

        public String getStatus() {
            return status;
        }

        public List<DataDataEntity> getData() {
            return data;
        }
    }

    /**
     * One month group. val is its label, and history holds the entries shown under it.
     */
    public static class DataDataEntity {
        private String val;
        private List<HistoryEntity> history;

        public String getVal() {
            return val;
        }

        public List<HistoryEntity> getHistory() {
            return history;
        }
    }

    /**
     * All four fields are strings, so amount is the text as sent. Parse it before doing any
     * arithmetic.
     */
    public static class HistoryEntity {
        private String date;
        private String w_status;
        private String color;
        private String amount;

        public String getDate() {
            return date;
        }

        public String getW_status() {
            return w_status;
        }

        public String getColor() {
            return color;
        }

        public String getAmount() {
            return amount;
        }
    }
}
