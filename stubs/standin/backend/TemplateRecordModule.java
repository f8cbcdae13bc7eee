// Part of the backend stand-in (see BackendServer): the template records of daily logs and of the old approvals.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Daily logs ("log") and the old approvals ("examine") as template records. Data: collection "templateRecords"
 * {detailId, templateId, templateType, empCode, empName, createTime (ms), status ("0" waiting, "1" agreed, "2"
 * refused, "3" voided, "-1" revoked), approver (empCode, examine only), reason, summary: {template:
 * {templateName}, view: {forms: [{key, value}]}}}. The signed-in user is the one the "uid" header names.
 * daily/list.do pages by lastMaxId (the records after that detailId, newest first) and filters by selfDaily
 * ("1" own, "0" others', else all), templateId ("-1" all), deptEmployeeCodes and beginTime/endTime;
 * both lists take an optional customerCode (the records whose "customerCode" is that customer's);
 * list/approve.do pages by pageNo and dealFlag ("3" waiting for me, "2" handled by me, "1" mine, else mine and
 * mine to approve), filtered by templateId, status and empCodes (comma lists) and beginTime/endTime; approval/action.do lets the approver agree (flowStatus 1) or refuse (-1) a waiting one, or
 * hand it to another employee (2, transmitTo: an empCode), who approves it then.
 * Also the points ranking and achievements of "my" page: collection "monthlyIntegrals" {uid, entCode, month
 * ("yyyy-MM"), integral, isReceive}; integral/rank.do ranks the enterprise's users by month (most points first)
 * and gives the user's months, this month's points and the points and rank of the one just ahead;
 * collection "achievements" {uid, moduleId, moduleTitle, moduleDescription, counts, unit, showFlag};
 * my/achievement.do gives the user's rows (group 1: moduleId below 2000, group 2: 2000 and above).
 */
class TemplateRecordModule implements BackendServer.Module {
    static final String KIND = "templateRecords";

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("daily/list.do", request -> BackendServer.Reply.ok(event("log", "list", dailyList(store, request))));
        server.route("daily/item.do", request -> {
            JsonObject data = new JsonObject();
            JsonArray items = new JsonArray();
            JsonObject record = find(store, request.param("detailId"), "log");
            if (record != null) {
                items.add(record);
            }
            data.add("items", items);
            return BackendServer.Reply.ok(data);
        });
        server.route("list/approve.do", request -> BackendServer.Reply.ok(event("examine", "list", approveList(store, request))));
        server.route("approval/detail.do", request -> {
            JsonObject record = find(store, request.param("detailId"), "examine");
            return record == null ? BackendServer.Reply.fail("-1", "没有该审批", null) : BackendServer.Reply.ok(record);
        });
        server.route("approval/action.do", request -> action(store, request));
        server.route("integral/rank.do", request -> BackendServer.Reply.ok(integralRank(store, request)));
        server.route("my/achievement.do", request -> BackendServer.Reply.ok(achievements(store, request)));
    }

    private static JsonObject event(String type, String action, JsonElement items) {
        JsonObject event = new JsonObject();
        event.addProperty("type", type);
        event.addProperty("action", action);
        event.add("items", items);
        return event;
    }

    private static JsonObject find(Store store, String detailId, String type) {
        JsonObject record = store.findFirst(KIND, "detailId", detailId);
        return record != null && type.equals(ConfigModule.text(record, "templateType")) ? record : null;
    }

    private static List<JsonObject> ofType(Store store, String type) {
        List<JsonObject> result = store.find(KIND, r -> type.equals(ConfigModule.text(r, "templateType")));
        result.sort(Comparator.comparingLong((JsonObject r) -> r.get("createTime").getAsLong()).reversed());
        return result;
    }

    private static JsonArray dailyList(Store store, ApiRequest request) {
        String me = ApprovalModule.empCode(request);
        String self = request.param("selfDaily");
        String templateId = request.param("templateId");
        String codes = request.param("deptEmployeeCodes");
        String begin = request.param("beginTime");
        String end = request.param("endTime");
        String lastMaxId = request.param("lastMaxId");
        int pageSize = request.intParam("pageSize", 20);
        List<JsonObject> all = ofType(store, "log");
        int from = 0;
        if (lastMaxId != null && !"0".equals(lastMaxId)) {
            for (int i = 0; i < all.size(); i++) {
                if (lastMaxId.equals(ConfigModule.text(all.get(i), "detailId"))) {
                    from = i + 1;
                    break;
                }
            }
        }
        JsonArray items = new JsonArray();
        for (int i = from; i < all.size() && items.size() < pageSize; i++) {
            JsonObject record = all.get(i);
            String emp = ConfigModule.text(record, "empCode");
            boolean own = me != null && me.equals(emp);
            if ("1".equals(self) && !own || "0".equals(self) && own) {
                continue;
            }
            if (templateId != null && !"-1".equals(templateId) && !templateId.equals(ConfigModule.text(record, "templateId"))) {
                continue;
            }
            if (codes != null && !codes.isEmpty() && !("," + codes + ",").contains("," + emp + ",")) {
                continue;
            }
            if (!ApprovalModule.inRange(record.get("createTime"), begin, end) || !ofCustomer(record, request)) {
                continue;
            }
            items.add(record);
        }
        return items;
    }

    /** Without a customerCode parameter every record; with one, the records of that customer. */
    private static boolean ofCustomer(JsonObject record, ApiRequest request) {
        String customerCode = request.param("customerCode");
        return customerCode == null || customerCode.equals(ConfigModule.text(record, "customerCode"));
    }

    static JsonArray approveList(Store store, ApiRequest request) {
        String me = ApprovalModule.empCode(request);
        String dealFlag = request.param("dealFlag");
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject record : ofType(store, "examine")) {
            boolean mine = me != null && me.equals(ConfigModule.text(record, "empCode"));
            boolean toApprove = me != null && me.equals(ConfigModule.text(record, "approver"));
            boolean waiting = "0".equals(ConfigModule.text(record, "status"));
            boolean match;
            if ("3".equals(dealFlag)) {
                match = toApprove && waiting;
            } else if ("2".equals(dealFlag)) {
                match = toApprove && !waiting;
            } else if ("1".equals(dealFlag)) {
                match = mine;
            } else {
                match = mine || toApprove;
            }
            if (match && ofCustomer(record, request) && filtered(record, request)) {
                matched.add(record);
            }
        }
        Store.Page page = Store.page(matched, request.intParam("pageNo", 1), request.intParam("pageSize", 20));
        return page.items;
    }

    /** The approval list's filter: templateId, status and empCodes (comma lists), beginTime/endTime on createTime. */
    private static boolean filtered(JsonObject record, ApiRequest request) {
        String templateId = request.param("templateId");
        String status = request.param("status");
        String empCodes = request.param("empCodes");
        long created = record.get("createTime").getAsLong();
        return (templateId == null || templateId.equals(ConfigModule.text(record, "templateId")))
                && (status == null || java.util.Arrays.asList(status.split(",")).contains(ConfigModule.text(record, "status")))
                && (empCodes == null || java.util.Arrays.asList(empCodes.split(",")).contains(ConfigModule.text(record, "empCode")))
                && (request.param("beginTime") == null || created >= Long.parseLong(request.param("beginTime")))
                && (request.param("endTime") == null || created <= Long.parseLong(request.param("endTime")));
    }

    private static BackendServer.Reply action(Store store, ApiRequest request) {
        JsonObject record = find(store, request.param("detailId"), "examine");
        if (record == null) {
            return BackendServer.Reply.fail("-1", "没有该审批", null);
        }
        String me = ApprovalModule.empCode(request);
        if (me == null || !me.equals(ConfigModule.text(record, "approver"))) {
            return BackendServer.Reply.fail("-1", "您不是该审批的审批人", null);
        }
        if (!"0".equals(ConfigModule.text(record, "status"))) {
            return BackendServer.Reply.fail("-1", "该审批已处理", null);
        }
        int flowStatus = request.intParam("flowStatus", 0);
        if (flowStatus != 1 && flowStatus != -1 && flowStatus != 2) {
            return BackendServer.Reply.fail("-1", "审批操作无效", null);
        }
        JsonObject changed = record.deepCopy();
        if (flowStatus == 2) {
            // transmitted: the named colleague approves it now, still waiting
            String to = request.param("transmitTo");
            if (to == null || store.findFirst("users", "empCode", to) == null) {
                return BackendServer.Reply.fail("-1", "无法获取联系人信息", null);
            }
            changed.addProperty("approver", to);
        } else {
            changed.addProperty("status", flowStatus == 1 ? "1" : "2");
        }
        changed.addProperty("reason", request.param("reason") == null ? "" : request.param("reason"));
        store.upsert(KIND, "detailId", changed);
        return BackendServer.Reply.ok(event("examine", "update", changed));
    }

    private static JsonObject integralRank(Store store, ApiRequest request) {
        JsonObject me = request.user();
        String uid = ConfigModule.text(me, "uid");
        String entCode = ConfigModule.text(me, "entCode");
        List<JsonObject> rows = store.find("monthlyIntegrals", r -> entCode != null && entCode.equals(ConfigModule.text(r, "entCode")));
        List<String> months = new ArrayList<>();
        for (JsonObject row : rows) {
            String month = ConfigModule.text(row, "month");
            if (uid != null && uid.equals(ConfigModule.text(row, "uid")) && !months.contains(month)) {
                months.add(month);
            }
        }
        months.sort(Comparator.reverseOrder());
        JsonArray infos = new JsonArray();
        for (String month : months) {
            List<JsonObject> ranked = ranked(rows, month);
            for (int i = 0; i < ranked.size(); i++) {
                JsonObject row = ranked.get(i);
                if (uid.equals(ConfigModule.text(row, "uid"))) {
                    JsonObject info = new JsonObject();
                    info.addProperty("INTEGRAL_MM", month);
                    info.addProperty("INTEGRAL_SUM", row.get("integral").getAsInt());
                    info.addProperty("RANK_NUM", i + 1);
                    info.addProperty("IS_RECEIVE", row.has("isReceive") ? row.get("isReceive").getAsInt() : 0);
                    infos.add(info);
                }
            }
        }
        JsonObject data = new JsonObject();
        int self = 0;
        int preSum = 0;
        int preRank = 0;
        if (!months.isEmpty()) {
            List<JsonObject> ranked = ranked(rows, months.get(0));
            for (int i = 0; i < ranked.size(); i++) {
                if (uid.equals(ConfigModule.text(ranked.get(i), "uid"))) {
                    self = ranked.get(i).get("integral").getAsInt();
                    if (i > 0) {
                        preSum = ranked.get(i - 1).get("integral").getAsInt();
                        preRank = i;
                    }
                }
            }
        }
        data.addProperty("PRE_INTEGRAL_SUM", preSum);
        data.addProperty("PRE_INTEGRAL_RANK", preRank);
        data.addProperty("SELF_CURRENT_INTEGRA_SUM", self);
        data.add("INTEGRAL_INFO", infos);
        return data;
    }

    /** The rows of that month, most points first. */
    static List<JsonObject> ranked(List<JsonObject> rows, String month) {
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonObject row : rows) {
            if (month.equals(ConfigModule.text(row, "month"))) {
                ranked.add(row);
            }
        }
        ranked.sort(Comparator.comparingInt((JsonObject r) -> r.get("integral").getAsInt()).reversed());
        return ranked;
    }

    private static JsonArray achievements(Store store, ApiRequest request) {
        String uid = ConfigModule.text(request.user(), "uid");
        int group = request.intParam("group", 0);
        JsonArray rows = new JsonArray();
        for (JsonObject row : store.find("achievements", r -> uid != null && uid.equals(ConfigModule.text(r, "uid")))) {
            int moduleId = row.get("moduleId").getAsInt();
            if (group == 1 && moduleId >= 2000 || group == 2 && moduleId < 2000) {
                continue;
            }
            JsonObject copy = row.deepCopy();
            copy.remove("uid");
            copy.remove("id");
            rows.add(copy);
        }
        return rows;
    }
}
