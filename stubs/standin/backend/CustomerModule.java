// Part of the backend stand-in (see BackendServer): customers, customer levels, customer contacts, follow records, template fields and areas.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * customer/searchByName.do: the signed-in user's enterprise's customers (collection "customers") whose name holds
 * "customerName" (all when empty), paged by pageIndex (from 1) and pageSize.
 * customer/contact.do: the customer contact "contactId" (collection "customerContacts").
 * customer/type/list.do, customer/type/save.do: the enterprise's customer levels (collection "customerTypes":
 * {entCode, code, name, orderNo}); save replaces them all with the list in "types", giving new ones a code.
 * customer/template/options.do: the fields of template "templateCode" (collection "customerTemplateOptions").
 * follow/record.do: the follow record (collection "followRecords") whose id is "cardId", as a list of one (empty
 * when unknown).
 * area/children.do: the areas under "parentCode" (collection "areas": {code, name, parentCode, leaf}; top level
 * without parentCode, or with "0").
 */
class CustomerModule implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("customer/searchByName.do", request -> {
            String entCode = ConfigModule.text(request.user(), "entCode");
            String name = request.param("customerName");
            List<JsonObject> found = store.find("customers", customer ->
                    entCode != null && entCode.equals(ConfigModule.text(customer, "entCode"))
                            && (name == null || name.isEmpty() || (ConfigModule.text(customer, "name") != null && ConfigModule.text(customer, "name").contains(name))));
            return BackendServer.Reply.page(Store.page(found, number(request.param("pageIndex"), 1), number(request.param("pageSize"), 0)));
        });
        server.route("customer/contact.do", request -> {
            JsonObject contact = store.findFirst("customerContacts", "contactId", request.param("contactId"));
            return contact == null ? BackendServer.Reply.fail("-1", "没有该联系人", null) : BackendServer.Reply.ok(contact);
        });
        server.route("customer/type/list.do", request -> BackendServer.Reply.ok(types(store, ConfigModule.text(request.user(), "entCode"))));
        server.route("customer/type/save.do", request -> {
            String entCode = ConfigModule.text(request.user(), "entCode");
            JsonArray types = new JsonParser().parse(request.param("types")).getAsJsonArray();
            for (JsonObject old : store.find("customerTypes", type -> entCode != null && entCode.equals(ConfigModule.text(type, "entCode")))) {
                old.addProperty("deleted", true);
            }
            for (JsonElement element : types) {
                JsonObject type = element.getAsJsonObject();
                type.addProperty("entCode", entCode);
                type.remove("deleted");
                if (ConfigModule.text(type, "code") == null) {
                    type.addProperty("code", "T" + store.nextId());
                }
                store.upsert("customerTypes", "code", type);
            }
            return BackendServer.Reply.ok(types(store, entCode));
        });
        server.route("customer/template/options.do", request -> {
            String templateCode = request.param("templateCode");
            JsonArray data = new JsonArray();
            for (JsonObject option : store.find("customerTemplateOptions", option ->
                    templateCode == null || templateCode.equals(ConfigModule.text(option, "templateCode")))) {
                data.add(option);
            }
            return BackendServer.Reply.ok(data);
        });
        server.route("follow/record.do", request -> {
            String entCode = ConfigModule.text(request.user(), "entCode");
            String cardId = request.param("cardId");
            JsonArray data = new JsonArray();
            for (JsonObject record : store.find("followRecords", record -> entCode != null
                    && entCode.equals(ConfigModule.text(record, "entCode")) && cardId != null && cardId.equals(ConfigModule.text(record, "id")))) {
                data.add(record);
            }
            return BackendServer.Reply.ok(data);
        });
        server.route("area/children.do", request -> {
            String parent = request.param("parentCode");
            String parentCode = parent == null || parent.isEmpty() || "0".equals(parent) ? "" : parent;
            JsonArray data = new JsonArray();
            for (JsonObject area : store.find("areas", area -> {
                String code = ConfigModule.text(area, "parentCode");
                return parentCode.equals(code == null ? "" : code);
            })) {
                data.add(area);
            }
            return BackendServer.Reply.ok(data);
        });
    }

    private static JsonArray types(Store store, String entCode) {
        List<JsonObject> list = new ArrayList<>(store.find("customerTypes", type ->
                entCode != null && entCode.equals(ConfigModule.text(type, "entCode")) && !type.has("deleted")));
        list.sort(Comparator.comparingInt(type -> type.has("orderNo") ? type.get("orderNo").getAsInt() : 0));
        JsonArray data = new JsonArray();
        for (JsonObject type : list) {
            data.add(type);
        }
        return data;
    }

    private static int number(String text, int fallback) {
        try {
            return text == null || text.trim().isEmpty() ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
