// Part of the backend stand-in (see BackendServer): urgent reminders ("duang").
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * duang/send.do: sends a reminder to toUsers ([{uid, telPhone}]); receivers who are not users give
 * result "-11" with them as data and nothing is sent. The stored reminder (collection "duang") keeps
 * each receiver's state ("0" not confirmed, "-1" confirmed).
 * duang/confirm.do: GET lists the receivers {noEnterArr, enterArr}; POST confirms for the signed-in user.
 * duang/remind.do: reminds the unconfirmed receivers again; at most once a minute per reminder ("-3").
 */
class DuangModule implements BackendServer.Module {
    static final long REMIND_INTERVAL_MS = 60 * 1000;

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("duang/send.do", request -> send(store, request));
        server.route("duang/confirm.do", request -> "GET".equals(request.method) ? members(store, request) : confirm(store, request));
        server.route("duang/remind.do", request -> remind(store, request));
    }

    private BackendServer.Reply send(Store store, ApiRequest request) {
        JsonObject sender = request.user();
        String senderUid = ConfigModule.text(sender, "uid");
        JsonArray toUsers = new JsonParser().parse(request.param("toUsers")).getAsJsonArray();
        JsonArray failed = new JsonArray();
        JsonArray receivers = new JsonArray();
        for (JsonElement element : toUsers) {
            JsonObject to = element.getAsJsonObject();
            JsonObject user = store.findFirst("users", "uid", ConfigModule.text(to, "uid"));
            if (user == null) {
                failed.add(to);
            } else {
                JsonObject receiver = new JsonObject();
                receiver.addProperty("uid", ConfigModule.text(user, "uid"));
                receiver.addProperty("name", ConfigModule.text(user, "name"));
                receiver.addProperty("state", "0");
                receivers.add(receiver);
            }
        }
        if (failed.size() > 0) {
            return BackendServer.Reply.fail("-11", "部分接收人无效", failed);
        }
        boolean scheduled = "1".equals(request.param("sendType"));
        boolean toSelf = false;
        for (JsonElement receiver : receivers) {
            toSelf |= senderUid != null && senderUid.equals(ConfigModule.text(receiver.getAsJsonObject(), "uid"));
        }
        JsonObject duang = new JsonObject();
        duang.addProperty("duangCode", "D" + store.nextId());
        duang.addProperty("content", request.param("sendContent"));
        duang.addProperty("senderUid", senderUid);
        duang.addProperty("sendType", scheduled ? "1" : "0");
        duang.addProperty("sendState", scheduled ? "-1" : "0");
        duang.addProperty("sendTime", scheduled ? request.param("sendTime") : String.valueOf(System.currentTimeMillis()));
        duang.addProperty("imageUrl", request.param("imageUrl"));
        duang.addProperty("isMyCreate", "1");
        duang.addProperty("isReveExistCreate", toSelf ? "1" : "0");
        duang.addProperty("isMyNoEnt", toSelf ? "1" : "0");
        duang.addProperty("state", "0");
        duang.addProperty("lastRemindTime", 0L);
        duang.add("receivers", receivers);
        JsonObject stored = store.add("duang", duang);
        JsonObject reply = stored.deepCopy();
        reply.remove("receivers");
        return BackendServer.Reply.ok(reply);
    }

    private BackendServer.Reply members(Store store, ApiRequest request) {
        JsonObject duang = store.findFirst("duang", "duangCode", request.param("duangCode"));
        if (duang == null) {
            return BackendServer.Reply.fail("-1", "没有该必达", null);
        }
        JsonArray noEnter = new JsonArray();
        JsonArray enter = new JsonArray();
        for (JsonElement element : duang.getAsJsonArray("receivers")) {
            JsonObject receiver = element.getAsJsonObject();
            ("-1".equals(ConfigModule.text(receiver, "state")) ? enter : noEnter).add(receiver);
        }
        JsonObject data = new JsonObject();
        data.add("noEnterArr", noEnter);
        data.add("enterArr", enter);
        return BackendServer.Reply.ok(data);
    }

    private BackendServer.Reply confirm(Store store, ApiRequest request) {
        JsonObject duang = store.findFirst("duang", "duangCode", request.param("duangCode"));
        if (duang == null) {
            return BackendServer.Reply.fail("-1", "没有该必达", null);
        }
        String uid = ConfigModule.text(request.user(), "uid");
        boolean found = false;
        synchronized (duang) {
            for (JsonElement element : duang.getAsJsonArray("receivers")) {
                JsonObject receiver = element.getAsJsonObject();
                if (uid != null && uid.equals(ConfigModule.text(receiver, "uid"))) {
                    receiver.addProperty("state", "-1");
                    receiver.addProperty("confirmTime", System.currentTimeMillis());
                    found = true;
                }
            }
        }
        if (!found) {
            return BackendServer.Reply.fail("-1", "不是该必达的接收人", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("duangCode", ConfigModule.text(duang, "duangCode"));
        data.addProperty("state", "-1");
        return BackendServer.Reply.ok(data);
    }

    private BackendServer.Reply remind(Store store, ApiRequest request) {
        JsonObject duang = store.findFirst("duang", "duangCode", request.param("duangCode"));
        if (duang == null) {
            return BackendServer.Reply.fail("-1", "没有该必达", null);
        }
        long now = System.currentTimeMillis();
        synchronized (duang) {
            if (now - duang.get("lastRemindTime").getAsLong() < REMIND_INTERVAL_MS) {
                return BackendServer.Reply.fail("-3", "提醒过于频繁", null);
            }
            duang.addProperty("lastRemindTime", now);
            int reminded = 0;
            // No message goes out to the receivers here: a remind only raises remindCount on each
            // receiver whose state is not "-1", and the reply counts those receivers.
            for (JsonElement element : duang.getAsJsonArray("receivers")) {
                JsonObject receiver = element.getAsJsonObject();
                if (!"-1".equals(ConfigModule.text(receiver, "state"))) {
                    int count = receiver.has("remindCount") ? receiver.get("remindCount").getAsInt() : 0;
                    receiver.addProperty("remindCount", count + 1);
                    reminded++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("remindCount", reminded);
            return BackendServer.Reply.ok(data);
        }
    }
}
