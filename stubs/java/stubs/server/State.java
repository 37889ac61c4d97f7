// Stands in for the app's backend (the API host): see BackendServer.
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in's data, in memory: couriers, their sessions and the orders with their steps.
 */
public final class State {

    /** Order steps (delivery_status). */
    public static final int FREE = 1, TO_FETCH = 2, DELIVERING = 3, DONE = 4, CANCELLED = 7;

    public static final class Courier {
        public final int userId;
        public final int courierId;
        public String mobile;
        public String password;
        public String name;
        public String nickname;
        public int status;

        Courier(int userId, int courierId, String mobile, String password, String name) {
            this.userId = userId;
            this.courierId = courierId;
            this.mobile = mobile;
            this.password = password;
            this.name = name;
            this.nickname = name;
        }

        /** The ID card number the courier certified with (null until certified). */
        public String idCard;

        /** Last known position (bd09ll), 0 when unknown; the dispatch map marks the courier there. */
        public double lat, lng;

        /** Transfer chances left (sc): the transfer help is offered while some are left. */
        public int switchChances = 3;
        /** Orders this courier released (the first few are free). */
        public int releases;
    }

    public static final class Order {
        public final String orderId;
        public final int shipId;
        public final int merchantId;
        public final String merchantName;
        public final String pickupAddr;
        public String deliveryAddr;
        public final double supplierLat, supplierLng;
        public double receiverLat, receiverLng;
        public final double expense;
        public long createdAt = System.currentTimeMillis();
        public int status = FREE;
        public int ownerUserId;
        /** Orders grabbed together share a set id (0: none). */
        public int orderSetId;

        Order(String orderId, int shipId, int merchantId, String merchantName, String pickupAddr, String deliveryAddr,
              double supplierLat, double supplierLng, double receiverLat, double receiverLng, double expense) {
            this.orderId = orderId;
            this.shipId = shipId;
            this.merchantId = merchantId;
            this.merchantName = merchantName;
            this.pickupAddr = pickupAddr;
            this.deliveryAddr = deliveryAddr;
            this.supplierLat = supplierLat;
            this.supplierLng = supplierLng;
            this.receiverLat = receiverLat;
            this.receiverLng = receiverLng;
            this.expense = expense;
        }

        // ---- tasks: the steps after the grab (arrived 15, cost to confirm 22, photos to send 6)
        public String senderPhone = "13900000001", receiverPhone = "13900000002", receiverName = "Li Lei";
        /** What is carried (o_info): service, count, weight. */
        public String goods = "外卖,1份,1公斤";
        public int needPic, assignUnconfirmed, assignable = 1, track, orderPriceFen;
        public String finishCode;
        public String fetchPicUrl, deliveryPicUrl;
        /** The key of the upload token asked for while the pickup photo was due. */
        public String fetchPicKey;
        public double trackedKm;

        // ---- the order's "more" menu and its missing info
        /** Exception reports as they came: report_type, title, reason, lat, lng. */
        public final List<Map<String, String>> reports = new ArrayList<>();
        /** When the courier reached the door, picked the order up and finished it (0: not yet). */
        public long visitedAt, pickedUpAt, finishedAt;
        /** The order lacks its drop address and phone (service_type 3, complete_status 1). */
        public boolean infoMissing;
        /** A photo of the order (its paper receipt), null when none. */
        public String orderPic;

        /** 1: an appointment (booked) order (r_flag). */
        public int appointment;
    }

    private final Map<String, Courier> couriersByMobile = new LinkedHashMap<>();
    private final Map<String, Courier> sessions = new HashMap<>();
    public final List<Order> orders = new ArrayList<>();
    private int nextUserId = 1001;
    private int nextShipId = 5001;

    State() {
        addCourier("13800000000", "123456", "Courier One");
        addOrder(1, "Noodle House", "1 Market Street", "8 Garden Road", 39.9152, 116.4101, 39.9208, 116.4175, 6.5);
        addOrder(1, "Noodle House", "1 Market Street", "22 River Lane", 39.9152, 116.4101, 39.9101, 116.4262, 8.0);
        addOrder(2, "Fruit Corner", "5 Hill Avenue", "3 Lake View", 39.9168, 116.3801, 39.9233, 116.3899, 5.0)
                .orderPriceFen = 700; // cash the courier collects at the drop
    }

    public synchronized Courier addCourier(String mobile, String password, String name) {
        int id = nextUserId++;
        Courier c = new Courier(id, id + 1000, mobile, password, name);
        couriersByMobile.put(mobile, c);
        return c;
    }

    public synchronized Order addOrder(int merchantId, String merchantName, String pickupAddr, String deliveryAddr,
                                       double supplierLat, double supplierLng, double receiverLat, double receiverLng,
                                       double expense) {
        int shipId = nextShipId++;
        Order o = new Order("KO" + shipId, shipId, merchantId, merchantName, pickupAddr, deliveryAddr,
                supplierLat, supplierLng, receiverLat, receiverLng, expense);
        orders.add(o);
        return o;
    }

    public synchronized Courier courier(String mobile) {
        return couriersByMobile.get(mobile);
    }

    public synchronized String openSession(Courier courier) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, courier);
        return sid;
    }

    public synchronized void closeSessions(Courier courier) {
        sessions.values().removeIf(c -> c == courier);
    }

    synchronized Courier courierForSession(String sid) {
        return sid == null ? null : sessions.get(sid);
    }

    public synchronized Order order(int shipId, String orderId) {
        for (Order o : orders) {
            if (o.shipId == shipId || (orderId != null && o.orderId.equals(orderId))) return o;
        }
        return null;
    }

    // ---- account

    /** Moves a courier to a new mobile number (the login name). */
    public synchronized void changeMobile(Courier courier, String mobile) {
        couriersByMobile.remove(courier.mobile);
        courier.mobile = mobile;
        couriersByMobile.put(mobile, courier);
    }

    // ---- tasks

    /** Order steps the task paths add (delivery_status). */
    public static final int ARRIVED = 15, PHOTOS_DUE = 6, COST_TO_CONFIRM = 22;

    /** Every courier, in the order they were added (the site's couriers on the dispatch map). */
    public synchronized List<Courier> couriers() {
        return new ArrayList<>(couriersByMobile.values());
    }
}
