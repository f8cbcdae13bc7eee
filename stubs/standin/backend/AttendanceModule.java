// Part of the backend stand-in (see BackendServer): attendance (clock-in, day detail, shifts, month statistics).
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The attendance of the newer clock-in screens. Groups come from the seed ("attendanceGroups": {id, name,
 * empCodes, attendType, permitSpeedClock, config, locationList, classes: [{classDetail, classTimeList}]}); clock
 * records ("attendanceRecords") and chosen shifts ("attendanceSchedules") are kept as they arrive. Days are the
 * server's local days, times in ms.
 * <ul>
 * <li>attendance/dayDetail.do (empCode, attendDate) and attendance/statisticDayDetail.do (empCode, queryTime): the
 * day's AttendDayInfo: type (7 without a group, 5 on a rest day), group, shift, records and the next clock to take
 * (the first slot without a record; after the last one the off-duty clock again), and the approvals that touch
 * the day ("attendanceExamines": {empCode, examineId, version, type 13 leave / 14 trip / 15 out, examineStatus,
 * startTime, endTime}).</li>
 * <li>clock/upload.do (userStr = ClockRequest, optional photo): stores the record of that slot for today (a second
 * off-duty clock replaces the first) and answers {invalidResultMessage}.</li>
 * <li>simple/classList.do (queryDate): the shifts of the user's group; calendar/saveWork.do (groupId, classId,
 * calenderDate, isWork "y"/"n"): the shift (or rest) of that day, answering {result: "y"}.</li>
 * <li>attendance/monthStatistics.do (empCode, time): the month's AttendanceData counted from the records.</li>
 * <li>attendance/statisticStatus.do (empCode, startTime, endTime): each day with records in that range, status 1
 * when one of them is late, early or outside, else 0.</li>
 * <li>clock/settings.do and clock/updateSettings.do: the user's reminder and speed-clock switches ("clockSettings",
 * all on but speed clock until changed); clocking/status.do (timeCode = slot id, signType signIn/signOut,
 * clockingDate): {isClocking: "1"} when that clock of the day is recorded.</li>
 * <li>attendance/upload.do (flag 0 sign-in / 1 sign-out, lat, lng, renderTime, address, optional photo): the legacy
 * sign of the IM attendance card, kept in "legacySigns" (one per user, day and flag; a later one replaces it) and
 * answered with its id.</li>
 * </ul>
 */
class AttendanceModule implements BackendServer.Module {
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("attendance/dayDetail.do", request ->
                BackendServer.Reply.ok(dayInfo(store, empCode(request), longParam(request, "attendDate"))));
        server.route("attendance/statisticDayDetail.do", request ->
                BackendServer.Reply.ok(dayInfo(store, empCode(request), longParam(request, "queryTime"))));
        server.route("clock/upload.do", request -> clock(store, request));
        server.route("simple/classList.do", request -> {
            JsonObject group = groupOf(store, empCode(request));
            JsonArray data = new JsonArray();
            if (group != null) {
                for (JsonElement element : group.getAsJsonArray("classes")) {
                    JsonObject clazz = element.getAsJsonObject();
                    JsonObject detail = clazz.getAsJsonObject("classDetail");
                    JsonObject item = new JsonObject();
                    item.add("id", detail.get("classId"));
                    item.add("groupId", group.get("id"));
                    JsonObject attendClass = new JsonObject();
                    attendClass.add("name", detail.get("name"));
                    attendClass.addProperty("detailListFormatDesc", slotsText(clazz));
                    item.add("attendClass", attendClass);
                    data.add(item);
                }
            }
            return BackendServer.Reply.ok(data);
        });
        server.route("calendar/saveWork.do", request -> {
            JsonObject schedule = new JsonObject();
            String empCode = empCode(request);
            long day = dayStart(longParam(request, "calenderDate"));
            schedule.addProperty("key", empCode + "@" + day);
            schedule.addProperty("classId", request.param("classId"));
            schedule.addProperty("isWork", request.param("isWork"));
            store.upsert("attendanceSchedules", "key", schedule);
            JsonObject data = new JsonObject();
            data.addProperty("result", "y");
            return BackendServer.Reply.ok(data);
        });
        server.route("clock/settings.do", request -> BackendServer.Reply.ok(clockSettings(store, request)));
        server.route("clock/updateSettings.do", request -> {
            JsonObject settings = clockSettings(store, request);
            for (String name : new String[]{"startClockRemind", "endClockRemind", "clockResultFeedback", "speedClock"}) {
                settings.addProperty(name, request.intParam(name, settings.get(name).getAsInt()));
            }
            store.upsert("clockSettings", "empCode", settings);
            return BackendServer.Reply.ok(new JsonObject());
        });
        server.route("clocking/status.do", request -> {
            String empCode = ConfigModule.text(request.user(), "empCode");
            long slotId = Long.parseLong(request.param("timeCode"));
            int type = "signIn".equals(request.param("signType")) ? 1 : 2;
            boolean clocked = false;
            for (JsonObject record : records(store, empCode, dayStart(longParam(request, "clockingDate")))) {
                clocked |= record.get("classTimeId").getAsLong() == slotId && record.get("clockType").getAsInt() == type;
            }
            JsonObject data = new JsonObject();
            data.addProperty("isClocking", clocked ? "1" : "0");
            return BackendServer.Reply.ok(data);
        });
        server.route("attendance/statisticStatus.do", request -> {
            String empCode = empCode(request);
            long start = longParam(request, "startTime");
            long end = longParam(request, "endTime");
            Map<Long, Integer> days = new TreeMap<>();
            for (JsonObject record : store.find("attendanceRecords", r -> empCode.equals(ConfigModule.text(r, "empCode"))
                    && r.get("attendDate").getAsLong() >= start && r.get("attendDate").getAsLong() <= end)) {
                boolean abnormal = record.get("clockResultType").getAsInt() != 0
                        || (record.has("outside") && record.get("outside").getAsBoolean());
                days.merge(record.get("attendDate").getAsLong(), abnormal ? 1 : 0, Math::max);
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<Long, Integer> day : days.entrySet()) {
                JsonObject status = new JsonObject();
                status.addProperty("attendDate", day.getKey());
                status.addProperty("status", day.getValue());
                data.add(status);
            }
            return BackendServer.Reply.ok(data);
        });
        server.route("attendance/upload.do", request -> {
            String empCode = ConfigModule.text(request.user(), "empCode");
            long time = longParam(request, "renderTime");
            JsonObject sign = new JsonObject();
            sign.addProperty("key", empCode + "@" + dayStart(time) + "@" + request.param("flag"));
            sign.addProperty("id", store.nextId());
            sign.addProperty("empCode", empCode);
            sign.addProperty("flag", request.param("flag"));
            sign.addProperty("time", time);
            sign.addProperty("lat", request.param("lat"));
            sign.addProperty("lng", request.param("lng"));
            sign.addProperty("address", request.param("address"));
            store.upsert("legacySigns", "key", sign);
            JsonObject data = new JsonObject();
            data.add("id", sign.get("id"));
            return BackendServer.Reply.ok(data);
        });
        server.route("attendance/monthStatistics.do", request ->
                BackendServer.Reply.ok(monthStatistics(store, empCode(request), longParam(request, "time"))));
    }

    private static JsonObject clockSettings(Store store, ApiRequest request) {
        String empCode = ConfigModule.text(request.user(), "empCode");
        JsonObject settings = store.findFirst("clockSettings", "empCode", empCode);
        if (settings == null) {
            settings = new JsonObject();
            settings.addProperty("empCode", empCode);
            settings.addProperty("startClockRemind", 1);
            settings.addProperty("endClockRemind", 1);
            settings.addProperty("clockResultFeedback", 1);
            settings.addProperty("speedClock", 0);
        }
        return settings;
    }

    private static String empCode(ApiRequest request) {
        String empCode = request.param("empCode");
        return empCode != null && !empCode.isEmpty() ? empCode : ConfigModule.text(request.user(), "empCode");
    }

    private static long longParam(ApiRequest request, String name) {
        String value = request.param(name);
        try {
            return value == null ? System.currentTimeMillis() : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return System.currentTimeMillis();
        }
    }

    static long dayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static long timeOfDay(long day, String hhmm) {
        String[] parts = hhmm.split(":");
        return day + (Integer.parseInt(parts[0]) * 60L + Integer.parseInt(parts[1])) * 60 * 1000;
    }

    private static JsonObject groupOf(Store store, String empCode) {
        for (JsonObject group : store.all("attendanceGroups")) {
            for (JsonElement code : group.getAsJsonArray("empCodes")) {
                if (code.getAsString().equals(empCode)) {
                    return group;
                }
            }
        }
        return null;
    }

    /** The shift of the day: the one chosen for it, else the group's first (none for a multi-shift group); null on a chosen rest day. */
    private static JsonObject classOf(Store store, JsonObject group, String empCode, long day) {
        JsonArray classes = group.getAsJsonArray("classes");
        JsonObject schedule = store.findFirst("attendanceSchedules", "key", empCode + "@" + day);
        if (schedule != null) {
            if ("n".equals(ConfigModule.text(schedule, "isWork"))) {
                return null;
            }
            for (JsonElement element : classes) {
                JsonObject detail = element.getAsJsonObject().getAsJsonObject("classDetail");
                if (detail.get("classId").getAsString().equals(ConfigModule.text(schedule, "classId"))) {
                    return element.getAsJsonObject();
                }
            }
        }
        // a multi-shift group (attendType 2) has no shift on a day until one is chosen
        return classes.size() > 0 && group.get("attendType").getAsInt() != 2 ? classes.get(0).getAsJsonObject() : null;
    }

    private static String slotsText(JsonObject clazz) {
        List<String> slots = new ArrayList<>();
        for (JsonElement slot : clazz.getAsJsonArray("classTimeList")) {
            slots.add(ConfigModule.text(slot.getAsJsonObject(), "startWorkTime") + "-"
                    + ConfigModule.text(slot.getAsJsonObject(), "endWorkTime"));
        }
        return String.join(" ", slots);
    }

    private static List<JsonObject> records(Store store, String empCode, long day) {
        return store.find("attendanceRecords", r -> empCode.equals(ConfigModule.text(r, "empCode"))
                && r.get("attendDate").getAsLong() == day);
    }

    static JsonObject dayInfo(Store store, String empCode, long time) {
        long day = dayStart(time);
        JsonObject info = new JsonObject();
        info.addProperty("attendDate", day);
        JsonObject user = store.findFirst("users", "empCode", empCode);
        info.addProperty("empName", user != null ? ConfigModule.text(user, "name") : empCode);
        JsonObject group = groupOf(store, empCode);
        if (group == null) {
            info.addProperty("attendType", 7);
            return info;
        }
        info.add("groupName", group.get("name"));
        JsonObject clazz = classOf(store, group, empCode, day);
        boolean unarranged = group.get("attendType").getAsInt() == 2
                && store.findFirst("attendanceSchedules", "key", empCode + "@" + day) == null;
        info.addProperty("attendType", clazz == null && !unarranged ? 5 : group.get("attendType").getAsInt());
        JsonObject calender = new JsonObject();
        JsonObject groupInfo = new JsonObject();
        groupInfo.add("id", group.get("id"));
        groupInfo.add("config", group.get("config"));
        groupInfo.add("locationList", group.get("locationList"));
        calender.add("group", groupInfo);
        if (clazz != null) {
            calender.add("clazz", clazz);
        }
        info.add("attendEmpCalender", calender);
        JsonArray list = new JsonArray();
        for (JsonObject record : records(store, empCode, day)) {
            list.add(record);
        }
        info.add("attendEmpRecordList", list);
        JsonArray examines = new JsonArray();
        for (JsonObject examine : store.find("attendanceExamines", e -> empCode.equals(ConfigModule.text(e, "empCode"))
                && e.get("startTime").getAsLong() < day + DAY && e.get("endTime").getAsLong() >= day)) {
            examines.add(examine);
        }
        info.add("examineList", examines);
        if (clazz != null) {
            info.add("toBeClockVo", toBeClock(group, clazz, list));
        }
        return info;
    }

    private static JsonObject toBeClock(JsonObject group, JsonObject clazz, JsonArray records) {
        JsonObject next = null;
        JsonObject lastOff = null;
        boolean flexible = group.get("attendType").getAsInt() == 4;
        JsonArray slots = flexible ? new JsonArray() : clazz.getAsJsonArray("classTimeList");
        if (flexible) {
            JsonObject any = new JsonObject();
            any.addProperty("id", 0);
            slots.add(any);
        }
        for (JsonElement slot : slots) {
            long slotId = slot.getAsJsonObject().get("id").getAsLong();
            for (int type = 1; type <= 2 && next == null; type++) {
                if (!hasRecord(records, flexible ? null : slotId, type)) {
                    next = clockVo(slotId, type, group);
                }
            }
            lastOff = clockVo(slotId, 2, group);
        }
        return next != null ? next : lastOff;
    }

    private static JsonObject clockVo(long slotId, int type, JsonObject group) {
        JsonObject vo = new JsonObject();
        vo.addProperty("classTimeId", slotId);
        vo.addProperty("clockType", type);
        vo.addProperty("permitSpeedClock", group.has("permitSpeedClock") && group.get("permitSpeedClock").getAsBoolean());
        return vo;
    }

    private static boolean hasRecord(JsonArray records, Long slotId, int type) {
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject();
            if (record.get("clockType").getAsInt() == type
                    && (slotId == null || record.get("classTimeId").getAsLong() == slotId)) {
                return true;
            }
        }
        return false;
    }

    private static BackendServer.Reply clock(Store store, ApiRequest request) {
        JsonObject clock = request.json();
        String empCode = ConfigModule.text(request.user(), "empCode");
        JsonObject group = groupOf(store, empCode);
        if (group == null) {
            return BackendServer.Reply.fail("-1", "未加入考勤组", null);
        }
        long now = System.currentTimeMillis();
        long day = dayStart(now);
        int type = clock.has("clockType") ? clock.get("clockType").getAsInt() : 1;
        long slotId = clock.has("classTimeId") && !clock.get("classTimeId").isJsonNull() ? clock.get("classTimeId").getAsLong() : 0;
        JsonObject record = new JsonObject();
        record.addProperty("key", empCode + "@" + day + "@" + slotId + "@" + type);
        record.addProperty("empCode", empCode);
        record.addProperty("attendDate", day);
        record.addProperty("clockType", type);
        record.addProperty("classTimeId", slotId);
        record.addProperty("clockOn", now);
        record.addProperty("attendTime", scheduledTime(store, group, empCode, day, slotId, type));
        record.addProperty("clockResultType", resultType(type, now, record.get("attendTime").getAsLong()));
        boolean wifi = clock.has("wifiMac") && !clock.get("wifiMac").isJsonNull();
        record.addProperty("locationType", wifi ? 2 : 1);
        record.addProperty("outside", !wifi && !inRange(group, clock));
        record.add("clockAreaAddress", clock.get("address"));
        record.add("poiName", clock.get("poiName"));
        record.add("wifiName", clock.get("wifiName"));
        record.add("clockRmk", clock.get("clockRmk"));
        if (!request.files.isEmpty()) {
            ApiRequest.UploadedFile file = request.files.get(0);
            String path = "file/attendance/" + store.nextId() + "/" + file.fileName;
            store.putFile(path, file.bytes);
            record.addProperty("clockPhoto1", request.host() + path);
        }
        store.upsert("attendanceRecords", "key", record);
        JsonObject data = new JsonObject();
        data.addProperty("invalidResultMessage", "");
        return BackendServer.Reply.ok(data);
    }

    /** Whether the clock's WGS84 point lies within the range of one of the group's located points. */
    static boolean inRange(JsonObject group, JsonObject clock) {
        if (!clock.has("latitude") || clock.get("latitude").isJsonNull() || !clock.has("longitude") || clock.get("longitude").isJsonNull()) {
            return false;
        }
        double lat = clock.get("latitude").getAsDouble();
        double lng = clock.get("longitude").getAsDouble();
        for (JsonElement element : group.getAsJsonArray("locationList")) {
            JsonObject point = element.getAsJsonObject();
            if (point.has("latitude") && point.has("longitude") && point.has("scopeMeter")
                    && distance(lat, lng, point.get("latitude").getAsDouble(), point.get("longitude").getAsDouble())
                    < point.get("scopeMeter").getAsDouble()) {
                return true;
            }
        }
        return false;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = Math.sin((radLat1 - radLat2) / 2);
        double b = Math.sin(Math.toRadians(lng1 - lng2) / 2);
        return 2 * 6378137.0 * Math.asin(Math.sqrt(a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b));
    }

    private static long scheduledTime(Store store, JsonObject group, String empCode, long day, long slotId, int type) {
        JsonObject clazz = classOf(store, group, empCode, day);
        if (clazz == null) {
            return 0;
        }
        for (JsonElement element : clazz.getAsJsonArray("classTimeList")) {
            JsonObject slot = element.getAsJsonObject();
            if (slot.get("id").getAsLong() == slotId) {
                return timeOfDay(day, ConfigModule.text(slot, type == 1 ? "startWorkTime" : "endWorkTime"));
            }
        }
        return 0;
    }

    /** 0 on time, 1 late (on-duty after the start), 2 early (off-duty before the end). */
    static int resultType(int type, long clockOn, long attendTime) {
        if (attendTime == 0) {
            return 0;
        }
        if (type == 1 && clockOn > attendTime) {
            return 1;
        }
        return type == 2 && clockOn < attendTime ? 2 : 0;
    }

    static JsonObject monthStatistics(Store store, String empCode, long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dayStart(time));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        long start = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, 1);
        long end = calendar.getTimeInMillis();
        JsonObject data = new JsonObject();
        JsonObject user = store.findFirst("users", "empCode", empCode);
        data.addProperty("emplName", user != null ? ConfigModule.text(user, "name") : empCode);
        data.addProperty("emplCode", empCode);
        JsonObject group = groupOf(store, empCode);
        if (group != null) {
            data.add("attendGroupTitle", group.get("name"));
        }
        Set<Long> days = new LinkedHashSet<>();
        JsonArray late = new JsonArray();
        JsonArray early = new JsonArray();
        JsonArray out = new JsonArray();
        for (JsonObject record : store.find("attendanceRecords", r -> empCode.equals(ConfigModule.text(r, "empCode"))
                && r.get("attendDate").getAsLong() >= start && r.get("attendDate").getAsLong() < end)) {
            days.add(record.get("attendDate").getAsLong());
            int result = record.get("clockResultType").getAsInt();
            if (result == 1) {
                late.add(record);
            } else if (result == 2) {
                early.add(record);
            }
            if (record.has("outside") && record.get("outside").getAsBoolean()) {
                out.add(record);
            }
        }
        JsonObject attendDays = new JsonObject();
        attendDays.addProperty("amount", days.size());
        JsonArray dayList = new JsonArray();
        for (Long day : days) {
            dayList.add(day);
        }
        attendDays.add("list", dayList);
        data.add("attendDays", attendDays);
        data.add("late", recordStat(late));
        data.add("early", recordStat(early));
        data.add("out", recordStat(out));
        return data;
    }

    private static JsonObject recordStat(JsonArray records) {
        JsonObject stat = new JsonObject();
        stat.addProperty("amount", records.size());
        stat.add("list", records);
        return stat;
    }
}
