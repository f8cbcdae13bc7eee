// Part of the backend stand-in (see BackendServer): global configuration.
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * configuration/getGlobalConfig.do: configuration values by key and scope (collection "globalConfig":
 * {productScope, tenantScope, key, value}; tenantScope "GLOBAL" applies to every enterprise).
 * userStr {key, productScope, tenantScope} gives that value as data; userStr {config:[{...}]} gives
 * {key: value} for each key found.
 */
class ConfigModule implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("configuration/getGlobalConfig.do", request -> {
            JsonObject json = request.json();
            if (json.has("config")) {
                JsonObject data = new JsonObject();
                for (JsonElement item : json.getAsJsonArray("config")) {
                    JsonObject query = item.getAsJsonObject();
                    JsonObject record = lookup(store, query);
                    if (record != null) {
                        data.add(query.get("key").getAsString(), value(record, request));
                    }
                }
                return BackendServer.Reply.ok(data);
            }
            JsonObject record = lookup(store, json);
            if (record == null) {
                return BackendServer.Reply.fail("-1", "没有该配置", null);
            }
            return BackendServer.Reply.ok(value(record, request));
        });
    }

    private static JsonObject lookup(Store store, JsonObject query) {
        String key = text(query, "key");
        String product = text(query, "productScope");
        String tenant = text(query, "tenantScope");
        List<JsonObject> found = store.find("globalConfig", record ->
                key != null && key.equals(text(record, "key"))
                        && (product == null || product.equals(text(record, "productScope")))
                        && (tenant == null || tenant.equals(text(record, "tenantScope")) || "GLOBAL".equals(text(record, "tenantScope"))));
        // a value set for the enterprise wins over the GLOBAL one
        for (JsonObject record : found) {
            if (!"GLOBAL".equals(text(record, "tenantScope"))) {
                return record;
            }
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /** The stored value; "${host}" in a text value becomes this server's root. */
    static JsonElement value(JsonObject record, ApiRequest request) {
        JsonElement value = record.get("value");
        if (value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            return new com.google.gson.JsonPrimitive(value.getAsString().replace("${host}", request.host()));
        }
        return value;
    }

    static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
