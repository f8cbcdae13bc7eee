// Part of the backend stand-in (see BackendServer): the product catalogue.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * "products" holds the enterprise's catalogue, categories (is_product "0") and products (is_product "1")
 * in one tree by parent_code, in the fields the app's product table has. Each change stamps the row's
 * lastUpdateTime and actionType ("1" added, "2" changed, "3" deleted: a deleted row is kept so that a
 * later sync can tell the app). product/sync.do gives the rows of the user's enterprise changed after
 * lastUpdateTime (all live rows when it is empty). Both delete paths (classic/delete.do and
 * product/delete.do) delete the row whose id is given, whatever it is.
 */
class ProductModule implements BackendServer.Module {
    private static final String KIND = "products";

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("product/sync.do", request -> {
            String entCode = text(request.user(), "entCode");
            String since = request.param("lastUpdateTime");
            long after = since == null || since.isEmpty() ? -1 : Long.parseLong(since);
            JsonArray changed = new JsonArray();
            for (JsonObject row : store.find(KIND, r -> entCode != null && entCode.equals(text(r, "ent_code")))) {
                long time = row.has("lastUpdateTime") ? row.get("lastUpdateTime").getAsLong() : 0;
                boolean deleted = "3".equals(text(row, "actionType"));
                if (after < 0 ? !deleted : time > after) {
                    JsonObject item = row.deepCopy();
                    if (!item.has("actionType")) {
                        item.addProperty("actionType", "1");
                    }
                    changed.add(item);
                }
            }
            return BackendServer.Reply.ok(changed);
        });
        server.route("product/detail.do", request -> {
            JsonObject row = live(store, request.param("id"));
            return row == null ? BackendServer.Reply.fail("-1", "该产品已删除", null) : BackendServer.Reply.ok(row);
        });
        server.route("product/add.do", request -> save(store, request, null, "1"));
        server.route("product/update.do", request -> {
            JsonObject row = live(store, request.param("id"));
            return row == null ? BackendServer.Reply.fail("-1", "该产品已删除", null) : save(store, request, row, "1");
        });
        server.route("classic/add.do", request -> save(store, request, null, "0"));
        server.route("classic/modify.do", request -> {
            JsonObject row = live(store, request.param("id"));
            if (row == null) {
                return BackendServer.Reply.fail("-1", "该分类已删除", null);
            }
            save(store, request, row, "0");
            return BackendServer.Reply.ok(true);
        });
        server.route("classic/delete.do", request -> delete(store, request.param("id")));
        server.route("product/delete.do", request -> delete(store, request.param("id")));
    }

    private static JsonObject live(Store store, String id) {
        JsonObject row = store.findFirst(KIND, "id", id);
        return row == null || "3".equals(text(row, "actionType")) ? null : row;
    }

    /** Adds (old null) or changes a product or category from name, parent_code, is_sale, config_json; gives [row]. */
    private static BackendServer.Reply save(Store store, ApiRequest request, JsonObject old, String isProduct) {
        String name = request.param("name");
        if (name == null || name.trim().isEmpty()) {
            return BackendServer.Reply.fail("-1", "名称不能为空", null);
        }
        JsonObject row = old == null ? new JsonObject() : old.deepCopy();
        if (old == null) {
            String id = store.nextId();
            row.addProperty("id", id);
            row.addProperty("code", ("1".equals(isProduct) ? "P" : "PC") + id);
            row.addProperty("ent_code", text(request.user(), "entCode"));
            row.addProperty("is_product", isProduct);
            if ("1".equals(isProduct)) {
                row.addProperty("type", "1");
            }
        }
        row.addProperty("name", name);
        row.addProperty("name_py", name);
        String parent = request.param("parent_code");
        if (parent != null && !parent.isEmpty()) {
            row.addProperty("parent_code", parent);
        }
        if (request.param("is_sale") != null) {
            row.addProperty("is_sale", request.param("is_sale"));
        }
        JsonElement config = request.json().get("config_json");
        if (config != null && !config.isJsonNull()) {
            row.addProperty("config_json", config.isJsonPrimitive() ? config.getAsString() : config.toString());
        }
        row.addProperty("actionType", old == null ? "1" : "2");
        row.addProperty("lastUpdateTime", System.currentTimeMillis());
        JsonArray saved = new JsonArray();
        saved.add(store.upsert(KIND, "id", row));
        return BackendServer.Reply.ok(saved);
    }

    private static BackendServer.Reply delete(Store store, String id) {
        JsonObject row = live(store, id);
        if (row == null) {
            return BackendServer.Reply.fail("-1", "已删除", null);
        }
        JsonObject deleted = row.deepCopy();
        deleted.addProperty("actionType", "3");
        deleted.addProperty("lastUpdateTime", System.currentTimeMillis());
        store.upsert(KIND, "id", deleted);
        return BackendServer.Reply.ok("");
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
