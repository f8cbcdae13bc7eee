// Part of the backend stand-in (see BackendServer): NPS questionnaires.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * nps/list.do: the questionnaires open now (collection "nps": {id, title, imgUrl, url, startTime,
 * endTime}, times in ms; "${host}" in the addresses becomes this server's root).
 */
class NpsModule implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("nps/list.do", request -> {
            long now = System.currentTimeMillis();
            JsonArray data = new JsonArray();
            for (JsonObject record : store.find("nps", r -> open(r, now))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", ConfigModule.text(record, "id"));
                item.addProperty("title", ConfigModule.text(record, "title"));
                item.addProperty("imgUrl", ConfigModule.text(record, "imgUrl").replace("${host}", request.host()));
                item.addProperty("url", ConfigModule.text(record, "url").replace("${host}", request.host()));
                data.add(item);
            }
            return BackendServer.Reply.ok(data);
        });
    }

    private static boolean open(JsonObject record, long now) {
        long start = record.has("startTime") ? record.get("startTime").getAsLong() : 0;
        long end = record.has("endTime") ? record.get("endTime").getAsLong() : Long.MAX_VALUE;
        return start <= now && now < end;
    }
}
