/*
 * Response wrapper whose data field holds one CompleteFetchData record. The record has a kind
 * string, a status string, a float sum and an integer count, all read and written through getters
 * and setters.
 */
package net.belmelor.kfwknight.bean;

public class CompleteFetchBean extends BaseResponse {

    private CompleteFetchData data;

    public CompleteFetchData getData() {
        return data;
    }

    public void setData(CompleteFetchData data) {
        this.data = data;
    }

    /**
     * Field values stay at their defaults when not set: null for the strings, 0 for count and 0.0
     * for the sum.
     */
    public static class CompleteFetchData {
        private String kind;
        private String status;
        private float amount_sum_f;
        private int count;

        public float getAmount_sum_f() {
            return amount_sum_f;
        }

        public int getCount() {
            return count;
        }

        public String getKind() {
            return kind;
        }

        public String getStatus() {
            return status;
        }

        public void setAmount_sum_f(float amount_sum_f) {
            this.amount_sum_f = amount_sum_f;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

}
