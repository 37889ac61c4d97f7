/*
 * Holds a status and kind string with a list of OrderRoute entries. Each entry gives a supplier
 * point and a receiver point as latitude and longitude doubles, plus an integer delivery status.
 * All fields pass through plain accessors with no checks, so coordinates keep whatever values are
 * set.
 */
package net.belmelor.kfwknight.bean;

import java.util.List;

public class CourierOrderRoute {
    private String status;
    private String kind;
    private List<OrderRoute> data;

    public List<OrderRoute> getData() {
        return data;
    }

    public String getKind() {
        return kind;
    }

    public String getStatus() {
        return status;
    }

    public void setData(List<OrderRoute> data) {
        this.data = data;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Each entry pairs two coordinate points, and unset coordinates default to 0.0, which looks
     * the same as a real zero latitude or longitude.
     */
    public static class OrderRoute {
        private double supplier_lat;
        private double supplier_lng;
        private double receiver_lat;
        private double receiver_lng;
        /**
         * Int code passed through unchanged, with no values interpreted in this class.
         */
        private int delivery_status;

        public int getDelivery_status() {
            return delivery_status;
        }

        public double getReceiver_lat() {
            return receiver_lat;
        }

        public double getReceiver_lng() {
            return receiver_lng;
        }

        public double getSupplier_lat() {
            return supplier_lat;
        }

        public double getSupplier_lng() {
            return supplier_lng;
        }

        public void setDelivery_status(int delivery_status) {
            this.delivery_status = delivery_status;
        }

        public void setReceiver_lat(double receiver_lat) {
            this.receiver_lat = receiver_lat;
        }

        public void setReceiver_lng(double receiver_lng) {
            this.receiver_lng = receiver_lng;
        }

        public void setSupplier_lat(double supplier_lat) {
            this.supplier_lat = supplier_lat;
        }

        public void setSupplier_lng(double supplier_lng) {
            this.supplier_lng = supplier_lng;
        }
    }
}
