// Part of the backend stand-in (see BackendServer): purchase-sale-stock warehouse records (出入库记录).
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In and out storage records (collection "warehouseRecords": {id, serialNum, type (1 in, 2 out),
 * warehouseId, warehouseName, commodityName, num, unitName, storageOn, managerName, remark}).
 * in/recordDetail.do and out/recordDetail.do give the in or out record whose id is asked;
 * in/recordList.do and out/recordList.do page the in or out records as {result: [...]}, newest
 * first, of one warehouse when warehouseId is given and within startTime..endTime when set.
 * Warehouses ("warehouses", listed by warehouse/info.do): warehouse/detail.do gives one, save.do
 * creates (id -1, enabled) or renames and moves one, updateState.do enables (1) or disables (0) one,
 * handing its role as the customers' default to moveToId when given, delete.do removes one.
 * warehouse/saveSettings.do replaces the warehouse rules ("warehouseSettings").
 * category/add.do adds a goods category ("commodityTypes": id, name, parentId ("0" at the top),
 * sortNum, lastUpdateTime) under parentId ("-1" for the top) and answers {info, entity}.
 * Orders and refunds ("orders", type "order" or "return", as psi/order/submitCart.do saves them, with
 * orderNO, orderStatus, payAmount, createdOn...): psi/order/summaryPage.do pages a customer's ones
 * (orderType 1 / 2, the statuses, timeFilter and searchKey asked), newest first, as {records,
 * summary}, the summary counting and adding up all matched by status (summaryType 1) or by day (2);
 * order/list.do lists them the same way without the summary.
 */
class PsiModule implements BackendServer.Module {
    static final String RECORDS = "warehouseRecords";

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("in/recordDetail.do", request -> detail(store, request, true));
        server.route("out/recordDetail.do", request -> detail(store, request, false));
        server.route("in/recordList.do", request -> list(store, request, true));
        server.route("out/recordList.do", request -> list(store, request, false));
        server.route("psi/order/summaryPage.do", request -> {
            List<JsonObject> matched = orders(store, request);
            Store.Page page = Store.page(matched, request.intParam("pageIndex", 1), request.intParam("pageSize", 20));
            JsonObject data = new JsonObject();
            data.add("records", page.pageIndex <= page.pageCount ? page.items : new JsonArray());
            data.add("summary", summary(matched, "2".equals(request.param("summaryType"))));
            return BackendServer.Reply.ok(data);
        });
        server.route("order/list.do", request -> {
            List<JsonObject> matched = orders(store, request);
            Store.Page page = Store.page(matched, request.intParam("pageIndex", 1), request.intParam("pageSize", 20));
            return BackendServer.Reply.ok(page.pageIndex <= page.pageCount ? page.items : new JsonArray());
        });
        server.route("warehouse/detail.do", request -> {
            JsonObject warehouse = warehouse(store, request.param("id"));
            return warehouse == null ? noWarehouse() : BackendServer.Reply.ok(warehouse);
        });
        server.route("warehouse/save.do", request -> {
            JsonObject sent = new JsonParser().parse(request.param("warehouse")).getAsJsonObject();
            String name = ConfigModule.text(sent, "name");
            if (name == null || name.trim().isEmpty()) {
                return BackendServer.Reply.fail("-1", "仓库名称不能为空", null);
            }
            JsonObject warehouse = warehouse(store, ConfigModule.text(sent, "id"));
            if (warehouse == null) {
                warehouse = new JsonObject();
                warehouse.addProperty("entCode", ConfigModule.text(request.user(), "entCode"));
                warehouse.addProperty("id", Long.parseLong(store.nextId()));
                warehouse.addProperty("state", 1);
                warehouse.addProperty("customerDefault", false);
                store.add("warehouses", warehouse);
            }
            for (String field : new String[]{"name", "code", "address", "poiInfo"}) {
                if (sent.has(field)) {
                    warehouse.add(field, sent.get(field));
                }
            }
            return BackendServer.Reply.ok(warehouse);
        });
        server.route("warehouse/updateState.do", request -> {
            JsonObject warehouse = warehouse(store, request.param("id"));
            if (warehouse == null) {
                return noWarehouse();
            }
            int state = request.intParam("state", 1);
            warehouse.addProperty("state", state);
            JsonObject moveTo = warehouse(store, request.param("moveToId"));
            if (state == 0 && moveTo != null && warehouse.get("customerDefault").getAsBoolean()) {
                warehouse.addProperty("customerDefault", false);
                moveTo.addProperty("customerDefault", true);
            }
            return BackendServer.Reply.ok(warehouse);
        });
        server.route("warehouse/delete.do", request -> {
            JsonObject warehouse = warehouse(store, request.param("id"));
            if (warehouse == null) {
                return noWarehouse();
            }
            store.remove("warehouses", warehouse);
            return BackendServer.Reply.ok(null);
        });
        server.route("category/add.do", request -> {
            String name = request.param("name");
            if (name == null || name.trim().isEmpty()) {
                return BackendServer.Reply.fail("-1", "分类名称不能为空", null);
            }
            String parentId = request.param("parentId");
            JsonObject category = new JsonObject();
            category.addProperty("id", store.nextId());
            category.addProperty("name", name.trim());
            category.addProperty("parentId", parentId == null || "-1".equals(parentId) ? "0" : parentId);
            category.addProperty("sortNum", request.intParam("sortNum", 1));
            category.addProperty("lastUpdateTime", System.currentTimeMillis());
            store.add("commodityTypes", category);
            JsonObject data = new JsonObject();
            data.addProperty("info", "添加成功");
            data.add("entity", category);
            return BackendServer.Reply.ok(data);
        });
        server.route("warehouse/saveSettings.do", request -> {
            JsonObject settings = new JsonObject();
            settings.addProperty("notAllowOrderWhileStorageLEZero", Boolean.parseBoolean(request.param("notAllowOrderWhileStorageLEZero")));
            settings.addProperty("allowOutboundWhileStorageNotEnough", Boolean.parseBoolean(request.param("allowOutboundWhileStorageNotEnough")));
            settings.addProperty("customerOrderWarehouseRule", request.intParam("customerOrderWarehouseRule", 1));
            settings.addProperty("customerOrderAppStorageShowMethod", request.intParam("customerOrderAppStorageShowMethod", 1));
            store.put("warehouseSettings", settings);
            return BackendServer.Reply.ok(settings);
        });
    }

    /** The orders the query asks, newest first, each with the fields an order row reads. */
    private static List<JsonObject> orders(Store store, ApiRequest request) {
        JsonObject query = request.json();
        String customerCode = request.param("customerCode");
        String kind = "2".equals(request.param("orderType")) ? "return" : "order";
        String key = request.param("searchKey");
        Set<Integer> statuses = new HashSet<>();
        if (query.has("orderStatus") && query.get("orderStatus").isJsonArray()) {
            for (JsonElement status : query.getAsJsonArray("orderStatus")) {
                statuses.add(status.getAsInt());
            }
        }
        long start = 0;
        long end = 0;
        if (query.has("timeFilter") && query.get("timeFilter").isJsonObject()) {
            JsonObject time = query.getAsJsonObject("timeFilter");
            start = time.has("startTime") ? time.get("startTime").getAsLong() : 0;
            end = time.has("endTime") ? time.get("endTime").getAsLong() : 0;
        }
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject stored : store.find("orders", o -> kind.equals(ConfigModule.text(o, "type")))) {
            JsonObject order = stored.deepCopy();
            if (!order.has("orderNO")) {
                order.add("orderNO", order.get("code"));
            }
            if (!order.has("createdOn")) {
                order.add("createdOn", order.get("makeTime"));
            }
            if (!order.has("orderStatus")) {
                order.addProperty("orderStatus", "return".equals(kind) ? 21 : 11);
            }
            if (!order.has("payAmount")) {
                order.addProperty("payAmount", 0);
            }
            long createdOn = order.get("createdOn").getAsLong();
            String no = ConfigModule.text(order, "orderNO");
            String name = ConfigModule.text(order, "customerName");
            if ((customerCode == null || customerCode.equals(ConfigModule.text(order, "customerCode")))
                    && (statuses.isEmpty() || statuses.contains(order.get("orderStatus").getAsInt()))
                    && (start == 0 || createdOn >= start) && (end == 0 || createdOn <= end)
                    && (key == null || key.isEmpty() || (no != null && no.contains(key)) || (name != null && name.contains(key)))) {
                matched.add(order);
            }
        }
        matched.sort(Comparator.comparingLong((JsonObject o) -> o.get("createdOn").getAsLong()).reversed());
        return matched;
    }

    /** Count and amount of the orders by status, or by day (the day's start) when byDay. */
    private static JsonArray summary(List<JsonObject> orders, boolean byDay) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject order : orders) {
            String key;
            JsonObject group = new JsonObject();
            if (byDay) {
                long day = java.time.Instant.ofEpochMilli(order.get("createdOn").getAsLong()).atZone(java.time.ZoneId.systemDefault())
                        .toLocalDate().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
                key = String.valueOf(day);
                group.addProperty("dateTime", day);
            } else {
                key = order.get("orderStatus").getAsString();
                group.addProperty("orderStatus", key);
            }
            JsonObject sum = groups.computeIfAbsent(key, k -> {
                group.addProperty("totalNum", 0);
                group.addProperty("totalAmount", BigDecimal.ZERO);
                return group;
            });
            sum.addProperty("totalNum", sum.get("totalNum").getAsLong() + 1);
            sum.addProperty("totalAmount", sum.get("totalAmount").getAsBigDecimal().add(order.get("payAmount").getAsBigDecimal()));
        }
        JsonArray summary = new JsonArray();
        groups.values().forEach(summary::add);
        return summary;
    }

    private static JsonObject warehouse(Store store, String id) {
        for (JsonObject warehouse : store.find("warehouses", r -> r.get("id").getAsString().equals(id))) {
            return warehouse;
        }
        return null;
    }

    private static BackendServer.Reply noWarehouse() {
        return BackendServer.Reply.fail("-1", "仓库不存在", null);
    }

    private static boolean isIn(JsonObject record) {
        return record.get("type").getAsInt() == 1;
    }

    private static BackendServer.Reply detail(Store store, ApiRequest request, boolean in) {
        String id = request.param("id");
        for (JsonObject record : store.find(RECORDS, r -> isIn(r) == in && r.get("id").getAsString().equals(id))) {
            return BackendServer.Reply.ok(record);
        }
        return BackendServer.Reply.fail("-1", "记录不存在", null);
    }

    private static BackendServer.Reply list(Store store, ApiRequest request, boolean in) {
        String warehouseId = request.param("warehouseId");
        long start = Long.parseLong(request.param("startTime") == null ? "0" : request.param("startTime"));
        long end = Long.parseLong(request.param("endTime") == null ? "0" : request.param("endTime"));
        List<JsonObject> matched = store.find(RECORDS, r -> isIn(r) == in
                && (warehouseId == null || r.get("warehouseId").getAsString().equals(warehouseId))
                && (start == 0 || r.get("storageOn").getAsLong() >= start)
                && (end == 0 || r.get("storageOn").getAsLong() <= end));
        matched.sort(Comparator.comparingLong((JsonObject r) -> r.get("storageOn").getAsLong()).reversed());
        Store.Page page = Store.page(matched, request.intParam("pageNum", 1), request.intParam("pageSize", 30));
        JsonObject data = new JsonObject();
        data.add("result", page.pageIndex <= page.pageCount ? page.items : new JsonArray());
        return BackendServer.Reply.ok(data);
    }
}
