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
 * The home tab's dashboard and the main screen's advert: recent notices, today's and this
 * month's orders and income, the courier's message, the hot-area message, the bonus-task count.
 * Figures are computed from the courier's finished orders.
 */
final class HomeRoutes {

    private HomeRoutes() {
    }

    static void install(BackendServer backend) {
        State state = backend.state;
        // The site's published notices, read by anyone (the home tab loads them right after a logout);
        // its city has system dispatch (assign_switch 1).
        List<Map<String, Object>> notices = new ArrayList<>();
        notices.add(notice(1, "新手指南", "/flow/view/handbook"));
        backend.openRoute(ApiPaths.courierNoticePath, call -> notices);

        backend.route(ApiPaths.grabDataPath, call -> {
            String today = day(System.currentTimeMillis()), month = today.substring(0, 7);
            int countToday = 0, countMonth = 0;
            double incomeToday = 0, incomeMonth = 0;
            for (State.Order o : state.orders) {
                if (o.ownerUserId != call.courier.userId || o.status != State.DONE) continue;
                String d = day(o.createdAt);
                if (d.startsWith(month)) {
                    countMonth++;
                    incomeMonth += o.expense;
                }
                if (d.equals(today)) {
                    countToday++;
                    incomeToday += o.expense;
                }
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("courier_score", String.valueOf(countMonth == 0 ? 5.0 : Math.min(5.0, 4.0 + countMonth / 10.0)));
            info.put("assign_switch", 1);
            info.put("income_today", incomeToday);
            info.put("income_month", incomeMonth);
            info.put("count_today", countToday);
            info.put("count_month", countMonth);
            Map<String, Object> d = CourierRoutes.result("ok", "grab_data");
            d.put("data", info);
            return d;
        });

        backend.route(ApiPaths.courierMessagePath, call -> message("已完成 " + done(state, call.courier) + " 单，继续加油"));

        backend.route(ApiPaths.orderHotDiagramPath, call -> {
            int free = 0;
            for (State.Order o : state.orders) {
                if (o.status == State.FREE) free++;
            }
            return message(free == 0 ? "附近暂无待抢订单" : "附近有 " + free + " 个待抢订单");
        });

        backend.route(ApiPaths.taskCompletedPath, call -> {
            Map<String, Object> d = CourierRoutes.result("ok", "task_completed");
            d.put("completed_counts", done(state, call.courier));
            return d;
        });

        // No advert is booked: the app drops its cached one.
        backend.openRoute(ApiPaths.advertisementPath, call -> Map.of("data", List.of()));
    }

    private static Map<String, Object> notice(int id, String title, String path) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("notice_id", id);
        n.put("title", title);
        n.put("url", path);
        return n;
    }

    private static int done(State state, State.Courier c) {
        int n = 0;
        for (State.Order o : state.orders) {
            if (o.ownerUserId == c.userId && o.status == State.DONE) n++;
        }
        return n;
    }

    private static Map<String, Object> message(String text) {
        Map<String, Object> d = CourierRoutes.result("ok", "message");
        d.put("msssage", text);
        return d;
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }
}
