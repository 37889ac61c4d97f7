/*
 * Carries an order list response: status and kind strings plus a DataBean that sorts Order entries
 * into five buckets named cancel, arrear, fetch, done and delivery. Each getter returns the held
 * ArrayList itself, not a copy, so a null result means that bucket was never assigned.
 */
package net.belmelor.kfwknight.bean;

import java.util.ArrayList;

public class OrderListBean {

    private String status;
    private String kind;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getKind() {
        return kind;
    }

    public DataBean getData() {
        return data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The buckets are independent lists. Nothing here checks that an order appears in only one of
     * them, so callers that merge buckets must handle possible duplicates and null lists
     * themselves.
     */
    public static class DataBean {

        private ArrayList<Order> cancel;
        private ArrayList<Order> arrear;
        private ArrayList<Order> fetch;
        private ArrayList<Order> done;
        private ArrayList<Order> delivery;

        public ArrayList<Order> getCancel() {
            return cancel;
        }

        public ArrayList<Order> getArrear() {
            return arrear;
        }

        public ArrayList<Order> getFetch() {
            return fetch;
        }

        public ArrayList<Order> getDone() {
            return done;
        }

        public ArrayList<Order> getDelivery() {
            return delivery;
        }

        public void setCancel(ArrayList<Order> cancel) {
            this.cancel = cancel;
        }

        public void setDelivery(ArrayList<Order> delivery) {
            this.delivery = delivery;
        }

        public void setDone(ArrayList<Order> done) {
            this.done = done;
        }

        public void setFetch(ArrayList<Order> fetch) {
            this.fetch = fetch;
        }
    }
}
