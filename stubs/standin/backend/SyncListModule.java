// Part of the backend stand-in (see BackendServer): the lists and settings the sync tasks fetch after login.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Entity lists (one collection each), changed since "lastUpdateTime" when the request gives one,
 * paged by pageIndex/pageSize; and per-enterprise settings objects (one value each, an empty object
 * while none is kept): what the full sync after login fetches (templates, adverts, phone recognition
 * from the stored customer contacts, schedule auto-share, sign/attendance/schedule/home-page settings,
 * location groups; the plug-ins are PluginModule's).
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
        // The template list without fields, and the fields of the asked templates, as card-change events.
        server.route("template/list.do", request -> {
            String type = request.param("templateType");
            JsonArray items = new JsonArray();
            for (JsonObject template : store.find("templates", t -> type == null || type.isEmpty()
                    || type.equals(ConfigModule.text(t, "templateType")))) {
                JsonObject item = template.deepCopy();
                item.remove("templateFields");
                items.add(item);
            }
            return BackendServer.Reply.ok(templateEvent("list", items));
        });
        server.route("template/fields.do", request -> {
            String ids = request.param("templateIds");
            JsonArray items = new JsonArray();
            for (JsonObject template : store.find("templates", t -> ids != null && ids.contains("\"" + ConfigModule.text(t, "templateId") + "\""))) {
                items.add(template);
            }
            return BackendServer.Reply.ok(templateEvent("list", items));
        });
        list(server, store, "advert/list.do", "adverts");
        // The user's schedule auto-share setting; closed while none is kept.
        server.route("personalDesign/getScheduleAutoShare.do", request -> {
            JsonObject setting = store.findFirst("scheduleAutoShares", "uid", ConfigModule.text(request.user(), "uid"));
            if (setting == null) {
                setting = new JsonObject();
                setting.addProperty("open", false);
                setting.add("type", new JsonArray());
                setting.add("ic", new JsonArray());
            }
            return BackendServer.Reply.ok(setting);
        });
        // Phone recognition: each stored customer contact's number with the contact and customer names.
        server.route("service/phoneRecognizeList.do", request -> {
            JsonArray items = new JsonArray();
            for (JsonObject contact : store.all("customerContacts")) {
                JsonObject item = new JsonObject();
                item.addProperty("phone", ConfigModule.text(contact, "phoneNumber"));
                item.addProperty("title", ConfigModule.text(contact, "name"));
                item.addProperty("subtitle", ConfigModule.text(contact, "customerName"));
                items.add(item);
            }
            return BackendServer.Reply.ok(items);
        });
        settings(server, store);
    }

    private static void settings(BackendServer server, Store store) {
        value(server, store, "sign/config.do", "signConfig");
        value(server, store, "sign/type.do", "signType");
        value(server, store, "attend/openInfo.do", "attendOpenInfo");
        value(server, store, "settings/load.do", "homePageSettings");
        server.route("employeeLocation/getLocationGroupList.do", request -> BackendServer.Reply.ok(toArray(store.all("locationGroups"))));
    }

    private static JsonArray toArray(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        records.forEach(array::add);
        return array;
    }

    private static JsonObject templateEvent(String action, JsonArray items) {
        JsonObject event = new JsonObject();
        event.addProperty("type", "template");
        event.addProperty("action", action);
        event.add("items", items);
        return event;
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
