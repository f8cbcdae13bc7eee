// Part of the backend stand-in (see BackendServer): the enterprise's settings the sync fetches after login.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Settings kept per enterprise (collection "entConfigs": {entCode, key, value}), one endpoint each:
 * configuration/getEntConfig.do (key "entConfig"), customer/getFollowConfig.do ("followConfig"),
 * psi/getCommodityModelConfig.do ("commodityModelConfig"); an empty object while none is kept.
 * ent/appList.do: the enterprise's apps (collection "entApps": {entCode, entAppId, entAppName, entAppDesc,
 * entAppIcon, mobileUrl, enabled, self}), filtered by "entAppEnabled" and "self" when given, as {contents}.
 */
class EnterpriseConfigModule implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        setting(server, store, "configuration/getEntConfig.do", "entConfig");
        setting(server, store, "customer/getFollowConfig.do", "followConfig");
        setting(server, store, "psi/getCommodityModelConfig.do", "commodityModelConfig");
        server.route("ent/appList.do", request -> {
            String entCode = ConfigModule.text(request.user(), "entCode");
            String enabled = request.param("entAppEnabled");
            String self = request.param("self");
            JsonArray contents = new JsonArray();
            for (JsonObject app : store.find("entApps", r -> entCode != null && entCode.equals(ConfigModule.text(r, "entCode"))
                    && (enabled == null || enabled.equals(ConfigModule.text(r, "enabled")))
                    && (self == null || self.equals(ConfigModule.text(r, "self"))))) {
                JsonObject item = new JsonObject();
                item.add("entAppId", app.get("entAppId"));
                item.add("entAppName", app.get("entAppName"));
                item.add("entAppDesc", app.get("entAppDesc"));
                item.add("entAppIcon", app.get("entAppIcon"));
                item.add("mobileUrl", app.get("mobileUrl"));
                contents.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("contents", contents);
            return BackendServer.Reply.ok(data);
        });
    }

    private static void setting(BackendServer server, Store store, String path, String key) {
        server.route(path, request -> {
            String entCode = ConfigModule.text(request.user(), "entCode");
            for (JsonObject record : store.find("entConfigs", r -> key.equals(ConfigModule.text(r, "key")))) {
                if (entCode != null && entCode.equals(ConfigModule.text(record, "entCode"))) {
                    return BackendServer.Reply.ok(record.get("value"));
                }
            }
            return BackendServer.Reply.ok(new JsonObject());
        });
    }
}
