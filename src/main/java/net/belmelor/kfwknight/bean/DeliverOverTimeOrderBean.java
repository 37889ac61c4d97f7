/*
 * Groups a type string with a list of ListBean records, each holding six strings: sender_name,
 * sender_addr, merchant_name, ship_id, expect_finish and reality_finish. Times and ids stay raw
 * strings, so any parsing or comparison of the two finish values happens outside these classes.
 */
package net.belmelor.kfwknight.bean;

import java.util.List;

public class DeliverOverTimeOrderBean {


    private String type;
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public String getType() {
        return type;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Fields stay null when never set, and the getters return them as stored.
     */
    public static class ListBean {
        
        private String sender_name;

        /**
         * Held in the same string form as expect_finish, and nothing here checks one against the
         * other.
         */
        private String reality_finish;

        private String merchant_name;

        private String expect_finish;

        private String sender_addr;

        /**
         * Kept as a String here, unlike the int ship_id in EntryOrderResultBean's data entity.
         */
        private String ship_id;

        public String getExpect_finish() {
            return expect_finish;
        }

        public String getMerchant_name() {
            return merchant_name;
        }

        public String getReality_finish() {
            return reality_finish;
        }

        public String getSender_addr() {
            return sender_addr;
        }

        public String getSender_name() {
            return sender_name;
        }

        public String getShip_id() {
            return ship_id;
        }

        public void setExpect_finish(String expect_finish) {
            this.expect_finish = expect_finish;
        }

        public void setMerchant_name(String merchant_name) {
            this.merchant_name = merchant_name;
        }

        public void setReality_finish(String reality_finish) {
            this.reality_finish = reality_finish;
        }

        public void setSender_addr(String sender_addr) {
            this.sender_addr = sender_addr;
        }

        public void setSender_name(String sender_name) {
            this.sender_name = sender_name;
        }

        public void setShip_id(String ship_id) {
            this.ship_id = ship_id;
        }
    }
}
