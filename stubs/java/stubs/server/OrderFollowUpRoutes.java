// Stands in for the app's backend (the API host): see BackendServer.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.belmelor.kfwknight.api.ApiPaths;

/**
 * An order's "more" menu and missing info: exception reports kept on the order, and what the
 * order's detail tells the menu and the supplement screen: the transfer chances left (sc), the
 * overtime of the door and finish steps (l_time, delay_status) against the deadlines the task
 * list gives (door 20 minutes, finish 60 minutes after the order), the missing drop info
 * (service_type 3, complete_status 1) and the order's photo (order_pic).
 */
final class OrderFollowUpRoutes {

    /** The report types the app's exception list sends. */
    static final List<Integer> REPORT_TYPES = Arrays.asList(1, 2, 3, 4, 5, 6, 999);

    static final long VISIT_WITHIN = 20 * 60000L, FINISH_WITHIN = 60 * 60000L;

    private OrderFollowUpRoutes() {
    }

    static void install(BackendServer backend) {
        State state = backend.state;

        backend.route(ApiPaths.reportAbnormalPath, call -> {
            State.Order o = TaskRoutes.mine(state, call);
            if (!REPORT_TYPES.contains(call.intParam("report_type", -1))) {
                throw new BackendServer.Refused("2601", "unknown report type");
            }
            if (!located(call)) throw new BackendServer.Refused("2602", "未获取到位置信息");
            Map<String, String> report = new LinkedHashMap<>();
            for (String k : new String[]{"report_type", "title", "reason", "lat", "lng"}) report.put(k, call.param(k));
            o.reports.add(report);
            return CourierRoutes.result("ok", "report");
        });
    }

    /** A position the request carries (lat, lng), neither of them 0. */
    static boolean located(BackendServer.Call call) {
        try {
            return Double.parseDouble(call.param("lat")) != 0 && Double.parseDouble(call.param("lng")) != 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    static void addDetail(Map<String, Object> m, State state, State.Order o) {
        int sc = 0;
        for (State.Courier c : state.couriers()) {
            if (c.userId == o.ownerUserId) sc = c.switchChances;
        }
        m.put("sc", sc);
        long visitLate = late(o.visitedAt, o.createdAt + VISIT_WITHIN);
        long finishLate = late(o.finishedAt, o.createdAt + FINISH_WITHIN);
        // the door, pickup and finish steps follow any the timeline already has
        List<Object> times = m.get("l_time") instanceof List ? (List<Object>) m.get("l_time") : new ArrayList<>();
        times.add(step("上门", o.visitedAt, visitLate));
        times.add(step("取货", o.pickedUpAt, 0));
        times.add(step("完成", o.finishedAt, finishLate));
        m.put("l_time", times);
        m.put("delay_status", visitLate > 0 || finishLate > 0 ? 1 : 0);
        m.put("service_type", o.infoMissing ? 3 : 0);
        m.put("complete_status", o.infoMissing ? 1 : 0);
        m.put("order_pic", o.orderPic);
    }

    /** Whole minutes a step taken at {@code at} came after its deadline (0: in time or not taken). */
    private static long late(long at, long deadline) {
        return at == 0 || at <= deadline ? 0 : (at - deadline + 59999) / 60000;
    }

    private static Map<String, Object> step(String name, long at, long lateMinutes) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("n", name);
        s.put("t", at == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(at)));
        s.put("d", String.valueOf(lateMinutes));
        return s;
    }
}
