// Part of the backend stand-in (see BackendServer): what the desktop widgets list.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * approval/list.do gives the "waiting for my approval" widget the old approvals of the template records
 * (see TemplateRecordModule: paged by pageNo and pageSize, filtered by dealFlag) as {items: [{detailId,
 * empName, templateName, createTime, content: [{key, value}]}]}.
 */
class DesktopWidgetModule implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("approval/list.do", request -> {
            JsonArray items = new JsonArray();
            for (JsonElement element : TemplateRecordModule.approveList(store, request)) {
                JsonObject record = element.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("detailId", record.get("detailId"));
                item.add("empName", record.get("empName"));
                item.add("createTime", record.get("createTime"));
                JsonObject summary = record.getAsJsonObject("summary");
                item.add("templateName", summary.getAsJsonObject("template").get("templateName"));
                item.add("content", summary.getAsJsonObject("view").get("forms"));
                items.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("items", items);
            return BackendServer.Reply.ok(data);
        });
    }
}
