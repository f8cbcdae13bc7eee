// Part of the backend stand-in (see BackendServer): the reports part (fences the phone keeps for itself, the up-desk report,
// the employees' trajectory and fence reports).
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Electronic fences (collection "fences": {fenceId, name, type "0" circle / "1" polygon,
 * circle {latitude, longitude, radius}, polygon [{latitude, longitude}]}), set by the web console
 * and seeded here: electricalFense/syncFenseList.do returns them all, which push command 421 makes
 * the phone store.
 * <p>
 * Up-desk reports (collection "upDeskReports": {dataId, dataSource, custCode, reporter (empCode),
 * reportTime or daysAgo, productNum, poiName}): what an employee saw on a customer's shelf. A
 * department's customers are those its employees (sub-departments included, or only its own with
 * includeSub other than "1") ever reported on, of the asked customer levels (codes of "customers";
 * "-1" for none). avg/upDeskReport.do gives the asked department (default the user's) and then its
 * sub-departments and own employees, each with the customers, those without a report in the period,
 * the products reported in it and their average over the reported customers; the highest and lowest
 * average of the sub-departments. up/deskProductList.do pages the period's reports of a department;
 * avg/upDeskCustomerList.do lists its customers (notReported 1: only those without a report).
 * <p>
 * Employee days (collection "employeeDays", seeded: what the location service recorded of an employee's
 * day): location/status.do and electronic/fenceStatus.do count a department's employees (sub-departments
 * included) by today's record, report/employeeTrajectoryReport.do groups them by their latest trajectory
 * of the period (dateType "month": this month, else today), report/employeeElectronicFenceReport.do
 * lists those who were outside a fence in the period as abnormal.
 * <p>
 * report/customerTotalReport.do: the enterprise's customers (of levelCode unless "all"): how many, how many
 * were entered ("createon") in the period and the rate to those before; the customers per level of
 * "customerTypes" with their share; the daily totals per level over the period up to today; with newOnly
 * "1" all of it over the customers entered in the period alone.
 * <p>
 * new/attendReport.do (deptCode, startTime, endTime, single): the "6+6" attendance report from the clock
 * records ("attendanceRecords") of each day up to today: the share of the department's own employees
 * ("directEmp") and of each department under it (all its employees) who clocked that day; with single "1"
 * each own employee's day (未打卡, 迟到, 早退 or 正常).
 * today/attendReport.do (deptCode, day) groups the department's employees (sub-departments included) by
 * their state of the day; attend/report.do (deptCode, day, attendStatus) lists those of one state with
 * their clock records of the day.
 * <p>
 * The customer map: customer/map/{country,province,city,district}Stats.do count the enterprise's located
 * customers (of customerLevel) by the area their address names (the cities of the asked province, the
 * districts of the asked city), centred on them; customer/map/nearby.do lists those within radius km of
 * a point; both tell how many have no position.
 * <p>
 * The report page's cards: avg/upDesk.do (the up-desk averages of the user's department), report/visitReportHomePage.do
 * (the visits ended by the department's employees), trajectory/homePage.do
 * and electronic/fenceHomePage.do (today's counts of the department's employees),
 * report/customer{Add,Total}ReportHomePage.do (the customers of a level, those entered yesterday and this
 * month, the last seven days' totals), report/orderDealWithStatusSummary.do (the enterprise's orders by state),
 * report/customerOrder{ByLevel,Rank}ReportHomePage.do (the period's order amounts by customer level and by customer),
 * order/homePage.do (the order trend: by sortBy the period's orders or returns and their customers, or the order,
 * return, uncollected or collected amounts, against the period before, and the first figure per day),
 * report/orderFundPortal.do (the period's order amount, what their confirmed payments received, the rest),
 * report/commodityCostSummaryReport.do (the stock's cost, "warehouseRecords", before the period, in and out in
 * it, and at its end), report/workExecuteReportHomePage.do (today's work records of the department's employees, "workTrackRecords":
 * visits, logs and other work), report/visitRankHomePage.do (this month's visits of the department's employees, most first),
 * sale/workExecute.do (the period's visits ended by the department's employees and the enterprise's customers
 * entered in it; no part stores phone calls, so they count none);
 * report/saleProfitReportCard.do (the period's sales, cost and profit as the detail screen's totals),
 * report/customerVisitReportHomePage.do (as a list of one: the enterprise's customers and those a schedule of the
 * department's employees visited this month), report/commodity/homepage{Bar,Pie}Chart.do (the period's order lines' sales per goods,
 * or per goods category, most first);
 * report/customerAddRankReportHomePage.do (as a list of one: this month's customers entered by each employee of the
 * department, the customer's first follower being who entered it, most first), report/customerOrderPriceReportHomePage.do
 * (the period's order amount per order and per ordering customer, orders per customer);
 * plugin/report.do (serviceId) gives a plugin's report ("pluginReports", seeded: {serviceId, reportName, pluginName,
 * mobileUrl, reportData [{name, value, valueType, trend}]});
 * homepage/report.do (code, type) gives a home page report card: a plugin's report for type "plugin", else the report of
 * the code this month (order states, all or new customers, visits, orders, receipts, stock costs, goods sales, the
 * first three of the visit and new-customer rankings), or the
 * figures of the report page's card of the same report over that card's default period (trajectories, fences, work
 * records, sale work, sale profit, up-desk averages, ordering customers, visited customers, attendance, subordinates'
 * plans, refunds), as {reportName, scopeOfStatistics,
 * field1..field6 {name, value, valueType, trend, percent}}; another code is refused;
 * scope/setting.do gives value "reportByAffiliation" ("0" unless set).
 * The detail screens: report/orderFund.do (a period's order amount, received, the rest), report/saleProfitReportList.do
 * (a period's sales per goods, their cost at the model's latest in-record unit cost, the profit and its rate),
 * report/customerOrderReportDetail.do (a period's orders per customer level), report/customerOrderReport/customerList.do
 * (its customers of a level, or all, by order amount, paged).
 * While value "reportRest" ({beginTime, endTime}) is set they answer result "40" (the report server rests).
 */
class ReportModule implements BackendServer.Module {
    private static final long DAY = 24L * 3600 * 1000;

    /** The report page's cards by path, which the home page's cards reuse. */
    private final Map<String, java.util.function.Function<ApiRequest, JsonObject>> cards = new java.util.HashMap<>();

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("electricalFense/syncFenseList.do", request -> {
            JsonArray fences = new JsonArray();
            store.all("fences").forEach(fences::add);
            return BackendServer.Reply.ok(fences);
        });
        server.route("location/status.do", request -> {
            Map<String, JsonObject> today = latestDays(store, deptEmployees(store, request), 0);
            JsonObject status = new JsonObject();
            status.addProperty("online", String.valueOf(count(today, "trajectory", "normal") + count(today, "trajectory", "partial")));
            status.addProperty("notWorkTime", String.valueOf(count(today, "trajectory", "notWorkTime")));
            status.addProperty("offline", String.valueOf(today.size() - count(today, "trajectory", "normal")
                    - count(today, "trajectory", "partial") - count(today, "trajectory", "notWorkTime")));
            return BackendServer.Reply.ok(status);
        });
        server.route("report/employeeTrajectoryReport.do", request -> {
            Map<String, JsonObject> latest = latestDays(store, deptEmployees(store, request), daysOfPeriod(request));
            JsonObject report = new JsonObject();
            report.add("normalTrajectoryInfo", employees(latest, "trajectory", "normal"));
            report.add("partialTrajectoryInfo", employees(latest, "trajectory", "partial"));
            report.add("noTrajectoryInfo", employees(latest, "trajectory", "none"));
            report.add("notWorkTimeInfo", employees(latest, "trajectory", "notWorkTime"));
            report.add("tableData", employees(latest, null, null));
            return BackendServer.Reply.ok(report);
        });
        server.route("electronic/fenceStatus.do", request -> {
            Map<String, JsonObject> today = latestDays(store, deptEmployees(store, request), 0);
            JsonObject status = new JsonObject();
            status.addProperty("innerFence", String.valueOf(count(today, "fence", "inner")));
            status.addProperty("outerFence", String.valueOf(count(today, "fence", "outer")));
            status.addProperty("offline", String.valueOf(today.size() - count(today, "fence", "inner") - count(today, "fence", "outer")));
            return BackendServer.Reply.ok(status);
        });
        server.route("report/employeeElectronicFenceReport.do", request -> {
            int days = daysOfPeriod(request);
            JsonArray abnormal = new JsonArray();
            JsonArray normal = new JsonArray();
            JsonArray table = new JsonArray();
            for (String empCode : deptEmployees(store, request)) {
                List<JsonObject> records = store.find("employeeDays", d -> empCode.equals(text(d, "empCode"))
                        && d.get("daysAgo").getAsInt() <= days);
                if (records.isEmpty()) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("employeeCode", empCode);
                table.add(row);
                (records.stream().anyMatch(d -> "outer".equals(text(d, "fence"))) ? abnormal : normal).add(row);
            }
            JsonObject report = new JsonObject();
            report.add("abnormalLocationInfo", abnormal);
            report.add("normalLocationInfo", normal);
            report.add("tableData", table);
            return BackendServer.Reply.ok(report);
        });
        server.route("report/customerTotalReport.do", request -> {
            JsonObject params = request.json();
            long start = params.has("startTime") ? params.get("startTime").getAsLong() : 0;
            long end = Math.min(params.has("endTime") ? params.get("endTime").getAsLong() : Long.MAX_VALUE, System.currentTimeMillis());
            String entCode = ConfigModule.text(request.user(), "entCode");
            String levelCode = text(params, "levelCode");
            boolean newOnly = "1".equals(text(params, "newOnly"));
            List<JsonObject> customers = store.find("customers", c -> entCode != null && entCode.equals(text(c, "entCode"))
                    && (!newOnly || createdAt(c) >= start && createdAt(c) <= end));
            List<JsonObject> types = store.find("customerTypes", t -> entCode != null && entCode.equals(text(t, "entCode")));
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject customer : customers) {
                if (levelCode == null || "all".equals(levelCode) || levelCode.equals(text(customer, "levelCode"))) {
                    shown.add(customer);
                }
            }
            int added = 0;
            for (JsonObject customer : shown) {
                long created = createdAt(customer);
                added += created >= start && created <= end ? 1 : 0;
            }
            JsonObject summary = new JsonObject();
            summary.addProperty("totalCount", String.valueOf(shown.size()));
            summary.addProperty("totalAdd", String.valueOf(added));
            summary.addProperty("totalNetCount", String.valueOf(added));
            int before = shown.size() - added;
            summary.addProperty("totalNetRate", before == 0 ? "--"
                    : new BigDecimal(added * 100).divide(new BigDecimal(before), 1, RoundingMode.HALF_UP) + "%");
            JsonObject report = new JsonObject();
            report.add("summary", summary);
            report.add("customerLevel", levels(types, customers, Long.MAX_VALUE));
            JsonArray trend = new JsonArray();
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(Math.max(start, end - 31 * DAY));
            while (day.getTimeInMillis() <= end) {
                day.set(Calendar.HOUR_OF_DAY, 23);
                day.set(Calendar.MINUTE, 59);
                JsonObject point = new JsonObject();
                point.addProperty("day", String.format("%02d-%02d", day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)));
                point.add("data", levels(types, shown, day.getTimeInMillis()));
                trend.add(point);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            report.add("dayTotalTrend", trend);
            return BackendServer.Reply.ok(report);
        });
        server.route("new/attendReport.do", request -> {
            JsonObject params = request.json();
            if ("attendReport".equals(text(params, "type"))) {
                return attendHome(store, request, false);
            }
            String deptCode = text(params, "deptCode") != null ? text(params, "deptCode") : ConfigModule.text(request.user(), "deptCode");
            List<Long> dates = new ArrayList<>();
            long end = Math.min(params.get("endTime").getAsLong(), System.currentTimeMillis());
            for (long day = AttendanceModule.dayStart(params.get("startTime").getAsLong()); day <= end && dates.size() < 31;
                 day = AttendanceModule.dayStart(day + DAY + 3600 * 1000)) {
                dates.add(day);
            }
            JsonArray dateList = new JsonArray();
            dates.forEach(dateList::add);
            JsonObject report = new JsonObject();
            report.add("dates", dateList);
            Set<String> direct = reporters(store, deptCode, false);
            if ("1".equals(text(params, "single"))) {
                JsonArray emps = new JsonArray();
                for (String empCode : direct) {
                    JsonObject emp = new JsonObject();
                    emp.addProperty("emplCode", empCode);
                    emp.addProperty("emplName", ConfigModule.text(store.findFirst("users", "empCode", empCode), "name"));
                    JsonArray days = new JsonArray();
                    for (long date : dates) {
                        JsonObject day = new JsonObject();
                        day.addProperty("attendDate", date);
                        day.addProperty("attendDesc", DAY_STATES[dayState(dayRecords(store, empCode, date))]);
                        days.add(day);
                    }
                    emp.add("empDateVoList", days);
                    emps.add(emp);
                }
                JsonObject empData = new JsonObject();
                empData.add("empReportData", emps);
                report.add("empData", empData);
            } else {
                JsonArray depts = new JsonArray();
                depts.add(attendRates(store, "directEmp", "直属员工", direct, dates));
                for (JsonObject child : store.find("departments", d -> deptCode.equals(text(d, "parentCode")))) {
                    String code = text(child, "code");
                    depts.add(attendRates(store, code, text(child, "name"), reporters(store, code, true), dates));
                }
                JsonObject deptData = new JsonObject();
                deptData.add("deptReportData", depts);
                report.add("deptData", deptData);
            }
            return BackendServer.Reply.ok(report);
        });
        server.route("today/attendReport.do", request -> {
            JsonObject params = request.json();
            if ("attendReport".equals(text(params, "type"))) {
                return attendHome(store, request, true);
            }
            long day = AttendanceModule.dayStart(params.get("day").getAsLong());
            Set<String> empCodes = reporters(store, text(params, "deptCode"), true);
            JsonArray groups = new JsonArray();
            for (int state = 0; state < DAY_STATES.length; state++) {
                JsonArray emps = new JsonArray();
                for (String empCode : empCodes) {
                    if (dayState(dayRecords(store, empCode, day)) == state) {
                        JsonObject emp = new JsonObject();
                        emp.addProperty("empCode", empCode);
                        emps.add(emp);
                    }
                }
                JsonObject type = new JsonObject();
                type.addProperty("index", String.valueOf(state));
                type.addProperty("name", DAY_STATES[state]);
                JsonObject group = new JsonObject();
                group.add("type", type);
                group.addProperty("num", emps.size());
                group.add("emps", emps);
                groups.add(group);
            }
            JsonObject summary = new JsonObject();
            summary.add("groups", groups);
            return BackendServer.Reply.ok(summary);
        });
        server.route("attend/report.do", request -> {
            JsonObject params = request.json();
            if ("attendReport".equals(text(params, "type"))) {
                return attendHome(store, request, false);
            }
            long day = AttendanceModule.dayStart(params.get("day").getAsLong());
            String state = text(params, "attendStatus");
            JsonArray list = new JsonArray();
            for (String empCode : reporters(store, text(params, "deptCode"), true)) {
                List<JsonObject> records = dayRecords(store, empCode, day);
                if (state != null && !state.equals(String.valueOf(dayState(records)))) {
                    continue;
                }
                JsonObject user = store.findFirst("users", "empCode", empCode);
                JsonObject dept = store.findFirst("departments", "code", ConfigModule.text(user, "deptCode"));
                JsonObject row = new JsonObject();
                row.addProperty("empCode", empCode);
                row.addProperty("deptNamePath", dept == null ? "" : text(dept, "name"));
                JsonArray clocks = new JsonArray();
                for (JsonObject record : records) {
                    int result = record.get("clockResultType").getAsInt();
                    JsonObject clock = new JsonObject();
                    clock.addProperty("name", record.has("clockType") && record.get("clockType").getAsInt() == 2 ? "下班" : "上班");
                    clock.addProperty("signTime", record.has("clockOn")
                            ? new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(record.get("clockOn").getAsLong())) : "");
                    clock.addProperty("clockResultType", result);
                    clock.addProperty("attendDesc", result == 1 || result == 2 ? DAY_STATES[result] : "");
                    clock.addProperty("clockLocationType", record.has("outside") && record.get("outside").getAsBoolean() ? 1 : 0);
                    clock.addProperty("visitType", 0);
                    clocks.add(clock);
                }
                row.add("clockRecords", clocks);
                row.add("examineRecords", new JsonArray());
                list.add(row);
            }
            return BackendServer.Reply.ok(list);
        });
        server.route("customer/map/nearby.do", request -> {
            double lat = Double.parseDouble(request.param("latitude"));
            double lng = Double.parseDouble(request.param("longitude"));
            double radiusKm = Double.parseDouble(request.param("radius"));
            List<JsonObject> customers = mapCustomers(store, request);
            JsonArray records = new JsonArray();
            int noPosition = 0;
            for (JsonObject customer : customers) {
                if (!customer.has("latitude") || !customer.has("longitude")) {
                    noPosition++;
                } else if (distanceKm(lat, lng, customer.get("latitude").getAsDouble(), customer.get("longitude").getAsDouble()) <= radiusKm) {
                    records.add(customer);
                }
            }
            JsonObject page = new JsonObject();
            page.add("records", records);
            page.addProperty("total", records.size());
            page.addProperty("totalNoPositionNum", noPosition);
            return BackendServer.Reply.ok(page);
        });
        for (String level : new String[]{"country", "province", "city", "district"}) {
            server.route("customer/map/" + level + "Stats.do", request -> {
                // the part of the address an area of this level is named by: country 0, province 1, city 2, district 3
                int part = java.util.Arrays.asList("country", "province", "city", "district").indexOf(level);
                Map<String, List<JsonObject>> areas = new LinkedHashMap<>();
                int noPosition = 0;
                for (JsonObject customer : mapCustomers(store, request)) {
                    String[] address = addressParts(text(customer, "address"));
                    if (!customer.has("latitude") || !customer.has("longitude")) {
                        noPosition++;
                    } else if ((part < 2 || address[1].equals(request.param("province")))
                            && (part < 3 || address[2].equals(request.param("city")))) {
                        areas.computeIfAbsent(part == 0 ? "中国" : address[part], k -> new ArrayList<>()).add(customer);
                    }
                }
                JsonArray stats = new JsonArray();
                for (Map.Entry<String, List<JsonObject>> area : areas.entrySet()) {
                    double lat = 0;
                    double lng = 0;
                    for (JsonObject customer : area.getValue()) {
                        lat += customer.get("latitude").getAsDouble() / area.getValue().size();
                        lng += customer.get("longitude").getAsDouble() / area.getValue().size();
                    }
                    JsonObject stat = new JsonObject();
                    stat.addProperty("areaCode", area.getKey());
                    stat.addProperty("areaName", area.getKey());
                    stat.addProperty("count", area.getValue().size());
                    stat.addProperty("latitude", String.valueOf(lat));
                    stat.addProperty("longitude", String.valueOf(lng));
                    stat.addProperty("totalNoPositionNum", String.valueOf(noPosition));
                    stats.add(stat);
                }
                return BackendServer.Reply.ok(stats);
            });
        }
        server.route("avg/upDeskReport.do", request -> {
            JsonObject report = upDeskReport(store, request,
                    request.json().has("filter") ? request.json().getAsJsonObject("filter") : new JsonObject());
            return report == null ? BackendServer.Reply.fail("-1", "没有该部门", null) : BackendServer.Reply.ok(report);
        });
        server.route("up/deskProductList.do", request -> {
            Query query = new Query(request.json());
            Set<String> reporters = reporters(store, request.param("orgCode"), "1".equals(request.param("includeSub")));
            List<JsonObject> records = new ArrayList<>();
            for (JsonObject report : query.inPeriod(store, reporters)) {
                JsonObject customer = store.findFirst("customers", "code", ConfigModule.text(report, "custCode"));
                JsonObject reporter = store.findFirst("users", "empCode", ConfigModule.text(report, "reporter"));
                JsonObject record = new JsonObject();
                record.addProperty("dataId", report.get("dataId").getAsLong());
                record.addProperty("dataSource", report.get("dataSource").getAsLong());
                record.addProperty("custName", customer == null ? null : ConfigModule.text(customer, "name"));
                record.addProperty("poiName", ConfigModule.text(report, "poiName"));
                record.addProperty("reportTime", reportTime(report, query.now));
                record.addProperty("productNum", ConfigModule.text(report, "productNum"));
                record.addProperty("reporter", reporter == null ? null : ConfigModule.text(reporter, "name"));
                records.add(record);
            }
            records.sort((a, b) -> a.get("reportTime").getAsLong() != b.get("reportTime").getAsLong()
                    ? Long.compare(b.get("reportTime").getAsLong(), a.get("reportTime").getAsLong())
                    : Long.compare(a.get("dataId").getAsLong(), b.get("dataId").getAsLong()));
            Store.Page page = Store.page(records, request.intParam("pageNum", 1), request.intParam("pageSize", 0));
            JsonObject result = new JsonObject();
            result.addProperty("recordCount", records.size());
            result.addProperty("pageCount", page.pageCount);
            result.add("records", page.items);
            return BackendServer.Reply.ok(result);
        });
        server.route("avg/upDeskCustomerList.do", request -> {
            Query query = new Query(request.json());
            Set<String> reporters = reporters(store, request.param("orgCode"), "1".equals(request.param("includeSub")));
            Set<String> reported = codes(query.inPeriod(store, reporters));
            JsonArray customers = new JsonArray();
            for (String custCode : query.customers(store, reporters)) {
                if ("1".equals(request.param("notReported")) && reported.contains(custCode)) {
                    continue;
                }
                JsonObject customer = store.findFirst("customers", "code", custCode);
                JsonObject item = new JsonObject();
                item.addProperty("custCode", custCode);
                item.addProperty("custName", customer == null ? custCode : ConfigModule.text(customer, "name"));
                item.addProperty("address", customer == null ? null : ConfigModule.text(customer, "address"));
                customers.add(item);
            }
            return BackendServer.Reply.ok(customers);
        });
        home(server, "avg/upDesk.do", request -> {
            JsonObject report = upDeskReport(store, request, request.json());
            return report == null ? new JsonObject() : report.getAsJsonObject("average");
        });
        home(server, "trajectory/homePage.do", request -> {
            Map<String, JsonObject> today = latestDays(store, deptEmployees(store, request), 0);
            JsonObject page = new JsonObject();
            int online = count(today, "trajectory", "normal") + count(today, "trajectory", "partial");
            page.addProperty("online", String.valueOf(online));
            page.addProperty("notWorkTime", String.valueOf(count(today, "trajectory", "notWorkTime")));
            page.addProperty("offline", String.valueOf(today.size() - online - count(today, "trajectory", "notWorkTime")));
            page.addProperty("normalTrajectory", String.valueOf(count(today, "trajectory", "normal")));
            page.addProperty("partialTrajectory", String.valueOf(count(today, "trajectory", "partial")));
            page.addProperty("noTrajectory", String.valueOf(count(today, "trajectory", "none")));
            page.addProperty("reportUpdatedTime", System.currentTimeMillis());
            return page;
        });
        home(server, "electronic/fenceHomePage.do", request -> {
            Map<String, JsonObject> today = latestDays(store, deptEmployees(store, request), 0);
            int inner = count(today, "fence", "inner");
            int outer = count(today, "fence", "outer");
            JsonObject page = new JsonObject();
            page.addProperty("innerFence", String.valueOf(inner));
            page.addProperty("outerFence", String.valueOf(outer));
            page.addProperty("offline", String.valueOf(today.size() - inner - outer));
            page.addProperty("normalLocation", String.valueOf(inner));
            page.addProperty("abnormalLocation", String.valueOf(outer));
            page.addProperty("reportUpdatedTime", System.currentTimeMillis());
            return page;
        });
        server.route("scope/setting.do", request -> BackendServer.Reply.ok(
                store.get("reportByAffiliation") == null ? "0" : store.get("reportByAffiliation").getAsString()));
        home(server, "report/visitReportHomePage.do", request -> visitCounts(store, request));
        home(server, "order/homePage.do", request -> {
            String timeText = request.param("timeFilter");
            JsonObject time = timeText == null ? new JsonObject() : new JsonParser().parse(timeText).getAsJsonObject();
            long end = time.has("endTime") ? time.get("endTime").getAsLong() : System.currentTimeMillis();
            long start = time.has("startTime") ? time.get("startTime").getAsLong() : AttendanceModule.dayStart(end);
            int sortBy = request.intParam("sortBy", 13);
            BigDecimal[] now = orderFigures(store, request, sortBy, start, end);
            BigDecimal[] before = orderFigures(store, request, sortBy, start - (end - start) - 1, start - 1);
            JsonObject card = new JsonObject();
            String[] sides = {"leftItem", "rightItem", "midItem"};
            for (int i = 0; i < 3; i++) {
                JsonObject item = new JsonObject();
                item.addProperty("num", now[i].stripTrailingZeros().toPlainString());
                int compare = now[i].compareTo(before[i]);
                item.addProperty("compare", before[i].signum() == 0 ? "-" : String.valueOf(compare));
                item.addProperty("value", before[i].signum() == 0 ? "-"
                        : now[i].subtract(before[i]).multiply(new BigDecimal(100)).divide(before[i], 1, RoundingMode.HALF_UP).toPlainString());
                card.add(sides[i], item);
            }
            JsonArray records = new JsonArray();
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
            for (long from = AttendanceModule.dayStart(start); from <= end; from += DAY) {
                JsonObject record = new JsonObject();
                record.addProperty("label", day.format(new java.util.Date(from)));
                record.addProperty("value", orderFigures(store, request, sortBy, Math.max(from, start), Math.min(from + DAY - 1, end))[0]);
                records.add(record);
            }
            JsonObject dataList = new JsonObject();
            dataList.add("records", records);
            JsonObject page = new JsonObject();
            page.add("card", card);
            page.add("dataList", dataList);
            return page;
        });
        home(server, "report/commodityCostSummaryReport.do", request -> {
            JsonObject params = request.json();
            long start = params.has("startTime") ? params.get("startTime").getAsLong() : 0;
            long end = params.has("endTime") ? params.get("endTime").getAsLong() : Long.MAX_VALUE;
            BigDecimal[] costs = stockCosts(store, start, end);
            JsonObject summary = new JsonObject();
            summary.addProperty("beginningCost", costs[0]);
            summary.addProperty("inStorageCost", costs[1]);
            summary.addProperty("outStorageCost", costs[2]);
            summary.addProperty("finalCost", costs[3]);
            JsonObject page = new JsonObject();
            page.add("summary", summary);
            return page;
        });
        home(server, "report/orderFundPortal.do", request -> {
            JsonObject params = request.json();
            long start = params.has("startTime") ? params.get("startTime").getAsLong() : 0;
            long end = params.has("endTime") ? params.get("endTime").getAsLong() : Long.MAX_VALUE;
            BigDecimal total = BigDecimal.ZERO;
            BigDecimal received = BigDecimal.ZERO;
            for (JsonObject order : orderKind(store, request, "order", start, end)) {
                total = total.add(orderAmount(order));
                received = received.add(received(store, order));
            }
            JsonObject page = new JsonObject();
            page.addProperty("totalAmount", total);
            page.addProperty("receivedAmount", received);
            page.addProperty("unreceivedAmount", total.subtract(received));
            return page;
        });
        home(server, "schedule/report.do", request -> {
            String self = ConfigModule.text(request.user(), "empCode");
            Set<String> subordinates = reporters(store, ConfigModule.text(request.user(), "deptCode"), true);
            subordinates.remove(self);
            long today = AttendanceModule.dayStart(System.currentTimeMillis());
            int schedules = 0;
            int finished = 0;
            for (JsonObject schedule : store.all("schedules")) {
                boolean theirs = false;
                if (schedule.has("executor") && schedule.get("executor").isJsonArray()) {
                    for (JsonElement executor : schedule.getAsJsonArray("executor")) {
                        theirs |= subordinates.contains(text(executor.getAsJsonObject(), "empCode"));
                    }
                }
                long start = schedule.has("startTime") ? schedule.get("startTime").getAsLong() : -1;
                if (theirs && !"1".equals(text(schedule, "isRevoke")) && start >= today && start < today + DAY) {
                    schedules++;
                    JsonObject record = schedule.has("visitRecord") ? schedule.getAsJsonObject("visitRecord") : null;
                    finished += "1".equals(text(schedule, "isReport")) || record != null && record.has("endInfo") ? 1 : 0;
                }
            }
            JsonObject page = new JsonObject();
            page.addProperty("scheduleNums", schedules);
            page.addProperty("finishedNums", finished);
            page.addProperty("reportUpdatedTime", System.currentTimeMillis());
            JsonObject report = new JsonObject();
            report.add("homePage", page);
            return report;
        });
        home(server, "report/workExecuteReportHomePage.do", request -> {
            Set<String> empCodes = reporters(store, ConfigModule.text(request.user(), "deptCode"), true);
            int visits = 0;
            int logs = 0;
            int total = 0;
            for (JsonObject record : store.find("workTrackRecords", r -> empCodes.contains(text(r, "empCode"))
                    && r.has("daysAgo") && r.get("daysAgo").getAsInt() == 0)) {
                String work = text(record, "workName");
                visits += "拜访".equals(work) ? 1 : 0;
                logs += work != null && (work.contains("日报") || work.contains("日志")) ? 1 : 0;
                total++;
            }
            JsonObject page = new JsonObject();
            page.addProperty("visitNums", String.valueOf(visits));
            page.addProperty("dailyNums", String.valueOf(logs));
            page.addProperty("workNums", String.valueOf(total - visits - logs));
            page.addProperty("totalNums", String.valueOf(total));
            page.addProperty("reportUpdatedTime", System.currentTimeMillis());
            JsonObject report = new JsonObject();
            report.add("homePage", page);
            return report;
        });
        home(server, "report/visitRankHomePage.do", request -> {
            Calendar day = Calendar.getInstance();
            day.set(Calendar.DAY_OF_MONTH, 1);
            long month = AttendanceModule.dayStart(day.getTimeInMillis());
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (String empCode : reporters(store, ConfigModule.text(request.user(), "deptCode"), true)) {
                counts.put(empCode, 0);
            }
            for (JsonObject schedule : store.all("schedules")) {
                JsonObject record = schedule.has("visitRecord") ? schedule.getAsJsonObject("visitRecord") : null;
                JsonObject ended = record != null && record.has("endInfo") ? record.getAsJsonObject("endInfo") : null;
                String empCode = ended == null ? null : text(ended, "empCode");
                if (empCode != null && counts.containsKey(empCode) && ended.has("happenTime") && ended.get("happenTime").getAsLong() >= month) {
                    counts.put(empCode, counts.get(empCode) + 1);
                }
            }
            return rankPage(store, counts);
        });
        home(server, "sale/workExecute.do", request -> {
            JsonObject params = request.json();
            long start = params.has("startTime") ? params.get("startTime").getAsLong() : AttendanceModule.dayStart(System.currentTimeMillis());
            long end = params.has("endTime") ? params.get("endTime").getAsLong() : start + DAY - 1;
            Set<String> empCodes = reporters(store, ConfigModule.text(request.user(), "deptCode"), true);
            int visits = 0;
            for (JsonObject schedule : store.all("schedules")) {
                JsonObject record = schedule.has("visitRecord") ? schedule.getAsJsonObject("visitRecord") : null;
                JsonObject ended = record != null && record.has("endInfo") ? record.getAsJsonObject("endInfo") : null;
                long time = ended != null && ended.has("happenTime") ? ended.get("happenTime").getAsLong() : -1;
                visits += ended != null && empCodes.contains(text(ended, "empCode")) && time >= start && time <= end ? 1 : 0;
            }
            String entCode = ConfigModule.text(request.user(), "entCode");
            JsonObject page = new JsonObject();
            page.addProperty("visitCount", visits);
            page.addProperty("phoneCount", 0);
            page.addProperty("customerCount", store.find("customers", c -> entCode != null && entCode.equals(text(c, "entCode"))
                    && createdAt(c) >= start && createdAt(c) <= end).size());
            page.addProperty("reportUpdatedTime", System.currentTimeMillis());
            return page;
        });
        home(server, "report/orderDealWithStatusSummary.do", request -> {
            int[] counts = new int[17];
            int all = 0;
            for (JsonObject order : enterpriseOrders(store, request, null)) {
                int status = orderStatus(order);
                counts[Math.min(Math.max(status, 0), 16)]++;
                all += status == 10 ? 0 : 1;
            }
            JsonObject page = new JsonObject();
            page.addProperty("waitOrderAudit", String.valueOf(counts[11]));
            page.addProperty("waitFinanceAudit", String.valueOf(counts[12]));
            page.addProperty("waitOutStorageAudit", String.valueOf(counts[13]));
            page.addProperty("waitDeliverGoodsAudit", String.valueOf(counts[14]));
            page.addProperty("orderCompleteCount", String.valueOf(counts[16]));
            page.addProperty("orderCompletePercent", all == 0 ? "-" : String.valueOf(counts[16] * 100 / all));
            return page;
        });
        home(server, "report/customerOrderByLevelReportHomePage.do", request -> {
            Map<String, BigDecimal> byLevel = new LinkedHashMap<>();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject order : enterpriseOrders(store, request, request.json())) {
                JsonObject customer = store.findFirst("customers", "code", text(order, "customerCode"));
                JsonObject type = customer == null || text(customer, "levelCode") == null ? null
                        : store.findFirst("customerTypes", "code", text(customer, "levelCode"));
                String level = type == null ? "未分类" : text(type, "name");
                byLevel.put(level, byLevel.getOrDefault(level, BigDecimal.ZERO).add(orderAmount(order)));
                total = total.add(orderAmount(order));
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, BigDecimal> level : byLevel.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("levelName", level.getKey());
                item.addProperty("amount", level.getValue());
                item.addProperty("rate", total.signum() == 0 ? 0 : level.getValue().multiply(new BigDecimal(100)).divide(total, 2, RoundingMode.HALF_UP).doubleValue());
                list.add(item);
            }
            JsonObject page = new JsonObject();
            page.add("list", list);
            return page;
        });
        home(server, "report/customerOrderRankReportHomePage.do", request -> {
            Map<String, BigDecimal> byCustomer = new LinkedHashMap<>();
            for (JsonObject order : enterpriseOrders(store, request, request.json())) {
                byCustomer.put(text(order, "customerCode"), byCustomer.getOrDefault(text(order, "customerCode"), BigDecimal.ZERO).add(orderAmount(order)));
            }
            List<Map.Entry<String, BigDecimal>> ranked = new ArrayList<>(byCustomer.entrySet());
            ranked.sort((a, b) -> b.getValue().compareTo(a.getValue()));
            JsonArray list = new JsonArray();
            for (Map.Entry<String, BigDecimal> entry : ranked.subList(0, Math.min(ranked.size(), request.intParam("pageSize", 30)))) {
                JsonObject item = new JsonObject();
                item.addProperty("customerName", text(store.findFirst("customers", "code", entry.getKey()), "name"));
                item.addProperty("orderAmount", entry.getValue());
                list.add(item);
            }
            String entCode = ConfigModule.text(request.user(), "entCode");
            JsonObject page = new JsonObject();
            page.add("list", list);
            page.addProperty("orderCustomerNum", byCustomer.size());
            page.addProperty("noOrderCustomerNum", store.find("customers", c -> entCode != null && entCode.equals(text(c, "entCode"))).size() - byCustomer.size());
            return page;
        });
        home(server, "report/customerAddReportHomePage.do", request -> customerCounts(store, request));
        home(server, "report/customerTotalReportHomePage.do", request -> customerCounts(store, request));
        cards.put("report/customerVisitReportHomePage.do", request -> {
            Set<String> empCodes = reporters(store, ConfigModule.text(request.user(), "deptCode"), true);
            Calendar day = Calendar.getInstance();
            day.set(Calendar.DAY_OF_MONTH, 1);
            long month = AttendanceModule.dayStart(day.getTimeInMillis());
            Set<String> visited = new LinkedHashSet<>();
            for (JsonObject schedule : store.all("schedules")) {
                JsonObject record = schedule.has("visitRecord") ? schedule.getAsJsonObject("visitRecord") : null;
                JsonObject ended = record != null && record.has("endInfo") ? record.getAsJsonObject("endInfo") : null;
                if (ended != null && empCodes.contains(text(ended, "empCode")) && ended.get("happenTime").getAsLong() >= month
                        && schedule.has("customer")) {
                    schedule.getAsJsonArray("customer").forEach(c -> visited.add(text(c.getAsJsonObject(), "custCode")));
                }
            }
            String entCode = ConfigModule.text(request.user(), "entCode");
            List<JsonObject> customers = store.find("customers", c -> entCode != null && entCode.equals(text(c, "entCode")));
            long visitedNums = customers.stream().filter(c -> visited.contains(text(c, "code"))).count();
            JsonObject page = new JsonObject();
            page.addProperty("visitedNums", String.valueOf(visitedNums));
            page.addProperty("unVisitedNums", String.valueOf(customers.size() - visitedNums));
            page.addProperty("totalNums", String.valueOf(customers.size()));
            page.addProperty("reportUpdatedTime", System.currentTimeMillis());
            return page;
        });
        server.route("report/customerVisitReportHomePage.do", request -> {
            JsonArray pages = new JsonArray();
            pages.add(cards.get("report/customerVisitReportHomePage.do").apply(request));
            return BackendServer.Reply.ok(pages);
        });
        cards.put("today/attendReport.do", request -> attendPage(store, request, true));
        server.route("report/orderFund.do", request -> {
            BigDecimal total = BigDecimal.ZERO;
            BigDecimal received = BigDecimal.ZERO;
            for (JsonObject order : periodOrders(store, request, request.json())) {
                total = total.add(orderAmount(order));
                received = received.add(received(store, order));
            }
            JsonObject data = new JsonObject();
            data.addProperty("orderAmount", total.toPlainString());
            data.addProperty("receivedAmount", received.toPlainString());
            data.addProperty("unreceivedAmount", total.subtract(received).toPlainString());
            return BackendServer.Reply.ok(data);
        });
        server.route("report/saleProfitReportList.do", request -> {
            JsonObject filters = request.json().has("filters") ? request.json().getAsJsonObject("filters") : new JsonObject();
            Map<String, BigDecimal[]> goods = goodsProfit(store, request, filters.has("time") ? filters.getAsJsonObject("time") : new JsonObject());
            BigDecimal[] all = {BigDecimal.ZERO, BigDecimal.ZERO};
            JsonArray records = new JsonArray();
            for (Map.Entry<String, BigDecimal[]> entry : goods.entrySet()) {
                JsonObject record = profit(entry.getValue()[0], entry.getValue()[1]);
                record.addProperty("name", entry.getKey());
                records.add(record);
                all[0] = all[0].add(entry.getValue()[0]);
                all[1] = all[1].add(entry.getValue()[1]);
            }
            JsonObject data = profit(all[0], all[1]);
            data.add("records", records);
            return BackendServer.Reply.ok(data);
        });
        server.route("report/customerOrderReportDetail.do", request -> {
            Map<String, BigDecimal[]> levels = new LinkedHashMap<>();
            Map<String, String> names = new LinkedHashMap<>();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject order : periodOrders(store, request, request.json())) {
                JsonObject customer = store.findFirst("customers", "code", text(order, "customerCode"));
                String level = text(customer, "levelCode") == null ? "-1" : text(customer, "levelCode");
                names.putIfAbsent(level, text(customer, "levelName") == null ? "未分级" : text(customer, "levelName"));
                BigDecimal[] sums = levels.computeIfAbsent(level, k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
                sums[0] = sums[0].add(BigDecimal.ONE);
                sums[1] = sums[1].add(orderAmount(order));
                total = total.add(orderAmount(order));
            }
            JsonArray rows = new JsonArray();
            levels.forEach((code, sums) -> {
                JsonObject row = new JsonObject();
                row.addProperty("levelCode", code);
                row.addProperty("levelName", names.get(code));
                row.addProperty("orderCount", sums[0].toPlainString());
                row.addProperty("orderAmount", sums[1].toPlainString());
                rows.add(row);
            });
            JsonObject data = new JsonObject();
            data.addProperty("totalAmount", total.toPlainString());
            data.add("levels", rows);
            return BackendServer.Reply.ok(data);
        });
        server.route("report/customerOrderReport/customerList.do", request -> {
            String level = request.param("customerLevel");
            Map<String, BigDecimal[]> customers = new LinkedHashMap<>();
            for (JsonObject order : periodOrders(store, request, request.json())) {
                JsonObject customer = store.findFirst("customers", "code", text(order, "customerCode"));
                if (level == null || level.isEmpty() || level.equals(text(customer, "levelCode"))) {
                    BigDecimal[] sums = customers.computeIfAbsent(text(order, "customerCode"), k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
                    sums[0] = sums[0].add(BigDecimal.ONE);
                    sums[1] = sums[1].add(orderAmount(order));
                }
            }
            List<Map.Entry<String, BigDecimal[]>> ranked = new ArrayList<>(customers.entrySet());
            ranked.sort((a, b) -> b.getValue()[1].compareTo(a.getValue()[1]));
            int size = request.intParam("pageSize", 20);
            int from = Math.max(0, request.intParam("pageNum", 1) - 1) * size;
            JsonArray records = new JsonArray();
            for (Map.Entry<String, BigDecimal[]> entry : ranked.subList(Math.min(from, ranked.size()), Math.min(from + size, ranked.size()))) {
                JsonObject row = new JsonObject();
                row.addProperty("customerCode", entry.getKey());
                row.addProperty("customerName", text(store.findFirst("customers", "code", entry.getKey()), "name"));
                row.addProperty("orderCount", entry.getValue()[0].toPlainString());
                row.addProperty("orderAmount", entry.getValue()[1].toPlainString());
                records.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("totalCount", ranked.size());
            data.add("records", records);
            return BackendServer.Reply.ok(data);
        });
        home(server, "report/saleProfitReportCard.do", request -> {
            BigDecimal[] all = {BigDecimal.ZERO, BigDecimal.ZERO};
            for (BigDecimal[] sums : goodsProfit(store, request, request.json()).values()) {
                all[0] = all[0].add(sums[0]);
                all[1] = all[1].add(sums[1]);
            }
            return profit(all[0], all[1]);
        });
        home(server, "report/commodity/homepageBarChart.do", request -> {
            JsonObject page = new JsonObject();
            page.add("list", goodsSales(store, request, false));
            return page;
        });
        home(server, "report/commodity/homepagePieChart.do", request -> {
            JsonArray sales = goodsSales(store, request, request.intParam("statisticsType", 3) == 3);
            JsonObject statistics = new JsonObject();
            statistics.addProperty("count", sales.size());
            if (sales.size() > 0) {
                statistics.add("max", sales.get(0));
                statistics.add("min", sales.get(sales.size() - 1));
            }
            JsonObject page = new JsonObject();
            page.add("pieChart", sales);
            page.add("statisticsData", statistics);
            return page;
        });
        cards.put("report/customerAddRankReportHomePage.do", request -> {
            // who entered a customer: the follower the customer part gives a customer it creates
            Calendar day = Calendar.getInstance();
            day.set(Calendar.DAY_OF_MONTH, 1);
            long month = AttendanceModule.dayStart(day.getTimeInMillis());
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (String empCode : reporters(store, ConfigModule.text(request.user(), "deptCode"), true)) {
                counts.put(empCode, 0);
            }
            for (JsonObject customer : store.all("customers")) {
                JsonArray followers = customer.has("followerCodes") ? customer.getAsJsonArray("followerCodes") : new JsonArray();
                String entered = followers.size() == 0 ? null : followers.get(0).getAsString();
                if (entered != null && counts.containsKey(entered) && createdAt(customer) >= month) {
                    counts.put(entered, counts.get(entered) + 1);
                }
            }
            return rankPage(store, counts);
        });
        server.route("report/customerAddRankReportHomePage.do", request -> {
            JsonArray reports = new JsonArray();
            reports.add(cards.get("report/customerAddRankReportHomePage.do").apply(request));
            return BackendServer.Reply.ok(reports);
        });
        home(server, "report/customerOrderPriceReportHomePage.do", request -> {
            BigDecimal amount = BigDecimal.ZERO;
            Set<String> customers = new LinkedHashSet<>();
            List<JsonObject> orders = enterpriseOrders(store, request, request.json());
            for (JsonObject order : orders) {
                amount = amount.add(orderAmount(order));
                customers.add(text(order, "customerCode"));
            }
            JsonObject page = new JsonObject();
            page.addProperty("pricePerOrder", orders.isEmpty() ? 0 : amount.divide(new BigDecimal(orders.size()), 2, RoundingMode.HALF_UP).doubleValue());
            page.addProperty("pricePerCustomer", customers.isEmpty() ? 0 : amount.divide(new BigDecimal(customers.size()), 2, RoundingMode.HALF_UP).doubleValue());
            page.addProperty("averageOrderNum", customers.isEmpty() ? 0
                    : new BigDecimal(orders.size()).divide(new BigDecimal(customers.size()), 2, RoundingMode.HALF_UP).doubleValue());
            return page;
        });
        server.route("plugin/report.do", request -> pluginReport(store, text(request.json(), "serviceId")));
        server.route("homepage/report.do", request -> {
            String code = text(request.json(), "code");
            if ("plugin".equals(text(request.json(), "type"))) {
                return pluginReport(store, code);
            }
            JsonObject report = homeCard(store, request, code);
            return report == null ? BackendServer.Reply.fail("1", "没有这个报表", null) : homeReply(store, report);
        });
    }

    /** A plugin's report ("pluginReports", seeded: what the plugin reports of itself), by its serviceId. */
    private static BackendServer.Reply pluginReport(Store store, String serviceId) {
        JsonObject report = store.findFirst("pluginReports", "serviceId", serviceId);
        return report == null ? BackendServer.Reply.fail("1", "插件没有报表", null) : homeReply(store, report.deepCopy());
    }

    /**
     * A home page report card (HomePageReportFragment) by its report code: the report's name, the user's
     * department as its scope and its figures (field1..field6: name, value, valueType, trend, percent), this
     * month up to now; null for a report the stand-in does not compute.
     */
    private JsonObject homeCard(Store store, ApiRequest request, String code) {
        Calendar day = Calendar.getInstance();
        long now = day.getTimeInMillis();
        day.set(Calendar.DAY_OF_MONTH, 1);
        long month = AttendanceModule.dayStart(day.getTimeInMillis());
        JsonObject card = new JsonObject();
        List<JsonObject> fields = new ArrayList<>();
        if ("F_PSI_ORDER_DEAL_STATUS".equals(code)) {
            int[] counts = new int[17];
            int all = 0;
            for (JsonObject order : enterpriseOrders(store, request, null)) {
                int status = orderStatus(order);
                counts[Math.min(Math.max(status, 0), 16)]++;
                all += status == 10 ? 0 : 1;
            }
            card.addProperty("reportName", "订单处理状态");
            fields.add(field("已完成", String.valueOf(counts[16]), "number"));
            fields.add(field("完成率", all == 0 ? "0" : String.valueOf(counts[16] * 100 / all), "percent"));
            fields.add(field("待订单审核", String.valueOf(counts[11]), "number"));
            fields.add(field("待财务审核", String.valueOf(counts[12]), "number"));
            fields.add(field("待出库审核", String.valueOf(counts[13]), "number"));
            fields.add(field("待发货确认", String.valueOf(counts[14]), "number"));
        } else if ("F_CUSTOMER_ALL".equals(code) || "F_NEW_CUSTOMER".equals(code)) {
            JsonObject summary = customerCounts(store, request).getAsJsonObject("summary");
            boolean all = "F_CUSTOMER_ALL".equals(code);
            card.addProperty("reportName", all ? "全部客户统计" : "新建客户");
            fields.add(field("昨日新增", text(summary, "yesterdayAddCount"), "number"));
            fields.add(all ? field("客户总数", text(summary, "totalCustomerCount"), "number") : field("本月新增", text(summary, "monthAddCount"), "number"));
            fields.add(all ? field("本月新增", text(summary, "monthAddCount"), "number") : field("较上月增长", text(summary, "monthRate"), "text"));
        } else if ("F_VISITS_STATIS".equals(code)) {
            JsonObject summary = visitCounts(store, request).getAsJsonObject("summary");
            card.addProperty("reportName", "拜访分布");
            fields.add(field("昨日拜访", text(summary, "yesterdayVisitCount"), "number"));
            fields.add(field("本月拜访", text(summary, "visitTotal"), "number"));
            fields.add(field("本月人均", text(summary, "monthAverageVisit"), "number"));
        } else if ("F_PSI_ORDER_STATIS".equals(code)) {
            BigDecimal[] figures = orderFigures(store, request, 13, month, now);
            BigDecimal[] before = orderFigures(store, request, 13, month - (now - month) - 1, month - 1);
            card.addProperty("reportName", "订单统计");
            String[] names = {"订货金额", "退货金额", "订货净额"};
            for (int i : new int[]{0, 2, 1}) {
                JsonObject field = field(names[i], figures[i].stripTrailingZeros().toPlainString(), "number");
                field.addProperty("trend", before[i].signum() == 0 ? "-" : String.valueOf(figures[i].compareTo(before[i])));
                if (before[i].signum() != 0) {
                    field.addProperty("percent", figures[i].subtract(before[i]).multiply(new BigDecimal(100))
                            .divide(before[i], 1, RoundingMode.HALF_UP).toPlainString());
                }
                fields.add(field);
            }
        } else if ("F_PSI_RECEIPT_STATIS".equals(code)) {
            BigDecimal total = BigDecimal.ZERO;
            BigDecimal received = BigDecimal.ZERO;
            for (JsonObject order : orderKind(store, request, "order", month, now)) {
                total = total.add(orderAmount(order));
                received = received.add(received(store, order));
            }
            card.addProperty("reportName", "回款统计");
            fields.add(field("订单金额", total.toPlainString(), "number"));
            fields.add(field("已回款", received.toPlainString(), "number"));
            fields.add(field("未回款", total.subtract(received).toPlainString(), "number"));
        } else if ("F_PSI_COMMODITY_STORE_SUM".equals(code)) {
            BigDecimal[] costs = stockCosts(store, month, now);
            card.addProperty("reportName", "存货收发汇总");
            String[] names = {"期初成本", "入库成本", "出库成本", "期末成本"};
            for (int i = 0; i < 4; i++) {
                fields.add(field(names[i], costs[i].toPlainString(), "number"));
            }
        } else if (HOME_CARDS.containsKey(code)) {
            // a report page card's figures: {reportName, path, then name, field (a.b for a nested one), valueType per figure}
            String[] spec = HOME_CARDS.get(code);
            JsonObject page = cards.get(spec[1]).apply(request);
            card.addProperty("reportName", spec[0]);
            for (int i = 2; i + 2 < spec.length; i += 3) {
                JsonObject from = page;
                String name = spec[i + 1];
                if (name.contains(".")) {
                    from = page.getAsJsonObject(name.substring(0, name.indexOf('.')));
                    name = name.substring(name.indexOf('.') + 1);
                }
                fields.add(field(spec[i], from == null ? null : text(from, name), spec[i + 2]));
            }
        } else if ("F_VISIT_RANKINGS".equals(code) || "F_NEW_CUSTOMER_RANKINGS".equals(code)) {
            // the first three employees of the month's ranking; a place no one holds shows as "-"
            boolean visits = "F_VISIT_RANKINGS".equals(code);
            JsonArray list = cards.get(visits ? "report/visitRankHomePage.do" : "report/customerAddRankReportHomePage.do")
                    .apply(request).getAsJsonArray("list");
            card.addProperty("reportName", visits ? "拜访客户排名" : "新建客户排名");
            for (int i = 0; i < 3; i++) {
                JsonObject item = i < list.size() ? list.get(i).getAsJsonObject() : null;
                fields.add(item == null ? field("-", "0", "number") : field(text(item, "name"), text(item, "count"), "number"));
            }
        } else if ("F_SUBORDINATES_PLAN".equals(code)) {
            JsonObject plan = cards.get("schedule/report.do").apply(request).getAsJsonObject("homePage");
            int schedules = plan.get("scheduleNums").getAsInt();
            card.addProperty("reportName", "下属计划");
            fields.add(field("计划", String.valueOf(schedules), "number"));
            fields.add(field("已完成", text(plan, "finishedNums"), "number"));
            fields.add(field("完成率", schedules == 0 ? "0" : String.valueOf(plan.get("finishedNums").getAsInt() * 100 / schedules), "percent"));
        } else if ("F_PSI_REFUND_STATIS".equals(code)) {
            BigDecimal[] returns = orderFigures(store, request, 12, month, now);
            card.addProperty("reportName", "退货统计");
            fields.add(field("退货单数", returns[0].toPlainString(), "number"));
            fields.add(field("退货金额", orderFigures(store, request, 13, month, now)[1].toPlainString(), "number"));
            fields.add(field("退货客户", returns[1].toPlainString(), "number"));
        } else if ("F_PSI_SALE_STATIS".equals(code) || "F_PSI_CLASSIFY_SALE_STATIS".equals(code)) {
            boolean byGoods = "F_PSI_SALE_STATIS".equals(code);
            JsonArray sales = goodsSales(store, request, !byGoods);
            BigDecimal all = BigDecimal.ZERO;
            for (JsonElement row : sales) {
                all = all.add(row.getAsJsonObject().get("value").getAsBigDecimal());
            }
            card.addProperty("reportName", byGoods ? "商品销售统计" : "商品分类销售统计");
            fields.add(field("销售额", all.toPlainString(), "number"));
            fields.add(field(byGoods ? "商品数" : "分类数", String.valueOf(sales.size()), "number"));
        } else {
            return null;
        }
        JsonObject dept = store.findFirst("departments", "code", ConfigModule.text(request.user(), "deptCode"));
        card.addProperty("reportType", code);
        card.addProperty("scopeOfStatistics", dept == null ? "" : text(dept, "name"));
        for (int i = 0; i < fields.size(); i++) {
            card.add("field" + (i + 1), fields.get(i));
        }
        return card;
    }

    /**
     * The home page's cards that show a report page card's figures: the code's report name, the card's path, then
     * for each figure its name, the card's field and its value type.
     */
    private static final Map<String, String[]> HOME_CARDS = new java.util.HashMap<>();

    static {
        HOME_CARDS.put("F_LOCATION", new String[]{"地点分布", "trajectory/homePage.do",
                "在线", "online", "number", "离线", "offline", "number", "非工作时间", "notWorkTime", "number"});
        HOME_CARDS.put("F_EMPLOYEE_TRACK", new String[]{"下属轨迹", "trajectory/homePage.do",
                "轨迹正常", "normalTrajectory", "number", "轨迹不完整", "partialTrajectory", "number", "无轨迹", "noTrajectory", "number"});
        HOME_CARDS.put("F_EMPLOYEE_GEO_FENCE", new String[]{"电子围栏", "electronic/fenceHomePage.do",
                "围栏内", "innerFence", "number", "围栏外", "outerFence", "number", "离线", "offline", "number"});
        HOME_CARDS.put("F_WORK_TRACK", new String[]{"工作轨迹", "report/workExecuteReportHomePage.do",
                "拜访", "homePage.visitNums", "number", "工作总数", "homePage.totalNums", "number", "日志", "homePage.dailyNums", "number"});
        HOME_CARDS.put("F_HQT_SALE_WORK_EXECUTION", new String[]{"销售工作执行", "sale/workExecute.do",
                "拜访量", "visitCount", "number", "新增客户", "customerCount", "number", "电话量", "phoneCount", "number"});
        HOME_CARDS.put("F_PSI_SALE_PROFIT_STATIS", new String[]{"销售利润统计", "report/saleProfitReportCard.do",
                "销售额", "saleAmount", "number", "利润", "profitAmount", "number", "成本", "costAmount", "number"});
        HOME_CARDS.put("F_DATA_REPORT_REPORT", new String[]{"平均上柜数统计", "avg/upDesk.do",
                "最高", "highest", "number", "平均上柜数", "avg", "number", "最低", "lowest", "number"});
        HOME_CARDS.put("F_CUSTOMER_VISITED", new String[]{"被拜访的客户", "report/customerVisitReportHomePage.do",
                "已拜访", "visitedNums", "number", "客户总数", "totalNums", "number", "未拜访", "unVisitedNums", "number"});
        for (String code : new String[]{"F_ATTENDANCD_STATIS", "F_ATTEND_STATIS"}) {
            HOME_CARDS.put(code, new String[]{"考勤统计", "today/attendReport.do",
                    "已出勤", "todayAttendNums", "number", "应出勤", "todayCalanderNums", "number", "出勤率", "todayAttendRate", "text"});
        }
        HOME_CARDS.put("F_PSI_PER_CUSTOMERTRANSACTION", new String[]{"客户交易", "report/customerOrderPriceReportHomePage.do",
                "单均金额", "pricePerOrder", "number", "客单价", "pricePerCustomer", "number", "客均订单", "averageOrderNum", "number"});
        for (String code : new String[]{"F_PSI_CUSTOMER_ORDER_STATIS", "F_PSI_CUSTOMER_ORDER_ROPORTION"}) {
            HOME_CARDS.put(code, new String[]{"客户订货统计", "report/customerOrderRankReportHomePage.do",
                    "订货客户", "orderCustomerNum", "number", "未订货客户", "noOrderCustomerNum", "number"});
        }
    }

    /** A ranking page: each colleague's name with his count, the highest first. */
    private static JsonObject rankPage(Store store, Map<String, Integer> counts) {
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(counts.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> entry : ranked) {
            JsonObject item = new JsonObject();
            item.addProperty("name", text(store.findFirst("users", "empCode", entry.getKey()), "name"));
            item.addProperty("count", entry.getValue());
            list.add(item);
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("reportUpdatedTime", System.currentTimeMillis());
        return page;
    }

    private static JsonObject field(String name, String value, String valueType) {
        JsonObject field = new JsonObject();
        field.addProperty("name", name);
        field.addProperty("value", value);
        field.addProperty("valueType", valueType);
        return field;
    }

    /** The stock's cost ("warehouseRecords": unitCost x num, type 1 in): before the period, in and out in it, and at its end. */
    private static BigDecimal[] stockCosts(Store store, long start, long end) {
        BigDecimal[] costs = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        for (JsonObject record : store.all(PsiModule.RECORDS)) {
            long on = record.has("storageOn") ? record.get("storageOn").getAsLong() : 0;
            BigDecimal cost = record.get("unitCost").getAsBigDecimal().multiply(record.get("num").getAsBigDecimal());
            boolean in = record.get("type").getAsInt() == 1;
            if (on < start) {
                costs[0] = in ? costs[0].add(cost) : costs[0].subtract(cost);
            } else if (on <= end) {
                costs[in ? 1 : 2] = costs[in ? 1 : 2].add(cost);
            }
        }
        return new BigDecimal[]{costs[0], costs[1], costs[2], costs[0].add(costs[1]).subtract(costs[2])};
    }

    /** The period's sales (order line amount x price) and their cost of each goods, by name. */
    private static Map<String, BigDecimal[]> goodsProfit(Store store, ApiRequest request, JsonObject period) {
        Map<String, BigDecimal[]> goods = new LinkedHashMap<>();
        for (JsonObject order : periodOrders(store, request, period)) {
            for (JsonElement element : order.has("items") ? order.getAsJsonArray("items") : new JsonArray()) {
                JsonObject line = element.getAsJsonObject();
                BigDecimal num = line.get("amount").getAsBigDecimal();
                BigDecimal[] sums = goods.computeIfAbsent(text(line, "commodityName"), k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
                sums[0] = sums[0].add(num.multiply(line.get("price").getAsBigDecimal()));
                sums[1] = sums[1].add(num.multiply(unitCost(store, text(line, "modelId"))));
            }
        }
        return goods;
    }

    /** The enterprise's orders (type "order") made in a period ({startTime, endTime}, as numbers or text; else all). */
    private static List<JsonObject> periodOrders(Store store, ApiRequest request, JsonObject period) {
        long start = period.has("startTime") && !period.get("startTime").getAsString().isEmpty() ? period.get("startTime").getAsLong() : 0;
        long end = period.has("endTime") && !period.get("endTime").getAsString().isEmpty() ? period.get("endTime").getAsLong() : Long.MAX_VALUE;
        return orderKind(store, request, "order", start, end);
    }

    /** A goods model's unit cost: that of its latest in-record ("warehouseRecords" type 1), else 0. */
    private static BigDecimal unitCost(Store store, String modelId) {
        BigDecimal cost = BigDecimal.ZERO;
        long latest = Long.MIN_VALUE;
        for (JsonObject record : store.find(PsiModule.RECORDS, r -> modelId != null && modelId.equals(text(r, "modelId")) && r.get("type").getAsInt() == 1)) {
            long on = record.has("storageOn") ? record.get("storageOn").getAsLong() : 0;
            if (on >= latest) {
                latest = on;
                cost = record.get("unitCost").getAsBigDecimal();
            }
        }
        return cost;
    }

    /** Sales and cost with the profit and its rate to the sales (%). */
    private static JsonObject profit(BigDecimal sale, BigDecimal cost) {
        JsonObject row = new JsonObject();
        row.addProperty("saleAmount", sale.setScale(2, RoundingMode.HALF_UP).toPlainString());
        row.addProperty("costAmount", cost.setScale(2, RoundingMode.HALF_UP).toPlainString());
        row.addProperty("profitAmount", sale.subtract(cost).setScale(2, RoundingMode.HALF_UP).toPlainString());
        row.addProperty("profitRate", sale.signum() == 0 ? "0%"
                : sale.subtract(cost).multiply(new BigDecimal(100)).divide(sale, 1, RoundingMode.HALF_UP).toPlainString() + "%");
        return row;
    }

    /**
     * The period's sales (an order line's amount x price) of each goods, or of each goods category, of the
     * asked categories (typeIdList), most first, each {name, value, percentage of all}.
     */
    private static JsonArray goodsSales(Store store, ApiRequest request, boolean byCategory) {
        JsonObject params = request.json();
        Set<String> types = new LinkedHashSet<>();
        if (params.has("typeIdList")) {
            params.getAsJsonArray("typeIdList").forEach(t -> types.add(t.getAsString()));
        }
        Map<String, BigDecimal> sales = new LinkedHashMap<>();
        BigDecimal all = BigDecimal.ZERO;
        for (JsonObject order : periodOrders(store, request, params)) {
            for (JsonElement element : order.has("items") ? order.getAsJsonArray("items") : new JsonArray()) {
                JsonObject line = element.getAsJsonObject();
                JsonObject goods = store.findFirst("goods", "id", text(line, "commodityId"));
                String type = goods == null ? null : text(goods, "typeId");
                if (!types.isEmpty() && !types.contains(type)) {
                    continue;
                }
                JsonObject category = type == null ? null : store.findFirst("commodityTypes", "id", type);
                String name = byCategory ? (category == null ? "-" : text(category, "name")) : text(line, "commodityName");
                BigDecimal value = line.get("amount").getAsBigDecimal().multiply(line.get("price").getAsBigDecimal());
                sales.merge(name, value, BigDecimal::add);
                all = all.add(value);
            }
        }
        List<Map.Entry<String, BigDecimal>> ranked = new ArrayList<>(sales.entrySet());
        ranked.sort((a, b) -> b.getValue().compareTo(a.getValue()));
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, BigDecimal> entry : ranked) {
            JsonObject row = new JsonObject();
            row.addProperty("name", entry.getKey());
            row.addProperty("value", entry.getValue());
            row.addProperty("percentage", entry.getValue().multiply(new BigDecimal(100)).divide(all, 1, RoundingMode.HALF_UP));
            rows.add(row);
        }
        return rows;
    }

    /**
     * A card of the report page (ReportDataLoader): the report from the stored data; while value "reportRest"
     * ({beginTime, endTime}) is set the report server rests and answers result "40" with the data and the
     * rest's times.
     */
    private void home(BackendServer server, String path, java.util.function.Function<ApiRequest, JsonObject> report) {
        cards.put(path, report);
        server.route(path, request -> homeReply(server.getStore(), report.apply(request)));
    }

    private static BackendServer.Reply homeReply(Store store, JsonObject data) {
        JsonElement rest = store.get("reportRest");
        if (rest == null || !rest.isJsonObject()) {
            return BackendServer.Reply.ok(data);
        }
        data.add("beginTime", rest.getAsJsonObject().get("beginTime"));
        data.add("endTime", rest.getAsJsonObject().get("endTime"));
        return BackendServer.Reply.fail("40", "报表服务维护中", data);
    }

    /**
     * The attendance card (type "attendReport"): of the user's department (sub-departments included), how
     * many clocked today, of how many, and the rate; the today endpoint sends them as today's figures, the
     * others as the report's home page.
     */
    private static BackendServer.Reply attendHome(Store store, ApiRequest request, boolean today) {
        return homeReply(store, attendPage(store, request, today));
    }

    private static JsonObject attendPage(Store store, ApiRequest request, boolean today) {
        Set<String> empCodes = reporters(store, ConfigModule.text(request.user(), "deptCode"), true);
        long now = System.currentTimeMillis();
        int attended = 0;
        for (String empCode : empCodes) {
            attended += dayState(dayRecords(store, empCode, AttendanceModule.dayStart(now))) == 3 ? 0 : 1;
        }
        String rate = empCodes.isEmpty() ? "0%" : attended * 100 / empCodes.size() + "%";
        JsonObject page = new JsonObject();
        page.addProperty(today ? "todayAttendNums" : "attendNums", String.valueOf(attended));
        page.addProperty(today ? "todayCalanderNums" : "calanderNums", String.valueOf(empCodes.size()));
        page.addProperty(today ? "todayAttendRate" : "attendRate", rate);
        page.addProperty(today ? "currentTime" : "reportUpdatedTime", now);
        JsonObject report = page;
        if (!today) {
            report = new JsonObject();
            report.add("homePage", page);
        }
        return report;
    }

    /**
     * The enterprise's customers of a level (customerLevelCode: a level's code or name, "-1" those without,
     * empty all): how many, how many were entered yesterday and this month with the rate to those before,
     * and the totals of the last seven days.
     */
    private static JsonObject customerCounts(Store store, ApiRequest request) {
        String level = text(request.json(), "customerLevelCode");
        String entCode = ConfigModule.text(request.user(), "entCode");
        List<JsonObject> customers = store.find("customers", c -> entCode != null && entCode.equals(text(c, "entCode")) && (level == null
                || level.isEmpty() || ("-1".equals(level) ? text(c, "levelCode") == null : level.equals(text(c, "levelCode"))
                || store.find("customerTypes", t -> level.equals(text(t, "name")) && text(t, "code") != null
                && text(t, "code").equals(text(c, "levelCode"))).size() > 0)));
        Calendar day = Calendar.getInstance();
        long now = day.getTimeInMillis();
        long today = AttendanceModule.dayStart(now);
        day.set(Calendar.DAY_OF_MONTH, 1);
        long month = AttendanceModule.dayStart(day.getTimeInMillis());
        int yesterday = 0;
        int thisMonth = 0;
        for (JsonObject customer : customers) {
            long created = createdAt(customer);
            yesterday += created >= today - DAY && created < today ? 1 : 0;
            thisMonth += created >= month ? 1 : 0;
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("reportUpdatedTime", now);
        summary.addProperty("totalCustomerCount", String.valueOf(customers.size()));
        summary.addProperty("yesterdayAddCount", String.valueOf(yesterday));
        summary.addProperty("monthAddCount", String.valueOf(thisMonth));
        summary.addProperty("yesterdayRate", rate(yesterday, customers.size() - yesterday));
        summary.addProperty("monthRate", rate(thisMonth, customers.size() - thisMonth));
        JsonArray trend = new JsonArray();
        for (int i = 6; i >= 0; i--) {
            long end = today - (i - 1) * DAY;
            JsonObject point = new JsonObject();
            point.addProperty("day", new java.text.SimpleDateFormat("MM-dd").format(new java.util.Date(end - DAY)));
            point.addProperty("totalCount", customers.stream().filter(c -> createdAt(c) < end).count());
            trend.add(point);
        }
        JsonObject report = new JsonObject();
        report.add("summary", summary);
        report.add("totalTrend", trend);
        return report;
    }

    /**
     * The visits (schedules whose visitRecord has ended) of the user's department and those under it: yesterday's
     * count and its average per employee, this month's average per employee, and the counts of the last seven days.
     */
    private static JsonObject visitCounts(Store store, ApiRequest request) {
        Set<String> empCodes = reporters(store, ConfigModule.text(request.user(), "deptCode"), true);
        List<Long> ends = new ArrayList<>();
        for (JsonObject schedule : store.all("schedules")) {
            JsonObject record = schedule.has("visitRecord") ? schedule.getAsJsonObject("visitRecord") : null;
            if (record != null && record.has("endInfo") && empCodes.contains(text(record.getAsJsonObject("endInfo"), "empCode"))) {
                ends.add(record.getAsJsonObject("endInfo").get("happenTime").getAsLong());
            }
        }
        Calendar day = Calendar.getInstance();
        long now = day.getTimeInMillis();
        long today = AttendanceModule.dayStart(now);
        day.set(Calendar.DAY_OF_MONTH, 1);
        long month = AttendanceModule.dayStart(day.getTimeInMillis());
        long yesterday = ends.stream().filter(t -> t >= today - DAY && t < today).count();
        long thisMonth = ends.stream().filter(t -> t >= month).count();
        JsonObject summary = new JsonObject();
        summary.addProperty("reportUpdatedTime", now);
        summary.addProperty("yesterdayVisitCount", String.valueOf(yesterday));
        summary.addProperty("yesterdayAverageVisit", perEmployee(yesterday, empCodes.size()));
        summary.addProperty("monthAverageVisit", perEmployee(thisMonth, empCodes.size()));
        summary.addProperty("visitTotal", String.valueOf(thisMonth));
        JsonArray trend = new JsonArray();
        for (int i = 6; i >= 0; i--) {
            long start = today - i * DAY;
            JsonObject point = new JsonObject();
            point.addProperty("day", new java.text.SimpleDateFormat("MM-dd").format(new java.util.Date(start)));
            point.addProperty("count", ends.stream().filter(t -> t >= start && t < start + DAY).count());
            trend.add(point);
        }
        JsonObject report = new JsonObject();
        report.add("summary", summary);
        report.add("visitTrend", trend);
        return report;
    }

    /**
     * The orders (type "order") of the user's enterprise's customers; with params, those made in its timeFilter
     * (startTime, endTime).
     */
    private static List<JsonObject> enterpriseOrders(Store store, ApiRequest request, JsonObject params) {
        String entCode = ConfigModule.text(request.user(), "entCode");
        JsonObject time = params != null && params.has("timeFilter") ? params.getAsJsonObject("timeFilter") : new JsonObject();
        long start = time.has("startTime") ? time.get("startTime").getAsLong() : 0;
        long end = time.has("endTime") ? time.get("endTime").getAsLong() : Long.MAX_VALUE;
        return store.find("orders", o -> {
            JsonObject customer = store.findFirst("customers", "code", text(o, "customerCode"));
            long made = o.has("makeTime") ? o.get("makeTime").getAsLong() : 0;
            return "order".equals(text(o, "type")) && customer != null && entCode != null && entCode.equals(text(customer, "entCode"))
                    && made >= start && made <= end;
        });
    }

    /**
     * The order trend's three figures over a period, by the card's sortBy: 11 orders and their customers,
     * 12 returns and their customers, 13 order and return amounts, 22 order amount and what is still to
     * collect, 23 order amount and what was collected; the middle one is the orders' amount less the returns'.
     */
    private static BigDecimal[] orderFigures(Store store, ApiRequest request, int sortBy, long start, long end) {
        BigDecimal orderAmount = BigDecimal.ZERO;
        BigDecimal returnAmount = BigDecimal.ZERO;
        BigDecimal paid = BigDecimal.ZERO;
        int orders = 0;
        int returns = 0;
        Set<String> orderCustomers = new java.util.HashSet<>();
        Set<String> returnCustomers = new java.util.HashSet<>();
        for (JsonObject order : orderKind(store, request, null, start, end)) {
            if ("return".equals(text(order, "type"))) {
                returns++;
                returnCustomers.add(text(order, "customerCode"));
                returnAmount = returnAmount.add(orderAmount(order));
            } else if ("order".equals(text(order, "type"))) {
                orders++;
                orderCustomers.add(text(order, "customerCode"));
                orderAmount = orderAmount.add(orderAmount(order));
                paid = paid.add(received(store, order));
            }
        }
        BigDecimal net = orderAmount.subtract(returnAmount);
        switch (sortBy) {
            case 11:
                return new BigDecimal[]{new BigDecimal(orders), new BigDecimal(orderCustomers.size()), net};
            case 12:
                return new BigDecimal[]{new BigDecimal(returns), new BigDecimal(returnCustomers.size()), net};
            case 22:
                return new BigDecimal[]{orderAmount, orderAmount.subtract(paid), net};
            case 23:
                return new BigDecimal[]{orderAmount, paid, net};
            default:
                return new BigDecimal[]{orderAmount, returnAmount, net};
        }
    }

    /** The enterprise's orders of a type ("order", "return"; null for both) made in a period. */
    private static List<JsonObject> orderKind(Store store, ApiRequest request, String type, long start, long end) {
        String entCode = ConfigModule.text(request.user(), "entCode");
        return store.find("orders", o -> {
            JsonObject customer = store.findFirst("customers", "code", text(o, "customerCode"));
            long made = o.has("makeTime") ? o.get("makeTime").getAsLong() : 0;
            return (type == null || type.equals(text(o, "type"))) && customer != null && entCode != null
                    && entCode.equals(text(customer, "entCode")) && made >= start && made <= end;
        });
    }

    /** What an order's confirmed payments ("orderPayments", status 1) received. */
    private static BigDecimal received(Store store, JsonObject order) {
        BigDecimal paid = BigDecimal.ZERO;
        for (JsonObject payment : store.find("orderPayments", p -> text(order, "id") != null && text(order, "id").equals(text(p, "orderId"))
                && p.has("status") && p.get("status").getAsInt() == 1)) {
            paid = paid.add(payment.get("amount").getAsBigDecimal());
        }
        return paid;
    }

    /** An order's state as the order flow sets it ("status"), else as listed ("orderStatus"), else awaiting review. */
    private static int orderStatus(JsonObject order) {
        return order.has("status") ? order.get("status").getAsInt() : order.has("orderStatus") ? order.get("orderStatus").getAsInt() : 11;
    }

    private static BigDecimal orderAmount(JsonObject order) {
        return order.has("payAmount") && !order.get("payAmount").isJsonNull() ? order.get("payAmount").getAsBigDecimal() : BigDecimal.ZERO;
    }

    private static String perEmployee(long count, int employees) {
        return employees == 0 ? "0" : new BigDecimal(count).divide(new BigDecimal(employees), 1, RoundingMode.HALF_UP).toString();
    }

    private static String rate(int added, int before) {
        return before == 0 ? "--" : new BigDecimal(added * 100).divide(new BigDecimal(before), 1, RoundingMode.HALF_UP) + "%";
    }

    /**
     * The up-desk report of the asked department (orgCode, default the user's) over the period: the department,
     * its sub-departments and own employees, and the highest and lowest average of the sub-departments; null
     * for an unknown department.
     */
    private static JsonObject upDeskReport(Store store, ApiRequest request, JsonObject filter) {
        Query query = new Query(filter);
        String orgCode = text(filter, "orgCode");
        JsonObject dept = store.findFirst("departments", "code", orgCode != null && !orgCode.isEmpty() ? orgCode : ConfigModule.text(request.user(), "deptCode"));
        if (dept == null) {
            return null;
        }
        String code = ConfigModule.text(dept, "code");
        JsonArray list = new JsonArray();
        JsonObject top = row(store, query, code, ConfigModule.text(dept, "name"), "y", "1", true);
        list.add(top);
        JsonObject highest = null;
        JsonObject lowest = null;
        for (JsonObject child : store.find("departments", d -> code.equals(ConfigModule.text(d, "parentCode")))) {
            JsonObject item = row(store, query, ConfigModule.text(child, "code"), ConfigModule.text(child, "name"), "y", "1", true);
            list.add(item);
            if (highest == null || avg(item).compareTo(avg(highest)) > 0) {
                highest = item;
            }
            if (lowest == null || avg(item).compareTo(avg(lowest)) < 0) {
                lowest = item;
            }
        }
        for (JsonObject user : store.find("users", u -> code.equals(ConfigModule.text(u, "deptCode")))) {
            list.add(row(store, query, ConfigModule.text(user, "empCode"), ConfigModule.text(user, "name"), "n", "0", false));
        }
        JsonObject average = new JsonObject();
        average.addProperty("avg", ConfigModule.text(top, "avgOtcNum"));
        average.addProperty("highest", highest == null ? null : ConfigModule.text(highest, "avgOtcNum"));
        average.addProperty("highestDept", highest == null ? null : ConfigModule.text(highest, "name"));
        average.addProperty("lowest", lowest == null ? null : ConfigModule.text(lowest, "avgOtcNum"));
        average.addProperty("lowestDept", lowest == null ? null : ConfigModule.text(lowest, "name"));
        JsonObject total = new JsonObject();
        total.addProperty("totalCustNum", ConfigModule.text(top, "totalCustNum"));
        total.addProperty("totalProductNum", ConfigModule.text(top, "totalProductNum"));
        total.addProperty("noReportCustNum", ConfigModule.text(top, "noReportCustNum"));
        JsonObject report = new JsonObject();
        report.add("average", average);
        report.add("total", total);
        report.add("list", list);
        return report;
    }

    private static JsonObject row(Store store, Query query, String code, String name, String isDept, String includeSub, boolean dept) {
        Set<String> reporters = dept ? reporters(store, code, true) : new LinkedHashSet<>(Collections.singleton(code));
        Set<String> customers = query.customers(store, reporters);
        List<JsonObject> reports = query.inPeriod(store, reporters);
        Set<String> reported = codes(reports);
        long products = 0;
        for (JsonObject report : reports) {
            products += report.get("productNum").getAsLong();
        }
        JsonObject item = new JsonObject();
        item.addProperty("code", code);
        item.addProperty("name", name);
        item.addProperty("isDept", isDept);
        item.addProperty("includeSub", includeSub);
        item.addProperty("totalCustNum", String.valueOf(customers.size()));
        item.addProperty("noReportCustNum", String.valueOf(customers.size() - reported.size()));
        item.addProperty("totalProductNum", String.valueOf(products));
        item.addProperty("avgOtcNum", reported.isEmpty() ? "0"
                : BigDecimal.valueOf(products).divide(BigDecimal.valueOf(reported.size()), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
        return item;
    }

    private static BigDecimal avg(JsonObject item) {
        return new BigDecimal(ConfigModule.text(item, "avgOtcNum"));
    }

    /** The employees of a department: its own, and with subDepts those of every department under it. */
    private static Set<String> reporters(Store store, String deptCode, boolean subDepts) {
        Set<String> reporters = new LinkedHashSet<>();
        for (JsonObject user : store.find("users", u -> deptCode != null && deptCode.equals(ConfigModule.text(u, "deptCode")))) {
            reporters.add(ConfigModule.text(user, "empCode"));
        }
        if (subDepts) {
            for (JsonObject child : store.find("departments", d -> deptCode != null && deptCode.equals(ConfigModule.text(d, "parentCode")))) {
                reporters.addAll(reporters(store, ConfigModule.text(child, "code"), true));
            }
        }
        return reporters;
    }

    /** The employees of the asked department (deptCode, default the user's) and the departments under it. */
    private static Set<String> deptEmployees(Store store, ApiRequest request) {
        String deptCode = request.param("deptCode");
        return reporters(store, deptCode == null || deptCode.isEmpty() ? ConfigModule.text(request.user(), "deptCode") : deptCode, true);
    }

    /** How many days back the asked period reaches: this month for "month", else today. */
    private static int daysOfPeriod(ApiRequest request) {
        return "month".equals(request.param("dateType")) ? Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1 : 0;
    }

    /**
     * Each employee's latest day record ("employeeDays": {empCode, daysAgo, trajectory normal / partial /
     * none / notWorkTime, fence inner / outer / offline}) within the period; one without a record gets an
     * empty one (no trajectory, offline).
     */
    private static Map<String, JsonObject> latestDays(Store store, Set<String> empCodes, int days) {
        Map<String, JsonObject> latest = new LinkedHashMap<>();
        for (String empCode : empCodes) {
            JsonObject day = null;
            for (JsonObject d : store.find("employeeDays", d -> empCode.equals(text(d, "empCode")) && d.get("daysAgo").getAsInt() <= days)) {
                if (day == null || d.get("daysAgo").getAsInt() < day.get("daysAgo").getAsInt()) {
                    day = d;
                }
            }
            if (day == null) {
                day = new JsonObject();
                day.addProperty("trajectory", "none");
                day.addProperty("fence", "offline");
            }
            latest.put(empCode, day);
        }
        return latest;
    }

    private static int count(Map<String, JsonObject> days, String field, String value) {
        int n = 0;
        for (JsonObject day : days.values()) {
            n += value.equals(text(day, field)) ? 1 : 0;
        }
        return n;
    }

    /** The employees whose day has that value (all with a null field), as report rows. */
    private static JsonArray employees(Map<String, JsonObject> days, String field, String value) {
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, JsonObject> day : days.entrySet()) {
            if (field == null || value.equals(text(day.getValue(), field))) {
                JsonObject row = new JsonObject();
                row.addProperty("employeeCode", day.getKey());
                rows.add(row);
            }
        }
        return rows;
    }

    /** When a customer was entered ("createon"); seeded customers without it are older than any period. */
    private static long createdAt(JsonObject customer) {
        String createon = text(customer, "createon");
        try {
            return createon == null ? 0 : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createon).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** The customers entered by a time, per customer level in the levels' order, with their share in percent. */
    private static JsonArray levels(List<JsonObject> types, List<JsonObject> customers, long by) {
        List<JsonObject> sorted = new ArrayList<>(types);
        sorted.sort((a, b) -> Integer.compare(a.get("orderNo").getAsInt(), b.get("orderNo").getAsInt()));
        int total = 0;
        for (JsonObject customer : customers) {
            total += createdAt(customer) <= by ? 1 : 0;
        }
        JsonArray levels = new JsonArray();
        for (JsonObject type : sorted) {
            int count = 0;
            for (JsonObject customer : customers) {
                count += createdAt(customer) <= by && text(type, "code").equals(text(customer, "levelCode")) ? 1 : 0;
            }
            JsonObject level = new JsonObject();
            level.addProperty("level", text(type, "name"));
            level.addProperty("levelCode", text(type, "code"));
            level.addProperty("totalCount", String.valueOf(count));
            level.addProperty("percent", total == 0 ? 0 : new BigDecimal(count * 100).divide(new BigDecimal(total), 1, RoundingMode.HALF_UP).floatValue());
            levels.add(level);
        }
        return levels;
    }

    /** A department row of the attendance report: per day the share of its employees with a clock record. */
    private static JsonObject attendRates(Store store, String code, String name, Set<String> empCodes, List<Long> dates) {
        JsonObject dept = new JsonObject();
        dept.addProperty("deptCode", code);
        dept.addProperty("deptName", name);
        dept.addProperty("enable", "1");
        JsonArray days = new JsonArray();
        for (long date : dates) {
            Set<String> present = new LinkedHashSet<>();
            for (JsonObject record : store.find("attendanceRecords", r -> empCodes.contains(text(r, "empCode"))
                    && r.get("attendDate").getAsLong() == date)) {
                present.add(text(record, "empCode"));
            }
            JsonObject day = new JsonObject();
            day.addProperty("attendDate", date);
            day.addProperty("attendRate", empCodes.isEmpty() ? "--" : present.size() * 100 / empCodes.size() + "%");
            days.add(day);
        }
        dept.add("deptDateVoList", days);
        return dept;
    }

    /** The names of an employee's attendance states of a day, by index. */
    private static final String[] DAY_STATES = {"正常", "迟到", "早退", "未打卡"};

    /** An employee's state of a day: 3 without a clock record, 1 late or 2 early (the first such record), else 0. */
    private static int dayState(List<JsonObject> records) {
        if (records.isEmpty()) {
            return 3;
        }
        for (JsonObject record : records) {
            int result = record.get("clockResultType").getAsInt();
            if (result == 1 || result == 2) {
                return result;
            }
        }
        return 0;
    }

    private static List<JsonObject> dayRecords(Store store, String empCode, long day) {
        return store.find("attendanceRecords", r -> empCode.equals(text(r, "empCode")) && r.get("attendDate").getAsLong() == day);
    }

    /** The enterprise's customers on the customer map, of the asked level (customerLevel, none: all). */
    private static List<JsonObject> mapCustomers(Store store, ApiRequest request) {
        String entCode = ConfigModule.text(request.user(), "entCode");
        String level = request.param("customerLevel");
        return store.find("customers", c -> entCode != null && entCode.equals(text(c, "entCode"))
                && (level == null || level.isEmpty() || level.equals(text(c, "levelCode"))));
    }

    /** An address's country, province, city (the province for a municipality) and district. */
    static String[] addressParts(String address) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(.+?(?:省|自治区|市))(.+?市)?(.+?(?:区|县))?")
                .matcher(address == null ? "" : address);
        if (!m.find()) {
            return new String[]{"中国", "", "", ""};
        }
        String city = m.group(2) != null ? m.group(2) : m.group(1);
        return new String[]{"中国", m.group(1), city, m.group(3) != null ? m.group(3) : ""};
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Set<String> codes(List<JsonObject> reports) {
        Set<String> codes = new LinkedHashSet<>();
        for (JsonObject report : reports) {
            codes.add(ConfigModule.text(report, "custCode"));
        }
        return codes;
    }

    private static long reportTime(JsonObject report, long now) {
        return report.has("reportTime") ? report.get("reportTime").getAsLong()
                : now - report.get("daysAgo").getAsLong() * DAY;
    }

    private static String text(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : null;
    }

    /** The period and the customer levels a request asks for. */
    private static final class Query {
        final long now = System.currentTimeMillis();
        final long start;
        final long end;
        final List<String> levels;

        Query(JsonObject params) {
            start = params.has("startTime") ? params.get("startTime").getAsLong() : 0;
            end = params.has("endTime") && params.get("endTime").getAsLong() > 0 ? params.get("endTime").getAsLong() : Long.MAX_VALUE;
            levels = levels(params.get("custLevelCode"));
        }

        /** Sent as a JSON array, or as the list's text ("[T1, T2]") when put into userStr as it is. */
        private static List<String> levels(JsonElement value) {
            if (value == null || value.isJsonNull()) {
                return null;
            }
            List<String> levels = new ArrayList<>();
            if (value.isJsonArray()) {
                value.getAsJsonArray().forEach(e -> levels.add(e.getAsString()));
            } else {
                for (String level : value.getAsString().replace("[", "").replace("]", "").split(",")) {
                    if (!level.trim().isEmpty()) {
                        levels.add(level.trim());
                    }
                }
            }
            return levels.isEmpty() ? null : levels;
        }

        boolean ofLevel(Store store, String custCode) {
            if (levels == null) {
                return true;
            }
            JsonObject customer = store.findFirst("customers", "code", custCode);
            String level = customer == null ? null : ConfigModule.text(customer, "levelCode");
            return levels.contains(level == null || level.isEmpty() ? "-1" : level);
        }

        Set<String> customers(Store store, Set<String> reporters) {
            Set<String> customers = new LinkedHashSet<>();
            for (JsonObject report : store.all("upDeskReports")) {
                String custCode = ConfigModule.text(report, "custCode");
                if (reporters.contains(ConfigModule.text(report, "reporter")) && ofLevel(store, custCode)) {
                    customers.add(custCode);
                }
            }
            return customers;
        }

        List<JsonObject> inPeriod(Store store, Set<String> reporters) {
            return store.find("upDeskReports", r -> reporters.contains(ConfigModule.text(r, "reporter"))
                    && reportTime(r, now) >= start && reportTime(r, now) <= end && ofLevel(store, ConfigModule.text(r, "custCode")));
        }
    }
}
