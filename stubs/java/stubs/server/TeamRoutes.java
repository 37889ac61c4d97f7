// Stands in for the app's backend (the API host): see BackendServer.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.belmelor.kfwknight.api.ApiPaths;

/**
 * The team, invite, evaluation, overtime-appeal and merchant order entry paths: team ranking
 * (legs counted from the members' finished orders), team rules, create and edit a team, invite
 * links and records, the courier's evaluations, appeals of overtime orders, the merchants a
 * courier may enter orders for, price quotes by distance, entered orders and takeaway look-ups.
 */
final class TeamRoutes {

    static final class Team {
        final int zid;
        String name, slogan;
        int logo;
        final int captainUserId;
        final int baseLegs;
        final Set<Integer> members = new LinkedHashSet<>();

        Team(int zid, String name, String slogan, int logo, int captainUserId, int baseLegs) {
            this.zid = zid;
            this.name = name;
            this.slogan = slogan;
            this.logo = logo;
            this.captainUserId = captainUserId;
            this.baseLegs = baseLegs;
            members.add(captainUserId);
        }
    }

    static final class Appeal {
        final int visit, arrive;
        final String content, visitPic, arrivePic;
        int result;

        Appeal(int visit, int arrive, String content, String visitPic, String arrivePic) {
            this.visit = visit;
            this.arrive = arrive;
            this.content = content;
            this.visitPic = visitPic;
            this.arrivePic = arrivePic;
        }
    }

    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private TeamRoutes() {
    }

    static void install(BackendServer backend) {
        State state = backend.state;
        List<Team> teams = new ArrayList<>();
        teams.add(new Team(1, "疾风队", "风雨无阻", 3, 9001, 12));
        teams.add(new Team(2, "夜猫队", "夜里也送达", 7, 9002, 5));
        List<Map<String, Object>> invites = new ArrayList<>();
        List<Map<String, Object>> comments = new ArrayList<>();
        Map<Integer, Appeal> appeals = new HashMap<>();
        Map<Integer, String> receiverPhones = new HashMap<>();
        List<Map<String, Object>> merchants = new ArrayList<>();
        Map<String, Map<String, Object>> takeawayOrders = new HashMap<>();

        State.Courier seed = state.courier("13800000000");
        long day = 24L * 3600 * 1000;
        addInvite(invites, seed.userId, 0, "张骑士", "13900000001", 800, System.currentTimeMillis());
        addInvite(invites, seed.userId, 0, "王骑士", "13900000002", 800, System.currentTimeMillis() - 40 * day);
        addInvite(invites, seed.userId, 1, "李用户", "13900000003", 300, System.currentTimeMillis());
        addComment(comments, seed.userId, 1, "商家甲", "取件准时", 5, "准时");
        addComment(comments, seed.userId, 1, "商家乙", "态度好", 4, "态度好");
        addComment(comments, seed.userId, 2, "收件人丙", "送达很快", 5, "准时");
        merchants.add(merchant(1, "Noodle House", "1 Market Street", "010-1000", 39.9152, 116.4101));
        merchants.add(merchant(2, "Fruit Corner", "5 Hill Avenue", "010-2000", 39.9168, 116.3801));
        Map<String, Object> takeaway = new LinkedHashMap<>();
        takeaway.put("waimai_id", "MT1001");
        takeaway.put("waimai_status", "待配送");
        takeaway.put("receiver_name", "赵先生");
        takeaway.put("receiver_phone", "13700000000");
        takeaway.put("receiver_area", "8 Garden Road");
        takeaway.put("receiver_address", "2-301");
        takeaway.put("receiver_lat", 39.9208);
        takeaway.put("receiver_lng", 116.4175);
        takeaway.put("waimai_price", 32.5);
        takeaway.put("num", 2);
        Map<String, Object> platform = new LinkedHashMap<>();
        platform.put("pid", 1);
        platform.put("name", "美团");
        platform.put("location_type", "bd09ll");
        takeaway.put("platform", platform);
        takeawayOrders.put("1:1:MT1001", takeaway);

        // ---- team

        backend.route(ApiPaths.groupRankPath, call -> {
            int type = call.intParam("type", 0);
            List<Object[]> ranked = new ArrayList<>();
            for (Team t : teams) ranked.add(new Object[]{t, legs(state, t, type)});
            ranked.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
            List<Object> n = new ArrayList<>();
            Map<String, Object> mine = new LinkedHashMap<>();
            mine.put("s", 0);
            for (int i = 0; i < ranked.size(); i++) {
                Team t = (Team) ranked.get(i)[0];
                int po = (Integer) ranked.get(i)[1];
                Map<String, Object> row = rankRow(state, t, i + 1, po, type);
                n.add(row);
                if (t.members.contains(call.courier.userId)) {
                    mine.putAll(row);
                    mine.put("s", 1);
                    mine.put("diff", i == 0 ? "0" : String.valueOf((Integer) ranked.get(i - 1)[1] - po));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("mine", mine);
            data.put("type", type);
            data.put("n", n);
            Map<String, Object> d = CourierRoutes.result("ok", "ranking");
            d.put("data", data);
            return d;
        });

        backend.route(ApiPaths.groupRulePath, call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("rule", call.intParam("type", 0) == 0
                    ? "1. 向队长申请加入战队；\n2. 每位骑士只能加入一个战队。"
                    : "1. 战队名称不超过6个字，口号不超过20个字；\n2. 创建后你就是队长。");
            Map<String, Object> d = CourierRoutes.result("ok", "rule");
            d.put("data", data);
            return d;
        });

        backend.route(ApiPaths.groupCreatePath, call -> {
            if (teamOf(teams, call.courier.userId) != null) {
                throw new BackendServer.Refused("2204", "你已经加入了战队，不能再创建战队");
            }
            String name = checkTeamInput(call);
            for (Team t : teams) {
                if (t.name.equals(name)) throw new BackendServer.Refused("2204", "战队名称已被使用");
            }
            Team team = new Team(teams.size() + 1, name, call.param("slogan"), call.intParam("logo", 0), call.courier.userId, 0);
            teams.add(team);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("zid", team.zid);
            data.put("ti", team.name);
            Map<String, Object> d = CourierRoutes.result("ok", "create");
            d.put("data", data);
            return d;
        });

        backend.route(ApiPaths.groupInfoPath, call -> {
            Team team = teamOf(teams, call.courier.userId);
            if (team == null) throw new BackendServer.Refused("2206", "你还没有加入战队");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("logo", String.valueOf(team.logo));
            data.put("slg", team.slogan);
            data.put("ti", team.name);
            Map<String, Object> d = CourierRoutes.result("ok", "team");
            d.put("data", data);
            return d;
        });

        backend.route(ApiPaths.groupSavePath, call -> {
            Team team = teamOf(teams, call.courier.userId);
            if (team == null || team.captainUserId != call.courier.userId) {
                throw new BackendServer.Refused("2207", "只有队长可以编辑战队");
            }
            String name = checkTeamInput(call);
            for (Team t : teams) {
                if (t != team && t.name.equals(name)) throw new BackendServer.Refused("2204", "战队名称已被使用");
            }
            team.name = name;
            team.slogan = call.param("slogan");
            team.logo = call.intParam("logo", team.logo);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ti", team.name);
            data.put("zid", team.zid);
            Map<String, Object> d = CourierRoutes.result("ok", "save");
            d.put("data", data);
            return d;
        });

        // ---- invites

        backend.route(ApiPaths.inviteQrcodePath, call -> {
            int uid = call.courier.userId;
            String link = "http://www.invite-site.example/flow/view/recommend?uid=" + uid;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("qrcode", link);
            data.put("reward", "每邀请1人最高奖励8元");
            data.put("ivt_c_title", "邀请你成为骑士");
            data.put("ivt_c_content", "注册认证并完成首单，你我都有奖励");
            data.put("ivt_c_url", link + "&channel=courier");
            data.put("ivt_u_title", "送你一张跑腿券");
            data.put("ivt_u_content", "首单立减，30分钟送达");
            data.put("ivt_u_url", link + "&channel=user");
            Map<String, Object> d = CourierRoutes.result("ok", "qrcode");
            d.put("data", data);
            return d;
        });

        backend.route(ApiPaths.inviteConfigPath, call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("user_reg_amount", 300.0);
            data.put("user_order_number", 1);
            data.put("user_order_amount", 200.0);
            data.put("courier_auth_amount", 500.0);
            data.put("courier_order_number", 10);
            data.put("courier_order_amount", 300.0);
            data.put("merchant_auth_amount", 1000.0);
            data.put("company_auth_amount", 2000);
            Map<String, Object> d = CourierRoutes.result("ok", "config");
            d.put("data", data);
            return d;
        });

        // qdate "" is every record, yyyy-MM a month, yyyy-MM-dd a day; pagenum is the last rid seen.
        backend.route(ApiPaths.inviteRecordsPath, call -> {
            String qdate = call.param("qdate") == null ? "" : call.param("qdate");
            int qtype = call.intParam("qtype", 0);
            int after = call.intParam("pagenum", 0);
            int size = Math.max(1, call.intParam("pagesize", 10));
            int person = 0;
            long rewardTotal = 0;
            List<Object> records = new ArrayList<>();
            for (Map<String, Object> r : invites) {
                if ((Integer) r.get("inviter") != call.courier.userId || (Integer) r.get("qtype") != qtype
                        || !((String) r.get("rtime")).startsWith(qdate)) continue;
                person++;
                rewardTotal += ((Number) r.get("amount")).longValue();
                if ((Integer) r.get("rid") > after && records.size() < size) {
                    Map<String, Object> row = new LinkedHashMap<>(r);
                    row.remove("inviter");
                    row.remove("qtype");
                    records.add(row);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            if (call.intParam("is_collect", 0) == 1) {
                Map<String, Object> collect = new LinkedHashMap<>();
                collect.put("person", person);
                collect.put("reward_order", rewardTotal);
                collect.put("reward_total", rewardTotal);
                data.put("collect", collect);
            }
            data.put("records", records);
            Map<String, Object> d = CourierRoutes.result("ok", "records");
            d.put("data", data);
            return d;
        });

        // ---- evaluations

        backend.route(ApiPaths.commentCourierInfoPath, call -> {
            State.Courier c = call.courier;
            float sum = 0;
            int n = 0;
            for (Map<String, Object> m : comments) {
                if ((Integer) m.get("courier") != c.userId) continue;
                sum += ((Number) m.get("score")).floatValue();
                n++;
            }
            int done = 0;
            for (State.Order o : state.orders) {
                if (o.ownerUserId == c.userId && o.status == State.DONE) done++;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("name", c.name);
            data.put("job_number", String.valueOf(c.courierId));
            data.put("level", 1);
            data.put("is_black", false);
            data.put("avator", "");
            data.put("score", n == 0 ? 5f : Math.round(sum / n * 10) / 10f);
            data.put("service_times", done);
            Map<String, Object> d = CourierRoutes.result("ok", "info");
            d.put("data", data);
            return d;
        });

        // ctype 1 from senders, 2 from receivers; page_num in the answer is the next page to ask for.
        backend.route(ApiPaths.commentCourierPath, call -> {
            int ctype = call.intParam("ctype", 1);
            int page = Math.max(0, call.intParam("page_num", 0));
            List<Map<String, Object>> mine = new ArrayList<>();
            Map<String, Integer> tagCounts = new LinkedHashMap<>();
            for (Map<String, Object> m : comments) {
                if ((Integer) m.get("courier") != call.courier.userId || (Integer) m.get("ctype") != ctype) continue;
                mine.add(m);
                tagCounts.merge((String) m.get("tag"), 1, Integer::sum);
            }
            List<Object> records = new ArrayList<>();
            for (int i = page * 10; i < Math.min(mine.size(), page * 10 + 10); i++) {
                Map<String, Object> row = new LinkedHashMap<>(mine.get(i));
                row.remove("courier");
                row.remove("ctype");
                row.remove("tag");
                records.add(row);
            }
            List<Object> tags = new ArrayList<>();
            for (Map.Entry<String, Integer> t : tagCounts.entrySet()) {
                Map<String, Object> tag = new LinkedHashMap<>();
                tag.put("level", 1);
                tag.put("name", t.getKey());
                tag.put("number", t.getValue());
                tags.add(tag);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("number", mine.size());
            data.put("records", records);
            data.put("tags", tags);
            Map<String, Object> d = CourierRoutes.result("ok", "comments");
            d.put("page_num", page + 1);
            d.put("data", data);
            return d;
        });

        // ---- overtime appeal: with content it submits, without it answers the appeal's state

        backend.route(ApiPaths.orderAppealPath, call -> {
            State.Order o = state.order(call.intParam("ship_id", -1), null);
            if (o == null || o.ownerUserId != call.courier.userId) {
                throw new BackendServer.Refused("2404", "没有这个订单");
            }
            if (call.param("content") == null) {
                Appeal a = appeals.get(o.shipId);
                if (a == null) throw new BackendServer.Refused("2404", "该订单没有申诉");
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("fetch_pic", a.visitPic);
                data.put("finish_pic", a.arrivePic);
                data.put("reason", a.content);
                data.put("result", a.result);
                data.put("result_text", a.result == 0 ? "审核中" : a.result == 1 ? "申诉成功" : "申诉失败");
                Map<String, Object> d = CourierRoutes.result("ok", "appeal");
                d.put("data", data);
                return d;
            }
            int visit = call.intParam("visit_overtime", 0);
            int arrive = call.intParam("arrive_overtime", 0);
            String content = call.param("content").trim();
            if (visit == 0 && arrive == 0) throw new BackendServer.Refused("2501", "请选择超时原因");
            if (content.isEmpty() || content.length() > 200) throw new BackendServer.Refused("2502", "申诉内容为1到200个字");
            if (appeals.containsKey(o.shipId)) throw new BackendServer.Refused("2503", "该订单已经申诉过了");
            appeals.put(o.shipId, new Appeal(visit, arrive, content, call.param("pic1"), call.param("pic2")));
            return CourierRoutes.result("ok", "appeal");
        });

        // ---- merchant order entry

        backend.route(ApiPaths.courierMerInfoPath, call -> {
            Map<String, Object> d = CourierRoutes.result("ok", "merchants");
            d.put("merchants", merchants);
            return d;
        });

        // 5 yuan up to 3 km, then 1.5 yuan a started km.
        backend.route(ApiPaths.servicePricePath, call -> {
            double km = distanceKm(call, "supplier", "receiver");
            if (km < 0) throw new BackendServer.Refused("2302", "地址经纬度不合法");
            double expense = 5 + Math.ceil(Math.max(0, km - 3)) * 1.5;
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("dist", km);
            info.put("expense", expense);
            info.put("ship_expense", expense);
            info.put("ship_distance", km);
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("detail_head", "距离");
            detail.put("detail_value", String.format(Locale.US, "%.1fkm", km));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("infos", List.of(info));
            d.put("details", List.of(detail));
            d.put("ship_expense", expense);
            d.put("distance", km);
            d.put("expense", expense);
            d.put("price_type", 1);
            d.put("dist", km);
            return d;
        });

        // 2301: the merchant already has an active order to this receiver phone; is_sure=1 enters it anyway.
        backend.route(ApiPaths.addMerOrderPath, call -> {
            Map<String, Object> m = null;
            for (Map<String, Object> x : merchants) {
                if (String.valueOf(x.get("s_id")).equals(call.param("user_id"))) m = x;
            }
            if (m == null) throw new BackendServer.Refused("2404", "没有这个商户");
            String area = call.param("receiver_area");
            if (area == null || area.isEmpty()) throw new BackendServer.Refused("2302", "请填写收件地址");
            if (distanceKm(call, "supplier", "receiver") < 0) throw new BackendServer.Refused("2302", "地址经纬度不合法");
            String phone = call.param("receiver_phone");
            if (call.intParam("is_sure", 0) != 1) {
                for (State.Order o : state.orders) {
                    if (o.merchantId == (Integer) m.get("s_id") && (o.status == State.TO_FETCH || o.status == State.DELIVERING)
                            && phone != null && phone.equals(receiverPhones.get(o.shipId))) {
                        throw new BackendServer.Refused("2301", "该商户已有发往这个号码的订单，确定再录一单吗？");
                    }
                }
            }
            State.Order o = state.addOrder((Integer) m.get("s_id"), (String) m.get("s_name"), call.param("supplier_address"),
                    area + " " + call.param("receiver_address"), parse(call.param("supplier_lat")), parse(call.param("supplier_lng")),
                    parse(call.param("receiver_lat")), parse(call.param("receiver_lng")), parse(call.param("order_expense")));
            o.ownerUserId = call.courier.userId;
            o.status = State.TO_FETCH;
            receiverPhones.put(o.shipId, phone);
            Map<String, Object> d = CourierRoutes.result("ok", "add_order");
            d.put("ship_id", o.shipId);
            d.put("order_id", o.orderId);
            return d;
        });

        backend.route(ApiPaths.merchantPlatformPath, call -> {
            List<Object> platforms = new ArrayList<>();
            String[] names = {"百度外卖订单号", "美团订单号", "饿了么订单号"};
            for (int pid = 0; pid < names.length; pid++) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("pid", pid);
                p.put("type", 1);
                p.put("desc", names[pid]);
                platforms.add(p);
            }
            return platforms;
        });

        backend.route(ApiPaths.takeawayBindPath, call -> {
            Map<String, Object> order = takeawayOrders.get(call.param("merchant_id") + ":" + call.param("pid") + ":"
                    + call.param("platform_id"));
            if (order == null) throw new BackendServer.Refused("2404", "没有找到这个外卖订单");
            return List.of(order);
        });
    }

    private static String checkTeamInput(BackendServer.Call call) throws BackendServer.Refused {
        String name = call.param("name") == null ? "" : call.param("name").trim();
        String slogan = call.param("slogan") == null ? "" : call.param("slogan").trim();
        int logo = call.intParam("logo", 0);
        if (name.isEmpty() || name.length() > 6) throw new BackendServer.Refused("2205", "战队名称为1到6个字");
        if (slogan.isEmpty() || slogan.length() > 20) throw new BackendServer.Refused("2205", "战队口号为1到20个字");
        if (logo < 1 || logo > 30) throw new BackendServer.Refused("2205", "请选择战队头像");
        return name;
    }

    private static Team teamOf(List<Team> teams, int userId) {
        for (Team t : teams) {
            if (t.members.contains(userId)) return t;
        }
        return null;
    }

    /** type 0 all time, 1 yesterday, 2 this month: the base legs plus one a finished order of a member. */
    private static int legs(State state, Team t, int type) {
        return t.baseLegs + finished(state, t, type);
    }

    private static int finished(State state, Team t, int type) {
        Calendar from = Calendar.getInstance();
        Calendar to = Calendar.getInstance();
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        if (type == 1) {
            to.setTimeInMillis(from.getTimeInMillis());
            from.add(Calendar.DAY_OF_MONTH, -1);
        } else if (type == 2) {
            from.set(Calendar.DAY_OF_MONTH, 1);
        }
        int n = 0;
        for (State.Order o : state.orders) {
            if (o.status != State.DONE || !t.members.contains(o.ownerUserId)) continue;
            if (type == 0 || (o.createdAt >= from.getTimeInMillis() && o.createdAt < to.getTimeInMillis() + 1)) n++;
        }
        return n;
    }

    private static Map<String, Object> rankRow(State state, Team t, int rank, int po, int type) {
        int orders = finished(state, t, type);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("n", orders + "腿");
        info.put("inv", "0腿");
        info.put("g", "100%");
        info.put("rule", "每完成一单记1腿");
        info.put("sum", po + "腿");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("i", rank);
        row.put("info", info);
        row.put("logo", t.logo);
        row.put("po", po);
        row.put("reward", 0);
        row.put("ti", t.name);
        row.put("zid", t.zid);
        return row;
    }

    private static void addInvite(List<Map<String, Object>> invites, int inviter, int qtype, String name, String phone,
                                  int amountFen, long time) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("inviter", inviter);
        r.put("qtype", qtype);
        r.put("amount", amountFen);
        r.put("name", name);
        r.put("phone", phone);
        r.put("rid", invites.size() + 1);
        r.put("rtime", TIME.format(new Date(time)));
        r.put("rtype", qtype == 0 ? "骑士" : "用户");
        invites.add(r);
    }

    private static void addComment(List<Map<String, Object>> comments, int courier, int ctype, String name, String content,
                                   float score, String tag) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("courier", courier);
        m.put("ctype", ctype);
        m.put("tag", tag);
        m.put("name", name);
        m.put("content", content);
        m.put("record_id", comments.size() + 1);
        m.put("score", score);
        comments.add(m);
    }

    private static Map<String, Object> merchant(long id, String name, String address, String mobile, double lat, double lng) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("s_id", (int) id);
        m.put("s_name", name);
        m.put("s_address", address);
        m.put("s_mobile", mobile);
        m.put("s_district", "东城区");
        m.put("s_city", "北京市");
        m.put("s_area", address);
        m.put("s_title", name);
        m.put("s_price", 5.0);
        m.put("s_lat", lat);
        m.put("s_lng", lng);
        Map<String, Object> cash = new LinkedHashMap<>();
        cash.put("icon", "");
        cash.put("title", "现金");
        cash.put("money", 0.0);
        cash.put("online", 0);
        cash.put("channel", "cash");
        Map<String, Object> wallet = new LinkedHashMap<>();
        wallet.put("icon", "");
        wallet.put("title", "余额");
        wallet.put("money", 100.0);
        wallet.put("online", 1);
        wallet.put("channel", "balance");
        m.put("pay", List.of(cash, wallet));
        return m;
    }

    private static double parse(String v) {
        try {
            return v == null ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Great-circle distance between the two points the request names, or -1 when one is missing. */
    private static double distanceKm(BackendServer.Call call, String from, String to) {
        double lat1 = parse(call.param(from + "_lat")), lng1 = parse(call.param(from + "_lng"));
        double lat2 = parse(call.param(to + "_lat")), lng2 = parse(call.param(to + "_lng"));
        if (lat1 <= 0 || lng1 <= 0 || lat2 <= 0 || lng2 <= 0) return -1;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 10) / 10.0;
    }
}
