// Stands in for the app's backend (the API host): see BackendServer.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.belmelor.kfwknight.api.ApiPaths;

/**
 * The free-order paths beyond list, grab and detail: grabbing an order set, refusing an assigned
 * order, cancelling and releasing an order with a reason, the transfer help text (the insurance
 * check before a grab is MineRoutes' product list); supplementOrderAddress's part of the supplement
 * path. Orders also get their points (l_dist) with distances.
 */
final class RushRoutes {

    /** Reasons a courier may give to release an order (reason_type: key to text). */
    static final Map<String, String> RELEASE_REASONS = new LinkedHashMap<>();

    static {
        RELEASE_REASONS.put("1", "Too far to pick up");
        RELEASE_REASONS.put("2", "Vehicle breakdown");
        RELEASE_REASONS.put("3", "Merchant not ready");
        RELEASE_REASONS.put("4", "Other");
    }

    /** Free releases a courier has; an order may be released within this many minutes of being placed. */
    static final int FREE_RELEASES = 3, RELEASE_MINUTES = 30;

    private RushRoutes() {
    }

    static void install(BackendServer backend) {
        State state = backend.state;

        backend.route(ApiPaths.grabOrderSetPath, call -> {
            int setId = call.intParam("order_set_id", 0);
            List<State.Order> set = new ArrayList<>();
            for (State.Order o : state.orders) {
                if (setId != 0 && o.orderSetId == setId) set.add(o);
            }
            if (set.isEmpty()) throw new BackendServer.Refused("2404", "no such order set");
            for (State.Order o : set) {
                if (o.status != State.FREE) throw new BackendServer.Refused("2201", "order already taken");
            }
            for (State.Order o : set) {
                o.ownerUserId = call.courier.userId;
                o.status = State.TO_FETCH;
            }
            Map<String, Object> d = CourierRoutes.result("ok", "grab");
            d.put("count", CourierRoutes.activeCount(state, call.courier));
            return d;
        });

        backend.route(ApiPaths.rejectTaskPath, call -> {
            State.Order o = assignedTo(state, call);
            backToPool(o);
            return CourierRoutes.result("ok", "reject");
        });

        backend.route(ApiPaths.cancelTaskPath, call -> {
            State.Order o = ownTask(state, call);
            backToPool(o);
            return CourierRoutes.result("ok", "cancel");
        });

        backend.route(ApiPaths.releaseReasonPath, call -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("reason_type", RELEASE_REASONS);
            return d;
        });

        backend.route(ApiPaths.rejectOrderPath, call -> {
            String key = call.param("reason_key");
            if (key == null || !RELEASE_REASONS.containsKey(key)) {
                throw new BackendServer.Refused("2301", "choose a reason");
            }
            State.Order o = ownTask(state, call);
            if (o.status != State.TO_FETCH) throw new BackendServer.Refused("2302", "picked-up orders can't be released");
            if (System.currentTimeMillis() > o.createdAt + RELEASE_MINUTES * 60000L) {
                throw new BackendServer.Refused("2303", "the release time is over");
            }
            call.courier.releases++;
            backToPool(o);
            return CourierRoutes.result("ok", "release");
        });

        backend.route(ApiPaths.toSwitchOrderPath, call -> {
            State.Order o = ownTask(state, call);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("data", "Transfer help: order " + o.orderId + ", " + o.merchantName + ", " + o.pickupAddr
                    + " -> " + o.deliveryAddr);
            return d;
        });
    }

    /**
     * The supplement path's address form (address, detail, phone, lat, lng) sets the drop point and
     * so fills the order's missing info; an address without a position is refused.
     */
    static void supplementAddress(State.Order o, BackendServer.Call call) throws BackendServer.Refused {
        String address = call.param("address");
        if (address != null && !address.isEmpty()) {
            if (!OrderFollowUpRoutes.located(call)) throw new BackendServer.Refused("2603", "地址经纬度无效");
            String detail = call.param("detail");
            o.deliveryAddr = detail == null || detail.isEmpty() ? address : address + " " + detail;
            o.receiverLat = Double.parseDouble(call.param("lat"));
            o.receiverLng = Double.parseDouble(call.param("lng"));
            o.infoMissing = false;
        }
        if (call.param("phone") != null) o.receiverPhone = call.param("phone");
    }

    /** The order of the request's ship_id; refused unless it is this courier's. */
    private static State.Order ownTask(State state, BackendServer.Call call) throws BackendServer.Refused {
        State.Order o = state.order(call.intParam("ship_id", -1), null);
        if (o == null) throw new BackendServer.Refused("2404", "no such order");
        if (o.ownerUserId != call.courier.userId) throw new BackendServer.Refused("2403", "order belongs to another courier");
        return o;
    }

    /** An order assigned to this courier and not answered yet. */
    private static State.Order assignedTo(State state, BackendServer.Call call) throws BackendServer.Refused {
        State.Order o = ownTask(state, call);
        if (o.assignUnconfirmed != 1) throw new BackendServer.Refused("2202", "order was not assigned to you");
        return o;
    }

    private static void backToPool(State.Order o) {
        o.ownerUserId = 0;
        o.status = State.FREE;
        o.assignUnconfirmed = 0;
    }

    /** The order's pickup and drop points; the drop's distance is the route's length in km. */
    static void addDetail(Map<String, Object> m, State.Order o, State state) {
        List<Object> points = new ArrayList<>();
        points.add(point(1, o.pickupAddr, o.supplierLat, o.supplierLng, 0, o.senderPhone));
        Map<String, Object> drop = point(2, o.deliveryAddr, o.receiverLat, o.receiverLng,
                km(o.supplierLat, o.supplierLng, o.receiverLat, o.receiverLng), o.receiverPhone);
        drop.put("order_price", o.orderPriceFen / 100.0); // yuan collected at the drop
        points.add(drop);
        m.put("l_dist", points);
        m.put("insure_price", Double.parseDouble(MineRoutes.PRODUCTS[0][1])); // the day's insurance, the one-day product
        m.put("order_set_id", o.orderSetId);
        m.put("customer_name", o.merchantName);
        m.put("courier_income", Math.round(o.expense * 100)); // fen, as the app divides it by 100
        m.put("pay_info", "Paid online");
        m.put("text_point", o.appointment == 1 ? "Booked" : "Now");
        m.put("r_flag", o.appointment);
        m.put("o_info", o.goods);
        m.put("receiver_name", o.receiverName);
        m.put("time_point", new SimpleDateFormat("HH:mm", Locale.US).format(new Date(o.createdAt + 20 * 60000L)));
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        List<Object> steps = new ArrayList<>();
        Map<String, Object> placed = new LinkedHashMap<>();
        placed.put("n", "Order placed");
        placed.put("t", m.get("c_time"));
        placed.put("d", "0");
        steps.add(placed);
        m.put("l_time", steps);
        m.put("fetch_time", time.format(new Date(o.createdAt + 20 * 60000L)));
        m.put("d_time", time.format(new Date(o.createdAt + 60 * 60000L)));
        // A taken order may be released until re_time; cr is how many free releases its courier has left.
        m.put("accept_type", o.assignUnconfirmed == 1 ? 3 : 0); // 3: an assignment that the detail screen confirms
        m.put("release_control", 1);
        m.put("re_time", time.format(new Date(o.createdAt + RELEASE_MINUTES * 60000L)));
        State.Courier owner = null;
        for (State.Courier c : state.couriers()) {
            if (c.userId == o.ownerUserId) owner = c;
        }
        m.put("cr", owner == null ? FREE_RELEASES : Math.max(0, FREE_RELEASES - owner.releases));
    }

    /**
     * The pickup's distance from the courier's position: the one the request carries (lat, lng), else
     * the courier's last upload. 0,0 is no position (the app sends it before its first fix).
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> withDistances(Map<String, Object> m, State.Order o, BackendServer.Call call) {
        String lat = call.param("lat"), lng = call.param("lng");
        double la = call.courier.lat, ln = call.courier.lng;
        if (lat != null && lng != null && (Double.parseDouble(lat) != 0 || Double.parseDouble(lng) != 0)) {
            la = Double.parseDouble(lat);
            ln = Double.parseDouble(lng);
        }
        if (la != 0 || ln != 0) {
            Map<String, Object> pickup = (Map<String, Object>) ((List<Object>) m.get("l_dist")).get(0);
            pickup.put("dist", km(la, ln, o.supplierLat, o.supplierLng));
        }
        m.put("tags", new ArrayList<>()); // the list row walks the tags without a null check
        return m;
    }

    private static Map<String, Object> point(int type, String addr, double lat, double lng, double dist, String mobile) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("dtype", type);
        p.put("addr", addr);
        p.put("lat", lat);
        p.put("lng", lng);
        p.put("dist", dist);
        p.put("mobile", mobile);
        p.put("is_new", "0");
        return p;
    }

    /** Great-circle distance in km, to two decimals. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(2 * r * Math.asin(Math.sqrt(a)) * 100) / 100.0;
    }
}
