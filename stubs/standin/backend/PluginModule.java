// Stand-in for the app's H5 (plugin) server: each page URL that the app opens under h5/ is answered with a plain
// HTML page naming the page, as the WebView would load it; the plugin catalogue and each plugin's offline package.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Collection "plugins" {appid, appname, apptype, vers, desc, path, index, files: {name: text}}: the enterprise's
 * plugins. plugin/list.do answers the catalogue as the app's PluginAction reads it ({errcode, errmsg, action "list",
 * appinfo}), each plugin under h5/&lt;path&gt;/ of this server (urlpre, index) with its offline package (dlurl)
 * h5/&lt;path&gt;_&lt;vers&gt;.tar, a tar of its files. template/listByType.do lists the templates (collection
 * "templates") of the given templateType. plugin/market.do answers the enterprise plug-in market's page (plain);
 * plugin/detail.do a catalogue plug-in by appid (pluginId), comment/submit.do and comment/list.do its comments
 * (collection "pluginComments", paged by pageIndex/pageSize). report/schedule.do takes a schedule's report (by
 * exeScheduleId, else scheduleId): the schedule gets reportStatus and isReport "1" and keeps the form as "report".
 */
public class PluginModule implements BackendServer.Module {
    static final String PAGE_PREFIX = "/h5/";
    static final String KIND = "plugins";
    static final String COMMENTS = "pluginComments";

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("plugin/list.do", request -> {
            JsonArray appinfo = new JsonArray();
            for (JsonObject plugin : store.all(KIND)) {
                JsonObject info = plugin.deepCopy();
                info.remove("files");
                info.remove("path");
                String urlpre = request.host() + PAGE_PREFIX.substring(1) + ConfigModule.text(plugin, "path") + "/";
                info.addProperty("urlpre", urlpre);
                info.addProperty("index", urlpre + ConfigModule.text(plugin, "index"));
                info.addProperty("dlurl", request.host() + PAGE_PREFIX.substring(1) + packageName(plugin));
                appinfo.add(info);
            }
            JsonObject action = new JsonObject();
            action.addProperty("errcode", 0);
            action.addProperty("errmsg", "success");
            action.addProperty("action", "list");
            action.add("appinfo", appinfo);
            return BackendServer.Reply.raw(200, BackendServer.CONTENT_TYPE, action.toString().getBytes(StandardCharsets.UTF_8));
        });
        // the enterprise plug-in market (EntPluginEntryHelper.openPluginMarket opens it in the H5 container)
        server.route("plugin/market.do", request -> page(store, PAGE_PREFIX + "plugin/market"));
        // the enterprise plug-in detail (ent_plugin's PluginDetailPresenter): a catalogue plug-in by its appid, its comments
        server.route("plugin/detail.do", request -> {
            JsonObject plugin = store.findFirst(KIND, "appid", request.param("pluginId"));
            if (plugin == null) {
                return BackendServer.Reply.fail("1", "插件不存在", null);
            }
            JsonObject info = plugin.deepCopy();
            info.remove("files");
            return BackendServer.Reply.ok(info);
        });
        // a schedule's report from its template page (biz.template.saveDetail2): the schedule is reported and keeps the
        // page's form; the reported execution comes back
        server.route("report/schedule.do", request -> {
            String exeScheduleId = request.param("exeScheduleId");
            JsonObject schedule = exeScheduleId == null || exeScheduleId.isEmpty() ? null
                    : store.findFirst("schedules", "exeScheduleId", exeScheduleId);
            if (schedule == null) {
                schedule = store.findFirst("schedules", "scheduleId", request.param("scheduleId"));
            }
            if (schedule == null) {
                return BackendServer.Reply.fail("1", "日程不存在", null);
            }
            schedule.addProperty("reportStatus", "1");
            schedule.addProperty("isReport", "1");
            schedule.addProperty("report", request.param("extend"));
            JsonArray exeSchedule = new JsonArray();
            exeSchedule.add(schedule.deepCopy());
            JsonObject data = new JsonObject();
            data.add("exeSchedule", exeSchedule);
            return BackendServer.Reply.ok(data);
        });
        server.route("comment/submit.do", request -> {
            JsonObject params = request.json();
            JsonObject comment = new JsonObject();
            comment.addProperty("pluginId", request.param("pluginId"));
            comment.addProperty("comment", request.param("comment"));
            comment.addProperty("score", request.param("score"));
            if (params.has("tagCode")) {
                comment.add("tagCode", params.get("tagCode"));
            }
            store.add(COMMENTS, comment);
            return BackendServer.Reply.ok(null);
        });
        server.route("comment/list.do", request -> {
            String pluginId = request.param("pluginId");
            java.util.List<JsonObject> comments = store.find(COMMENTS, c -> pluginId != null && pluginId.equals(ConfigModule.text(c, "pluginId")));
            JsonObject page = new JsonObject();
            page.add("content", Store.page(comments, request.intParam("pageIndex", 1), request.intParam("pageSize", 20)).items);
            return BackendServer.Reply.ok(page);
        });
        server.route("template/listByType.do", request -> BackendServer.Reply.ok(templatesOfType(store, request.param("templateType"))));
    }

    /** The templates of one type, as the approval filter's type picker lists them, without their fields. */
    private static JsonArray templatesOfType(Store store, String type) {
        JsonArray templates = new JsonArray();
        for (JsonObject template : store.find("templates", t -> type != null && type.equals(ConfigModule.text(t, "templateType")))) {
            JsonObject item = template.deepCopy();
            item.remove("templateFields");
            item.remove("customOptions");
            templates.add(item);
        }
        return templates;
    }

    private static String packageName(JsonObject plugin) {
        return ConfigModule.text(plugin, "path") + "_" + ConfigModule.text(plugin, "vers") + ".tar";
    }

    static boolean isPage(String path) {
        return path.startsWith(PAGE_PREFIX);
    }

    static BackendServer.Reply page(Store store, String path) throws IOException {
        String name = path.substring(PAGE_PREFIX.length());
        for (JsonObject plugin : store.all(KIND)) {
            if (name.equals(packageName(plugin))) {
                return BackendServer.Reply.raw(200, "application/x-tar", tar(plugin.getAsJsonObject("files")));
            }
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                + "<body><h3>" + name + "</h3></body></html>";
        return BackendServer.Reply.raw(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] tar(JsonObject files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (TarArchiveOutputStream out = new TarArchiveOutputStream(bytes)) {
            for (Map.Entry<String, JsonElement> file : files.entrySet()) {
                byte[] data = file.getValue().getAsString().getBytes(StandardCharsets.UTF_8);
                TarArchiveEntry entry = new TarArchiveEntry(file.getKey());
                entry.setSize(data.length);
                out.putArchiveEntry(entry);
                out.write(data);
                out.closeArchiveEntry();
            }
        }
        return bytes.toByteArray();
    }
}
