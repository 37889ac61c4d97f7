/*
 * Response in two levels. The top object holds a DataEntity with kind and status strings, and that
 * entity holds one WalletBean with the figures. Callers reach the figures through
 * getData().getData(). Either level is null when it was never set.
 */
package net.belmelor.kfwknight.bean;

public class GetMyWalletBean extends BaseResponse{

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
        /**
         * Nested payload holding the actual figures. Its getter repeats the outer name getData(),
         * so two calls are needed to reach it.
         */
        private WalletBean data;

        public String getKind() {
            return kind;
        }

        public String getStatus() {
            return status;
        }

        public WalletBean getData() {
            return data;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setData(WalletBean data) {
            this.data = data;
        }
    }

    /**
     * The money-like values are floats, so they carry binary rounding. For example, 0.1f is stored
     * as a value just above 0.1, which matters when sums are compared for equality or shown
     * without formatting. The two counts are ints and read 0 when unset.
     */
    public static class WalletBean {

        private float income_sum;
        private float amount;
        private float expense_wallet;
        private float credit;
        private int accept_count;
        private int consume_count;

        public float getIncome_sum() {
            return income_sum;
        }

        public float getAmount() {
            return amount;
        }

        public float getExpense_wallet() {
            return expense_wallet;
        }

        public float getCredit() {
            return credit;
        }

        public int getAccept_count() {
            return accept_count;
        }

        public int getConsume_count() {
            return consume_count;
        }

        public void setIncome_sum(float income_sum) {
            this.income_sum = income_sum;
        }

        public void setAmount(float amount) {
            this.amount = amount;
        }

        public void setExpense_wallet(float expense_wallet) {
            this.expense_wallet = expense_wallet;
        }

        public void setCredit(float credit) {
            this.credit = credit;
        }

        public void setAccept_count(int accept_count) {
            this.accept_count = accept_count;
        }

        public void setConsume_count(int consume_count) {
            this.consume_count = consume_count;
        }
    }
}
