// Stands in for the app's backend (the API host): see BackendServer.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.belmelor.kfwknight.api.ApiPaths;

/**
 * The map area's paths: provinces, cities and counties for the address picker, and the captain's
 * dispatch map (couriers and merchants of the site, a courier's position).
 */
final class MapsRoutes {

    /** Region table: {id, parent id, name}; provinces have parent "0". */
    static final String[][] PROVINCES = {
            {"110000", "0", "北京市"}, {"310000", "0", "上海市"}, {"440000", "0", "广东省"}};
    static final String[][] CITIES = {
            {"110100", "110000", "北京市"}, {"310100", "310000", "上海市"},
            {"440100", "440000", "广州市"}, {"440300", "440000", "深圳市"}};
    static final String[][] AREAS = {
            {"110101", "110100", "东城区"}, {"110105", "110100", "朝阳区"}, {"110108", "110100", "海淀区"},
            {"310101", "310100", "黄浦区"}, {"310115", "310100", "浦东新区"},
            {"440103", "440100", "荔湾区"}, {"440106", "440100", "天河区"},
            {"440304", "440300", "福田区"}, {"440305", "440300", "南山区"}};

    private MapsRoutes() {
    }

    static void install(BackendServer backend) {
        State state = backend.state;

        backend.openRoute(ApiPaths.provincePath, call -> regions(PROVINCES, null, "provid", "province", null));
        backend.openRoute(ApiPaths.cityListPath, call ->
                regions(CITIES, required(call, "province_id"), "cityid", "city", "provid"));
        backend.openRoute(ApiPaths.areaListPath, call ->
                regions(AREAS, required(call, "city_id"), "areaid", "area", "cityid"));

        backend.route(ApiPaths.siteAssignInfoPath, call -> {
            List<Object> couriers = new ArrayList<>();
            for (State.Courier c : state.couriers()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("uid", c.userId);
                m.put("name", c.name);
                m.put("mobile", c.mobile);
                m.put("lat", c.lat);
                m.put("lng", c.lng);
                m.put("order_num", CourierRoutes.activeCount(state, c));
                couriers.add(m);
            }
            Map<Integer, Map<String, Object>> merchants = new LinkedHashMap<>();
            for (State.Order o : state.orders) {
                if (o.status != State.FREE) continue;
                Map<String, Object> m = merchants.get(o.merchantId);
                if (m == null) {
                    m = new LinkedHashMap<>();
                    m.put("name", o.merchantName);
                    m.put("lat", o.supplierLat);
                    m.put("lng", o.supplierLng);
                    m.put("order_num", 0);
                    merchants.put(o.merchantId, m);
                }
                m.put("order_num", (Integer) m.get("order_num") + 1);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("couriers", couriers);
            data.put("merchants", new ArrayList<>(merchants.values()));
            Map<String, Object> d = CourierRoutes.result("ok", "site_assign");
            d.put("data", data);
            return d;
        });

        backend.route(ApiPaths.userLocationPath, call -> {
            int courierId = call.intParam("courier_id", -1);
            for (State.Courier c : state.couriers()) {
                if (c.courierId != courierId) continue;
                if (c.lat == 0 && c.lng == 0) throw new BackendServer.Refused("2404", "courier position unknown");
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("latitude", c.lat);
                d.put("longitude", c.lng);
                return d;
            }
            throw new BackendServer.Refused("2404", "no such courier");
        });
    }

    private static String required(BackendServer.Call call, String name) throws BackendServer.Refused {
        String v = call.param(name);
        if (v == null || v.isEmpty()) throw new BackendServer.Refused("2002", "missing " + name);
        return v;
    }

    private static List<Object> regions(String[][] table, String parent, String idKey, String nameKey, String parentKey) {
        List<Object> list = new ArrayList<>();
        for (String[] r : table) {
            if (parent != null && !parent.equals(r[1])) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", r[0]);
            m.put(idKey, r[0]);
            m.put(nameKey, r[2]);
            if (parentKey != null) m.put(parentKey, r[1]);
            list.add(m);
        }
        return list;
    }
}
