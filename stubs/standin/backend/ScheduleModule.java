// Part of the backend stand-in (see BackendServer): the schedules (visits are schedules too) of the visit tab.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Schedules: collection "schedules" {scheduleId, entCode, name, type, visitType ("1" a visit started from its customer, "0" a planned one), isAllday, place,
 * startTime, endTime (ms), isRevoke ("1" revoked), isReport ("1" done), creator {empCode, name}, executor
 * [{empCode, name, isRefuse}]}. A seed record may give its day as "day" (days from the server's start day) with
 * "start"/"end" as "HH:mm"; the stand-in turns them into startTime/endTime when it starts.
 * calendar/schedule.do lists, in data.item, the enterprise's schedules that overlap [startTime, endTime] and that
 * the signed-in user executes (isSubordinate "1": also those of the users of the user's department and the
 * departments under it), earliest first; isNotRevoke "1" leaves out the revoked ones, isNotComplete "1" the done
 * ones (isReport "1", or marked done by the signed-in user: their executor entry's reportStatus "1"); empCodes and
 * schType (JSON arrays) narrow to those executors and types; paged by pageNo/pageSize.
 * day/summary.do gives the customers of the user's unrevoked schedules of a day ("day": the day's start, ms):
 * those of a route schedule (routeInfo.routeInstanceId) in routeSchedule, one list a route, the others in
 * ordinarySchedule, each {custCode, name, address, latitude, longitude} as "customers" holds them ("" when the
 * customer is not there or has no coordinates).
 * schedule/detail.do (scheduleId) and exe/scheduleDetail.do (exeScheduleId) give one schedule of the enterprise;
 * schedule/refuse.do (id) and route/refuseSchedule.do (routeInstanceId) set the signed-in executor's isRefuse ("1"
 * refused with refuseReason, "2" accepted) on the schedule or on every schedule of the route; schedule/cancel.do
 * (id, or routeInstanceId) and exec/cancelSchedule.do (exeScheduleId) revoke them (isRevoke "1"), schedule/resume.do
 * (id, or routeInstanceId) undoes that (isRevoke "0"); schedule/complete.do (id, complete "1" or "0") marks the schedule
 * done or not for the signed-in executor (their executor entry's reportStatus "1" or "0", which the details give that
 * user as the schedule's reportStatus); each of these four adds to the schedule's records [{type, empCode, title (the
 * user's name), describe (what was done), time}] that the details give;
 * schedule/updateTime.do (id, startTime, endTime) moves one schedule to the new times; schedule/save.do (type, name,
 * place, startTime, endTime, describe; with scheduleId: that schedule) saves a schedule, a new one created and executed
 * by the signed-in user; schedule/visitStart.do and
 * schedule/visitEnd.do (scheduleId, latitude, longitude, address, poiName, distance) record the signed-in executor's
 * start or end of the visit in visitRecord {startInfo, endInfo: {empCode, empName, happenTime, poiInfo}, passedTime}.
 * self/planSchedule.do and self/execSchedule.do (lastUpdateTime) give the user's own schedules changed since then
 * (each change above stamps updateTime), revoked ones with status "1", for the phone's own copy.
 * schedule/config.do (type: 1 visit, 2 task, ...) gives the enterprise's settings of that schedule type from
 * "scheduleConfigs" {entCode, type, recordStartEndInfo, recordReportStartLoc, exclusiveSchedule, locationRange,
 * allowOtherTemplate, statement, reportFactors, columns {columns}}; a type with none set gets everything off.
 * schedule/count.do counts, in data.countInfo {type: count}, what calendar/schedule.do lists for the same query.
 * The searches take a time (searchTime, or sysDate for the related ones) and give up to 7 days of schedules that
 * start before it (the first URL) or from it on (the v2 URL), as items of {dayStart: [schedules]} in time order:
 * schedule/search.do with calendar/schedule.do's filters, schedule/searchByKey.do those whose name holds searchKey
 * (with searchTime, searchStartTime/searchEndTime bound the days given), and customer/schedule.do (custCode),
 * employee/schedule.do (empCode) and project/schedule.do (projectId) the enterprise's schedules of that customer,
 * executor or project (in data.items).
 */
class ScheduleModule implements BackendServer.Module {
    static final String KIND = "schedules";
    static final String CONFIGS = "scheduleConfigs";
    /** {entCode, startTime, endTime (HH:mm)}: when the enterprise reminds of delayed tasks; the login reply gives it. */
    static final String DELAY_PERIODS = "scheduleDelayCheckPeriods";

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        for (JsonObject record : store.all(KIND)) {
            if (record.has("day")) {
                JsonObject dated = record.deepCopy();
                dated.addProperty("startTime", at(record.get("day").getAsInt(), ConfigModule.text(record, "start")));
                dated.addProperty("endTime", at(record.get("day").getAsInt(), ConfigModule.text(record, "end")));
                dated.remove("day");
                dated.remove("start");
                dated.remove("end");
                store.upsert(KIND, "scheduleId", dated);
            }
        }
        server.route("calendar/schedule.do", request -> {
            JsonObject data = new JsonObject();
            data.add("item", Store.page(calendar(store, request), request.intParam("pageNo", 1),
                    request.intParam("pageSize", 50)).items);
            return BackendServer.Reply.ok(data);
        });
        server.route("day/summary.do", request -> BackendServer.Reply.ok(daySummary(store, request)));
        server.route("schedule/count.do", request -> {
            JsonObject countInfo = new JsonObject();
            for (JsonObject schedule : calendar(store, request)) {
                String type = String.valueOf(ConfigModule.text(schedule, "type"));
                countInfo.addProperty(type, (countInfo.has(type) ? countInfo.get(type).getAsInt() : 0) + 1);
            }
            JsonObject data = new JsonObject();
            data.add("countInfo", countInfo);
            return BackendServer.Reply.ok(data);
        });
        for (String v2 : new String[]{"", "v2/"}) {
            boolean after = !v2.isEmpty();
            server.route(v2 + "schedule/search.do", request -> searched(calendar(store, request), request, after));
            server.route(v2 + "schedule/searchByKey.do", request -> {
                String key = String.valueOf(request.param("searchKey"));
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject schedule : calendar(store, request)) {
                    if (String.valueOf(ConfigModule.text(schedule, "name")).contains(key)) {
                        found.add(schedule);
                    }
                }
                return searched(found, request, after);
            });
            server.route(v2 + "customer/schedule.do", request -> related(store, request, after, "customer", "custCode", request.param("custCode")));
            server.route(v2 + "employee/schedule.do", request -> related(store, request, after, "executor", "empCode", request.param("empCode")));
            server.route(v2 + "project/schedule.do", request -> related(store, request, after, "project", "projectId", request.param("projectId")));
        }
        server.route("schedule/detail.do", request -> detail(store, request, "scheduleId", request.param("scheduleId")));
        server.route("exe/scheduleDetail.do", request -> detail(store, request, "exeScheduleId", request.param("exeScheduleId")));
        server.route("schedule/refuse.do", request -> refuse(store, request, ours(store, request, "scheduleId", request.param("id"))));
        server.route("route/refuseSchedule.do", request -> refuse(store, request, route(store, request)));
        for (String action : new String[]{"cancel", "resume"}) {
            server.route("schedule/" + action + ".do", request -> revoke(request, request.param("routeInstanceId") != null
                    ? route(store, request) : ours(store, request, "scheduleId", request.param("id")), "cancel".equals(action)));
        }
        server.route("exec/cancelSchedule.do", request -> revoke(request, ours(store, request, "exeScheduleId", request.param("exeScheduleId")), true));
        server.route("schedule/complete.do", request -> {
            List<JsonObject> found = ours(store, request, "scheduleId", request.param("id"));
            JsonObject executor = found.isEmpty() ? null : executorOf(found.get(0), ConfigModule.text(request.user(), "empCode"));
            if (executor == null) {
                return BackendServer.Reply.fail("1", found.isEmpty() ? "日程不存在" : "不是日程的执行人", null);
            }
            boolean done = "1".equals(request.param("complete"));
            executor.addProperty("reportStatus", done ? "1" : "0");
            record(found.get(0), request.user(), done ? 2 : 3, done ? "标记完成" : "取消完成");
            return BackendServer.Reply.ok(null);
        });
        server.route("delay/taskList.do", request -> {
            // the user's tasks (type 2) past their end, neither revoked nor done (reported, or marked done by the user), longest delayed first
            long now = System.currentTimeMillis();
            JsonObject me = request.user();
            List<JsonObject> late = store.find(KIND, s -> ConfigModule.text(me, "entCode") != null
                    && ConfigModule.text(me, "entCode").equals(ConfigModule.text(s, "entCode")) && "2".equals(ConfigModule.text(s, "type"))
                    && !"1".equals(ConfigModule.text(s, "isRevoke")) && !done(s, executorOf(s, ConfigModule.text(me, "empCode")))
                    && s.get("endTime").getAsLong() < now && executes(s, ConfigModule.text(me, "empCode")));
            late.sort(Comparator.comparingLong(s -> s.get("endTime").getAsLong()));
            JsonArray tasks = new JsonArray();
            for (JsonObject schedule : late) {
                JsonObject task = new JsonObject();
                task.addProperty("id", ConfigModule.text(schedule, "id"));
                task.addProperty("name", ConfigModule.text(schedule, "name"));
                task.add("lngStartTime", schedule.get("startTime"));
                task.add("lngEndTime", schedule.get("endTime"));
                task.addProperty("delayTimeMillis", now - schedule.get("endTime").getAsLong());
                tasks.add(task);
            }
            JsonObject data = new JsonObject();
            data.addProperty("delayCount", tasks.size());
            data.add("delayTaskList", tasks);
            return BackendServer.Reply.ok(data);
        });
        server.route("self/planSchedule.do", request -> BackendServer.Reply.ok(own(store, request, false)));
        server.route("self/execSchedule.do", request -> BackendServer.Reply.ok(own(store, request, true)));
        server.route("schedule/config.do", request -> {
            String entCode = ConfigModule.text(request.user(), "entCode");
            String type = request.param("type") == null ? "1" : request.param("type").trim();
            for (JsonObject config : store.find(CONFIGS, c -> entCode != null && entCode.equals(ConfigModule.text(c, "entCode"))
                    && type.equals(ConfigModule.text(c, "type")))) {
                JsonObject copy = config.deepCopy();
                copy.remove("id");
                copy.remove("entCode");
                return BackendServer.Reply.ok(copy);
            }
            // a type with nothing set: all switches off, no columns
            JsonObject empty = new JsonObject();
            JsonObject columns = new JsonObject();
            columns.add("columns", new JsonArray());
            empty.add("columns", columns);
            empty.add("reportFactors", new JsonArray());
            return BackendServer.Reply.ok(empty);
        });
        server.route("schedule/visitStart.do", request -> visitPoint(store, request, "startInfo"));
        server.route("schedule/visitEnd.do", request -> visitPoint(store, request, "endInfo"));
        server.route("schedule/updateTime.do", request -> {
            List<JsonObject> found = ours(store, request, "scheduleId", request.param("id"));
            long start = parseLong(request.param("startTime"), -1);
            long end = parseLong(request.param("endTime"), -1);
            if (found.isEmpty() || start < 0 || end < start) {
                return BackendServer.Reply.fail("1", found.isEmpty() ? "日程不存在" : "时间不对", null);
            }
            found.get(0).addProperty("startTime", start);
            found.get(0).addProperty("endTime", end);
            touch(found.get(0));
            return BackendServer.Reply.ok(null);
        });
        server.route("schedule/save.do", request -> {
            JsonObject me = request.user();
            long start = parseLong(request.param("startTime"), -1);
            long end = parseLong(request.param("endTime"), -1);
            String name = request.param("name");
            if (name == null || name.trim().isEmpty() || start < 0 || end < start) {
                return BackendServer.Reply.fail("1", "日程不完整", null);
            }
            String id = request.param("scheduleId");
            JsonObject schedule;
            if (id != null) {
                List<JsonObject> found = ours(store, request, "scheduleId", id);
                if (found.isEmpty()) {
                    return BackendServer.Reply.fail("1", "日程不存在", null);
                }
                schedule = found.get(0);
            } else {
                JsonObject creator = new JsonObject();
                creator.add("empCode", me.get("empCode"));
                creator.add("name", me.get("name"));
                JsonObject executor = creator.deepCopy();
                executor.addProperty("isRefuse", "2");
                JsonArray executors = new JsonArray();
                executors.add(executor);
                schedule = new JsonObject();
                schedule.addProperty("scheduleId", "S" + store.nextId());
                schedule.add("entCode", me.get("entCode"));
                schedule.addProperty("isAllday", "0");
                schedule.addProperty("isRevoke", "0");
                schedule.addProperty("isReport", "0");
                schedule.add("creator", creator);
                schedule.add("executor", executors);
                schedule = store.add(KIND, schedule);
            }
            String type = request.param("type");
            schedule.addProperty("type", type);
            // a schedule filled in on the form is planned; a visit without one (visitType "1") starts from its customer
            schedule.addProperty("visitType", "0");
            schedule.addProperty("name", name.trim());
            schedule.addProperty("place", request.param("place"));
            schedule.addProperty("describe", request.param("describe"));
            schedule.addProperty("startTime", start);
            schedule.addProperty("endTime", end);
            touch(schedule);
            JsonObject data = new JsonObject();
            data.add("scheduleId", schedule.get("scheduleId"));
            return BackendServer.Reply.ok(data);
        });
    }

    /**
     * The signed-in user's own schedules (as executor or creator) changed since lastUpdateTime (updateTime, 0 for
     * seed rows), revoked ones as status "1"; the executions (exec) are those with an exeScheduleId, for the user
     * (empCode) on the day they start (executeDate).
     */
    private static JsonArray own(Store store, ApiRequest request, boolean exec) {
        JsonObject me = request.user();
        String empCode = ConfigModule.text(me, "empCode");
        String entCode = ConfigModule.text(me, "entCode");
        long since = parseLong(request.param("lastUpdateTime"), 0);
        JsonArray items = new JsonArray();
        for (JsonObject schedule : store.find(KIND, s -> entCode != null && entCode.equals(ConfigModule.text(s, "entCode")))) {
            boolean mine = executes(schedule, empCode) || !exec && schedule.has("creator")
                    && empCode != null && empCode.equals(ConfigModule.text(schedule.getAsJsonObject("creator"), "empCode"));
            long updated = schedule.has("updateTime") ? schedule.get("updateTime").getAsLong() : 0;
            if (!mine || updated < since || exec && !schedule.has("exeScheduleId")) {
                continue;
            }
            JsonObject copy = schedule.deepCopy();
            copy.remove("id");
            copy.addProperty("status", "1".equals(ConfigModule.text(schedule, "isRevoke")) ? "1" : "0");
            if (exec) {
                copy.addProperty("empCode", empCode);
                copy.addProperty("executeDate", dayStart(schedule.get("startTime").getAsLong()));
            }
            items.add(copy);
        }
        return items;
    }

    /** Marks a schedule changed now, for the own-schedule syncs. */
    private static void touch(JsonObject schedule) {
        schedule.addProperty("updateTime", System.currentTimeMillis());
    }

    private static BackendServer.Reply searched(List<JsonObject> schedules, ApiRequest request, boolean after) {
        long time = parseLong(request.param("searchTime"), System.currentTimeMillis());
        JsonObject data = days(schedules, time, after);
        JsonObject result = new JsonObject();
        result.add("item", data.get("items"));
        result.add("searchStartTime", data.get("start"));
        result.add("searchEndTime", data.get("end"));
        return BackendServer.Reply.ok(result);
    }

    /** The enterprise's schedules whose list (customer, executor, project) holds an entry with that code. */
    private static BackendServer.Reply related(Store store, ApiRequest request, boolean after, String list, String field, String code) {
        String entCode = ConfigModule.text(request.user(), "entCode");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject schedule : store.find(KIND, s -> entCode != null && entCode.equals(ConfigModule.text(s, "entCode")))) {
            if (schedule.has(list)) {
                for (JsonElement entry : schedule.getAsJsonArray(list)) {
                    if (code != null && code.equals(ConfigModule.text(entry.getAsJsonObject(), field))) {
                        JsonObject copy = schedule.deepCopy();
                        copy.remove("id");
                        found.add(copy);
                        break;
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("items", days(found, parseLong(request.param("sysDate"), System.currentTimeMillis()), after).get("items"));
        return BackendServer.Reply.ok(data);
    }

    /**
     * Up to 7 days of the schedules that start before time (or from it on when after), nearest days first taken,
     * as items [{dayStart: [schedules]}] in time order; start/end bound the days given (time when none).
     */
    private static JsonObject days(List<JsonObject> schedules, long time, boolean after) {
        java.util.TreeMap<Long, JsonArray> byDay = new java.util.TreeMap<>();
        List<JsonObject> sorted = new ArrayList<>(schedules);
        sorted.sort(Comparator.comparingLong(s -> s.get("startTime").getAsLong()));
        for (JsonObject schedule : sorted) {
            long start = schedule.get("startTime").getAsLong();
            if (after ? start >= time : start < time) {
                byDay.computeIfAbsent(dayStart(start), k -> new JsonArray()).add(schedule);
            }
        }
        while (byDay.size() > 7) {
            if (after) {
                byDay.pollLastEntry();
            } else {
                byDay.pollFirstEntry();
            }
        }
        JsonArray items = new JsonArray();
        for (Map.Entry<Long, JsonArray> day : byDay.entrySet()) {
            JsonObject item = new JsonObject();
            item.add(String.valueOf(day.getKey()), day.getValue());
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.addProperty("start", byDay.isEmpty() ? time : byDay.firstKey());
        data.addProperty("end", byDay.isEmpty() ? time : byDay.lastKey() + 24L * 3600 * 1000 - 1);
        return data;
    }

    private static long dayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The enterprise's schedules whose field has that value. */
    private static List<JsonObject> ours(Store store, ApiRequest request, String field, String value) {
        String entCode = ConfigModule.text(request.user(), "entCode");
        return store.find(KIND, s -> value != null && value.equals(ConfigModule.text(s, field))
                && entCode != null && entCode.equals(ConfigModule.text(s, "entCode")));
    }

    private static List<JsonObject> route(Store store, ApiRequest request) {
        String id = request.param("routeInstanceId");
        String entCode = ConfigModule.text(request.user(), "entCode");
        return store.find(KIND, s -> id != null && s.has("routeInfo") && id.equals(ConfigModule.text(s.getAsJsonObject("routeInfo"), "routeInstanceId"))
                && entCode != null && entCode.equals(ConfigModule.text(s, "entCode")));
    }

    private static BackendServer.Reply detail(Store store, ApiRequest request, String field, String value) {
        List<JsonObject> found = ours(store, request, field, value);
        if (found.isEmpty()) {
            return BackendServer.Reply.fail("1", "日程不存在", null);
        }
        JsonObject copy = found.get(0).deepCopy();
        copy.remove("id");
        // done or not as the signed-in executor marked it
        JsonObject mine = executorOf(copy, ConfigModule.text(request.user(), "empCode"));
        if (mine != null && mine.has("reportStatus")) {
            copy.add("reportStatus", mine.get("reportStatus"));
        }
        return BackendServer.Reply.ok(copy);
    }

    private static BackendServer.Reply refuse(Store store, ApiRequest request, List<JsonObject> schedules) {
        String empCode = ConfigModule.text(request.user(), "empCode");
        boolean changed = false;
        for (JsonObject schedule : schedules) {
            if (schedule.has("executor")) {
                for (JsonElement executor : schedule.getAsJsonArray("executor")) {
                    JsonObject one = executor.getAsJsonObject();
                    if (empCode != null && empCode.equals(ConfigModule.text(one, "empCode"))) {
                        one.addProperty("isRefuse", request.param("isRefuse"));
                        touch(schedule);
                        if (request.param("refuseReason") != null) {
                            one.addProperty("refuseReason", request.param("refuseReason"));
                        }
                        changed = true;
                    }
                }
            }
        }
        return changed ? BackendServer.Reply.ok(null) : BackendServer.Reply.fail("1", "不是日程的执行人", null);
    }

    /**
     * Starts or ends the signed-in executor's visit: the point goes into visitRecord's startInfo or endInfo (an end
     * needs a start, and neither is given twice); the reply is the schedule as it now stands.
     */
    private static BackendServer.Reply visitPoint(Store store, ApiRequest request, String which) {
        List<JsonObject> found = ours(store, request, "scheduleId", request.param("scheduleId"));
        JsonObject me = request.user();
        if (found.isEmpty()) {
            return BackendServer.Reply.fail("1", "日程不存在", null);
        }
        JsonObject schedule = found.get(0);
        if (!executes(schedule, ConfigModule.text(me, "empCode"))) {
            return BackendServer.Reply.fail("1", "不是日程的执行人", null);
        }
        JsonObject record = schedule.has("visitRecord") ? schedule.getAsJsonObject("visitRecord") : new JsonObject();
        if (record.has(which) || "endInfo".equals(which) && !record.has("startInfo")) {
            return BackendServer.Reply.fail("1", record.has(which) ? "已经提交过了" : "拜访还没有开始", null);
        }
        JsonObject poi = new JsonObject();
        poi.addProperty("latitude", parseDouble(request.param("latitude")));
        poi.addProperty("longitude", parseDouble(request.param("longitude")));
        poi.addProperty("address", request.param("address"));
        poi.addProperty("poiName", request.param("poiName"));
        poi.addProperty("distance", parseDouble(request.param("distance")));
        JsonObject info = new JsonObject();
        info.addProperty("empCode", ConfigModule.text(me, "empCode"));
        info.addProperty("empName", ConfigModule.text(me, "name"));
        info.addProperty("happenTime", System.currentTimeMillis());
        info.add("poiInfo", poi);
        record.add(which, info);
        if (record.has("endInfo")) {
            record.addProperty("passedTime", info.get("happenTime").getAsLong()
                    - record.getAsJsonObject("startInfo").get("happenTime").getAsLong());
        }
        schedule.add("visitRecord", record);
        touch(schedule);
        JsonObject copy = schedule.deepCopy();
        copy.remove("id");
        return BackendServer.Reply.ok(copy);
    }

    private static double parseDouble(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Revokes the schedules (isRevoke "1"), or resumes them ("0"). */
    private static BackendServer.Reply revoke(ApiRequest request, List<JsonObject> schedules, boolean revoke) {
        if (schedules.isEmpty()) {
            return BackendServer.Reply.fail("1", "日程不存在", null);
        }
        for (JsonObject schedule : schedules) {
            schedule.addProperty("isRevoke", revoke ? "1" : "0");
            record(schedule, request.user(), revoke ? 4 : 1, revoke ? "撤销日程" : "恢复日程");
        }
        return BackendServer.Reply.ok(null);
    }

    /** Adds what the user did now to the schedule's records, oldest first, and marks the schedule changed. */
    private static void record(JsonObject schedule, JsonObject me, int type, String describe) {
        JsonObject record = new JsonObject();
        record.addProperty("type", type);
        record.addProperty("empCode", ConfigModule.text(me, "empCode"));
        record.addProperty("title", ConfigModule.text(me, "name"));
        record.addProperty("describe", describe);
        record.addProperty("time", System.currentTimeMillis());
        if (!schedule.has("records")) {
            schedule.add("records", new JsonArray());
        }
        schedule.getAsJsonArray("records").add(record);
        touch(schedule);
    }

    private static JsonObject daySummary(Store store, ApiRequest request) {
        long start = parseLong(request.param("day"), 0);
        JsonObject me = request.user();
        Map<String, JsonArray> routes = new LinkedHashMap<>();
        JsonArray ordinary = new JsonArray();
        for (JsonObject schedule : store.find(KIND, s -> ConfigModule.text(me, "entCode") != null
                && ConfigModule.text(me, "entCode").equals(ConfigModule.text(s, "entCode")))) {
            if (schedule.get("startTime").getAsLong() >= start + 24L * 3600 * 1000 || schedule.get("endTime").getAsLong() < start
                    || "1".equals(ConfigModule.text(schedule, "isRevoke")) || !executes(schedule, ConfigModule.text(me, "empCode"))
                    || !schedule.has("customer")) {
                continue;
            }
            JsonObject route = schedule.has("routeInfo") ? schedule.getAsJsonObject("routeInfo") : null;
            for (JsonElement element : schedule.getAsJsonArray("customer")) {
                String code = ConfigModule.text(element.getAsJsonObject(), "custCode");
                JsonObject customer = store.findFirst("customers", "code", code);
                JsonObject stop = new JsonObject();
                stop.addProperty("custCode", code);
                stop.addProperty("name", ConfigModule.text(element.getAsJsonObject(), "name"));
                stop.addProperty("address", customer == null ? "" : String.valueOf(ConfigModule.text(customer, "address")));
                stop.addProperty("latitude", customer == null || !customer.has("latitude") ? "" : customer.get("latitude").getAsString());
                stop.addProperty("longitude", customer == null || !customer.has("longitude") ? "" : customer.get("longitude").getAsString());
                if (route != null) {
                    routes.computeIfAbsent(ConfigModule.text(route, "routeInstanceId"), k -> new JsonArray()).add(stop);
                } else {
                    ordinary.add(stop);
                }
            }
        }
        JsonArray routeSchedule = new JsonArray();
        routes.values().forEach(routeSchedule::add);
        JsonObject data = new JsonObject();
        data.add("routeSchedule", routeSchedule);
        data.add("ordinarySchedule", ordinary);
        return data;
    }

    private static boolean executes(JsonObject schedule, String empCode) {
        return executorOf(schedule, empCode) != null;
    }

    /** The schedule's executor entry of that employee, or null. */
    private static JsonObject executorOf(JsonObject schedule, String empCode) {
        if (schedule.has("executor")) {
            for (JsonElement executor : schedule.getAsJsonArray("executor")) {
                if (empCode != null && empCode.equals(ConfigModule.text(executor.getAsJsonObject(), "empCode"))) {
                    return executor.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Done for the user of the executor entry mine (null: not an executor): reported, or marked done by that user. */
    private static boolean done(JsonObject schedule, JsonObject mine) {
        return "1".equals(ConfigModule.text(schedule, "isReport")) || mine != null && "1".equals(ConfigModule.text(mine, "reportStatus"));
    }

    private static long at(int day, String time) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, day);
        String[] hm = time.split(":");
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static List<JsonObject> calendar(Store store, ApiRequest request) {
        return calendar(store, request, parseLong(request.param("startTime"), Long.MIN_VALUE),
                parseLong(request.param("endTime"), Long.MAX_VALUE));
    }

    private static List<JsonObject> calendar(Store store, ApiRequest request, long start, long end) {
        JsonObject me = request.user();
        String entCode = ConfigModule.text(me, "entCode");
        Set<String> executors = new HashSet<>();
        executors.add(ConfigModule.text(me, "empCode"));
        if ("1".equals(request.param("isSubordinate"))) {
            Set<String> depts = OrganizationModule.withSubDepartments(store, Collections.singleton(ConfigModule.text(me, "deptCode")));
            for (JsonObject user : store.find("users", u -> entCode != null && entCode.equals(ConfigModule.text(u, "entCode")))) {
                if (depts.contains(ConfigModule.text(user, "deptCode"))) {
                    executors.add(ConfigModule.text(user, "empCode"));
                }
            }
        }
        Set<String> empCodes = textSet(request.param("empCodes"));
        Set<String> types = textSet(request.param("schType"));
        boolean notRevoked = "1".equals(request.param("isNotRevoke"));
        boolean notDone = "1".equals(request.param("isNotComplete"));
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject schedule : store.find(KIND, s -> entCode != null && entCode.equals(ConfigModule.text(s, "entCode")))) {
            JsonObject mine = executorOf(schedule, ConfigModule.text(me, "empCode"));
            if (schedule.get("startTime").getAsLong() > end || schedule.get("endTime").getAsLong() < start
                    || notRevoked && "1".equals(ConfigModule.text(schedule, "isRevoke"))
                    || notDone && done(schedule, mine)
                    || types != null && !types.contains(ConfigModule.text(schedule, "type"))) {
                continue;
            }
            boolean match = false;
            if (schedule.has("executor")) {
                for (JsonElement executor : schedule.getAsJsonArray("executor")) {
                    String empCode = ConfigModule.text(executor.getAsJsonObject(), "empCode");
                    match |= executors.contains(empCode) && (empCodes == null || empCodes.contains(empCode));
                }
            }
            if (match) {
                JsonObject copy = schedule.deepCopy();
                copy.remove("id");
                result.add(copy);
            }
        }
        result.sort(Comparator.comparingLong(s -> s.get("startTime").getAsLong()));
        return result;
    }

    /** The texts of a JSON array parameter; null when it is absent or empty. */
    private static Set<String> textSet(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        JsonArray array = new JsonParser().parse(value).getAsJsonArray();
        Set<String> set = new HashSet<>();
        for (JsonElement element : array) {
            set.add(element.getAsString());
        }
        return set.isEmpty() ? null : set;
    }

    private static long parseLong(String value, long defValue) {
        try {
            return value == null ? defValue : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
