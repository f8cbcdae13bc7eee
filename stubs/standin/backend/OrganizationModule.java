// Part of the backend stand-in (see BackendServer): the enterprise's employees and departments.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * organization/getEmployeeList.do: the employees of the signed-in user's enterprise (collection "users"),
 * those changed since "lastUpdateTime" when the request gives one, a removed one with deleted true.
 * organization/getDepartmentList.do: the enterprise's departments (collection "departments": {entCode, code,
 * name, parentCode, sort, lastUpdateTime}) changed since "lastUpdateTime".
 * user/updateHeadImage.do: the signed-in user's new picture ("headImage", an uploaded file's address), kept as
 * the employee's "image" and changed now, so the next employee sync brings it.
 * chat/contact.do: the chat contacts: the enterprise's employees still there and the user's friends in other
 * enterprises (user field "friends": [uid]).
 * The reply's lastUpdateTime is the time of the reply, which the app sends back next time.
 */
class OrganizationModule implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("organization/getEmployeeList.do", request -> {
            String entCode = ConfigModule.text(request.user(), "entCode");
            long since = since(request);
            JsonArray data = new JsonArray();
            for (JsonObject user : store.all("users")) {
                if (entCode != null && entCode.equals(ConfigModule.text(user, "entCode")) && changedSince(user, since)) {
                    data.add(employee(store, user));
                }
            }
            return BackendServer.Reply.ok(data);
        });
        server.route("organization/getDepartmentList.do", request -> {
            String entCode = ConfigModule.text(request.user(), "entCode");
            long since = since(request);
            JsonArray data = new JsonArray();
            for (JsonObject dept : store.all("departments")) {
                if (entCode != null && entCode.equals(ConfigModule.text(dept, "entCode")) && changedSince(dept, since)) {
                    JsonObject item = new JsonObject();
                    item.add("code", dept.get("code"));
                    item.add("name", dept.get("name"));
                    item.add("parentCode", dept.get("parentCode"));
                    item.add("sort", dept.get("sort"));
                    data.add(item);
                }
            }
            return BackendServer.Reply.ok(data);
        });
        server.route("user/updateHeadImage.do", request -> {
            JsonObject me = request.user();
            String image = request.param("headImage");
            if (image == null && request.param("type") != null) {
                return PersonalModule.updateField(request);
            }
            if (me == null || image == null || image.trim().isEmpty()) {
                return BackendServer.Reply.fail("-1", "头像地址为空", null);
            }
            me.addProperty("image", image.trim());
            me.addProperty("lastUpdateTime", System.currentTimeMillis());
            return BackendServer.Reply.ok(null);
        });
        server.route("chat/contact.do", request -> {
            JsonObject me = request.user();
            String entCode = ConfigModule.text(me, "entCode");
            JsonArray friends = me.has("friends") ? me.getAsJsonArray("friends") : new JsonArray();
            JsonArray data = new JsonArray();
            for (JsonObject user : store.all("users")) {
                if (isDeleted(user)) {
                    continue;
                }
                boolean colleague = entCode != null && entCode.equals(ConfigModule.text(user, "entCode"));
                if (colleague || friends.contains(user.get("uid"))) {
                    data.add(employee(store, user));
                }
            }
            return BackendServer.Reply.ok(data);
        });
    }

    private static long since(ApiRequest request) {
        String text = request.param("lastUpdateTime");
        try {
            return text == null || text.trim().isEmpty() ? -1 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean changedSince(JsonObject record, long since) {
        return since < 0 || !record.has("lastUpdateTime") || record.get("lastUpdateTime").getAsLong() > since;
    }

    private static boolean isDeleted(JsonObject user) {
        return user.has("deleted") && user.get("deleted").getAsBoolean();
    }

    /** A user as the app's Employee reads it. */
    /** The departments given and all under them. */
    static Set<String> withSubDepartments(Store store, Set<String> codes) {
        Set<String> result = new HashSet<>(codes);
        boolean added = true;
        while (added) {
            added = false;
            for (JsonObject dept : store.all("departments")) {
                if (result.contains(ConfigModule.text(dept, "parentCode")) && result.add(ConfigModule.text(dept, "code"))) {
                    added = true;
                }
            }
        }
        return result;
    }

    static JsonObject employee(Store store, JsonObject user) {
        JsonObject item = new JsonObject();
        item.add("code", user.get("empCode"));
        item.add("uid", user.get("uid"));
        item.add("loginId", user.has("loginId") ? user.get("loginId") : user.get("telPhone"));
        item.add("name", user.get("name"));
        item.add("image", user.get("image"));
        item.add("tel", user.get("telPhone"));
        item.add("email", user.get("email"));
        item.add("title", user.get("title"));
        String deptCode = ConfigModule.text(user, "deptCode");
        item.addProperty("deptCode", deptCode);
        JsonObject dept = deptCode == null ? null : store.findFirst("departments", "code", deptCode);
        item.addProperty("deptName", dept == null ? null : ConfigModule.text(dept, "name"));
        item.add("entCode", user.get("entCode"));
        item.addProperty("deleted", isDeleted(user));
        JsonElement seniorManager = user.get("seniorManager");
        item.addProperty("seniorManager", seniorManager != null && seniorManager.getAsBoolean());
        return item;
    }
}
