// Part of the backend stand-in (see BackendServer): the order and return statistics report.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The order statistics, computed from the orders and returns the order flow stores ("orders": type "order" or
 * "return", customerCode, employeeCode, deptCode, makeTime, payAmount, items [{amount, isGift}]) and their
 * confirmed payments ("orderPayments", status 1).
 * <p>
 * order/statistics.do (timeFilter, statView 1 by period / 2 by department / 3 by employee, statType the
 * metric 1-5, statParticle the period 1 day / 2 week / 3 month, sortBy metric*10+series, sortRule, deptCode,
 * employeeCode, customerCode, isDirect, isNoEmp, pageNum, pageSize): the orders of the department (default the
 * user's; with isDirect "1" only its own employees') in the period, of the employee or customer when asked
 * (isNoEmp "1": those without an employee), as {card, average, rateSummary, tableDataList}: the card's seven
 * figures against the period before (compare 0 equal, 1 more, 2 less; value the change in percent, "-" with
 * nothing before), one record a period (from the start to today) or a sub-department (type 0) and own employee
 * (type 1) of the department or an employee under it, ranked by sortBy; the average and shares of the
 * sorted series over all records.
 * <p>
 * order/recordList.do (timeFilter, orderType 1 customers who ordered / 2 who returned, the same scope, sortBy
 * 1 name, 2 order amount, 3 return amount, 4 total, 5 orders, 6 returns, 7 department, sortRule, pageNum,
 * pageSize): the customers' order and return figures in the period, as {pageCount, records}.
 * <p>
 * sale/sortDept.do and sale/sortEmp.do (the report page's sale rankings): the statistics by department or by
 * employee, as the ranked {label, value} of the sorted series and the first three.
 */
class OrderStatsModule implements BackendServer.Module {
    /** The record fields of each metric's series, in the order the report lists them. */
    private static final String[][] SERIES = {
            {"orderAmount", "returnAmount", "sumAmount"},
            {"payAmount", "receivedAmount", "waitPayAmount"},
            {"orderGoodsNum", "returnGoodsNum", "sumGoodsNum", "orderModelNum", "orderGiveawayNum"},
            {"orderNum", "returnNum"},
            {"orderCustomerNum", "returnCustomerNum"}};

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("order/statistics.do", request -> BackendServer.Reply.ok(statistics(store, request)));
        server.route("order/recordList.do", request -> BackendServer.Reply.ok(customers(store, request)));
        server.route("sale/sortDept.do", request -> BackendServer.Reply.ok(saleSort(statistics(store, request, 2), request)));
        server.route("sale/sortEmp.do", request -> BackendServer.Reply.ok(saleSort(statistics(store, request, 3), request)));
    }

    private static JsonObject statistics(Store store, ApiRequest request) {
        return statistics(store, request, request.intParam("statView", 1));
    }

    /**
     * The report page's sale rankings (sale/sortDept.do: the sub-departments and own employees of the user's
     * department; sale/sortEmp.do: the employees under it), as the statistics rank them by sortBy: the ranked
     * {label, value} (dataList.records) and the first three of them (card).
     */
    private static JsonObject saleSort(JsonObject statistics, ApiRequest request) {
        String field = field(request.intParam("sortBy", 13));
        JsonArray records = new JsonArray();
        JsonArray card = new JsonArray();
        for (JsonElement element : statistics.getAsJsonObject("tableDataList").getAsJsonArray("records")) {
            JsonObject record = new JsonObject();
            record.add("label", element.getAsJsonObject().get("label"));
            record.add("value", element.getAsJsonObject().get(field));
            records.add(record);
            if (card.size() < 3) {
                card.add(record);
            }
        }
        JsonObject dataList = new JsonObject();
        dataList.add("records", records);
        JsonObject data = new JsonObject();
        data.add("card", card);
        data.add("dataList", dataList);
        return data;
    }

    private static JsonObject statistics(Store store, ApiRequest request, int view) {
        JsonObject query = request.json();
        long[] period = period(query);
        Predicate<JsonObject> scope = scope(store, request, query);
        List<JsonObject> records = new ArrayList<>();
        if (view == 1) {
            int particle = request.intParam("statParticle", 1);
            long today = Math.min(period[1], System.currentTimeMillis());
            for (long start = period[0]; start <= today; ) {
                long end = periodEnd(start, particle);
                JsonObject record = figures(store, scope, start, Math.min(end, period[1]));
                record.addProperty("label", label(start, end, particle));
                record.addProperty("type", 0);
                records.add(record);
                start = end + 1;
            }
        } else {
            String deptCode = deptCode(request, query);
            List<String[]> rows = new ArrayList<>();
            if (view == 2) {
                for (JsonObject child : store.find("departments", d -> deptCode.equals(ConfigModule.text(d, "parentCode")))) {
                    rows.add(new String[]{"0", ConfigModule.text(child, "code"), ConfigModule.text(child, "name")});
                }
                for (JsonObject user : store.find("users", u -> deptCode.equals(ConfigModule.text(u, "deptCode")))) {
                    rows.add(new String[]{"1", ConfigModule.text(user, "empCode"), ConfigModule.text(user, "name")});
                }
            } else {
                for (String dept : subtree(store, deptCode)) {
                    for (JsonObject user : store.find("users", u -> dept.equals(ConfigModule.text(u, "deptCode")))) {
                        rows.add(new String[]{"1", ConfigModule.text(user, "empCode"), ConfigModule.text(user, "name")});
                    }
                }
            }
            for (String[] row : rows) {
                Predicate<JsonObject> own = "0".equals(row[0])
                        ? o -> subtree(store, row[1]).contains(ConfigModule.text(o, "deptCode"))
                        : o -> row[1].equals(ConfigModule.text(o, "employeeCode"));
                JsonObject record = figures(store, scope.and(own), period[0], period[1]);
                record.addProperty("label", row[2]);
                record.addProperty("code", row[1]);
                record.addProperty("type", Integer.parseInt(row[0]));
                records.add(record);
            }
        }
        int sortBy = request.intParam("sortBy", 13);
        String field = field(sortBy);
        if (view != 1) {
            Comparator<JsonObject> order = Comparator.comparing(r -> r.get(field).getAsBigDecimal());
            records.sort("desc".equals(request.param("sortRule")) ? order.reversed() : order);
        }
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject record : records) {
            total = total.add(record.get(field).getAsBigDecimal());
        }
        JsonArray rates = new JsonArray();
        for (JsonObject record : records) {
            JsonObject rate = new JsonObject();
            rate.add("label", record.get("label"));
            rate.add("code", record.get("code"));
            rate.add("value", record.get(field));
            rate.addProperty("rate", total.signum() == 0 ? BigDecimal.ZERO
                    : record.get(field).getAsBigDecimal().divide(total, 4, RoundingMode.HALF_UP));
            rates.add(rate);
        }
        JsonObject data = new JsonObject();
        data.add("card", card(store, scope, period));
        data.addProperty("average", records.isEmpty() ? BigDecimal.ZERO
                : total.divide(new BigDecimal(records.size()), 2, RoundingMode.HALF_UP));
        data.add("rateSummary", rates);
        Store.Page page = Store.page(records, request.intParam("pageNum", 1), request.intParam("pageSize", 20));
        JsonObject table = new JsonObject();
        table.addProperty("pageCount", page.pageCount);
        table.addProperty("pageIndex", page.pageIndex);
        table.addProperty("recordCound", records.size());
        table.add("records", page.pageIndex <= page.pageCount ? page.items : new JsonArray());
        data.add("tableDataList", table);
        return data;
    }

    private static JsonObject customers(Store store, ApiRequest request) {
        JsonObject query = request.json();
        long[] period = period(query);
        Predicate<JsonObject> scope = scope(store, request, query);
        String kind = request.intParam("orderType", 1) == 2 ? "return" : "order";
        Map<String, String> rows = new LinkedHashMap<>();
        for (JsonObject order : orders(store, scope, period[0], period[1])) {
            if (kind.equals(ConfigModule.text(order, "type"))) {
                rows.put(ConfigModule.text(order, "customerCode"), ConfigModule.text(order, "customerName"));
            }
        }
        List<JsonObject> records = new ArrayList<>();
        for (String customerCode : rows.keySet()) {
            JsonObject figures = figures(store, scope.and(o -> customerCode.equals(ConfigModule.text(o, "customerCode"))), period[0], period[1]);
            JsonObject customer = store.findFirst("customers", "code", customerCode);
            JsonObject record = new JsonObject();
            record.addProperty("customerCode", customerCode);
            record.addProperty("customerName", customer != null ? ConfigModule.text(customer, "name") : rows.get(customerCode));
            record.add("orderAmount", figures.get("orderAmount"));
            record.add("returnAmount", figures.get("returnAmount"));
            record.add("totalAmount", figures.get("sumAmount"));
            record.add("orderNum", figures.get("orderNum"));
            record.add("returnNum", figures.get("returnNum"));
            JsonObject dept = customer == null ? null : store.findFirst("departments", "code", ConfigModule.text(customer, "deptCode"));
            record.addProperty("deptName", dept != null ? ConfigModule.text(dept, "name") : "");
            records.add(record);
        }
        String[] columns = {"customerName", "orderAmount", "returnAmount", "totalAmount", "orderNum", "returnNum", "deptName"};
        String column = columns[Math.max(0, Math.min(columns.length - 1, request.intParam("sortBy", 4) - 1))];
        Comparator<JsonObject> order = column.endsWith("Name")
                ? Comparator.comparing(r -> ConfigModule.text(r, column))
                : Comparator.comparing(r -> r.get(column).getAsBigDecimal());
        records.sort("desc".equals(request.param("sortRule")) ? order.reversed() : order);
        Store.Page page = Store.page(records, request.intParam("pageNum", 1), request.intParam("pageSize", 20));
        JsonObject data = new JsonObject();
        data.addProperty("pageCount", page.pageCount);
        data.add("records", page.pageIndex <= page.pageCount ? page.items : new JsonArray());
        return data;
    }

    /** The asked period (timeFilter startTime, endTime), this month up to now when none is asked. */
    private static long[] period(JsonObject query) {
        JsonObject time = query.has("timeFilter") && query.get("timeFilter").isJsonObject() ? query.getAsJsonObject("timeFilter") : new JsonObject();
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(AttendanceModule.dayStart(System.currentTimeMillis()));
        month.set(Calendar.DAY_OF_MONTH, 1);
        long start = time.has("startTime") ? time.get("startTime").getAsLong() : month.getTimeInMillis();
        long end = time.has("endTime") ? time.get("endTime").getAsLong() : System.currentTimeMillis();
        return new long[]{start, end};
    }

    private static String deptCode(ApiRequest request, JsonObject query) {
        String deptCode = ConfigModule.text(query, "deptCode");
        return deptCode == null || deptCode.isEmpty() ? ConfigModule.text(request.user(), "deptCode") : deptCode;
    }

    /** Which orders the request is about: the department's, the employee's, the customer's. */
    private static Predicate<JsonObject> scope(Store store, ApiRequest request, JsonObject query) {
        String deptCode = deptCode(request, query);
        Set<String> depts = "1".equals(ConfigModule.text(query, "isDirect")) ? java.util.Collections.singleton(deptCode) : subtree(store, deptCode);
        String employeeCode = ConfigModule.text(query, "employeeCode");
        String customerCode = ConfigModule.text(query, "customerCode");
        boolean noEmployee = "1".equals(ConfigModule.text(query, "isNoEmp"));
        return o -> depts.contains(ConfigModule.text(o, "deptCode"))
                && (employeeCode == null || employeeCode.isEmpty() || employeeCode.equals(ConfigModule.text(o, "employeeCode")))
                && (customerCode == null || customerCode.isEmpty() || customerCode.equals(ConfigModule.text(o, "customerCode")))
                && (!noEmployee || ConfigModule.text(o, "employeeCode") == null);
    }

    /** A department and every department under it. */
    static Set<String> subtree(Store store, String deptCode) {
        Set<String> codes = new HashSet<>();
        codes.add(deptCode);
        for (JsonObject child : store.find("departments", d -> deptCode.equals(ConfigModule.text(d, "parentCode")))) {
            codes.addAll(subtree(store, ConfigModule.text(child, "code")));
        }
        return codes;
    }

    private static List<JsonObject> orders(Store store, Predicate<JsonObject> scope, long start, long end) {
        return store.find("orders", o -> {
            long made = o.has("makeTime") ? o.get("makeTime").getAsLong() : 0;
            return made >= start && made <= end && scope.test(o);
        });
    }

    /** The record figures of the orders in scope made in a period, with the period. */
    private static JsonObject figures(Store store, Predicate<JsonObject> scope, long start, long end) {
        BigDecimal[] sums = new BigDecimal[8];
        java.util.Arrays.fill(sums, BigDecimal.ZERO);
        int orders = 0;
        int returns = 0;
        Set<String> orderCustomers = new HashSet<>();
        Set<String> returnCustomers = new HashSet<>();
        for (JsonObject order : orders(store, scope, start, end)) {
            boolean isReturn = "return".equals(ConfigModule.text(order, "type"));
            BigDecimal amount = order.has("payAmount") && !order.get("payAmount").isJsonNull() ? order.get("payAmount").getAsBigDecimal() : BigDecimal.ZERO;
            BigDecimal goods = BigDecimal.ZERO;
            BigDecimal gifts = BigDecimal.ZERO;
            if (order.has("items")) {
                for (JsonElement element : order.getAsJsonArray("items")) {
                    JsonObject item = element.getAsJsonObject();
                    BigDecimal num = item.has("amount") && !item.get("amount").isJsonNull() ? item.get("amount").getAsBigDecimal() : BigDecimal.ZERO;
                    goods = goods.add(num);
                    if (item.has("isGift") && item.get("isGift").getAsBoolean()) {
                        gifts = gifts.add(num);
                    }
                }
            }
            if (isReturn) {
                returns++;
                returnCustomers.add(ConfigModule.text(order, "customerCode"));
                sums[1] = sums[1].add(amount);
                sums[3] = sums[3].add(goods);
            } else {
                orders++;
                orderCustomers.add(ConfigModule.text(order, "customerCode"));
                sums[0] = sums[0].add(amount);
                sums[2] = sums[2].add(goods);
                sums[4] = sums[4].add(goods.subtract(gifts));
                sums[5] = sums[5].add(gifts);
                for (JsonObject payment : store.find("orderPayments", p -> ConfigModule.text(order, "id") != null
                        && ConfigModule.text(order, "id").equals(ConfigModule.text(p, "orderId")) && p.has("status") && p.get("status").getAsInt() == 1)) {
                    sums[6] = sums[6].add(payment.get("amount").getAsBigDecimal());
                }
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("orderAmount", sums[0]);
        record.addProperty("returnAmount", sums[1]);
        record.addProperty("sumAmount", sums[0].subtract(sums[1]));
        record.addProperty("payAmount", sums[0]);
        record.addProperty("receivedAmount", sums[6]);
        record.addProperty("waitPayAmount", sums[0].subtract(sums[6]));
        record.addProperty("orderGoodsNum", sums[2]);
        record.addProperty("returnGoodsNum", sums[3]);
        record.addProperty("sumGoodsNum", sums[2].subtract(sums[3]));
        record.addProperty("orderModelNum", sums[4]);
        record.addProperty("orderGiveawayNum", sums[5]);
        record.addProperty("orderNum", orders);
        record.addProperty("returnNum", returns);
        record.addProperty("orderCustomerNum", orderCustomers.size());
        record.addProperty("returnCustomerNum", returnCustomers.size());
        record.addProperty("startTime", start);
        record.addProperty("endTime", end);
        return record;
    }

    /** The seven summary figures of the period, each against the period of the same length before. */
    private static JsonObject card(Store store, Predicate<JsonObject> scope, long[] period) {
        JsonObject now = figures(store, scope, period[0], period[1]);
        long length = period[1] - period[0] + 1;
        JsonObject before = figures(store, scope, period[0] - length, period[0] - 1);
        JsonObject card = new JsonObject();
        String[][] names = {{"orderNum", "orderNum"}, {"orderCustomerNum", "orderCustomerNum"}, {"orderAmount", "orderAmount"},
                {"returnNum", "returnNum"}, {"returnCustomerNum", "returnCustomerNum"}, {"returnAmount", "returnAmount"}, {"totalAmount", "sumAmount"}};
        for (String[] name : names) {
            BigDecimal value = now.get(name[1]).getAsBigDecimal();
            BigDecimal last = before.get(name[1]).getAsBigDecimal();
            JsonObject figure = new JsonObject();
            figure.addProperty("num", value);
            figure.addProperty("compare", value.compareTo(last) == 0 ? 0 : value.compareTo(last) > 0 ? 1 : 2);
            figure.addProperty("value", last.signum() == 0 ? "-"
                    : value.subtract(last).multiply(new BigDecimal(100)).divide(last.abs(), 1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
            card.add(name[0], figure);
        }
        return card;
    }

    /** The field of sortBy's metric (tens) and series (units), both from 1. */
    private static String field(int sortBy) {
        int metric = Math.max(0, Math.min(SERIES.length - 1, sortBy / 10 - 1));
        int series = Math.max(0, Math.min(SERIES[metric].length - 1, sortBy % 10 - 1));
        return SERIES[metric][series];
    }

    /** The last moment of the day, week (to Sunday) or month (particle 1, 2, 3) that start opens. */
    private static long periodEnd(long start, int particle) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(AttendanceModule.dayStart(start));
        if (particle == 3) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, 1);
        } else if (particle == 2) {
            int fromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            calendar.add(Calendar.DAY_OF_MONTH, 7 - fromMonday);
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis() - 1;
    }

    private static String label(long start, long end, int particle) {
        if (particle == 3) {
            return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(start);
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return particle == 2 ? day.format(start) + "~" + day.format(end) : day.format(start);
    }
}
