/*
 * Response wrapper whose data field holds one DataEntity with kind, status, an integer ship_id and
 * a string order_id. Both classes override toString to print those values.
 */
package net.belmelor.kfwknight.bean;

public class EntryOrderResultBean extends BaseResponse{

    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Prints as {data=...}, using DataEntity's toString for the inner part, or null when data is
     * unset.
     */
    @Override
    public String toString() {
        return "{" +
                "data=" + data +
                '}';
    }

    public static class DataEntity {
        private String kind;
        private String status;
        private int ship_id;
        private String order_id;

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setShip_id(int ship_id) {
            this.ship_id = ship_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getKind() {
            return kind;
        }

        public String getStatus() {
            return status;
        }

        public int getShip_id() {
            return ship_id;
        }

        public String getOrder_id() {
            return order_id;
        }

        /**
         * Quotes the string fields but not ship_id; for example, kind a, status null, ship_id 5
         * and order_id x print as {kind='a', status='null', ship_id=5, order_id='x'}.
         */
        @Override
        public String toString() {
            return "{" +
                    "kind='" + kind + '\'' +
                    ", status='" + status + '\'' +
                    ", ship_id=" + ship_id +
                    ", order_id='" + order_id + '\'' +
                    '}';
        }
    }
}
