/*
 * Response that nests its payload two levels deep. The top object holds a GetPayAccount, which
 * holds kind, status, a list of attention strings and one PayAccountData, so reaching that data
 * takes two getData() calls. Each level is null until it is set.
 */
package net.belmelor.kfwknight.bean;

import java.util.List;

public class GetPayAccountBean extends BaseResponse {

    private GetPayAccount data;

    public GetPayAccount getData() {
        return data;
    }

    public void setData(GetPayAccount data) {
        this.data = data;
    }

    public static class GetPayAccount {

        private PayAccountData data;
        private String kind;
        private String status;
        private List<String> attention;

        public PayAccountData getData() {
            return data;
        }

        public String getKind() {
            return kind;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Returns the stored list itself, which is null when no entries were set, so callers that
         * iterate it must check for null first.
         */
        public List<String> getAttention() {
            return attention;
        }

        public void setData(PayAccountData data) {
            this.data = data;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setStatus(String status) {
            this.status = status;
        }

    }
}
