/*
 * Response whose payload is a FillInData with a courier_status int plus its own kind and status
 * strings. The class adds only this data field to what it inherits from BaseResponse.
 */
package net.belmelor.kfwknight.bean;

public class FillInBean extends BaseResponse {

    private FillInData data;

    public FillInData getData() {
        return data;
    }

    public void setData(FillInData data) {
        this.data = data;
    }

    /**
     * courier_status is 0 when the key is missing from the response, so a sent 0 cannot be told
     * apart from an absent value.
     */
    public static class FillInData {
        /**
         * courier_status : 1
         * kind : Evaluation
         * status : success
         */

        private int courier_status;
        private String kind;
        private String status;

        public int getCourier_status() {
            return courier_status;
        }

        public String getKind() {
            return kind;
        }

        public String getStatus() {
            return status;
        }

        public void setCourier_status(int courier_status) {
            this.courier_status = courier_status;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
