/*
 * Holds a paged response of finished orders in three nested levels. The top object carries one
 * DataEntity, which carries kind, status, a page size and a list of DataDataEntity groups. Each
 * group pairs a val string with its own list of HistoryEntity order records. A reader reaches
 * single orders by calling getData(), then getData() again, then each group's getHistory(). Every
 * getter returns its field as stored, so absent objects and strings read as null and absent int
 * fields read as 0. The list getters hand back the stored list itself rather than a copy.
 */
package net.belmelor.kfwknight.bean;

import java.util.List;

public class GetCompletedOrderRes extends BaseResponse {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * One group inside the order list. val is a plain string kept as given, and history holds that
     * group's order records; history stays null if it was never set.
     */
    public static class DataDataEntity {
        private List<HistoryEntity> history;
        private String val;

        public List<HistoryEntity> getHistory() {
            return history;
        }

        public String getVal() {
            return val;
        }

        public void setHistory(List<HistoryEntity> history) {
            this.history = history;
        }

        public void setVal(String val) {
            this.val = val;
        }

        public static class HistoryEntity {

            /**
             * Order fields are kept as strings, including the fee and the finish time, so any
             * numeric or date parsing falls to the caller. Only ship_id and delay_status are ints,
             * and they read 0 when unset, so 0 cannot be told apart from a missing value.
             */
            private String order_info;
            private String order_id;
            private String pay_type;
            private String ship_expense;
            private String finish_time;
            private String status;
            private String order_no;
            private String delivery_addr;
            private int ship_id;
            private int delay_status;

            public String getOrder_info() {
                return order_info;
            }

            public String getOrder_id() {
                return order_id;
            }

            public String getPay_type() {
                return pay_type;
            }


            public String getShip_expense() {
                return ship_expense;
            }

            public String getFinish_time() {
                return finish_time;
            }

            public String getStatus() {
                return status;
            }

            public String getOrder_no() {
                return order_no;
            }

            public int getShip_id() {
                return ship_id;
            }

            public int getDelay_status() {
                return delay_status;
            }

            public String getDelivery_addr() {
                return delivery_addr;
            }

            public void setOrder_info(String order_info) {
                this.order_info = order_info;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }

            public void setPay_type(String pay_type) {
                this.pay_type = pay_type;
            }

            public void setShip_expense(String ship_expense) {
                this.ship_expense = ship_expense;
            }

            public void setFinish_time(String finish_time) {
                this.finish_time = finish_time;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setOrder_no(String order_no) {
                this.order_no = order_no;
            }

            public void setShip_id(int ship_id) {
                this.ship_id = ship_id;
            }

            public void setDelay_status(int delay_status) {
                this.delay_status = delay_status;
            }

            public void setDelivery_addr(String delivery_addr) {
                this.delivery_addr = delivery_addr;
            }
        }
    }

    /**
     * Top payload of the response. page_size is an int and reads 0 when absent. data is the list
     * of groups a reader walks before reaching individual orders.
     */
    public static class DataEntity {
        private String kind;
        private int page_size;
        private String status;
        private List<DataDataEntity> data;

        public String getKind() {
            return kind;
        }

        public int getPage_size() {
            return page_size;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Returns the stored list itself, so adding to or removing from the returned list changes
         * this object.
         */
        public List<DataDataEntity> getData() {
            return data;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setData(List<DataDataEntity> data) {
            this.data = data;
        }
    }
}
