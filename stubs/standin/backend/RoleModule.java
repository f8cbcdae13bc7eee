// Part of the backend stand-in (see BackendServer): the roles a contact holds.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * role/contactRoles.do (code): the roles of the signed-in user's enterprise that can be given to a
 * contact (collection "roles": {entCode, roleId, roleName, isDefault}).
 * role/list.do: the enterprise's roles as [{id, name}] (the employee-and-role picker).
 * role/updateContactRoles.do (code, roleIds: JSON array): keeps the contact's role ids
 * (collection "contactRoles": {code, roleIds}).
 */
class RoleModule implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("role/contactRoles.do", request -> {
            String entCode = ConfigModule.text(request.user(), "entCode");
            JsonArray data = new JsonArray();
            for (JsonObject record : store.find("roles", r -> entCode != null && entCode.equals(ConfigModule.text(r, "entCode")))) {
                JsonObject item = new JsonObject();
                item.addProperty("roleId", ConfigModule.text(record, "roleId"));
                item.addProperty("roleName", ConfigModule.text(record, "roleName"));
                item.addProperty("isDefault", ConfigModule.text(record, "isDefault"));
                data.add(item);
            }
            return BackendServer.Reply.ok(data);
        });
        server.route("role/list.do", request -> {
            String entCode = ConfigModule.text(request.user(), "entCode");
            JsonArray data = new JsonArray();
            for (JsonObject record : store.find("roles", r -> entCode != null && entCode.equals(ConfigModule.text(r, "entCode")))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", ConfigModule.text(record, "roleId"));
                item.addProperty("name", ConfigModule.text(record, "roleName"));
                data.add(item);
            }
            return BackendServer.Reply.ok(data);
        });
        server.route("role/updateContactRoles.do", request -> {
            String code = request.param("code");
            if (code == null || code.isEmpty()) {
                return BackendServer.Reply.fail("1", "缺少联系人编码", null);
            }
            String roleIds = request.param("roleIds");
            JsonArray ids = new JsonArray();
            if (roleIds != null && !roleIds.isEmpty()) {
                for (JsonElement id : new JsonParser().parse(roleIds).getAsJsonArray()) {
                    ids.add(id);
                }
            }
            JsonObject record = new JsonObject();
            record.addProperty("code", code);
            record.add("roleIds", ids);
            store.upsert("contactRoles", "code", record);
            return BackendServer.Reply.ok("");
        });
    }
}
