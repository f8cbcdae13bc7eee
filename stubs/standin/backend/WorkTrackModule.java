// Part of the backend stand-in (see BackendServer): the work track of a day (工作执行轨迹).
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The work records of the enterprise's employees, each where and when it was done (collection
 * "workTrackRecords": {empCode, daysAgo, time "HH:mm", longitude, latitude, poiName, workName, customerCode,
 * card: the record's IM card}). For the day asked (userStr queryDay "yyyy-MM-dd"):
 * service/workExecuteByDay.do gives each colleague of the user with the state of the day (1 with records,
 * 2 without) and the place of the last one, and per employee the count of records by work;
 * service/workExecuteLocationTrackByDay.do gives one employee's records in time order, each card dated
 * with its time.
 */
class WorkTrackModule implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("service/workExecuteByDay.do", request -> {
            LocalDate day = LocalDate.parse(request.param("queryDay"));
            String entCode = ConfigModule.text(request.user(), "entCode");
            JsonArray distribution = new JsonArray();
            JsonArray totals = new JsonArray();
            for (JsonObject user : store.find("users", u -> entCode != null && entCode.equals(ConfigModule.text(u, "entCode")))) {
                String empCode = ConfigModule.text(user, "empCode");
                List<JsonObject> records = records(store, empCode, day);
                JsonObject row = new JsonObject();
                row.addProperty("employeeCode", empCode);
                row.addProperty("type", records.isEmpty() ? 2 : 1);
                Map<String, Integer> counts = new LinkedHashMap<>();
                if (!records.isEmpty()) {
                    JsonObject last = records.get(records.size() - 1);
                    row.add("longitude", last.get("longitude"));
                    row.add("latitude", last.get("latitude"));
                    row.addProperty("locationTime", day + " " + ConfigModule.text(last, "time"));
                    for (JsonObject record : records) {
                        counts.merge(ConfigModule.text(record, "workName"), 1, Integer::sum);
                    }
                }
                distribution.add(row);
                JsonArray data = new JsonArray();
                counts.forEach((work, count) -> {
                    JsonObject entry = new JsonObject();
                    entry.addProperty(work, count);
                    data.add(entry);
                });
                JsonObject total = new JsonObject();
                total.addProperty("employeeCode", empCode);
                total.add("data", data);
                totals.add(total);
            }
            JsonObject result = new JsonObject();
            result.add("workExecuteDistribution", distribution);
            result.add("workExecuteData", totals);
            return BackendServer.Reply.ok(result);
        });
        server.route("service/workExecuteLocationTrackByDay.do", request -> {
            LocalDate day = LocalDate.parse(request.param("queryDay"));
            String empCode = request.param("employeeCode");
            JsonObject employee = store.findFirst("users", "empCode", empCode);
            JsonArray points = new JsonArray();
            for (JsonObject record : records(store, empCode, day)) {
                LocalTime time = LocalTime.parse(ConfigModule.text(record, "time"));
                JsonObject point = new JsonObject();
                point.add("customerCode", record.get("customerCode"));
                point.add("longitude", record.get("longitude"));
                point.add("latitude", record.get("latitude"));
                point.addProperty("locationTime", day + " " + time);
                point.add("poiName", record.get("poiName"));
                point.add("workName", record.get("workName"));
                JsonObject card = record.getAsJsonObject("card").deepCopy();
                JsonObject signature = new JsonObject();
                signature.addProperty("author", ConfigModule.text(employee, "name"));
                signature.addProperty("date", String.valueOf(day.atTime(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
                card.getAsJsonObject("body").add("signature", signature);
                point.add("card", card);
                points.add(point);
            }
            JsonObject location = new JsonObject();
            location.addProperty("employeeCode", empCode);
            location.addProperty("employeeName", ConfigModule.text(employee, "name"));
            location.add("data", points);
            JsonObject result = new JsonObject();
            result.add("workLocation", location);
            return BackendServer.Reply.ok(result);
        });
    }

    /** The employee's records of that day, in time order. */
    private static List<JsonObject> records(Store store, String empCode, LocalDate day) {
        List<JsonObject> records = store.find("workTrackRecords", r -> empCode != null && empCode.equals(ConfigModule.text(r, "empCode"))
                && LocalDate.now().minusDays(r.get("daysAgo").getAsInt()).equals(day));
        records.sort(Comparator.comparing(r -> ConfigModule.text(r, "time")));
        return records;
    }
}
