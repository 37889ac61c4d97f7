/*
 * Models a response with kind and status strings and a nested data object that pairs one summary
 * block with a list of record entries. No field carries a serialization annotation, so a
 * field-name based JSON mapper reads keys spelled exactly like the fields, underscores included.
 * Every accessor only reads or replaces a field, so absent keys leave objects null and numbers
 * zero.
 */
package net.belmelor.kfwknight.bean;

import java.util.List;

public class RecordeBean {

    private DataBean data;
    private String kind;
    private String status;

    public DataBean getData() {
        return data;
    }

    public String getKind() {
        return kind;
    }

    public String getStatus() {
        return status;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Groups the single collect summary with the records list; either may be null when not set,
     * and records keeps the order the list was given in.
     */
    public static class DataBean {

        private CollectBean collect;
        private List<RecordsBean> records;

        public CollectBean getCollect() {
            return collect;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setCollect(CollectBean collect) {
            this.collect = collect;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public static class CollectBean {

            private int person;
            /**
             * Reward amounts are doubles, so a sum such as 0.1 + 0.2 gives 0.30000000000000004
             * rather than exactly 0.3; round before showing or comparing.
             */
            private double reward_order;
            private double reward_total;

            public int getPerson() {
                return person;
            }

            public double getReward_order() {
                return reward_order;
            }

            public double getReward_total() {
                return reward_total;
            }

            public void setPerson(int person) {
                this.person = person;
            }

            public void setReward_order(double reward_order) {
                this.reward_order = reward_order;
            }

            public void setReward_total(double reward_total) {
                this.reward_total = reward_total;
            }
        }

        /**
         * One record entry: an amount, a name, a phone string, an int rid and the rtime and rtype
         * strings, stored as given with no validation.
         */
        public static class RecordsBean {

            private double amount;
            private String name;
            private String phone;
            private int rid;
            /**
             * Kept as raw text; nothing here parses it or checks its format.
             */
            private String rtime;
            private String rtype;

            public double getAmount() {
                return amount;
            }

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public int getRid() {
                return rid;
            }

            public String getRtime() {
                return rtime;
            }

            public String getRtype() {
                return rtype;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setRid(int rid) {
                this.rid = rid;
            }

            public void setRtime(String rtime) {
                this.rtime = rtime;
            }

            public void setRtype(String rtype) {
                this.rtype = rtype;
            }
        }
    }
}
