// Part of the backend stand-in (see BackendServer): what the signed-in user may use.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * authority/getModuleList.do: the modules of the user's enterprise (collection "authorityModules": {entCode,
 * id, moduleCode, moduleName, moduleEnable, remark}).
 * authority/getFunctionList.do: the functions of the user's role (user field "roleCode"; collection
 * "authorityFunctions": {roleCode, functionCode, isOpen, hasDataAuth, includeSelf, scopes, actions}).
 * enterprise/functionSave.do (modules: [{moduleCode, moduleEnable}]): the enterprise's module switches.
 */
class AuthorityListModule implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("authority/getModuleList.do", request -> {
            String entCode = ConfigModule.text(request.user(), "entCode");
            JsonArray data = new JsonArray();
            for (JsonObject module : store.find("authorityModules", r -> entCode != null && entCode.equals(ConfigModule.text(r, "entCode")))) {
                JsonObject item = module.deepCopy();
                item.remove("entCode");
                data.add(item);
            }
            return BackendServer.Reply.ok(data);
        });
        server.route("enterprise/functionSave.do", request -> {
            String entCode = ConfigModule.text(request.user(), "entCode");
            for (JsonElement element : new JsonParser().parse(request.param("modules")).getAsJsonArray()) {
                String code = ConfigModule.text(element.getAsJsonObject(), "moduleCode");
                for (JsonObject module : store.find("authorityModules", m -> entCode != null && entCode.equals(ConfigModule.text(m, "entCode"))
                        && code != null && code.equals(ConfigModule.text(m, "moduleCode")))) {
                    module.add("moduleEnable", element.getAsJsonObject().get("moduleEnable"));
                }
            }
            return BackendServer.Reply.ok(null);
        });
        server.route("authority/getFunctionList.do", request -> {
            String roleCode = ConfigModule.text(request.user(), "roleCode");
            JsonArray data = new JsonArray();
            for (JsonObject function : store.find("authorityFunctions", r -> roleCode != null && roleCode.equals(ConfigModule.text(r, "roleCode")))) {
                JsonObject item = function.deepCopy();
                item.remove("roleCode");
                item.remove("id");
                data.add(item);
            }
            return BackendServer.Reply.ok(data);
        });
    }

    /** The enterprise's enabled modules. */
    static List<JsonObject> enabledModules(Store store, String entCode) {
        return store.find("authorityModules", m -> entCode != null && entCode.equals(ConfigModule.text(m, "entCode"))
                && m.has("moduleEnable") && m.get("moduleEnable").getAsInt() == 1);
    }
}
