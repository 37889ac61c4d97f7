// Stands in for the app's backend (the API host): see BackendServer.
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.igexin.sdk.PushManager;

import net.belmelor.kfwknight.api.ApiPaths;

/**
 * The background paths: nearby orders for the order puller, the courier's location upload and query, the
 * online-time report, the update check, the push test (sent through the push stand-in), the chat
 * password and feedback. Uploads are kept per courier and are the courier's last position.
 */
public final class PushRoutes {

    /** Location report interval handed back to the app, in milliseconds. */
    static final int GEO_DELAY = 60 * 1000;
    /** Online-time report interval handed back to the app, in milliseconds. */
    static final int ONLINE_DELAY = 30 * 1000;

    /** Last uploaded position per courier user id: {lat, lng}. */
    public static final Map<Integer, double[]> positions = new HashMap<>();
    /** Last reported online seconds per courier user id. */
    public static final Map<Integer, Integer> onlineSeconds = new HashMap<>();
    /** The app version on offer: version code (0 = none), mode (0 none, 1 forced, 2 daily, 3 each start), desc, url. */
    public static final Map<String, Object> update = new LinkedHashMap<>();
    /** Feedback received: "type: content". */
    public static final List<String> feedback = new ArrayList<>();

    private PushRoutes() {
    }

    static void install(BackendServer backend) {
        State state = backend.state;
        positions.clear();
        onlineSeconds.clear();
        feedback.clear();
        update.clear();
        update.put("version", 0);
        update.put("mode", 0);

        backend.route(ApiPaths.nearbyOrderPath, call -> {
            List<Object> data = new ArrayList<>();
            for (State.Order o : state.orders) {
                if (o.status != State.FREE) continue;
                Map<String, Object> n = new LinkedHashMap<>();
                n.put("order_data", CourierRoutes.order(state, o));
                n.put("order_expense", o.expense);
                data.add(n);
            }
            Map<String, Object> d = CourierRoutes.result("ok", "nearby");
            d.put("data", data);
            return d;
        });

        backend.route(ApiPaths.geoUpdatePath, call -> {
            String lat = call.param("lat"), lng = call.param("lng");
            if (lat == null || lng == null) throw new BackendServer.Refused("2002", "no position");
            positions.put(call.courier.userId, new double[]{Double.parseDouble(lat), Double.parseDouble(lng)});
            call.courier.lat = Double.parseDouble(lat); // the courier's last position, as the dispatch map shows it
            call.courier.lng = Double.parseDouble(lng);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("delay", GEO_DELAY);
            d.put("st", System.currentTimeMillis());
            return d;
        });

        // The courier's last uploaded position, zeros when none.
        backend.route(ApiPaths.geoQueryPath, call -> {
            double[] p = positions.getOrDefault(call.courier.userId, new double[2]);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("latitude", p[0]);
            d.put("longitude", p[1]);
            d.put("create_time", "");
            return d;
        });

        backend.route(ApiPaths.onlineDurationPath, call -> {
            onlineSeconds.put(call.courier.userId, call.intParam("duration", 0));
            // A courier resting or stopped is off line: uploads stop.
            boolean working = call.courier.status == 2 || call.courier.status == 6;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("upload", working ? 1 : 0);
            d.put("delay", ONLINE_DELAY);
            return d;
        });

        backend.openRoute(ApiPaths.checkUpdatePath, call -> new LinkedHashMap<>(update));

        // The push test: the server sends the test push (TEST_001) to the courier's device.
        backend.route(ApiPaths.pushCmdTemplatePath, call -> {
            String payload = "{\"template\":1,\"msg_id\":" + (int) (System.currentTimeMillis() % 1000000)
                    + ",\"code\":\"TEST_001\",\"time\":" + System.currentTimeMillis() / 1000 + "}";
            if (!PushManager.getInstance().pushToAlias(String.valueOf(call.courier.userId), payload)) {
                throw new BackendServer.Refused("2301", "no device bound for push");
            }
            return CourierRoutes.result("ok", "push_test");
        });

        // The courier's chat password, one per courier, the same on each ask.
        backend.route(ApiPaths.easemobSpwPath, call -> {
            Map<String, Object> d = CourierRoutes.result("ok", "spw");
            d.put("data", Integer.toHexString(("spw" + call.courier.userId + call.courier.mobile).hashCode()));
            return d;
        });

        backend.route(ApiPaths.feedbackPath, call -> {
            String content = call.param("content");
            if (content == null || content.isEmpty()) throw new BackendServer.Refused("2002", "empty feedback");
            feedback.add(call.param("type") + ": " + content);
            return CourierRoutes.result("ok", "feedback");
        });
    }
}
