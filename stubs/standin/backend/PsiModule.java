// Part of the backend stand-in (see BackendServer): purchase-sale-stock warehouse records (出入库记录).
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Comparator;
import java.util.List;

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
