// Part of the backend stand-in (see BackendServer): the user's account bindings to third-party platforms.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The bindings are the collection "accountBindings" (key uid#platformType, uid, entCode, platformType:
 * "1" wechat, "2" QQ, "3" weibo, account, bound). user/bindAccount.do binds the platform account to the
 * user; user/unbindAccount.do unbinds it, and fails with "-1" when that platform is not bound. Both reply
 * with the user's bound platforms. The uid is the request's "uid", else the signed-in user's.
 */
class AccountBindModule implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("user/bindAccount.do", request -> {
            String uid = uidOf(request);
            JsonObject record = new JsonObject();
            record.addProperty("key", uid + "#" + request.param("platformType"));
            record.addProperty("uid", uid);
            record.addProperty("entCode", request.param("entCode"));
            record.addProperty("platformType", request.param("platformType"));
            record.addProperty("account", request.param("account"));
            record.addProperty("bound", true);
            store.upsert("accountBindings", "key", record);
            return BackendServer.Reply.ok(boundOf(store, uid));
        });
        server.route("user/unbindAccount.do", request -> {
            String uid = uidOf(request);
            JsonObject record = store.findFirst("accountBindings", "key", uid + "#" + request.param("platformType"));
            if (record == null || !record.get("bound").getAsBoolean()) {
                return BackendServer.Reply.fail("-1", "该账号未绑定", null);
            }
            JsonObject unbound = record.deepCopy();
            unbound.addProperty("bound", false);
            store.upsert("accountBindings", "key", unbound);
            return BackendServer.Reply.ok(boundOf(store, uid));
        });
    }

    private static String uidOf(ApiRequest request) {
        String uid = request.param("uid");
        return uid != null ? uid : ConfigModule.text(request.user(), "uid");
    }

    static JsonArray boundOf(Store store, String uid) {
        JsonArray items = new JsonArray();
        for (JsonObject record : store.find("accountBindings",
                r -> uid.equals(ConfigModule.text(r, "uid")) && r.get("bound").getAsBoolean())) {
            JsonObject item = new JsonObject();
            item.add("platformType", record.get("platformType"));
            item.add("account", record.get("account"));
            items.add(item);
        }
        return items;
    }
}
