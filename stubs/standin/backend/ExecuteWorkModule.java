// Part of the backend stand-in (see BackendServer): the templates of execute work (执行工作).
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * work/templateList.do lists the work templates (collection "workTemplates": {templateId, templateName,
 * namePy, templateDesc, templateIcon, templateType, templateDiv (1 template, 2 plugin), mobileUrl,
 * baseFunDivs: the entries that offer it, "2" the default list, "3" the list of a customer}): those
 * whose name holds templateName, offered where baseFunDiv says, in name order.
 */
class ExecuteWorkModule implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("work/templateList.do", request -> {
            String name = request.param("templateName");
            String entry = request.param("baseFunDiv");
            JsonArray data = new JsonArray();
            store.find("workTemplates", t -> (name == null || ConfigModule.text(t, "templateName").contains(name))
                    && (entry == null || offers(t, entry)))
                    .stream()
                    .sorted((a, b) -> ConfigModule.text(a, "namePy").compareTo(ConfigModule.text(b, "namePy")))
                    .forEach(data::add);
            return BackendServer.Reply.ok(data);
        });
    }

    private static boolean offers(JsonObject template, String entry) {
        JsonElement entries = template.get("baseFunDivs");
        if (entries == null || !entries.isJsonArray()) {
            return true;
        }
        for (JsonElement one : entries.getAsJsonArray()) {
            if (entry.equals(one.getAsString())) {
                return true;
            }
        }
        return false;
    }
}
