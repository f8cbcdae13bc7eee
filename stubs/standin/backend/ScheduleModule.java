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
import java.util.List;
import java.util.Set;

/**
 * Schedules: collection "schedules" {scheduleId, entCode, name, type, visitType ("1" a visit), isAllday, place,
 * startTime, endTime (ms), isRevoke ("1" revoked), isReport ("1" done), creator {empCode, name}, executor
 * [{empCode, name, isRefuse}]}. A seed record may give its day as "day" (days from the server's start day) with
 * "start"/"end" as "HH:mm"; the stand-in turns them into startTime/endTime when it starts.
 * calendar/schedule.do lists, in data.item, the enterprise's schedules that overlap [startTime, endTime] and that
 * the signed-in user executes (isSubordinate "1": also those of the users of the user's department and the
 * departments under it), earliest first; isNotRevoke "1" leaves out the revoked ones, isNotComplete "1" the done
 * ones; empCodes and schType (JSON arrays) narrow to those executors and types; paged by pageNo/pageSize.
 */
class ScheduleModule implements BackendServer.Module {
    static final String KIND = "schedules";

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
        long start = parseLong(request.param("startTime"), Long.MIN_VALUE);
        long end = parseLong(request.param("endTime"), Long.MAX_VALUE);
        boolean notRevoked = "1".equals(request.param("isNotRevoke"));
        boolean notDone = "1".equals(request.param("isNotComplete"));
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject schedule : store.find(KIND, s -> entCode != null && entCode.equals(ConfigModule.text(s, "entCode")))) {
            if (schedule.get("startTime").getAsLong() > end || schedule.get("endTime").getAsLong() < start
                    || notRevoked && "1".equals(ConfigModule.text(schedule, "isRevoke"))
                    || notDone && "1".equals(ConfigModule.text(schedule, "isReport"))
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
