// Part of the backend stand-in (see BackendServer): the modules of the work page.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * module/settingsLoad.do: the module settings of the signed-in user, {appInfo, psiInfo, isPSIInit,
 * psiFreshUrl}. The enterprise's modules come from collection "moduleSettings" ({entCode, isPSIInit,
 * psiFreshUrl, appInfo, psiInfo}; each entry {funCode, funName, funDiv, icon, mobileUrl}, "${host}" in
 * the addresses becomes this server's root); an enterprise with no such record (a new one) has the enabled modules
 * of its collection "authorityModules" as common entries. appInfo is in the user's saved order (collection
 * "userModuleSettings": {uid, funCodes}); modules the user has not placed follow in the enterprise's order.
 * module/settingsSave.do: "appInfo" (a JSON array of entries) becomes the user's order.
 * service/dataReportList.do (report service): the enterprise's data reports (collection "dataReports":
 * {entCode, id, name, type (1 plugin, 2 template), icon}).
 */
class ModuleSettingModule implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("module/settingsLoad.do", request -> {
            JsonObject user = request.user();
            String entCode = ConfigModule.text(user, "entCode");
            JsonObject settings = store.findFirst("moduleSettings", "entCode", entCode);
            JsonObject data = new JsonObject();
            List<JsonObject> appInfo = settings != null ? entries(settings, "appInfo") : enabledModules(store, entCode);
            data.add("appInfo", withHost(ordered(store, ConfigModule.text(user, "uid"), appInfo), request));
            data.add("psiInfo", withHost(entries(settings, "psiInfo"), request));
            data.addProperty("isPSIInit", settings != null && settings.has("isPSIInit") && settings.get("isPSIInit").getAsBoolean());
            data.addProperty("psiFreshUrl", settings == null ? "" : ConfigModule.text(settings, "psiFreshUrl"));
            return BackendServer.Reply.ok(data);
        });
        server.route("module/settingsSave.do", request -> {
            String uid = ConfigModule.text(request.user(), "uid");
            String appInfo = request.param("appInfo");
            if (uid == null || appInfo == null || appInfo.isEmpty()) {
                return BackendServer.Reply.fail("-1", "没有要保存的模块", null);
            }
            JsonArray funCodes = new JsonArray();
            for (JsonElement element : new JsonParser().parse(appInfo).getAsJsonArray()) {
                funCodes.add(ConfigModule.text(element.getAsJsonObject(), "funCode"));
            }
            JsonObject record = new JsonObject();
            record.addProperty("uid", uid);
            record.add("funCodes", funCodes);
            store.upsert("userModuleSettings", "uid", record);
            return BackendServer.Reply.ok(null);
        });
        server.route("service/dataReportList.do", request -> {
            String entCode = ConfigModule.text(request.user(), "entCode");
            JsonArray data = withHost(store.find("dataReports", r -> entCode != null && entCode.equals(ConfigModule.text(r, "entCode"))), request);
            for (JsonElement item : data) {
                item.getAsJsonObject().remove("entCode");
            }
            return BackendServer.Reply.ok(data);
        });
    }

    private static List<JsonObject> entries(JsonObject settings, String field) {
        List<JsonObject> list = new ArrayList<>();
        if (settings != null && settings.has(field) && settings.get(field).isJsonArray()) {
            for (JsonElement element : settings.getAsJsonArray(field)) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    /** The enterprise's enabled authority modules as common module entries. */
    private static List<JsonObject> enabledModules(Store store, String entCode) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject module : AuthorityListModule.enabledModules(store, entCode)) {
            JsonObject entry = new JsonObject();
            entry.add("funCode", module.get("moduleCode"));
            entry.add("funName", module.get("moduleName"));
            entry.addProperty("funDiv", "common");
            list.add(entry);
        }
        return list;
    }

    /** The enterprise's entries in the user's saved order, the unplaced ones after them. */
    private static List<JsonObject> ordered(Store store, String uid, List<JsonObject> entries) {
        JsonObject saved = uid == null ? null : store.findFirst("userModuleSettings", "uid", uid);
        if (saved == null) {
            return entries;
        }
        List<JsonObject> rest = new ArrayList<>(entries);
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement code : saved.getAsJsonArray("funCodes")) {
            for (JsonObject entry : rest) {
                if (code.getAsString().equals(ConfigModule.text(entry, "funCode"))) {
                    result.add(entry);
                    rest.remove(entry);
                    break;
                }
            }
        }
        result.addAll(rest);
        return result;
    }

    private static JsonArray withHost(List<JsonObject> entries, ApiRequest request) {
        JsonArray array = new JsonArray();
        for (JsonObject entry : entries) {
            JsonObject item = entry.deepCopy();
            for (String field : new String[]{"icon", "mobileUrl"}) {
                if (item.has(field) && item.get(field).isJsonPrimitive()) {
                    item.addProperty(field, item.get(field).getAsString().replace("${host}", request.host()));
                }
            }
            array.add(item);
        }
        return array;
    }
}
