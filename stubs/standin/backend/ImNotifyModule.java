// Part of the backend stand-in (see BackendServer): the work-notification cards ("smart messages").
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * Cards the server sent to a user: collection "smartCards" {receiver: the user's uid, category: the list the server
 * files it under (schedule, examine, psi, notice, log, otherCardType), card: the card as the IM push carries it
 * {code, msgtype, type, action: "sec work" flags such as "10", uid, createon, content}, status: "1" once read,
 * ext {action, revoke, deleteFlag}}.
 * card/list.do (busType "1" secretary cards, "2" work cards; types: the categories asked for, all when empty;
 * timeStamp: only cards created before it; limit) gives the user's cards newest first as [{cardJson, status, ext}];
 * smart/messageRead.do (busType, code, status) stores the card's read status.
 * homepage/setting.do (asked again on push 452): the user's home page subscriptions, collection "homepageSettings"
 * {uid, reports, modules, cards: [{type, subType, name, index, valid}]}; a user without a row has none.
 * settings/index.do (asked again on push 436): the user's report order, the value of his setting 1 as user/setting.do
 * keeps it ([{key, value: [{formType, levelCode, ...}]}]); none when he has not stored one.
 */
class ImNotifyModule implements BackendServer.Module {
    static final String CARDS = "smartCards";

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("card/list.do", request -> {
            String me = ConfigModule.text(request.user(), "uid");
            int flag = "1".equals(request.param("busType")) ? 0 : 1;
            JsonArray types = array(request.param("types"));
            String before = request.param("timeStamp");
            List<JsonObject> cards = store.find(CARDS, row -> {
                JsonObject card = row.getAsJsonObject("card");
                String action = ConfigModule.text(card, "action");
                return me != null && me.equals(ConfigModule.text(row, "receiver"))
                        && action != null && action.length() > flag && action.charAt(flag) == '1'
                        && (types.size() == 0 || types.contains(row.get("category")))
                        && (before == null || card.get("createon").getAsLong() < Long.parseLong(before));
            });
            cards.sort((a, b) -> Long.compare(b.getAsJsonObject("card").get("createon").getAsLong(),
                    a.getAsJsonObject("card").get("createon").getAsLong()));
            int limit = request.intParam("limit", 20);
            JsonArray data = new JsonArray();
            for (int i = 0; i < cards.size() && i < limit; i++) {
                JsonObject row = cards.get(i);
                JsonObject item = new JsonObject();
                item.addProperty("cardJson", row.get("card").toString());
                item.addProperty("status", ConfigModule.text(row, "status"));
                item.addProperty("ext", row.has("ext") ? row.get("ext").toString() : null);
                data.add(item);
            }
            return BackendServer.Reply.ok(data);
        });
        server.route("smart/messageRead.do", request -> {
            String me = ConfigModule.text(request.user(), "uid");
            String code = request.param("code");
            List<JsonObject> cards = store.find(CARDS, row -> me != null && me.equals(ConfigModule.text(row, "receiver"))
                    && code != null && code.equals(ConfigModule.text(row.getAsJsonObject("card"), "code")));
            if (cards.isEmpty()) {
                return BackendServer.Reply.fail("-1", "卡片不存在", null);
            }
            cards.get(0).addProperty("status", request.param("status"));
            return BackendServer.Reply.ok(null);
        });
        server.route("settings/index.do", request -> {
            JsonObject row = store.findFirst("userSettings", "key", ConfigModule.text(request.user(), "uid") + "#1");
            return BackendServer.Reply.ok(row != null && row.get("value").isJsonArray() ? row.get("value") : new JsonArray());
        });
        server.route("homepage/setting.do", request -> {
            JsonObject settings = new JsonObject();
            JsonObject row = store.findFirst("homepageSettings", "uid", ConfigModule.text(request.user(), "uid"));
            for (String kind : new String[]{"reports", "modules", "cards"}) {
                settings.add(kind, row != null && row.has(kind) ? row.get(kind) : new JsonArray());
            }
            return BackendServer.Reply.ok(settings);
        });
    }

    private static JsonArray array(String text) {
        if (text == null || !text.trim().startsWith("[")) {
            return new JsonArray();
        }
        JsonElement element = new JsonParser().parse(text);
        return element.getAsJsonArray();
    }
}
