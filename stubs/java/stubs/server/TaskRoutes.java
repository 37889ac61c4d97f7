// Stands in for the app's backend (the API host): see BackendServer.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.belmelor.kfwknight.api.ApiPaths;

/**
 * The courier's own orders and their steps: the paged list by tab, accept an assignment, arrive
 * at the sender, pick up, finish with the finish code, the cash-on-delivery QR, stashed photos
 * (their upload token is AccountRoutes'), the cost of a tracked order, nearby couriers, a
 * courier's orders on the way and re-assigning. Each step moves the order one step and refuses a
 * step out of order.
 */
final class TaskRoutes {

    static final int PAGE_SIZE = 10;
    /** How far from the sender or receiver a step counts as there, in metres. */
    static final double NEAR_METRES = 150;

    private TaskRoutes() {
    }

    static void install(BackendServer backend) {
        State state = backend.state;
        State.Courier second = state.addCourier("13800000001", "123456", "Courier Two");
        second.nickname = "Courier Two";

        backend.route(ApiPaths.courierOrderListV12Path, call -> {
            int tab = call.intParam("status", 1);
            int page = Math.max(1, call.intParam("page", 1));
            int sort = call.intParam("sort_type", 0);
            List<State.Order> mine = new ArrayList<>();
            int[] counts = new int[5];
            int unconfirmed = 0;
            for (State.Order o : state.orders) {
                if (o.ownerUserId != call.courier.userId || o.status == State.FREE) continue;
                int t = tabOf(o.status);
                counts[tabIndex(t)]++;
                if (o.assignUnconfirmed == 1) unconfirmed = 1;
                if (t == tab) mine.add(o);
            }
            Comparator<State.Order> byTime = Comparator.comparingLong((State.Order o) -> o.createdAt)
                    .thenComparingInt(o -> o.shipId);
            Comparator<State.Order> byDistance = Comparator.comparingDouble(TaskRoutes::shipMetres);
            if (sort == 1) mine.sort(byTime.reversed());
            else if (sort == 2) mine.sort(byDistance);
            else if (sort == 3) mine.sort(byDistance.reversed());
            else mine.sort(byTime);
            // sort 4 is the route plan: every order on one page
            int size = sort == 4 ? Math.max(1, mine.size()) : PAGE_SIZE;
            List<Object> data = new ArrayList<>();
            for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
                data.add(RushRoutes.withDistances(order(state, mine.get(i)), mine.get(i), call));
            }
            Map<String, Object> d = CourierRoutes.result("ok", "orders");
            d.put("page_size", size);
            d.put("page_count", (mine.size() + size - 1) / size);
            d.put("wcnt", counts[0]);
            d.put("jcnt", counts[1]);
            d.put("dcnt", counts[2]);
            d.put("ucnt", counts[3]);
            d.put("ccnt", counts[4]);
            d.put("assign_unconfirmed", unconfirmed);
            d.put("data", data);
            return d;
        });

        // the older task screen's one request: every tab's orders at once, by group
        backend.route(ApiPaths.courierOrderListPath, call -> {
            Map<String, List<Object>> groups = new LinkedHashMap<>();
            for (String g : new String[]{"fetch", "delivery", "done", "arrear", "cancel"}) groups.put(g, new ArrayList<>());
            for (State.Order o : state.orders) {
                if (o.ownerUserId != call.courier.userId || o.status == State.FREE) continue;
                int t = tabOf(o.status);
                String g = t == 1 ? "fetch" : t == 2 ? "delivery" : t == 4 ? "done" : t == 0 ? "arrear" : "cancel";
                groups.get(g).add(RushRoutes.withDistances(order(state, o), o, call));
            }
            Map<String, Object> d = CourierRoutes.result("ok", "orders");
            d.put("data", groups);
            return d;
        });

        backend.route(ApiPaths.affirmTaskPath, call -> {
            State.Order o = mine(state, call);
            if (o.status != State.TO_FETCH || o.assignUnconfirmed != 1) {
                throw new BackendServer.Refused("2202", "no assignment to accept");
            }
            o.assignUnconfirmed = 0;
            return CourierRoutes.result("ok", "affirm");
        });

        backend.route(ApiPaths.finishFetchPath, call -> {
            State.Order o = mine(state, call);
            step(o, State.TO_FETCH);
            if (o.assignUnconfirmed == 1) throw new BackendServer.Refused("2202", "accept the assignment first");
            double metres = metres(o.supplierLat, o.supplierLng, doubleParam(call, "lat"), doubleParam(call, "lng"));
            if (metres > NEAR_METRES && call.intParam("sure", 0) != 1) {
                throw new BackendServer.Refused("2303", String.format("距离取货地%.0f米", metres));
            }
            o.status = State.ARRIVED;
            o.visitedAt = System.currentTimeMillis();
            Map<String, Object> inner = new LinkedHashMap<>();
            inner.put("a", 1);
            inner.put("entity_name", o.merchantName);
            inner.put("is_track", o.track);
            inner.put("service_id", 0);
            Map<String, Object> d = CourierRoutes.result("ok", "fetch");
            d.put("data", inner);
            return d;
        });

        backend.route(ApiPaths.finishPickupPath, call -> {
            State.Order o = mine(state, call);
            step(o, State.ARRIVED);
            // the pickup call carries no URL: the photo is the one uploaded with this order's token
            java.io.File bucket = new com.qiniu.android.storage.Configuration.Builder().build().storeDir;
            if (o.fetchPicUrl == null && o.fetchPicKey != null && new java.io.File(bucket, o.fetchPicKey).isFile()) {
                o.fetchPicUrl = AccountRoutes.IMAGE_HOST + o.fetchPicKey;
            }
            if (o.needPic == 1 && o.fetchPicUrl == null) {
                throw new BackendServer.Refused("2304", "pickup photo missing");
            }
            o.status = State.DELIVERING;
            o.pickedUpAt = System.currentTimeMillis();
            // the receiver gets the finish code by SMS and tells it to the courier at the door
            o.finishCode = String.valueOf(1000 + (o.shipId * 7919) % 9000);
            Map<String, Object> d = CourierRoutes.result("ok", "pickup");
            d.put("amount_sum_f", 0);
            d.put("count", CourierRoutes.activeCount(state, call.courier));
            return d;
        });

        backend.route(ApiPaths.finishCodePath, call -> {
            State.Order o = mine(state, call);
            step(o, State.DELIVERING);
            // sent to the receiver again
            return CourierRoutes.result("ok", "finish_code");
        });

        backend.route(ApiPaths.submitOrderCodePath, call -> {
            State.Order o = mine(state, call);
            step(o, State.DELIVERING);
            if (o.finishCode == null || !o.finishCode.equals(call.param("code"))) {
                throw new BackendServer.Refused("2301", "wrong finish code");
            }
            double metres = metres(o.receiverLat, o.receiverLng, doubleParam(call, "lat"), doubleParam(call, "lng"));
            if (metres > NEAR_METRES && call.intParam("confirm", 0) != 1) {
                throw new BackendServer.Refused("2303", String.format("距离收货地%.0f米", metres));
            }
            o.finishedAt = System.currentTimeMillis();
            if (o.track == 1) {
                o.trackedKm = shipMetres(o) / 1000;
                o.status = State.COST_TO_CONFIRM;
            } else {
                o.status = o.needPic == 1 && o.deliveryPicUrl == null ? State.PHOTOS_DUE : State.DONE;
            }
            Map<String, Object> d = CourierRoutes.result("ok", "submit_code");
            d.put("count", CourierRoutes.activeCount(state, call.courier));
            d.put("is_track", o.track);
            d.put("ship_distance", o.trackedKm);
            return d;
        });

        backend.route(ApiPaths.paymentQrCodePath, call -> {
            State.Order o = mine(state, call);
            step(o, State.DELIVERING);
            Map<String, Object> d = CourierRoutes.result("ok", "payment_qrcode");
            d.put("qrcode", "wxp://pay/" + o.orderId + "?fen=" + o.orderPriceFen);
            return d;
        });

        backend.route(ApiPaths.supplementOrderInfoPath, call -> {
            State.Order o = mine(state, call);
            String fetch = call.param("fetch_pic_url"), delivery = call.param("delivery_pic_url");
            if (fetch != null && !fetch.isEmpty()) o.fetchPicUrl = fetch;
            if (delivery != null && !delivery.isEmpty()) o.deliveryPicUrl = delivery;
            if (o.status == State.PHOTOS_DUE && o.deliveryPicUrl != null) o.status = State.DONE;
            RushRoutes.supplementAddress(o, call);
            return CourierRoutes.result("ok", "supplement");
        });

        backend.route(ApiPaths.confirmTrackOrderPath, call -> {
            State.Order o = mine(state, call);
            step(o, State.COST_TO_CONFIRM);
            o.status = State.DONE;
            return CourierRoutes.result("ok", "confirm_track");
        });

        backend.route(ApiPaths.siteCourierListPath, call -> {
            List<Object> couriers = new ArrayList<>();
            for (State.Courier c : state.couriers()) {
                if (c == call.courier) continue;
                int orders = 0;
                for (State.Order o : state.orders) {
                    if (o.ownerUserId == c.userId && o.status != State.DONE && o.status != State.CANCELLED) orders++;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("user_id", c.userId);
                m.put("name", c.name);
                m.put("mobile", c.mobile);
                // the courier's last uploaded position (0,0, none, before the first upload)
                m.put("latitude", c.lat);
                m.put("longitude", c.lng);
                m.put("order_num", orders);
                couriers.add(m);
            }
            Map<String, Object> d = CourierRoutes.result("ok", "couriers");
            d.put("couriers", couriers);
            return d;
        });

        backend.route(ApiPaths.processOrderListPath, call -> {
            List<Object> routes = new ArrayList<>();
            for (State.Order o : state.orders) {
                if (o.ownerUserId != call.intParam("courier_user_id", -1)) continue;
                if (o.status == State.FREE || o.status == State.DONE || o.status == State.CANCELLED) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("supplier_lat", o.supplierLat);
                m.put("supplier_lng", o.supplierLng);
                m.put("receiver_lat", o.receiverLat);
                m.put("receiver_lng", o.receiverLng);
                m.put("delivery_status", o.status);
                routes.add(m);
            }
            Map<String, Object> d = CourierRoutes.result("ok", "routes");
            d.put("data", routes);
            return d;
        });

        backend.route(ApiPaths.assignOrderPath, call -> {
            State.Order o = mine(state, call);
            if (o.status != State.TO_FETCH) throw new BackendServer.Refused("2205", "only an order not yet fetched moves");
            if (o.assignable == 0) throw new BackendServer.Refused("2206", "order can't be re-assigned");
            State.Courier to = null;
            for (State.Courier c : state.couriers()) {
                if (c.userId == call.intParam("courier_user_id", -1)) to = c;
            }
            if (to == null || to == call.courier) throw new BackendServer.Refused("2207", "no such courier");
            o.ownerUserId = to.userId;
            o.assignUnconfirmed = 1;
            return CourierRoutes.result("ok", "assign");
        });
    }

    /** The order of the request (ship_id or order_id), which must be the caller's. */
    static State.Order mine(State state, BackendServer.Call call) throws BackendServer.Refused {
        State.Order o = state.order(call.intParam("ship_id", -1), call.param("order_id"));
        if (o == null) throw new BackendServer.Refused("2404", "no such order");
        if (o.ownerUserId != call.courier.userId) throw new BackendServer.Refused("2403", "order belongs to another courier");
        return o;
    }

    /** A step is taken only from the status just before it. */
    static void step(State.Order o, int expected) throws BackendServer.Refused {
        if (o.status != expected) {
            throw new BackendServer.Refused("2209", "order is at step " + o.status + ", not " + expected);
        }
    }

    /** The list tab (the status the app asks for) an order's step belongs to. */
    static int tabOf(int status) {
        if (status == State.TO_FETCH || status == State.ARRIVED) return 1;
        if (status == State.DELIVERING || status == State.PHOTOS_DUE) return 2;
        if (status == State.DONE) return 4;
        if (status == State.COST_TO_CONFIRM) return 0;
        return 7;
    }

    /** Position of a tab's count among wcnt, jcnt, dcnt, ucnt, ccnt (the app's tab order). */
    static int tabIndex(int tab) {
        return tab == 1 ? 0 : tab == 2 ? 1 : tab == 4 ? 2 : tab == 0 ? 3 : 4;
    }

    static Map<String, Object> order(State state, State.Order o) {
        Map<String, Object> m = CourierRoutes.order(state, o);
        m.put("customer_name", o.merchantName);
        m.put("need_pic", o.needPic);
        m.put("assign_unconfirmed", o.assignUnconfirmed);
        m.put("assignable", o.assignable);
        m.put("is_track", o.track);
        m.put("order_price", o.orderPriceFen);
        m.put("order_price_flag", o.orderPriceFen > 0 ? 0 : 1);
        m.put("finish_code_status", 0);
        m.put("ship_distance", shipMetres(o) / 1000);
        // picked up within 20 minutes, delivered within the hour of the order
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        m.put("fetch_time", time.format(new Date(o.createdAt + 20 * 60000L)));
        m.put("d_time", time.format(new Date(o.createdAt + 60 * 60000L)));
        return m;
    }

    static double shipMetres(State.Order o) {
        return metres(o.supplierLat, o.supplierLng, o.receiverLat, o.receiverLng);
    }

    private static double doubleParam(BackendServer.Call call, String name) {
        try {
            return Double.parseDouble(call.param(name));
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** Great-circle distance; an unknown position (NaN) is infinitely far. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        if (Double.isNaN(lat2) || Double.isNaN(lng2)) return Double.POSITIVE_INFINITY;
        double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
