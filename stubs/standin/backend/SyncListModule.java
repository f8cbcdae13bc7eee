// Part of the backend stand-in (see BackendServer): the lists and settings the sync tasks fetch after login.
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Entity lists (one collection each), changed since "lastUpdateTime" when the request gives one,
 * paged by pageIndex/pageSize; and per-enterprise settings objects (one value each).
 */
class SyncListModule implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        list(server, store, "commodity/tagList.do", "commodityTags");
        list(server, store, "commodity/brandList.do", "commodityBrands");
        list(server, store, "commodity/typeList.do", "commodityTypes");
        value(server, store, "commodity/config.do", "commodityConfig");
        value(server, store, "order/settings.do", "orderSettings");
        value(server, store, "warehouse/settings.do", "warehouseSettings");
        server.route("template/detail.do", request -> {
            JsonObject template = store.findFirst("templates", "templateId", request.param("templateId"));
            return template == null ? BackendServer.Reply.fail("-1", "没有该模板", null) : BackendServer.Reply.ok(template);
        });
    }

    private static void list(BackendServer server, Store store, String path, String kind) {
        server.route(path, request -> {
            long since = parseLong(request.param("lastUpdateTime"));
            List<JsonObject> records = store.find(kind, r -> !r.has("lastUpdateTime") || r.get("lastUpdateTime").getAsLong() > since);
            return BackendServer.Reply.page(Store.page(records, request.intParam("pageIndex", 1), request.intParam("pageSize", 0)));
        });
    }

    private static void value(BackendServer server, Store store, String path, String key) {
        server.route(path, request -> {
            JsonElement value = store.get(key);
            return BackendServer.Reply.ok(value == null ? new JsonObject() : value);
        });
    }

    private static long parseLong(String text) {
        try {
            return text == null ? -1 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
