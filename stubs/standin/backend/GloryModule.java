// Part of the backend stand-in (see BackendServer): "my glory" of "my" page, worked out from the points records.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * glory/index.do (entCode, uid; else the signed-in user) from the monthly points of TemplateRecordModule's
 * collection "monthlyIntegrals" {uid, entCode, month ("yyyy-MM"), integral}: integral is the user's total,
 * integralLevel the highest level n whose threshold 50 * n * (n - 1) the total reaches (level 1 from 0 points),
 * rankNum the user's place in the enterprise in the user's latest month (most points first; left out when the user
 * has no points). Days of use and today's tasks are not kept here, so conDay, useDay and overTaskNum are left out.
 * monthly/integral.do (uid, entCode) gives the user's months, oldest first, as {INTEGRAL_MM, INTEGRAL_SUM};
 * integral/record.do (uid, entCode, pageSize, nextId) the user's points records, newest first: one a month, credited
 * on the month's first day {id and integralCode: yyyyMM, integral, integralDayTime, createon}; a nextId above 0 gives
 * the records before that one.
 */
class GloryModule implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("glory/index.do", request -> {
            JsonObject me = request.user();
            String uid = request.param("uid") != null ? request.param("uid") : ConfigModule.text(me, "uid");
            String entCode = request.param("entCode") != null ? request.param("entCode") : ConfigModule.text(me, "entCode");
            List<JsonObject> rows = store.find("monthlyIntegrals", r -> entCode != null && entCode.equals(ConfigModule.text(r, "entCode")));
            int integral = 0;
            String latest = null;
            for (JsonObject row : rows) {
                if (uid != null && uid.equals(ConfigModule.text(row, "uid"))) {
                    integral += row.get("integral").getAsInt();
                    String month = ConfigModule.text(row, "month");
                    if (latest == null || month.compareTo(latest) > 0) {
                        latest = month;
                    }
                }
            }
            int level = 1;
            while (50 * (level + 1) * level <= integral) {
                level++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("integral", integral);
            data.addProperty("integralLevel", level);
            if (latest != null) {
                List<JsonObject> month = TemplateRecordModule.ranked(rows, latest);
                for (int i = 0; i < month.size(); i++) {
                    if (uid.equals(ConfigModule.text(month.get(i), "uid"))) {
                        data.addProperty("rankNum", i + 1);
                    }
                }
            }
            return BackendServer.Reply.ok(data);
        });
        server.route("monthly/integral.do", request -> {
            JsonArray data = new JsonArray();
            for (JsonObject row : months(store, request, false)) {
                JsonObject item = new JsonObject();
                item.add("INTEGRAL_MM", row.get("month"));
                item.add("INTEGRAL_SUM", row.get("integral"));
                data.add(item);
            }
            return BackendServer.Reply.ok(data);
        });
        server.route("integral/record.do", request -> {
            int nextId = request.intParam("nextId", 0);
            int pageSize = request.intParam("pageSize", 10);
            JsonArray data = new JsonArray();
            for (JsonObject row : months(store, request, true)) {
                int id = Integer.parseInt(ConfigModule.text(row, "month").replace("-", ""));
                if (data.size() >= pageSize || (nextId > 0 && id >= nextId)) {
                    continue;
                }
                long day;
                try {
                    day = new SimpleDateFormat("yyyy-MM").parse(ConfigModule.text(row, "month")).getTime();
                } catch (ParseException e) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", id);
                item.addProperty("integralCode", id);
                item.add("integral", row.get("integral"));
                item.addProperty("integralDayTime", day);
                item.addProperty("createon", day);
                data.add(item);
            }
            return BackendServer.Reply.ok(data);
        });
    }

    /** The user's monthly points rows (uid and entCode of the request, else the signed-in user's), by month. */
    private static List<JsonObject> months(Store store, ApiRequest request, boolean newestFirst) {
        JsonObject me = request.user();
        String uid = request.param("uid") != null ? request.param("uid") : ConfigModule.text(me, "uid");
        String entCode = request.param("entCode") != null ? request.param("entCode") : ConfigModule.text(me, "entCode");
        List<JsonObject> rows = store.find("monthlyIntegrals", r -> uid != null && uid.equals(ConfigModule.text(r, "uid"))
                && entCode != null && entCode.equals(ConfigModule.text(r, "entCode")));
        rows.sort((a, b) -> (newestFirst ? -1 : 1) * ConfigModule.text(a, "month").compareTo(ConfigModule.text(b, "month")));
        return rows;
    }
}
