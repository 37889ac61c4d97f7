/*
 * Response with two levels. The top object holds a DataEntity of kind and status strings and one
 * IncomeInfo payload. IncomeInfo carries the income_today and income_month figures as floats, the
 * matching count_today and count_month figures as ints, a score string and an assign_switch int.
 * All getters return fields as stored, so unset numbers read as 0 and unset strings and objects
 * read as null.
 */
package net.belmelor.kfwknight.bean;

public class GrabDataBean extends BaseResponse {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private String kind;
        private String status;
        private IncomeInfo data;

        public IncomeInfo getData() {
            return data;
        }

        public void setData(IncomeInfo data) {
            this.data = data;
        }

        public String getKind() {
            return kind;
        }

        public String getStatus() {
            return status;
        }


        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    public static class IncomeInfo{
        /**
         * courier_score is a string rather than a number, so any comparison or arithmetic on it
         * needs parsing first.
         */
        private String courier_score;
        /**
         * assign_switch is a raw int. Nothing here limits it to 0 or 1, so callers decide which
         * values count as on.
         */
        private int assign_switch;
        private float income_month;
        private float income_today;
        private int count_month;
        private int count_today;

        public int getAssign_switch() {
            return assign_switch;
        }

        public float getIncome_month() {
            return income_month;
        }

        public float getIncome_today() {
            return income_today;
        }

        public int getCount_month() {
            return count_month;
        }

        public int getCount_today() {
            return count_today;
        }

        public String getCourier_score() {
            return courier_score;
        }

        public void setCourier_score(String courier_score) {
            this.courier_score = courier_score;
        }

        public void setAssign_switch(int assign_switch) {
            this.assign_switch = assign_switch;
        }

        public void setIncome_month(float income_month) {
            this.income_month = income_month;
        }

        public void setIncome_today(float income_today) {
            this.income_today = income_today;
        }

        public void setCount_month(int count_month) {
            this.count_month = count_month;
        }

        public void setCount_today(int count_today) {
            this.count_today = count_today;
        }
    }
}
