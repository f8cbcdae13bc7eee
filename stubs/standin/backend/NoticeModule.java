// Part of the backend stand-in (see BackendServer): announcements (公告).
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Notices (collection "notices": {noticeId, title, content, createby, createon, inCust, actionType,
 * receiverInfo [{employeeCode, msgStatus, lastupdateon}], images, attachments, customers
 * [{customerCode, customerName}]}):
 * notice/send.do stores one sent by the signed-in user (userStr of CommitInfo); notice/list.do pages the
 * notices the user sent or receives, newest first, after the notice "noticeCode" (the last of the page
 * before); notice/detail.do returns one and marks it read for the user; notice/delete.do revokes one
 * the user sent (actionType "3", so lists and detail tell the app to drop it);
 * notice/customerReceive.do lists the customers a notice went to.
 * A receiver's msgStatus is "20" until read, then "30"; inCust is 1 customers only, 2 both, 3 employees only.
 */
class NoticeModule implements BackendServer.Module {
    static final String KIND = "notices";
    static final String UNREAD = "20";
    static final String READ = "30";

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("notice/send.do", request -> {
            JsonObject in = request.json();
            JsonObject notice = new JsonObject();
            notice.addProperty("noticeId", "N" + store.nextId());
            notice.addProperty("title", ConfigModule.text(in, "title"));
            notice.addProperty("content", ConfigModule.text(in, "sendContent"));
            notice.addProperty("createby", ConfigModule.text(request.user(), "empCode"));
            notice.addProperty("createon", System.currentTimeMillis());
            notice.addProperty("isRemind", ConfigModule.text(in, "isRemind"));
            notice.addProperty("remindType", ConfigModule.text(in, "type"));
            JsonArray receivers = new JsonArray();
            if (in.has("users") && in.get("users").isJsonArray()) {
                for (JsonElement user : in.getAsJsonArray("users")) {
                    JsonObject receiver = new JsonObject();
                    receiver.addProperty("employeeCode", ConfigModule.text(user.getAsJsonObject(), "employeeCode"));
                    receiver.addProperty("msgStatus", UNREAD);
                    receiver.addProperty("lastupdateon", 0);
                    receivers.add(receiver);
                }
            }
            JsonArray customers = in.has("toCustomer") && in.get("toCustomer").isJsonObject()
                    ? matchCustomers(store, in.getAsJsonObject("toCustomer")) : null;
            notice.add("receiverInfo", receivers);
            notice.add("customers", customers != null ? customers : new JsonArray());
            notice.addProperty("inCust", customers == null ? 3 : receivers.size() == 0 ? 1 : 2);
            notice.add("images", files(store, request, in, "imgData"));
            notice.add("attachments", files(store, request, in, "attachmentData"));
            store.add(KIND, notice);
            return BackendServer.Reply.ok(ConfigModule.text(notice, "noticeId"));
        });
        server.route("notice/list.do", request -> {
            String me = ConfigModule.text(request.user(), "empCode");
            List<JsonObject> mine = store.find(KIND, n -> me != null && (me.equals(ConfigModule.text(n, "createby"))
                    || receiverOf(n, me) != null));
            mine.sort((a, b) -> Long.compare(b.get("createon").getAsLong(), a.get("createon").getAsLong()));
            int start = 0;
            String after = request.param("noticeCode");
            for (int i = 0; after != null && !after.isEmpty() && i < mine.size(); i++) {
                if (after.equals(ConfigModule.text(mine.get(i), "noticeId"))) {
                    start = i + 1;
                }
            }
            int pageSize = request.intParam("pageSize", 20);
            JsonArray data = new JsonArray();
            for (int i = start; i < mine.size() && i < start + pageSize; i++) {
                data.add(view(mine.get(i), me));
            }
            return BackendServer.Reply.ok(data);
        });
        server.route("notice/detail.do", request -> {
            String me = ConfigModule.text(request.user(), "empCode");
            JsonObject notice = store.findFirst(KIND, "noticeId", request.param("noticeCode"));
            if (notice == null) {
                return BackendServer.Reply.fail("-1", "公告不存在", null);
            }
            JsonObject receiver = receiverOf(notice, me);
            if (receiver != null && UNREAD.equals(ConfigModule.text(receiver, "msgStatus"))) {
                receiver.addProperty("msgStatus", READ);
                receiver.addProperty("lastupdateon", System.currentTimeMillis());
            }
            return BackendServer.Reply.ok(view(notice, me));
        });
        server.route("notice/delete.do", request -> {
            String me = ConfigModule.text(request.user(), "empCode");
            JsonObject notice = store.findFirst(KIND, "noticeId", request.param("noticeCode"));
            if (notice == null || me == null || !me.equals(ConfigModule.text(notice, "createby"))) {
                return BackendServer.Reply.fail("-1", "无权撤回该公告", null);
            }
            notice.addProperty("actionType", "3");
            return BackendServer.Reply.ok(null);
        });
        server.route("notice/customerReceive.do", request -> {
            JsonObject notice = store.findFirst(KIND, "noticeId", request.param("noticeCode"));
            if (notice == null) {
                return BackendServer.Reply.fail("-1", "公告不存在", null);
            }
            return BackendServer.Reply.ok(notice.get("customers"));
        });
    }

    /** The notice as the app reads it, for user me: isSent, and msgStatus = my receiver status. */
    static JsonObject view(JsonObject notice, String me) {
        JsonObject item = notice.deepCopy();
        item.remove("customers");
        item.addProperty("isSent", me != null && me.equals(ConfigModule.text(notice, "createby")));
        JsonObject receiver = receiverOf(notice, me);
        item.addProperty("msgStatus", receiver == null ? READ : ConfigModule.text(receiver, "msgStatus"));
        return item;
    }

    static JsonObject receiverOf(JsonObject notice, String empCode) {
        if (empCode == null || !notice.has("receiverInfo")) {
            return null;
        }
        for (JsonElement receiver : notice.getAsJsonArray("receiverInfo")) {
            if (empCode.equals(ConfigModule.text(receiver.getAsJsonObject(), "employeeCode"))) {
                return receiver.getAsJsonObject();
            }
        }
        return null;
    }

    /** The sent files named in list key ({filePath: the part's file name, fileDesc}), kept under their path on the file server. */
    static JsonArray files(Store store, ApiRequest request, JsonObject in, String key) {
        JsonArray kept = new JsonArray();
        for (JsonElement sent : in.has(key) && in.get(key).isJsonArray() ? in.getAsJsonArray(key) : new JsonArray()) {
            for (ApiRequest.UploadedFile file : request.files) {
                if (file.fileName.equals(ConfigModule.text(sent.getAsJsonObject(), "filePath"))) {
                    String path = "notice/" + store.nextId() + "/" + file.fileName;
                    store.putFile("file/" + path, file.bytes);
                    JsonObject item = sent.getAsJsonObject().deepCopy();
                    item.addProperty("filePath", path);
                    kept.add(item);
                }
            }
        }
        return kept;
    }

    /**
     * The customers the filter names: by code (custCode), by type (custType = levelCode) or by area
     * (a customer whose address holds the name of an area code, as the customer filter matches an area).
     */
    static JsonArray matchCustomers(Store store, JsonObject filter) {
        List<String> codes = texts(filter, "custCode");
        List<String> types = texts(filter, "custType");
        List<String> areas = texts(filter, "area");
        JsonArray result = new JsonArray();
        for (JsonObject customer : store.all("customers")) {
            String address = ConfigModule.text(customer, "address");
            boolean inArea = false;
            for (String area : areas) {
                JsonObject named = store.findFirst("areas", "code", area);
                inArea |= address != null && named != null && address.contains(ConfigModule.text(named, "name"));
            }
            if (codes.contains(ConfigModule.text(customer, "code"))
                    || types.contains(ConfigModule.text(customer, "levelCode")) || inArea) {
                JsonObject item = new JsonObject();
                item.addProperty("customerCode", ConfigModule.text(customer, "code"));
                item.addProperty("customerName", ConfigModule.text(customer, "name"));
                result.add(item);
            }
        }
        return result;
    }

    private static List<String> texts(JsonObject object, String field) {
        List<String> values = new ArrayList<>();
        if (object.has(field) && object.get(field).isJsonArray()) {
            for (JsonElement value : object.getAsJsonArray(field)) {
                values.add(value.isJsonNull() ? null : value.getAsString());
            }
        }
        return values;
    }
}
