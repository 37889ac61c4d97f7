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
 * The account and order paths: login, logout, profile, count info, free orders, grab, order
 * detail and the work status.
 */
final class CourierRoutes {

    private CourierRoutes() {
    }

    static void install(BackendServer backend) {
        State state = backend.state;

        BackendServer.Route login = call -> {
            State.Courier c = state.courier(call.param("mobile"));
            if (c == null || !c.password.equals(call.param("password"))) {
                throw new BackendServer.Refused("2001", "wrong mobile or password");
            }
            call.setCookie("sessionid", state.openSession(c));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("user_id", c.userId);
            d.put("courier_id", c.courierId);
            d.put("courier_status", c.status);
            d.put("count", activeCount(state, c));
            d.put("mobile", c.mobile);
            d.put("name", c.name);
            d.put("nickname", c.nickname);
            d.put("gender", 1);
            d.put("fillin_flag", 1);
            d.put("invite_code", "K" + c.userId);
            d.put("head_portrait_url", "");
            d.put("is_captain", false);
            return d;
        };
        backend.openRoute(ApiPaths.loginPath, login);
        backend.openRoute(ApiPaths.hideLoginPath, login);

        backend.route(ApiPaths.logoutPath, call -> {
            state.closeSessions(call.courier);
            return result("ok", "logout");
        });

        backend.route(ApiPaths.userProfilePath, call -> {
            State.Courier c = call.courier;
            Map<String, Object> knight = new LinkedHashMap<>();
            // KnightProfile's keys.
            knight.put("name", c.name);
            knight.put("a_name", c.name);
            knight.put("c_s", c.status);
            knight.put("a_s", 1);
            knight.put("l", 1);
            knight.put("c_count", activeCount(state, c));
            knight.put("reason_r", ""); // nothing rejected
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("kind", "c");
            d.put("c", knight);
            return d;
        });

        backend.route(ApiPaths.countInfoPath, call -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("count", activeCount(state, call.courier));
            return d;
        });

        backend.route(ApiPaths.freeOrderListPath, call -> {
            int mid = call.intParam("mid", 0);
            List<Object> orders = new ArrayList<>();
            Map<Integer, Object> merchants = new LinkedHashMap<>();
            for (State.Order o : state.orders) {
                if (o.status != State.FREE) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("mid", o.merchantId);
                m.put("name", o.merchantName);
                merchants.put(o.merchantId, m);
                if (mid == 0 || mid == o.merchantId) orders.add(RushRoutes.withDistances(order(state, o), o, call));
            }
            // Ship ids the app still shows that are no longer free.
            List<Integer> invalid = new ArrayList<>();
            String shown = call.param("ship_ids");
            if (shown != null) {
                for (String s : shown.replaceAll("[\\[\\]\" ]", "").split(",")) {
                    if (s.isEmpty()) continue;
                    State.Order o = state.order(Integer.parseInt(s), null);
                    if (o == null || o.status != State.FREE) invalid.add(Integer.parseInt(s));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("mer", new ArrayList<>(merchants.values()));
            data.put("orders", orders);
            Map<String, Object> d = result("ok", "free_orders");
            d.put("auto_flag", 0);
            d.put("delay", 0);
            d.put("invalid", invalid);
            d.put("data", data);
            return d;
        });

        backend.route(ApiPaths.grabOrderPath, call -> {
            State.Order o = state.order(call.intParam("ship_id", -1), call.param("order_id"));
            if (o == null) throw new BackendServer.Refused("2404", "no such order");
            if (o.status != State.FREE) throw new BackendServer.Refused("2201", "order already taken");
            o.ownerUserId = call.courier.userId;
            o.status = State.TO_FETCH;
            Map<String, Object> d = result("ok", "grab");
            d.put("count", activeCount(state, call.courier));
            return d;
        });

        backend.route(ApiPaths.getOrderDetailPath, call -> {
            State.Order o = state.order(call.intParam("ship_id", -1), call.param("order_id"));
            if (o == null) throw new BackendServer.Refused("2404", "no such order");
            // An order another courier took answers "grabed"; the app then shows "already grabbed".
            Map<String, Object> d = result(o.status != State.FREE && o.ownerUserId != call.courier.userId ? "grabed" : "ok", "order");
            d.put("data", RushRoutes.withDistances(order(state, o), o, call));
            return d;
        });

        backend.route(ApiPaths.setStatusPath, call -> {
            int status = call.intParam("status", -1);
            if (status < 0) throw new BackendServer.Refused("2108", "unknown work status");
            call.courier.status = status;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("current_status", call.courier.status);
            return d;
        });
    }

    static Map<String, Object> result(String status, String kind) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("status", status);
        d.put("kind", kind);
        return d;
    }

    static int activeCount(State state, State.Courier c) {
        int n = 0;
        for (State.Order o : state.orders) {
            if (o.ownerUserId == c.userId && (o.status == State.TO_FETCH || o.status == State.DELIVERING)) n++;
        }
        return n;
    }

    static Map<String, Object> order(State state, State.Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order_id", o.orderId);
        m.put("ship_id", o.shipId);
        m.put("delivery_status", o.status);
        m.put("entity_name", o.merchantName);
        m.put("pickup_addr", o.pickupAddr);
        m.put("delivery_addr", o.deliveryAddr);
        m.put("supplier_lat", o.supplierLat);
        m.put("supplier_lng", o.supplierLng);
        m.put("receiver_lat", o.receiverLat);
        m.put("receiver_lng", o.receiverLng);
        m.put("order_expense", o.expense);
        m.put("courier_income", o.expense);
        m.put("c_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(o.createdAt)));
        m.put("courier_id", o.ownerUserId);
        RushRoutes.addDetail(m, o, state);
        OrderFollowUpRoutes.addDetail(m, state, o);
        return m;
    }
}
