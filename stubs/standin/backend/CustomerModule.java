// Part of the backend stand-in (see BackendServer): customers, customer levels, customer contacts, follow records, template fields and areas.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * customer/searchByName.do: the signed-in user's enterprise's customers (collection "customers") whose name holds
 * "customerName" (all when empty), paged by pageIndex (from 1) and pageSize.
 * customer/contact.do: the customer contact "contactId" (collection "customerContacts"), with its form "contactJson"
 * (the fixed name and phone when it has none). customer/contact/setting.do: whether the enterprise allows two contacts
 * of one phone (collection "contactSettings"). customer/contact/searchByPhone.do: the enterprise's customers with a
 * contact of "phone", paged. customer/contact/create.do (customerCode, templateId, contactJson: a list of forms
 * {fixedColumn {name, phone, cardUrl}, customColumn, deployColumn}) adds a contact a form and answers
 * [{contacts_id, followed}]; customer/contact/update.do (contactId, contactJson: one form) changes one; both answer
 * "-3" when another contact of the enterprise has that phone and the enterprise does not allow it.
 * customer/contact/list.do: a customer's ("customerCode") contacts.
 * customer/type/list.do, customer/type/save.do: the enterprise's customer levels (collection "customerTypes":
 * {entCode, code, name, orderNo}); save replaces them all with the list in "types", giving new ones a code.
 * customer/template/options.do: the fields of template "templateCode" (collection "customerTemplateOptions").
 * follow/record.do: the follow record (collection "followRecords") whose id is "cardId", as a list of one (empty
 * when unknown); follow/create.do adds one (customerCode, followType, title, content, pictures, files) by the
 * signed-in user and answers its id.
 * area/children.do: the areas under "parentCode" (collection "areas": {code, name, parentCode, leaf}; top level
 * without parentCode, or with "0" or "-2", the root the notice's picker sends).
 * customer/page.do: a page of the enterprise's customers as CustomerPageResult {records, topList (those with
 * "top", first page only), recordCount}, filtered by "customerFilter" (levels: level codes, "-1" for none;
 * addresses: names that the address holds; withContacts; customOptions: text and number-range fields of the
 * customer) and sorted by orderType (0 name, 1 latest dynamic, 2 created,
 * 3 latest follow; newest first); with "empCode", only the customers that employee follows.
 * customer/nearby.do: the customers within "radius" km of (latitude, longitude), nearest first, paged, with their
 * total and the count of those without a position.
 * customer/detail.do: the customer "code"; opening it records it among the user's recently viewed (collection
 * "customerViews": {empCode, customerCode, time}).
 * customer/byEmpCode.do: the customers that "empCode" viewed, latest first.
 * customer/orderSummary.do: the customer's orders and returns (collection "orders", type "order" / "return") of the
 * last 365 days: count, total payAmount, days per order. customer/overdueInfo.do: that order total as the receipt
 * total, and the sum and longest of the customer's overdue rows (collection "customerOverdues": {customerCode,
 * customerName, money, days}), which customer/overdueList.do pages (pageNum, pageSize).
 * customer/status.do: whether "customerCode" is deleted (unknown or marked "deleted") and whether the user may see
 * it (the user's enterprise).
 * customer/create.do (name, address, contactName, contactPhone) adds a customer, and its contact when named, and
 * answers its code; customer/update.do changes the name and address of "code"; each writes the customer's change
 * customer/follower/list.do: the followers of "customerCode" as [{customerCode, emp: [{code}]}] (the customer's
 * "followerCodes"); customer/follower/update.do sets them to "memberCodes" (comma separated).
 * customer/queryDel.do: removes the customer "code" (the detail's delete and unfollow send it).
 * customer/search.do: the enterprise's customers whose name holds "keyword", sorted by name, paged, as
 * {customerRecords: [{id, code, name, detail: the customer}], total}.
 * report/customerList.do: the enterprise's customers of the report's level ("level" code, none for "all" or "0"; the
 * level name "customerlevel" of the report filter "filter", when it names a level), for type CUSTOMER_ADD only those entered in the filter's
 * startEndTimeBean, sorted by name.
 * customer/relatedWork.do: the customer's work records, newest first, paged: its follow records (type 7: customer name,
 * who, the text and pictures), its schedules (type 1: name, place, exeScheduleId) and its photo messages (type 28,
 * one an execution of collection "photoMsgs" {customerCode, empName, time}: customer name, who, the descriptions,
 * exeScheduleId), only the types in "types" (comma separated) when given.
 * log (collection "customerLogs": {customerCode, type (1 created, 2 edited, 5 contact created), name (who),
 * title, content, timestamp}), which customer/history.do pages, newest first.
 */
class CustomerModule implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("customer/searchByName.do", request -> {
            String entCode = ConfigModule.text(request.user(), "entCode");
            String name = request.param("customerName");
            List<JsonObject> found = store.find("customers", customer ->
                    entCode != null && entCode.equals(ConfigModule.text(customer, "entCode"))
                            && (name == null || name.isEmpty() || (ConfigModule.text(customer, "name") != null && ConfigModule.text(customer, "name").contains(name))));
            return BackendServer.Reply.page(Store.page(found, number(request.param("pageIndex"), 1), number(request.param("pageSize"), 0)));
        });
        server.route("customer/contact.do", request -> {
            JsonObject contact = store.findFirst("customerContacts", "contactId", request.param("contactId"));
            if (contact == null) {
                return BackendServer.Reply.fail("-1", "没有该联系人", null);
            }
            JsonObject reply = contact.deepCopy();
            if (!reply.has("contactJson")) {
                reply.add("contactJson", contactJson(ConfigModule.text(contact, "name"), ConfigModule.text(contact, "phoneNumber")));
            }
            return BackendServer.Reply.ok(reply);
        });
        server.route("customer/contact/setting.do", request -> {
            JsonObject setting = new JsonObject();
            setting.addProperty("allowSameContact", allowSameContact(store, request));
            return BackendServer.Reply.ok(setting);
        });
        server.route("customer/contact/searchByPhone.do", request -> {
            String phone = request.param("phone");
            List<JsonObject> found = store.find("customers", customer -> sameEnterprise(request, customer)
                    && !store.find("customerContacts", contact -> phone != null && phone.equals(ConfigModule.text(contact, "phoneNumber"))
                    && String.valueOf(ConfigModule.text(customer, "code")).equals(ConfigModule.text(contact, "customerCode"))).isEmpty());
            JsonArray records = new JsonArray();
            for (JsonElement customer : Store.page(found, request.intParam("pageIndex", 1), request.intParam("pageSize", 20)).items) {
                records.add(customer);
            }
            JsonObject data = new JsonObject();
            data.add("records", records);
            data.addProperty("recordCount", found.size());
            return BackendServer.Reply.ok(data);
        });
        server.route("customer/contact/create.do", request -> {
            JsonObject customer = store.findFirst("customers", "code", request.param("customerCode"));
            if (customer == null || !sameEnterprise(request, customer)) {
                return BackendServer.Reply.fail("-1", "客户不存在", null);
            }
            JsonElement submitted = new JsonParser().parse(String.valueOf(request.param("contactJson")));
            JsonArray forms = submitted.isJsonArray() ? submitted.getAsJsonArray() : new JsonArray();
            for (JsonElement form : forms) {
                String phone = ConfigModule.text(fixedColumn(form.getAsJsonObject()), "phone");
                if (samePhone(store, request, phone, null)) {
                    return BackendServer.Reply.fail("-3", "已存在相同电话的联系人", null);
                }
            }
            JsonArray data = new JsonArray();
            for (JsonElement form : forms) {
                JsonObject contact = new JsonObject();
                contact.addProperty("contactId", "K" + store.nextId());
                contact.add("customerCode", customer.get("code"));
                contact.add("customerName", customer.get("name"));
                contact.addProperty("templateId", request.param("templateId"));
                fill(contact, form.getAsJsonObject());
                store.add("customerContacts", contact);
                log(store, request, customer.get("code").getAsString(), "5", "创建联系人", ConfigModule.text(contact, "name"));
                JsonObject result = new JsonObject();
                result.add("contacts_id", contact.get("contactId"));
                result.addProperty("followed", customer.has("followerCodes")
                        && customer.get("followerCodes").getAsJsonArray().contains(new com.google.gson.JsonPrimitive(String.valueOf(ConfigModule.text(request.user(), "empCode")))));
                data.add(result);
            }
            return BackendServer.Reply.ok(data);
        });
        server.route("customer/contact/update.do", request -> {
            JsonObject contact = store.findFirst("customerContacts", "contactId", request.param("contactId"));
            if (contact == null) {
                return BackendServer.Reply.fail("-1", "没有该联系人", null);
            }
            JsonObject form = json(request.param("contactJson"));
            if (samePhone(store, request, ConfigModule.text(fixedColumn(form), "phone"), contact)) {
                return BackendServer.Reply.fail("-3", "已存在相同电话的联系人", null);
            }
            fill(contact, form);
            return BackendServer.Reply.ok(null);
        });
        // a customer's contacts as CustomerContactItem {id, contactName, phoneNumber}
        server.route("customer/contact/list.do", request -> {
            JsonArray items = new JsonArray();
            for (JsonObject contact : store.find("customerContacts", c -> request.param("customerCode") != null
                    && request.param("customerCode").equals(ConfigModule.text(c, "customerCode")))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", ConfigModule.text(contact, "contactId"));
                item.addProperty("contactName", ConfigModule.text(contact, "name"));
                item.addProperty("phoneNumber", ConfigModule.text(contact, "phoneNumber"));
                items.add(item);
            }
            return BackendServer.Reply.ok(items);
        });
        server.route("customer/type/list.do", request -> BackendServer.Reply.ok(types(store, ConfigModule.text(request.user(), "entCode"))));
        server.route("customer/type/save.do", request -> {
            String entCode = ConfigModule.text(request.user(), "entCode");
            JsonArray types = new JsonParser().parse(request.param("types")).getAsJsonArray();
            for (JsonObject old : store.find("customerTypes", type -> entCode != null && entCode.equals(ConfigModule.text(type, "entCode")))) {
                old.addProperty("deleted", true);
            }
            for (JsonElement element : types) {
                JsonObject type = element.getAsJsonObject();
                type.addProperty("entCode", entCode);
                type.remove("deleted");
                if (ConfigModule.text(type, "code") == null) {
                    type.addProperty("code", "T" + store.nextId());
                }
                store.upsert("customerTypes", "code", type);
            }
            return BackendServer.Reply.ok(types(store, entCode));
        });
        server.route("customer/template/options.do", request -> {
            String templateCode = request.param("templateCode");
            JsonArray data = new JsonArray();
            for (JsonObject option : store.find("customerTemplateOptions", option ->
                    templateCode == null || templateCode.equals(ConfigModule.text(option, "templateCode")))) {
                data.add(option);
            }
            return BackendServer.Reply.ok(data);
        });
        server.route("follow/record.do", request -> {
            String entCode = ConfigModule.text(request.user(), "entCode");
            String cardId = request.param("cardId");
            JsonArray data = new JsonArray();
            for (JsonObject record : store.find("followRecords", record -> entCode != null
                    && entCode.equals(ConfigModule.text(record, "entCode")) && cardId != null && cardId.equals(ConfigModule.text(record, "id")))) {
                data.add(record);
            }
            return BackendServer.Reply.ok(data);
        });
        server.route("customer/status.do", request -> {
            JsonObject customer = store.findFirst("customers", "code", request.param("customerCode"));
            JsonObject status = new JsonObject();
            status.addProperty("deleted", customer == null || customer.has("deleted"));
            status.addProperty("authority", customer != null && sameEnterprise(request, customer));
            return BackendServer.Reply.ok(status);
        });
        server.route("customer/orderSummary.do", request -> {
            JsonObject data = new JsonObject();
            data.add("purchaseOrder", orderSummary(store, request.param("customerCode"), "order"));
            data.add("returnOrder", orderSummary(store, request.param("customerCode"), "return"));
            return BackendServer.Reply.ok(data);
        });
        server.route("customer/overdueInfo.do", request -> {
            String customerCode = request.param("customerCode");
            JsonObject info = new JsonObject();
            info.addProperty("checked", 0);
            info.add("receiptTotal", orderSummary(store, customerCode, "order").get("orderAmount"));
            List<JsonObject> overdues = store.find("customerOverdues", o -> customerCode != null && customerCode.equals(ConfigModule.text(o, "customerCode")));
            if (!overdues.isEmpty()) {
                java.math.BigDecimal money = java.math.BigDecimal.ZERO;
                int days = 0;
                for (JsonObject overdue : overdues) {
                    money = money.add(overdue.get("money").getAsBigDecimal());
                    days = Math.max(days, overdue.get("days").getAsInt());
                }
                info.addProperty("overdueMoney", money);
                info.addProperty("overdueTime", days);
            }
            return BackendServer.Reply.ok(info);
        });
        server.route("customer/overdueList.do", request -> {
            String customerCode = request.param("customerCode");
            JsonObject data = new JsonObject();
            data.add("list", Store.page(store.find("customerOverdues", o -> customerCode != null && customerCode.equals(ConfigModule.text(o, "customerCode"))),
                    request.intParam("pageNum", 1), request.intParam("pageSize", 100)).items);
            return BackendServer.Reply.ok(data);
        });
        server.route("follow/create.do", request -> {
            JsonObject record = new JsonObject();
            record.addProperty("entCode", ConfigModule.text(request.user(), "entCode"));
            record.addProperty("id", "F" + store.nextId());
            for (String field : new String[]{"customerCode", "followType", "title", "content"}) {
                record.addProperty(field, request.param(field));
            }
            record.addProperty("empCode", ConfigModule.text(request.user(), "empCode"));
            record.addProperty("empName", ConfigModule.text(request.user(), "name"));
            record.addProperty("time", System.currentTimeMillis());
            record.add("pictures", request.param("pictures") == null ? new JsonArray() : new JsonParser().parse(request.param("pictures")));
            record.add("files", request.param("files") == null ? new JsonArray() : new JsonParser().parse(request.param("files")));
            store.add("followRecords", record);
            return BackendServer.Reply.ok(ConfigModule.text(record, "id"));
        });
        server.route("customer/page.do", request -> {
            JsonObject filter = json(request.param("customerFilter"));
            String empCode = request.param("empCode");
            List<JsonObject> found = new ArrayList<>(store.find("customers", customer ->
                    sameEnterprise(request, customer) && matches(customer, filter) && matchesMore(store, customer, filter)
                            && (empCode == null || customer.has("followerCodes") && customer.get("followerCodes").toString().contains("\"" + empCode + "\""))));
            found.sort(order(request.intParam("orderType", 0)));
            int pageIndex = request.intParam("pageIndex", 1);
            JsonObject data = new JsonObject();
            data.add("records", Store.page(found, pageIndex, request.intParam("pageSize", 20)).items);
            JsonArray top = new JsonArray();
            if (pageIndex == 1) {
                for (JsonObject customer : found) {
                    if (customer.has("top") && customer.get("top").getAsBoolean()) {
                        top.add(customer);
                    }
                }
            }
            data.add("topList", top);
            data.addProperty("recordCount", found.size());
            return BackendServer.Reply.ok(data);
        });
        server.route("customer/nearby.do", request -> {
            double latitude = Double.parseDouble(request.param("latitude"));
            double longitude = Double.parseDouble(request.param("longitude"));
            double radius = Double.parseDouble(request.param("radius"));
            List<JsonObject> all = store.find("customers", customer -> sameEnterprise(request, customer));
            List<JsonObject> near = new ArrayList<>();
            int noPosition = 0;
            for (JsonObject customer : all) {
                if (!customer.has("latitude") || !customer.has("longitude")) {
                    noPosition++;
                } else if (distance(customer, latitude, longitude) <= radius) {
                    near.add(customer);
                }
            }
            near.sort(Comparator.comparingDouble(customer -> distance(customer, latitude, longitude)));
            JsonObject data = new JsonObject();
            data.add("records", Store.page(near, request.intParam("pageIndex", 1), request.intParam("pageSize", 20)).items);
            data.addProperty("total", near.size());
            data.addProperty("totalNoPositionNum", noPosition);
            return BackendServer.Reply.ok(data);
        });
        server.route("customer/detail.do", request -> {
            JsonObject customer = store.findFirst("customers", "code", request.param("code"));
            if (customer == null || !sameEnterprise(request, customer)) {
                return BackendServer.Reply.fail("-1", "客户不存在", null);
            }
            String empCode = ConfigModule.text(request.user(), "empCode");
            for (JsonObject old : store.find("customerViews", view -> empCode != null && empCode.equals(ConfigModule.text(view, "empCode"))
                    && customer.get("code").getAsString().equals(ConfigModule.text(view, "customerCode")))) {
                store.remove("customerViews", old);
            }
            JsonObject view = new JsonObject();
            view.addProperty("empCode", empCode);
            view.addProperty("customerCode", customer.get("code").getAsString());
            view.addProperty("time", store.nextId());
            store.add("customerViews", view);
            return BackendServer.Reply.ok(customer);
        });
        server.route("customer/byEmpCode.do", request -> {
            String empCode = request.param("empCode");
            List<JsonObject> views = new ArrayList<>(store.find("customerViews", view -> empCode != null && empCode.equals(ConfigModule.text(view, "empCode"))));
            views.sort(Comparator.comparingLong((JsonObject view) -> view.get("time").getAsLong()).reversed());
            JsonArray records = new JsonArray();
            for (JsonObject view : views) {
                JsonObject customer = store.findFirst("customers", "code", ConfigModule.text(view, "customerCode"));
                if (customer != null) {
                    records.add(customer);
                }
            }
            JsonObject data = new JsonObject();
            data.add("records", records);
            data.addProperty("recordCount", records.size());
            return BackendServer.Reply.ok(data);
        });
        server.route("customer/create.do", request -> {
            String name = request.param("name");
            if (name == null || name.trim().isEmpty()) {
                return BackendServer.Reply.fail("-1", "客户名称不能为空", null);
            }
            String id = store.nextId();
            JsonObject customer = new JsonObject();
            customer.addProperty("entCode", ConfigModule.text(request.user(), "entCode"));
            customer.addProperty("id", Long.parseLong(id));
            customer.addProperty("code", id);
            customer.addProperty("name", name.trim());
            customer.addProperty("name_py", name.trim());
            customer.addProperty("address", request.param("address"));
            customer.addProperty("deptCode", ConfigModule.text(request.user(), "deptCode"));
            JsonArray followers = new JsonArray();
            followers.add(ConfigModule.text(request.user(), "empCode"));
            customer.add("followerCodes", followers);
            customer.addProperty("createon", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            store.add("customers", customer);
            log(store, request, id, "1", "创建了客户", name.trim());
            String contactName = request.param("contactName");
            if (contactName != null && !contactName.trim().isEmpty()) {
                JsonObject contact = new JsonObject();
                contact.addProperty("contactId", "K" + store.nextId());
                contact.addProperty("customerCode", id);
                contact.addProperty("customerName", name.trim());
                contact.addProperty("name", contactName.trim());
                contact.addProperty("phoneNumber", request.param("contactPhone"));
                store.add("customerContacts", contact);
                log(store, request, id, "5", "创建联系人", contactName.trim());
            }
            return BackendServer.Reply.ok(new com.google.gson.JsonPrimitive(id));
        });
        server.route("customer/update.do", request -> {
            JsonObject customer = store.findFirst("customers", "code", request.param("code"));
            String name = request.param("name");
            if (customer == null || !sameEnterprise(request, customer)) {
                return BackendServer.Reply.fail("-1", "客户不存在", null);
            }
            if (name == null || name.trim().isEmpty()) {
                return BackendServer.Reply.fail("-1", "客户名称不能为空", null);
            }
            customer.addProperty("name", name.trim());
            customer.addProperty("name_py", name.trim());
            customer.addProperty("address", request.param("address"));
            log(store, request, customer.get("code").getAsString(), "2", "编辑了客户", name.trim());
            return BackendServer.Reply.ok(null);
        });
        server.route("customer/follower/list.do", request -> {
            JsonObject customer = store.findFirst("customers", "code", request.param("customerCode"));
            if (customer == null || !sameEnterprise(request, customer)) {
                return BackendServer.Reply.fail("-1", "客户不存在", null);
            }
            JsonArray emp = new JsonArray();
            if (customer.has("followerCodes")) {
                for (JsonElement code : customer.get("followerCodes").getAsJsonArray()) {
                    JsonObject item = new JsonObject();
                    item.add("code", code);
                    emp.add(item);
                }
            }
            JsonObject info = new JsonObject();
            info.add("customerCode", customer.get("code"));
            info.add("emp", emp);
            JsonArray data = new JsonArray();
            data.add(info);
            return BackendServer.Reply.ok(data);
        });
        server.route("customer/follower/update.do", request -> {
            JsonObject customer = store.findFirst("customers", "code", request.param("customerCode"));
            if (customer == null || !sameEnterprise(request, customer)) {
                return BackendServer.Reply.fail("-1", "客户不存在", null);
            }
            JsonArray followers = new JsonArray();
            String members = request.param("memberCodes");
            for (String code : members == null ? new String[0] : members.split(",")) {
                if (!code.trim().isEmpty()) {
                    followers.add(code.trim());
                }
            }
            customer.add("followerCodes", followers);
            return BackendServer.Reply.ok(null);
        });
        server.route("customer/queryDel.do", request -> {
            JsonObject customer = store.findFirst("customers", "code", request.param("code"));
            if (customer == null || !sameEnterprise(request, customer)) {
                return BackendServer.Reply.fail("-1", "客户不存在", null);
            }
            store.remove("customers", customer);
            return BackendServer.Reply.ok(null);
        });
        server.route("customer/search.do", request -> {
            String keyword = request.param("keyword");
            List<JsonObject> found = new ArrayList<>(store.find("customers", customer -> sameEnterprise(request, customer)
                    && (keyword == null || keyword.isEmpty() || String.valueOf(ConfigModule.text(customer, "name")).contains(keyword))));
            found.sort(order(0));
            JsonArray records = new JsonArray();
            for (com.google.gson.JsonElement element : Store.page(found, request.intParam("pageIndex", 1), request.intParam("pageSize", 20)).items) {
                JsonObject customer = element.getAsJsonObject();
                JsonObject record = new JsonObject();
                record.add("id", customer.get("id"));
                record.add("code", customer.get("code"));
                record.add("name", customer.get("name"));
                record.add("detail", customer);
                records.add(record);
            }
            JsonObject data = new JsonObject();
            data.add("customerRecords", records);
            data.addProperty("total", found.size());
            return BackendServer.Reply.ok(data);
        });
        server.route("customer/history.do", request -> {
            String code = request.param("customerCode");
            List<JsonObject> logs = new ArrayList<>(store.find("customerLogs", log -> code != null && code.equals(ConfigModule.text(log, "customerCode"))));
            logs.sort(Comparator.comparingLong((JsonObject log) -> Long.parseLong(log.get("timestamp").getAsString()))
                    .thenComparingLong(log -> log.get("seq").getAsLong()).reversed());
            return BackendServer.Reply.ok(Store.page(logs, request.intParam("pageIndex", 1), request.intParam("pageSize", 30)).items);
        });
        server.route("customer/relatedWork.do", request -> {
            String code = request.param("customerCode");
            String types = request.param("types");
            List<String> wanted = types == null || types.isEmpty() ? new ArrayList<>() : java.util.Arrays.asList(types.split(","));
            JsonObject customer = store.findFirst("customers", "code", code);
            List<JsonObject> records = new ArrayList<>();
            for (JsonObject follow : store.find("followRecords", follow -> code != null && code.equals(ConfigModule.text(follow, "customerCode")))) {
                JsonArray content = new JsonArray();
                content.add(block(0, follow.get("content")));
                JsonArray pictures = follow.has("pictures") ? follow.getAsJsonArray("pictures") : new JsonArray();
                if (pictures.size() > 0) {
                    JsonArray urls = new JsonArray();
                    for (JsonElement picture : pictures) {
                        urls.add(picture.isJsonObject() ? picture.getAsJsonObject().get("url") : picture);
                    }
                    content.add(block(1, urls));
                }
                records.add(workRecord(follow.get("id"), 7, customer == null ? null : ConfigModule.text(customer, "name"), ConfigModule.text(follow, "empName"),
                        follow.get("time").getAsLong(), null, content));
            }
            for (JsonObject schedule : store.find(ScheduleModule.KIND, schedule -> schedule.has("customer") && schedule.has("startTime"))) {
                boolean ofCustomer = false;
                for (JsonElement entry : schedule.getAsJsonArray("customer")) {
                    ofCustomer |= code != null && code.equals(ConfigModule.text(entry.getAsJsonObject(), "custCode"));
                }
                if (!ofCustomer) {
                    continue;
                }
                records.add(workRecord(schedule.get("scheduleId"), 1, ConfigModule.text(schedule, "name"), ConfigModule.text(schedule, "place"),
                        schedule.get("startTime").getAsLong(), ConfigModule.text(schedule, "exeScheduleId"), new JsonArray()));
            }
            java.util.Map<String, List<String>> photos = new java.util.LinkedHashMap<>();
            for (JsonObject shot : store.find("photoMsgs", shot -> code != null && code.equals(ConfigModule.text(shot, "customerCode")))) {
                photos.computeIfAbsent(ConfigModule.text(shot, "exeScheduleId"), id -> new ArrayList<>()).add(ConfigModule.text(shot, "description"));
            }
            for (java.util.Map.Entry<String, List<String>> photo : photos.entrySet()) {
                JsonObject shot = store.findFirst("photoMsgs", "exeScheduleId", photo.getKey());
                JsonArray content = new JsonArray();
                content.add(block(0, new com.google.gson.JsonPrimitive(String.join("、", photo.getValue()))));
                records.add(workRecord(shot.get("exeScheduleId"), 28, customer == null ? null : ConfigModule.text(customer, "name"), ConfigModule.text(shot, "empName"),
                        shot.get("time").getAsLong(), photo.getKey(), content));
            }
            records.removeIf(record -> !wanted.isEmpty() && !wanted.contains(record.get("type").getAsString()));
            records.sort(Comparator.comparingLong((JsonObject record) -> record.get("timestamp").getAsLong()).reversed());
            return BackendServer.Reply.ok(Store.page(records, request.intParam("pageIndex", 1), request.intParam("pageSize", 20)).items);
        });
        server.route("report/customerList.do", request -> {
            JsonObject filter = json(request.param("filter"));
            String level = request.param("level");
            // the report's level name narrows the list when it names one of the levels (not "全部等级")
            String levelName = store.findFirst("customerTypes", "name", ConfigModule.text(filter, "customerlevel")) == null
                    ? null : ConfigModule.text(filter, "customerlevel");
            JsonObject range = !filter.has("startEndTimeBean") || filter.get("startEndTimeBean").isJsonNull()
                    ? null : filter.getAsJsonObject("startEndTimeBean");
            boolean added = "CUSTOMER_ADD".equals(request.param("type"));
            List<JsonObject> found = new ArrayList<>(store.find("customers", customer -> sameEnterprise(request, customer)
                    && (level == null || level.isEmpty() || "all".equals(level) || "0".equals(level) || level.equals(ConfigModule.text(customer, "levelCode")))
                    && (levelName == null || levelName.equals(levelName(store, customer)))
                    && (!added || range == null || createdIn(customer, range.get("startTime").getAsLong(), range.get("endTime").getAsLong()))));
            found.sort(order(0));
            JsonArray data = new JsonArray();
            found.forEach(data::add);
            return BackendServer.Reply.ok(data);
        });
        server.route("area/children.do", request -> {
            String parent = request.param("parentCode");
            String parentCode = parent == null || parent.isEmpty() || "0".equals(parent) || "-2".equals(parent) ? "" : parent;
            JsonArray data = new JsonArray();
            for (JsonObject area : store.find("areas", area -> {
                String code = ConfigModule.text(area, "parentCode");
                return parentCode.equals(code == null ? "" : code);
            })) {
                data.add(area);
            }
            return BackendServer.Reply.ok(data);
        });
    }

    private static JsonArray types(Store store, String entCode) {
        List<JsonObject> list = new ArrayList<>(store.find("customerTypes", type ->
                entCode != null && entCode.equals(ConfigModule.text(type, "entCode")) && !type.has("deleted")));
        list.sort(Comparator.comparingInt(type -> type.has("orderNo") ? type.get("orderNo").getAsInt() : 0));
        JsonArray data = new JsonArray();
        for (JsonObject type : list) {
            data.add(type);
        }
        return data;
    }

    /**
     * 客户近一年的订单(kind "order")或退单("return"): 笔数, 总额, 平均几天一单 (无单时为空)
     */
    private static JsonObject orderSummary(Store store, String customerCode, String kind) {
        long since = System.currentTimeMillis() - 365L * 24 * 3600 * 1000;
        int count = 0;
        java.math.BigDecimal amount = java.math.BigDecimal.ZERO;
        for (JsonObject order : store.find("orders", o -> kind.equals(ConfigModule.text(o, "type"))
                && customerCode != null && customerCode.equals(ConfigModule.text(o, "customerCode")))) {
            JsonElement time = order.has("createdOn") ? order.get("createdOn") : order.get("makeTime");
            if (time != null && time.getAsLong() >= since) {
                count++;
                amount = amount.add(order.has("payAmount") ? order.get("payAmount").getAsBigDecimal() : java.math.BigDecimal.ZERO);
            }
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("orderNum", String.valueOf(count));
        summary.addProperty("orderAmount", amount.toPlainString());
        summary.addProperty("betweenDays", count == 0 ? "" : String.valueOf(365 / count));
        return summary;
    }

    private static void log(Store store, ApiRequest request, String customerCode, String type, String title, String content) {
        JsonObject log = new JsonObject();
        log.addProperty("customerCode", customerCode);
        log.addProperty("type", type);
        log.addProperty("name", ConfigModule.text(request.user(), "name"));
        log.addProperty("title", title);
        log.addProperty("content", content);
        log.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        log.addProperty("seq", Long.parseLong(store.nextId()));
        store.add("customerLogs", log);
    }

    /**
     * 企业是否允许相同电话的联系人 (collection "contactSettings": {entCode, allowSameContact}; 默认不允许)
     */
    private static boolean allowSameContact(Store store, ApiRequest request) {
        JsonObject setting = store.findFirst("contactSettings", "entCode", ConfigModule.text(request.user(), "entCode"));
        return setting != null && setting.has("allowSameContact") && setting.get("allowSameContact").getAsBoolean();
    }

    /**
     * 不允许相同电话时, 企业里除 self 外是否已有该电话的联系人
     */
    private static boolean samePhone(Store store, ApiRequest request, String phone, JsonObject self) {
        if (phone == null || allowSameContact(store, request)) {
            return false;
        }
        for (JsonObject other : store.find("customerContacts", c -> phone.equals(ConfigModule.text(c, "phoneNumber")) && c != self)) {
            JsonObject customer = store.findFirst("customers", "code", ConfigModule.text(other, "customerCode"));
            if (customer != null && sameEnterprise(request, customer)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject fixedColumn(JsonObject form) {
        return form.has("fixedColumn") && form.get("fixedColumn").isJsonObject() ? form.getAsJsonObject("fixedColumn") : new JsonObject();
    }

    /**
     * 联系人的姓名、电话、名片取表单的固定栏位, 表单整个存为 contactJson
     */
    private static void fill(JsonObject contact, JsonObject form) {
        JsonObject fixed = fixedColumn(form);
        contact.addProperty("name", ConfigModule.text(fixed, "name"));
        contact.addProperty("phoneNumber", ConfigModule.text(fixed, "phone"));
        contact.addProperty("cardUrl", ConfigModule.text(fixed, "cardUrl"));
        contact.add("contactJson", form);
    }

    private static JsonObject contactJson(String name, String phone) {
        JsonObject fixed = new JsonObject();
        fixed.addProperty("name", name);
        fixed.addProperty("phone", phone);
        JsonObject form = new JsonObject();
        form.add("fixedColumn", fixed);
        form.add("customColumn", new JsonArray());
        return form;
    }

    private static boolean sameEnterprise(ApiRequest request, JsonObject customer) {
        String entCode = ConfigModule.text(request.user(), "entCode");
        return entCode != null && entCode.equals(ConfigModule.text(customer, "entCode"));
    }

    private static JsonObject json(String text) {
        if (text == null || text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = new JsonParser().parse(text);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static boolean matches(JsonObject customer, JsonObject filter) {
        if (filter.has("levels") && filter.get("levels").getAsJsonArray().size() > 0) {
            String level = ConfigModule.text(customer, "levelCode");
            boolean found = false;
            for (JsonElement code : filter.get("levels").getAsJsonArray()) {
                found |= "-1".equals(code.getAsString()) ? level == null || level.isEmpty() : code.getAsString().equals(level);
            }
            if (!found) {
                return false;
            }
        }
        if (filter.has("addresses") && filter.get("addresses").getAsJsonArray().size() > 0) {
            String address = ConfigModule.text(customer, "address");
            boolean found = false;
            for (JsonElement area : filter.get("addresses").getAsJsonArray()) {
                String name = ConfigModule.text(area.getAsJsonObject(), "name");
                found |= address != null && name != null && address.contains(name);
            }
            return found;
        }
        return true;
    }

    /**
     * 面板的其余条件: withContacts ("1" 有联系人, "2" 无) 和自定义字段 customOptions (type "1" 字段含 value,
     * type "2" 字段数值在 start..end 内, 空的一端不限)
     */
    private static boolean matchesMore(Store store, JsonObject customer, JsonObject filter) {
        String withContacts = ConfigModule.text(filter, "withContacts");
        if ("1".equals(withContacts) || "2".equals(withContacts)) {
            boolean has = store.findFirst("customerContacts", "customerCode", ConfigModule.text(customer, "code")) != null;
            if (has != "1".equals(withContacts)) {
                return false;
            }
        }
        if (filter.has("customOptions")) {
            for (JsonElement element : filter.get("customOptions").getAsJsonArray()) {
                JsonObject option = element.getAsJsonObject();
                String value = ConfigModule.text(customer, ConfigModule.text(option, "code"));
                if ("1".equals(ConfigModule.text(option, "type"))) {
                    String keyword = ConfigModule.text(option, "value");
                    if (keyword != null && !keyword.isEmpty() && (value == null || !value.contains(keyword))) {
                        return false;
                    }
                } else if ("2".equals(ConfigModule.text(option, "type"))) {
                    String start = ConfigModule.text(option, "start");
                    String end = ConfigModule.text(option, "end");
                    if ((start != null && !start.isEmpty() || end != null && !end.isEmpty()) && value == null) {
                        return false;
                    }
                    if (start != null && !start.isEmpty() && Double.parseDouble(value) < Double.parseDouble(start)
                            || end != null && !end.isEmpty() && Double.parseDouble(value) > Double.parseDouble(end)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private static Comparator<JsonObject> order(int orderType) {
        switch (orderType) {
            case 1:
                return newestFirst("latestDynamicTime");
            case 2:
                return newestFirst("createon");
            case 3:
                return newestFirst("latestFollowTime");
            default:
                return Comparator.comparing(customer -> String.valueOf(ConfigModule.text(customer, "name_py")));
        }
    }

    private static Comparator<JsonObject> newestFirst(String field) {
        return Comparator.comparing((JsonObject customer) -> String.valueOf(ConfigModule.text(customer, field) == null ? "" : ConfigModule.text(customer, field))).reversed();
    }

    /**
     * 两点间的球面距离, 公里
     */
    private static double distance(JsonObject customer, double latitude, double longitude) {
        double lat1 = Math.toRadians(customer.get("latitude").getAsDouble());
        double lat2 = Math.toRadians(latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(longitude - customer.get("longitude").getAsDouble());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String levelName(Store store, JsonObject customer) {
        JsonObject type = store.findFirst("customerTypes", "code", ConfigModule.text(customer, "levelCode"));
        return type == null ? null : ConfigModule.text(type, "name");
    }

    /** Whether the customer was entered ("createon", yyyy-MM-dd HH:mm:ss) between start and end. */
    private static boolean createdIn(JsonObject customer, long start, long end) {
        String createon = ConfigModule.text(customer, "createon");
        try {
            long created = createon == null ? 0 : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createon).getTime();
            return created >= start && created <= end;
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    /** A work record of customer/relatedWork.do: content blocks [{type (0 text, 1 pictures), data: [{content} or {url}]}]. */
    private static JsonObject workRecord(JsonElement id, int type, String title, String subTitle, long time, String exeScheduleId, JsonArray content) {
        JsonObject record = new JsonObject();
        record.add("id", id);
        record.addProperty("type", type);
        record.addProperty("title", title);
        record.addProperty("subTitle", subTitle);
        record.addProperty("timestamp", time);
        record.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(time)));
        record.addProperty("exeScheduleId", exeScheduleId);
        record.add("content", content);
        return record;
    }

    private static JsonObject block(int type, JsonElement values) {
        JsonArray data = new JsonArray();
        for (JsonElement value : values.isJsonArray() ? values.getAsJsonArray() : singleton(values)) {
            JsonObject item = new JsonObject();
            item.add(type == 0 ? "content" : "url", value);
            data.add(item);
        }
        JsonObject block = new JsonObject();
        block.addProperty("type", type);
        block.add("data", data);
        return block;
    }

    private static JsonArray singleton(JsonElement value) {
        JsonArray array = new JsonArray();
        array.add(value);
        return array;
    }

    private static int number(String text, int fallback) {
        try {
            return text == null || text.trim().isEmpty() ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
