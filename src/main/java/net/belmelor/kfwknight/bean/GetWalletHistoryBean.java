/*
 * Response in three levels. The top object holds a DataEntity with a monthly count, monthly
 * expense and income figures, a page count, kind, status and a list of DataDataEntity groups. Each
 * group pairs val and income strings with a list of HistoryEntity rows. Each row holds date,
 * income and title strings. The list getters return the stored lists themselves, and these are
 * null when absent.
 */
package net.belmelor.kfwknight.bean;

import java.util.List;

public class GetWalletHistoryBean extends BaseResponse {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * The monthly count is an int and the monthly money figures are floats, while the per-row
         * amounts are strings. Comparing a row against a total therefore needs parsing first.
         */
        private int count_month;
        private float expense_month;
        private float income_month;
        private int page_count;
        private String kind;
        private String status;
        private List<DataDataEntity> data;

        public int getCount_month() {
            return count_month;
        }

        public float getExpense_month() {
            return expense_month;
        }

        public float getIncome_month() {
            return income_month;
        }

        public int getPage_count() {
            return page_count;
        }

        public String getKind() {
            return kind;
        }

        public String getStatus() {
            return status;
        }

        public List<DataDataEntity> getData() {
            return data;
        }
    }

    /**
     * One group of history rows. income here is a string, unlike the float monthly figures one
     * level up.
     */
    public static class DataDataEntity {
        private List<HistoryEntity> history;
        private String val;
        private String income;

        public List<HistoryEntity> getHistory() {
            return history;
        }

        public String getVal() {
            return val;
        }

        public String getIncome() {
            return income;
        }

        public void setIncome(String income) {
            this.income = income;
        }

    }

    /**
     * Every field is a string, including income and date, so sorting by date or summing income
     * needs parsing by the caller. An unset field is null.
     */
    public static class HistoryEntity {

        private String date;
        private String income;
        private String title;

        public String getDate() {
            return date;
        }

        public String getIncome() {
            return income;
        }

        public String getTitle() {
            return title;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

}
