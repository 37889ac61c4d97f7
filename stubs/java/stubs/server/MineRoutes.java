// Stands in for the app's backend (the API host): see BackendServer.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.belmelor.kfwknight.api.ApiPaths;

/**
 * The "mine" and money paths: customer service, profile and basic info, wallet, income and expense
 * records, payout accounts, banks, withdrawals, service insurance, guarantee fee and the courier's
 * completed orders by day.
 */
final class MineRoutes {

    /** Smallest withdrawal the server takes, as the app's form says. */
    static final double MIN_WITHDRAWAL = 30;
    static final int PAGE_SIZE = 10;
    static final double GUARANTEE_FEE = 100;

    /** One wallet entry: an income (positive) or an expense (negative). */
    static final class Record {
        final long time;
        final String title;
        final double amount;

        Record(long time, String title, double amount) {
            this.time = time;
            this.title = title;
            this.amount = amount;
        }
    }

    static final class Withdrawal {
        final long time = System.currentTimeMillis();
        final double amount;
        final String account;

        Withdrawal(double amount, String account) {
            this.amount = amount;
            this.account = account;
        }
    }

    static final class Insurance {
        final int id;
        final String productNo;
        final double price;
        final long start = System.currentTimeMillis();

        Insurance(int id, String productNo, double price) {
            this.id = id;
            this.productNo = productNo;
            this.price = price;
        }
    }

    /** A courier's money and profile extras. */
    static final class Mine {
        double balance;
        double deposit;
        int gender = 1;
        String avatar = "";
        final List<Record> records = new ArrayList<>();
        final List<Withdrawal> withdrawals = new ArrayList<>();
        final List<Insurance> insurances = new ArrayList<>();
        /** type 2 Alipay, 3 bank card: id, name, khh, address. */
        final Map<Integer, Map<String, Object>> accounts = new HashMap<>();
        int defaultAccount;
    }

    static final String[][] PRODUCTS = {{"P1", "3.00", "一日保障 3元"}, {"P7", "15.00", "七日保障 15元"},
            {"P30", "150.00", "三十日保障 150元"}};
    private static final String[] BANKS = {"中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "招商银行"};

    private final Map<Integer, Mine> mines = new HashMap<>();
    private int nextInsuranceId = 1;

    private MineRoutes() {
    }

    /** The courier's extras; a new courier starts with a balance and today's two deliveries paid. */
    Mine mine(State.Courier c) {
        Mine m = mines.get(c.userId);
        if (m == null) {
            m = new Mine();
            long now = System.currentTimeMillis();
            m.records.add(new Record(now - 3600_000L, "配送收入", 60));
            m.records.add(new Record(now - 1800_000L, "配送收入", 60.5));
            m.balance = 120.5;
            mines.put(c.userId, m);
        }
        return m;
    }

    static void install(BackendServer backend) {
        MineRoutes routes = new MineRoutes();
        State state = backend.state;

        backend.route(ApiPaths.customerServicePath, call -> {
            Map<String, Object> cs = new LinkedHashMap<>();
            cs.put("csid", 888888);
            cs.put("name", "在线客服");
            cs.put("mobile", "4000000000");
            cs.put("avatar", "");
            return wrap(cs);
        });

        backend.route(ApiPaths.customerProfilePath, call -> {
            State.Courier c = call.courier;
            Mine m = routes.mine(c);
            Map<String, Object> d = CourierRoutes.result("ok", "profile");
            d.put("name", c.nickname);
            d.put("mobile", c.mobile);
            d.put("gender", m.gender);
            d.put("head_portrait_url", m.avatar);
            d.put("order_total_count", doneOrders(state, c).size());
            d.put("order_cancel_count", 0);
            return d;
        });

        backend.route(ApiPaths.customerBasicInfoPath, call -> {
            Mine m = routes.mine(call.courier);
            String nickname = call.param("nickname");
            if (nickname != null) {
                if (nickname.trim().isEmpty()) throw new BackendServer.Refused("2301", "昵称不能为空");
                call.courier.nickname = nickname;
            }
            int gender = call.intParam("gender", -1);
            if (gender >= 0) m.gender = gender;
            Map<String, Object> d = CourierRoutes.result("ok", "basic_info");
            d.put("head_portrait_url", m.avatar);
            return d;
        });

        backend.route(ApiPaths.myWalletPath, call -> {
            Mine m = routes.mine(call.courier);
            double income = 0, spent = 0;
            int spentCount = 0;
            for (Record r : m.records) {
                if (r.amount > 0) income += r.amount;
                else {
                    spent -= r.amount;
                    spentCount++;
                }
            }
            Map<String, Object> w = new LinkedHashMap<>();
            w.put("amount", round(m.balance));
            w.put("income_sum", round(income));
            w.put("expense_wallet", round(spent));
            // A paid fee comes back negative.
            w.put("credit", -m.deposit);
            w.put("accept_count", doneOrders(state, call.courier).size());
            w.put("consume_count", spentCount);
            return wrap(w);
        });

        backend.route(ApiPaths.walletIncomeRecordPath, call -> routes.records(call, true));
        backend.route(ApiPaths.walletExpenseRecordPath, call -> routes.records(call, false));

        backend.route(ApiPaths.withdrawHistoryPath, call -> {
            Map<String, List<Object>> byMonth = new LinkedHashMap<>();
            List<Withdrawal> list = routes.mine(call.courier).withdrawals;
            for (int i = list.size() - 1; i >= 0; i--) {
                Withdrawal w = list.get(i);
                Map<String, Object> h = new LinkedHashMap<>();
                h.put("date", format("yyyy-MM-dd HH:mm", w.time));
                h.put("w_status", "审核中");
                h.put("color", "#FF9900");
                h.put("amount", String.format(Locale.US, "%.2f", w.amount));
                byMonth.computeIfAbsent(format("yyyy年MM月", w.time), k -> new ArrayList<>()).add(h);
            }
            List<Object> groups = new ArrayList<>();
            for (Map.Entry<String, List<Object>> e : byMonth.entrySet()) {
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("val", e.getKey());
                g.put("history", e.getValue());
                groups.add(g);
            }
            Map<String, Object> d = CourierRoutes.result("ok", "wd_history");
            d.put("data", groups);
            return d;
        });

        backend.route(ApiPaths.payAccountPath, call -> {
            Mine m = routes.mine(call.courier);
            Map<String, Object> accounts = new LinkedHashMap<>();
            accounts.put("zfb", routes.account(m, 2));
            accounts.put("bank", routes.account(m, 3));
            Map<String, Object> d = CourierRoutes.result("ok", "pay_account");
            d.put("attention", List.of("提现金额不少于" + (int) MIN_WITHDRAWAL + "元", "提现将在1-3个工作日内到账"));
            d.put("data", accounts);
            return d;
        });

        backend.route(ApiPaths.bindingAccountPath, call -> {
            int type = call.intParam("type", 0);
            String id = call.param("id");
            String name = call.param("name");
            if (type != 2 && type != 3) throw new BackendServer.Refused("2302", "unknown account type");
            if (id == null || id.trim().isEmpty() || name == null || name.trim().isEmpty()) {
                throw new BackendServer.Refused("2303", "账号和姓名不能为空");
            }
            if (!name.equals(call.courier.name)) throw new BackendServer.Refused("2304", "姓名与实名认证不符");
            if (type == 3 && (call.param("khh") == null || call.param("khh").isEmpty())) {
                throw new BackendServer.Refused("2305", "请选择开户行");
            }
            Mine m = routes.mine(call.courier);
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("id", id.trim());
            a.put("name", name);
            a.put("khh", call.param("khh"));
            a.put("address", call.param("address"));
            m.accounts.put(type, a);
            m.defaultAccount = type;
            return CourierRoutes.result("ok", "binding");
        });

        backend.route(ApiPaths.bankListPath, call -> {
            Map<String, Object> d = CourierRoutes.result("ok", "banks");
            d.put("data", List.of(BANKS));
            return d;
        });

        backend.route(ApiPaths.applyWithdrawalsPath, call -> {
            Mine m = routes.mine(call.courier);
            double money;
            try {
                money = Double.parseDouble(call.param("money"));
            } catch (RuntimeException e) {
                throw new BackendServer.Refused("2310", "提现金额有误");
            }
            if (m.defaultAccount == 0) throw new BackendServer.Refused("2311", "请先绑定收款账户");
            if (money < MIN_WITHDRAWAL) {
                throw new BackendServer.Refused("2312", "提现金额不能少于" + (int) MIN_WITHDRAWAL + "元");
            }
            if (money > m.balance + 1e-6) throw new BackendServer.Refused("2313", "余额不足");
            m.balance -= money;
            m.withdrawals.add(new Withdrawal(money, (String) m.accounts.get(m.defaultAccount).get("id")));
            m.records.add(new Record(System.currentTimeMillis(), "提现", -money));
            return CourierRoutes.result("ok", "withdrawal");
        });

        backend.route(ApiPaths.insuranceProductListPath, call -> {
            Mine m = routes.mine(call.courier);
            Insurance active = routes.activeInsurance(m);
            List<Object> products = new ArrayList<>();
            for (String[] p : PRODUCTS) {
                Map<String, Object> product = new LinkedHashMap<>();
                product.put("product_no", p[0]);
                product.put("price", Double.parseDouble(p[1]));
                product.put("desc", p[2]);
                products.add(product);
            }
            Map<String, Object> d = CourierRoutes.result("ok", "products");
            d.put("is_insurance", active != null ? 1 : 0);
            d.put("valid_start_time", active == null ? "" : format("yyyy-MM-dd", active.start));
            d.put("valid_end_time", active == null ? "" : format("yyyy-MM-dd", active.start + days(active.productNo) * 86400_000L));
            d.put("url", "about:blank");
            d.put("url_process", "about:blank");
            d.put("data", products);
            return d;
        });

        backend.route(ApiPaths.insuranceRechargePath, call -> {
            Mine m = routes.mine(call.courier);
            int fen = call.intParam("amount", 0);
            String[] product = null;
            for (String[] p : PRODUCTS) {
                if (Math.round(Double.parseDouble(p[1]) * 100) == fen) product = p;
            }
            if (product == null) throw new BackendServer.Refused("2320", "没有这个价格的保障");
            double price = fen / 100.0;
            Map<String, Object> d = new LinkedHashMap<>();
            String payType = call.param("pay_type");
            if ("wallet".equals(payType)) {
                if (price > m.balance + 1e-6) throw new BackendServer.Refused("2321", "钱包余额不足");
                m.balance -= price;
                m.records.add(new Record(System.currentTimeMillis(), "购买服务保障", -price));
                m.insurances.add(new Insurance(routes.nextInsuranceId++, product[0], price));
                d.put("status", "ok");
                d.put("msg", "支付成功");
            } else if ("wx".equals(payType) || "alipay".equals(payType)) {
                // The channel pays nothing here: the charge goes to the payment stand-in.
                d.put("status", "ok");
                d.put("msg", "");
                d.put("charge", "{\"id\":\"ch_" + System.nanoTime() + "\",\"channel\":\"" + payType
                        + "\",\"amount\":" + fen + "}");
            } else {
                throw new BackendServer.Refused("2322", "unknown pay type");
            }
            return d;
        });

        backend.route(ApiPaths.myInsurancePath, call -> {
            List<Object> list = new ArrayList<>();
            for (Insurance i : routes.mine(call.courier).insurances) {
                Map<String, Object> h = new LinkedHashMap<>();
                h.put("insurance_id", i.id);
                h.put("product_iid", "POL" + (100000 + i.id));
                h.put("price", i.price);
                h.put("result", "承保成功");
                h.put("start_time", format("yyyy-MM-dd", i.start));
                h.put("end_time", format("yyyy-MM-dd", i.start + days(i.productNo) * 86400_000L));
                list.add(h);
            }
            Map<String, Object> d = CourierRoutes.result("ok", "my_insurance");
            d.put("data", list);
            return d;
        });

        backend.route(ApiPaths.depositPath, call -> {
            Mine m = routes.mine(call.courier);
            Map<String, Object> d = CourierRoutes.result("ok", "deposit");
            if ("1".equals(call.param("pay"))) {
                if (m.deposit > 0) throw new BackendServer.Refused("2330", "已缴纳保证金");
                if (GUARANTEE_FEE > m.balance + 1e-6) throw new BackendServer.Refused("2331", "钱包余额不足");
                m.balance -= GUARANTEE_FEE;
                m.deposit = GUARANTEE_FEE;
                m.records.add(new Record(System.currentTimeMillis(), "缴纳保证金", -GUARANTEE_FEE));
            }
            d.put("amount", GUARANTEE_FEE);
            d.put("paid", m.deposit);
            return d;
        });

        backend.route(ApiPaths.monthOrdersPath, call -> {
            int page = Math.max(1, call.intParam("page", 1));
            String day = day(call);
            List<Object> rows = new ArrayList<>();
            for (State.Order o : doneOrders(state, call.courier)) {
                if (!format("yyyy-MM-dd", o.createdAt).equals(day)) continue;
                Map<String, Object> h = new LinkedHashMap<>();
                h.put("order_id", o.orderId);
                h.put("ship_id", o.shipId);
                h.put("order_no", o.orderId);
                h.put("order_info", o.merchantName);
                h.put("pay_type", "在线支付");
                h.put("ship_expense", String.format(Locale.US, "%.2f", o.expense));
                h.put("finish_time", format("yyyy-MM-dd HH:mm", o.createdAt));
                h.put("status", "已完成");
                h.put("delivery_addr", o.deliveryAddr);
                h.put("delay_status", 0);
                rows.add(h);
            }
            int total = rows.size();
            List<Object> pageRows = page(rows, page);
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("val", "共完成" + total + "单");
            g.put("history", pageRows);
            Map<String, Object> d = CourierRoutes.result("ok", "month_orders");
            d.put("page_size", PAGE_SIZE);
            d.put("data", List.of(g));
            return d;
        });
    }

    /** Income (positive) or expense (negative) records of the asked day, a page at a time. */
    private Object records(BackendServer.Call call, boolean income) {
        Mine m = mine(call.courier);
        String day = day(call);
        String month = day.substring(0, 7);
        int count = 0;
        double incomeMonth = 0, expenseMonth = 0;
        List<Object> rows = new ArrayList<>();
        double dayTotal = 0;
        for (int i = m.records.size() - 1; i >= 0; i--) {
            Record r = m.records.get(i);
            if (!format("yyyy-MM", r.time).equals(month)) continue;
            if (r.amount > 0) {
                incomeMonth += r.amount;
                count++;
            } else {
                expenseMonth -= r.amount;
            }
            if ((r.amount > 0) != income || !format("yyyy-MM-dd", r.time).equals(day)) continue;
            Map<String, Object> h = new LinkedHashMap<>();
            h.put("date", format("HH:mm", r.time));
            h.put("title", r.title);
            h.put("income", String.format(Locale.US, "%.2f", Math.abs(r.amount)));
            dayTotal += Math.abs(r.amount);
            rows.add(h);
        }
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("val", day);
        g.put("income", String.format(Locale.US, "%.2f", dayTotal));
        g.put("history", page(rows, Math.max(1, call.intParam("page", 1))));
        Map<String, Object> d = CourierRoutes.result("ok", income ? "income" : "expense");
        d.put("count_month", count);
        d.put("income_month", round(incomeMonth));
        d.put("expense_month", round(expenseMonth));
        d.put("page_count", PAGE_SIZE);
        d.put("data", List.of(g));
        return d;
    }

    private Map<String, Object> account(Mine m, int type) {
        Map<String, Object> a = new LinkedHashMap<>();
        Map<String, Object> bound = m.accounts.get(type);
        a.put("id", bound == null ? "" : bound.get("id"));
        a.put("name", bound == null ? "" : bound.get("name"));
        a.put("khh", bound == null ? "" : bound.get("khh"));
        a.put("address", bound == null ? "" : bound.get("address"));
        a.put("account_default", bound != null && m.defaultAccount == type);
        return a;
    }

    private Insurance activeInsurance(Mine m) {
        long now = System.currentTimeMillis();
        for (Insurance i : m.insurances) {
            if (now < i.start + days(i.productNo) * 86400_000L) return i;
        }
        return null;
    }

    private static int days(String productNo) {
        return Integer.parseInt(productNo.substring(1));
    }

    private static List<Object> page(List<Object> rows, int page) {
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }

    /** The day asked for by year, month and day, as yyyy-MM-dd; today when they are missing. */
    private static String day(BackendServer.Call call) {
        Calendar now = Calendar.getInstance();
        int y = call.intParam("year", now.get(Calendar.YEAR));
        int mo = call.intParam("month", now.get(Calendar.MONTH) + 1);
        int d = call.intParam("day", now.get(Calendar.DAY_OF_MONTH));
        return String.format(Locale.US, "%04d-%02d-%02d", y, mo, d);
    }

    private static List<State.Order> doneOrders(State state, State.Courier c) {
        List<State.Order> done = new ArrayList<>();
        for (State.Order o : state.orders) {
            if (o.ownerUserId == c.userId && o.status == State.DONE) done.add(o);
        }
        return done;
    }

    private static Map<String, Object> wrap(Object data) {
        Map<String, Object> d = CourierRoutes.result("ok", "data");
        d.put("data", data);
        return d;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }
}
