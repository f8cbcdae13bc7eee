// Part of the backend stand-in (see BackendServer): advanced approvals ("seniorExamine").
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The approval centre's endpoints under seniorExamine/app/. Data: collection "approvalGroups" {groupId,
 * groupName, sort}; "approvalTemplates" {templateId, groupId, name, icon, description, managers:[empCode]};
 * "approvalProcesses" {processId, templateId, processTitle, createTime, finishTime, processContent (JSON text
 * of [{name, value}]), processState ("1" in progress, "2" passed, "3" refused, "4" revoked), creatorCode,
 * deptCode, customerCode (the customer it concerns, if any), approvers:[empCode] (the chain), step (index of the current approver), copyTo:[{code, read}],
 * records:[{detailId, code, name, action, opinion, time, ...}]}; "approvalUserConfigs" {uid, remindSwitch,
 * remindTime}. The signed-in user is the one the "uid" header names; employee names come from "users".
 * processList.do lists by searchType (1 to do, 2 done, 3 started, 4 approve = to do and done, 5 copied and
 * unread, 6 copied, 7 managed), filtered by the query and paged (page from 0, as the app's lists count, size); handleProcess.do
 * changes a process as its action says; the counts count the same lists.
 */
class ApprovalModule implements BackendServer.Module {
    static final String PREFIX = "seniorExamine/app/";

    static final String IN_PROGRESS = "1";
    static final String PASSED = "2";
    static final String REFUSED = "3";
    static final String REVOKED = "4";

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route(PREFIX + "processList.do", request -> processList(store, request));
        server.route(PREFIX + "processListByCustomer.do", request -> processListByCustomer(store, request));
        server.route(PREFIX + "commonTemplateProcessList.do", request -> commonTemplateProcesses(store, request));
        server.route(PREFIX + "usableTemplates.do", request -> BackendServer.Reply.ok(usableTemplates(store)));
        server.route(PREFIX + "handleProcess.do", request -> handleProcess(store, request));
        server.route(PREFIX + "isTemplateManager.do", request -> BackendServer.Reply.ok(isTemplateManager(store, empCode(request))));
        server.route(PREFIX + "notReadCount.do", request -> BackendServer.Reply.ok(list(store, 5, empCode(request)).size()));
        server.route(PREFIX + "needToProcessCount.do", request -> BackendServer.Reply.ok(list(store, 1, empCode(request)).size()));
        server.route(PREFIX + "getUserConfig.do", request -> {
            JsonObject config = store.findFirst("approvalUserConfigs", "uid", ConfigModule.text(request.user(), "uid"));
            JsonObject data = new JsonObject();
            if (config != null) {
                data.add("remindSwitch", config.get("remindSwitch"));
                data.add("remindTime", config.get("remindTime"));
            } else {
                // one who never saved has the server's default: off, at 09:00
                data.addProperty("remindSwitch", "0");
                data.addProperty("remindTime", "09:00");
            }
            return BackendServer.Reply.ok(data);
        });
        server.route(PREFIX + "saveUserConfig.do", request -> {
            JsonObject json = request.json();
            String remindSwitch = ConfigModule.text(json, "remindSwitch");
            if (!"0".equals(remindSwitch) && !"1".equals(remindSwitch)) {
                return BackendServer.Reply.fail("-1", "提醒开关无效", null);
            }
            JsonObject config = new JsonObject();
            config.addProperty("uid", ConfigModule.text(request.user(), "uid"));
            config.addProperty("remindSwitch", remindSwitch);
            config.addProperty("remindTime", ConfigModule.text(json, "remindTime"));
            store.upsert("approvalUserConfigs", "uid", config);
            return BackendServer.Reply.fail("0", "保存成功", null);
        });
    }

    static String empCode(ApiRequest request) {
        return ConfigModule.text(request.user(), "empCode");
    }

    // ---------------------------------------------------------------- lists

    /** The processes of one list type for the user, newest first. */
    static List<JsonObject> list(Store store, int searchType, String empCode) {
        List<JsonObject> result = new ArrayList<>();
        Set<String> managed = managedTemplates(store, empCode);
        for (JsonObject process : store.all("approvalProcesses")) {
            boolean toDo = isCurrentApprover(process, empCode);
            boolean done = hasHandled(process, empCode);
            JsonObject copy = copyOf(process, empCode);
            boolean match;
            switch (searchType) {
                case 1:
                    match = toDo;
                    break;
                case 2:
                    match = done && !toDo;
                    break;
                case 3:
                    match = empCode != null && empCode.equals(ConfigModule.text(process, "creatorCode"));
                    break;
                case 4:
                    match = toDo || done;
                    break;
                case 5:
                    match = copy != null && !copy.get("read").getAsBoolean();
                    break;
                case 6:
                    match = copy != null;
                    break;
                case 7:
                    match = managed.contains(ConfigModule.text(process, "templateId"));
                    break;
                default:
                    match = false;
            }
            if (match) {
                result.add(process);
            }
        }
        result.sort(Comparator.comparingLong((JsonObject p) -> p.get("createTime").getAsLong()).reversed());
        return result;
    }

    private BackendServer.Reply processList(Store store, ApiRequest request) {
        JsonObject query = request.json();
        int searchType = query.has("searchType") ? query.get("searchType").getAsInt() : 0;
        String empCode = empCode(request);
        if (searchType == 6 && query.has("readFlag") && !query.get("readFlag").isJsonNull() && query.get("readFlag").getAsInt() == 0) {
            searchType = 5;
        }
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject process : list(store, searchType, empCode)) {
            if (matches(store, process, query)) {
                matched.add(process);
            }
        }
        return BackendServer.Reply.ok(page(store, matched, query));
    }

    /** The processes of one customer (query customerCode; none without it), filtered as processList, newest first. */
    private BackendServer.Reply processListByCustomer(Store store, ApiRequest request) {
        JsonObject query = request.json();
        String customerCode = ConfigModule.text(query, "customerCode");
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject process : store.all("approvalProcesses")) {
            if (customerCode != null && customerCode.equals(ConfigModule.text(process, "customerCode")) && matches(store, process, query)) {
                matched.add(process);
            }
        }
        matched.sort(Comparator.comparingLong((JsonObject p) -> p.get("createTime").getAsLong()).reversed());
        return BackendServer.Reply.ok(page(store, matched, query));
    }

    private BackendServer.Reply commonTemplateProcesses(Store store, ApiRequest request) {
        JsonObject query = request.json();
        JsonObject origin = store.findFirst("approvalProcesses", "processId", ConfigModule.text(query, "processId"));
        if (origin == null) {
            return BackendServer.Reply.fail("-1", "没有该审批", null);
        }
        String templateId = ConfigModule.text(origin, "templateId");
        String creator = ConfigModule.text(origin, "creatorCode");
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject process : store.all("approvalProcesses")) {
            if (process != origin && templateId.equals(ConfigModule.text(process, "templateId"))
                    && creator != null && creator.equals(ConfigModule.text(process, "creatorCode"))
                    && inRange(process.get("createTime"), ConfigModule.text(query, "createStartTime"), ConfigModule.text(query, "createEndTime"))) {
                matched.add(process);
            }
        }
        matched.sort(Comparator.comparingLong((JsonObject p) -> p.get("createTime").getAsLong()).reversed());
        return BackendServer.Reply.ok(page(store, matched, query));
    }

    /** The filters of an ApprovalQuery: search word, states, templates, creators, departments, times. */
    static boolean matches(Store store, JsonObject process, JsonObject query) {
        String word = ConfigModule.text(query, "searchWord");
        if (word != null && !word.isEmpty()) {
            String title = ConfigModule.text(process, "processTitle");
            String content = ConfigModule.text(process, "processContent");
            if ((title == null || !title.contains(word)) && (content == null || !content.contains(word))) {
                return false;
            }
        }
        if (!inList(query, "processStates", ConfigModule.text(process, "processState"))
                || !inList(query, "templateIds", ConfigModule.text(process, "templateId"))
                || !inList(query, "employCodes", ConfigModule.text(process, "creatorCode"))) {
            return false;
        }
        JsonElement depts = query.get("deptCodes");
        if (depts != null && depts.isJsonArray() && depts.getAsJsonArray().size() > 0) {
            Set<String> codes = new HashSet<>();
            for (JsonElement dept : depts.getAsJsonArray()) {
                codes.add(dept.getAsString());
            }
            if ("1".equals(ConfigModule.text(query, "penetrate"))) {
                codes = OrganizationModule.withSubDepartments(store, codes);
            }
            if (!codes.contains(ConfigModule.text(process, "deptCode"))) {
                return false;
            }
        }
        return inRange(process.get("createTime"), ConfigModule.text(query, "createStartTime"), ConfigModule.text(query, "createEndTime"))
                && inRange(process.get("finishTime"), ConfigModule.text(query, "finishStartTime"), ConfigModule.text(query, "finishEndTime"));
    }

    private static boolean inList(JsonObject query, String field, String value) {
        JsonElement list = query.get(field);
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            return true;
        }
        for (JsonElement item : list.getAsJsonArray()) {
            if (item.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** from inclusive, to exclusive, both in ms as text; a missing bound does not limit; with a bound, no time fails. */
    static boolean inRange(JsonElement time, String from, String to) {
        boolean hasFrom = from != null && !from.isEmpty();
        boolean hasTo = to != null && !to.isEmpty();
        if (!hasFrom && !hasTo) {
            return true;
        }
        if (time == null || time.isJsonNull()) {
            return false;
        }
        long value = time.getAsLong();
        return (!hasFrom || value >= Long.parseLong(from)) && (!hasTo || value < Long.parseLong(to));
    }

    /** ApprovalPage: {records, recordCount}; page from 0, size &lt;= 0 = all. */
    private static JsonObject page(Store store, List<JsonObject> processes, JsonObject query) {
        int page = (query.has("page") ? query.get("page").getAsInt() : 0) + 1;
        int size = query.has("size") ? query.get("size").getAsInt() : 0;
        Store.Page one = Store.page(processes, page, size);
        JsonArray records = new JsonArray();
        // a page past the end is empty
        if (size <= 0 || page <= one.pageCount) {
            for (JsonElement process : one.items) {
                records.add(summary(store, process.getAsJsonObject()));
            }
        }
        JsonObject data = new JsonObject();
        data.add("records", records);
        data.addProperty("recordCount", processes.size());
        return data;
    }

    /** A process as ApprovalProcess reads it. */
    static JsonObject summary(Store store, JsonObject process) {
        JsonObject item = new JsonObject();
        item.add("processId", process.get("processId"));
        item.add("templateId", process.get("templateId"));
        item.add("processTitle", process.get("processTitle"));
        JsonObject template = store.findFirst("approvalTemplates", "templateId", ConfigModule.text(process, "templateId"));
        item.addProperty("templateIcon", template == null ? null : ConfigModule.text(template, "icon"));
        item.add("createTime", process.get("createTime"));
        item.add("processContent", process.get("processContent"));
        item.add("processState", process.get("processState"));
        JsonArray current = new JsonArray();
        String approver = currentApprover(process);
        if (approver != null) {
            current.add(employee(store, approver));
        }
        item.add("currentApprover", current);
        return item;
    }

    static JsonObject employee(Store store, String empCode) {
        JsonObject user = store.findFirst("users", "empCode", empCode);
        JsonObject employee = new JsonObject();
        employee.addProperty("code", empCode);
        employee.addProperty("name", user == null ? null : ConfigModule.text(user, "name"));
        return employee;
    }

    static String currentApprover(JsonObject process) {
        if (!IN_PROGRESS.equals(ConfigModule.text(process, "processState"))) {
            return null;
        }
        JsonArray approvers = process.getAsJsonArray("approvers");
        int step = process.get("step").getAsInt();
        return step < approvers.size() ? approvers.get(step).getAsString() : null;
    }

    static boolean isCurrentApprover(JsonObject process, String empCode) {
        return empCode != null && empCode.equals(currentApprover(process));
    }

    /** Approved, refused, transferred or added a signer on it. */
    static boolean hasHandled(JsonObject process, String empCode) {
        if (empCode == null || !process.has("records")) {
            return false;
        }
        for (JsonElement element : process.getAsJsonArray("records")) {
            JsonObject record = element.getAsJsonObject();
            String action = ConfigModule.text(record, "action");
            if (empCode.equals(ConfigModule.text(record, "code")) && !"addComment".equals(action) && !"revoke".equals(action)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject copyOf(JsonObject process, String empCode) {
        if (empCode == null || !process.has("copyTo")) {
            return null;
        }
        for (JsonElement element : process.getAsJsonArray("copyTo")) {
            if (empCode.equals(ConfigModule.text(element.getAsJsonObject(), "code"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- templates

    /** The groups that have templates, by sort, each with its templates as itemList. */
    static JsonArray usableTemplates(Store store) {
        List<JsonObject> groups = store.all("approvalGroups");
        groups.sort(Comparator.comparingInt((JsonObject g) -> g.has("sort") ? g.get("sort").getAsInt() : 0));
        JsonArray data = new JsonArray();
        for (JsonObject group : groups) {
            String groupId = ConfigModule.text(group, "groupId");
            JsonArray items = new JsonArray();
            for (JsonObject template : store.find("approvalTemplates", t -> groupId.equals(ConfigModule.text(t, "groupId")))) {
                JsonObject item = new JsonObject();
                item.add("templateId", template.get("templateId"));
                item.add("name", template.get("name"));
                item.add("icon", template.get("icon"));
                item.add("description", template.get("description"));
                items.add(item);
            }
            if (items.size() > 0) {
                JsonObject entry = new JsonObject();
                entry.add("groupId", group.get("groupId"));
                entry.add("groupName", group.get("groupName"));
                entry.add("itemList", items);
                data.add(entry);
            }
        }
        return data;
    }

    private static Set<String> managedTemplates(Store store, String empCode) {
        Set<String> ids = new HashSet<>();
        for (JsonObject template : store.all("approvalTemplates")) {
            JsonElement managers = template.get("managers");
            if (empCode != null && managers != null && managers.getAsJsonArray().contains(new JsonPrimitive(empCode))) {
                ids.add(ConfigModule.text(template, "templateId"));
            }
        }
        return ids;
    }

    static boolean isTemplateManager(Store store, String empCode) {
        return !managedTemplates(store, empCode).isEmpty();
    }

    // ---------------------------------------------------------------- operations

    private BackendServer.Reply handleProcess(Store store, ApiRequest request) {
        JsonObject json = request.json();
        JsonObject process = store.findFirst("approvalProcesses", "processId", ConfigModule.text(json, "approvalId"));
        if (process == null) {
            return BackendServer.Reply.fail("-1", "没有该审批", null);
        }
        JsonObject user = request.user();
        String empCode = ConfigModule.text(user, "empCode");
        String action = ConfigModule.text(json, "action");
        synchronized (process) {
            String error = apply(store, process, action, empCode, json);
            if (error != null) {
                return BackendServer.Reply.fail("-1", error, null);
            }
            JsonObject record = new JsonObject();
            record.addProperty("detailId", store.nextId());
            record.addProperty("code", empCode);
            record.addProperty("name", ConfigModule.text(user, "name"));
            record.addProperty("action", action);
            record.add("opinion", json.get("opinion"));
            record.add("candidateId", json.get("candidateId"));
            record.add("candidateName", json.get("candidateName"));
            record.add("images", json.get("images"));
            record.add("attachments", json.get("attachments"));
            record.addProperty("time", System.currentTimeMillis());
            if (!process.has("records")) {
                process.add("records", new JsonArray());
            }
            process.getAsJsonArray("records").add(record);
            return BackendServer.Reply.ok(summary(store, process));
        }
    }

    /** Changes the process; gives the reason when the user may not do this. */
    static String apply(Store store, JsonObject process, String action, String empCode, JsonObject json) {
        String state = ConfigModule.text(process, "processState");
        if (action == null) {
            return "操作无效";
        }
        if ("addComment".equals(action)) {
            JsonObject copy = copyOf(process, empCode);
            if (copy != null) {
                copy.addProperty("read", true);
            }
            return null;
        }
        if (!IN_PROGRESS.equals(state)) {
            return "该审批已结束";
        }
        if ("revoke".equals(action)) {
            if (empCode == null || !empCode.equals(ConfigModule.text(process, "creatorCode"))) {
                return "只有发起人可以撤销";
            }
            finish(process, REVOKED);
            return null;
        }
        if (!isCurrentApprover(process, empCode)) {
            return "当前不是你审批";
        }
        String detailId = ConfigModule.text(json, "detailId");
        String currentDetailId = ConfigModule.text(process, "currentDetailId");
        if (detailId != null && !detailId.isEmpty() && currentDetailId != null && !detailId.equals(currentDetailId)) {
            return "该审批节点已处理";
        }
        JsonArray approvers = process.getAsJsonArray("approvers");
        int step = process.get("step").getAsInt();
        String candidate = ConfigModule.text(json, "candidateId");
        switch (action) {
            case "agree":
                process.addProperty("step", step + 1);
                if (step + 1 >= approvers.size()) {
                    finish(process, PASSED);
                }
                break;
            case "refuse":
                finish(process, REFUSED);
                break;
            case "turn":
            case "recruit":
                if (candidate == null || candidate.isEmpty()) {
                    return "请选择人员";
                }
                if (store.findFirst("users", "empCode", candidate) == null) {
                    return "人员不存在";
                }
                JsonArray chain = new JsonArray();
                for (int i = 0; i < approvers.size(); i++) {
                    if (i == step && "turn".equals(action)) {
                        chain.add(candidate);
                    } else {
                        chain.add(approvers.get(i));
                    }
                    if (i == step && "recruit".equals(action)) {
                        chain.add(candidate);
                    }
                }
                process.add("approvers", chain);
                break;
            default:
                return "操作无效";
        }
        process.addProperty("currentDetailId", "N" + store.nextId());
        return null;
    }

    private static void finish(JsonObject process, String state) {
        process.addProperty("processState", state);
        process.addProperty("finishTime", System.currentTimeMillis());
    }
}
