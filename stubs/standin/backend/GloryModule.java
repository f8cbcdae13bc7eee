// Part of the backend stand-in (see BackendServer): "my glory" of "my" page, worked out from the points records.
package standin.backend;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * glory/index.do (entCode, uid; else the signed-in user) from the monthly points of TemplateRecordModule's
 * collection "monthlyIntegrals" {uid, entCode, month ("yyyy-MM"), integral}: integral is the user's total,
 * integralLevel the highest level n whose threshold 50 * n * (n - 1) the total reaches (level 1 from 0 points),
 * rankNum the user's place in the enterprise in the user's latest month (most points first; left out when the user
 * has no points). Days of use and today's tasks are not kept here, so conDay, useDay and overTaskNum are left out.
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
    }
}
