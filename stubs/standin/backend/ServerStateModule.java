// Part of the backend stand-in (see BackendServer): service state.
package standin.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * serverState/query.do: the stored service status (value "serviceStatus", "200" = normal).
 * Any endpoint of a module listed in value "degradedModules" (path prefixes) answers HTTP 520 while
 * the status is not "200"; see {@link #isDegraded}. /file/system/status.json is the maintenance status file.
 */
public class ServerStateModule implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("serverState/query.do", request -> {
            JsonObject data = new JsonObject();
            data.addProperty("serviceStatus", status(store));
            return BackendServer.Reply.ok(data);
        });
    }

    /**
     * The system status file the app downloads daily: maintenance on while value "maintenanceNotice"
     * (an announced maintenance, {title, content}; the API still answers) or "maintenance" (under way)
     * is set, with the notice's text.
     */
    static BackendServer.Reply statusFile(Store store) {
        JsonObject file = new JsonObject();
        com.google.gson.JsonElement maintenance = store.get("maintenanceNotice");
        if (maintenance == null || !maintenance.isJsonObject()) {
            maintenance = store.get("maintenance");
        }
        boolean on = maintenance != null && maintenance.isJsonObject();
        file.addProperty("systemSoftwareMaintenance", on);
        file.add("data", on ? maintenance : null);
        return BackendServer.Reply.raw(200, BackendServer.CONTENT_TYPE,
                file.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    static String status(Store store) {
        return store.get("serviceStatus") == null ? "200" : store.get("serviceStatus").getAsString();
    }

    /** True while the status is not "200" and the path starts with one of "degradedModules". */
    static boolean isDegraded(Store store, String routeKey) {
        if ("200".equals(status(store)) || store.get("degradedModules") == null || routeKey == null) {
            return false;
        }
        for (com.google.gson.JsonElement prefix : store.get("degradedModules").getAsJsonArray()) {
            if (routeKey.startsWith(prefix.getAsString())) {
                return true;
            }
        }
        return false;
    }

    public static void setStatus(Store store, String status) {
        store.put("serviceStatus", new JsonPrimitive(status));
    }
}
