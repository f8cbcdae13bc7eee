// Part of the backend stand-in (see BackendServer): user settings kept on the server.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * user/setting.do: the signed-in user's settings, items {type, value}. A request with "clientData"
 * (a JSON array of items) replaces the items of those types; the reply is the user's items, by type. A value
 * sent as JSON text is kept and answered as JSON, as the app reads it.
 */
class UserSettingModule implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("user/setting.do", request -> {
            String uid = ConfigModule.text(request.user(), "uid");
            String clientData = request.param("clientData");
            if (clientData != null && !clientData.isEmpty()) {
                for (JsonElement element : new JsonParser().parse(clientData).getAsJsonArray()) {
                    JsonObject item = element.getAsJsonObject();
                    JsonObject record = new JsonObject();
                    record.addProperty("key", uid + "#" + item.get("type").getAsString());
                    record.addProperty("uid", uid);
                    record.add("type", item.get("type"));
                    record.add("value", parsed(item.get("value")));
                    store.upsert("userSettings", "key", record);
                }
            }
            return BackendServer.Reply.ok(settingsOf(store, uid));
        });
    }

    /** A value the app sends as JSON text (an object or a list) is kept, and answered, as that JSON. */
    private static JsonElement parsed(JsonElement value) {
        if (value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            String text = value.getAsString().trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                try {
                    return new JsonParser().parse(text);
                } catch (RuntimeException e) {
                    return value;
                }
            }
        }
        return value;
    }

    static JsonArray settingsOf(Store store, String uid) {
        JsonArray items = new JsonArray();
        store.find("userSettings", r -> uid != null && uid.equals(ConfigModule.text(r, "uid"))).stream()
                .sorted((a, b) -> Integer.compare(a.get("type").getAsInt(), b.get("type").getAsInt()))
                .forEach(r -> {
                    JsonObject item = new JsonObject();
                    item.add("type", r.get("type"));
                    item.add("value", r.get("value"));
                    items.add(item);
                });
        return items;
    }
}
