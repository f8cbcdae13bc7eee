// Part of the backend stand-in (see BackendServer): purchase-sale-stock stock-takings (盘点).
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;

/**
 * Stock-takings ("inventoryRecords": {id, warehouseId, warehouseName, inventoryOn, createdBy, items:
 * [{modelId, commodityName, bookNum, realNum, unitName}]}):
 * psi/inventory/queryInventoryInventoryRecordsByFilter.do pages them (userStr: startTime, endTime,
 * warehouseId when one is asked, pageNum, pageSize) as {result}, newest first, each with the kinds
 * of goods counted short (storageOutCommodityKind) and over (storageInCommodityKind) computed from
 * its items; psi/inventory/inventoryDetail.do gives the one whose id is asked, items included.
 */
class WarehouseModule implements BackendServer.Module {
    static final String INVENTORIES = "inventoryRecords";

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("psi/inventory/queryInventoryInventoryRecordsByFilter.do", request -> {
            String warehouseId = request.param("warehouseId");
            long start = Long.parseLong(request.param("startTime") == null ? "0" : request.param("startTime"));
            long end = Long.parseLong(request.param("endTime") == null ? "0" : request.param("endTime"));
            List<JsonObject> matched = store.find(INVENTORIES, r -> (warehouseId == null || r.get("warehouseId").getAsString().equals(warehouseId))
                    && (start == 0 || r.get("inventoryOn").getAsLong() >= start)
                    && (end == 0 || r.get("inventoryOn").getAsLong() <= end));
            matched.sort(Comparator.comparingLong((JsonObject r) -> r.get("inventoryOn").getAsLong()).reversed());
            Store.Page page = Store.page(matched, request.intParam("pageNum", 1), request.intParam("pageSize", 30));
            JsonArray result = new JsonArray();
            if (page.pageIndex <= page.pageCount) {
                for (JsonElement record : page.items) {
                    result.add(withKinds(record.getAsJsonObject()));
                }
            }
            JsonObject data = new JsonObject();
            data.add("result", result);
            return BackendServer.Reply.ok(data);
        });
        server.route("psi/inventory/inventoryDetail.do", request -> {
            String id = request.param("id");
            for (JsonObject record : store.find(INVENTORIES, r -> r.get("id").getAsString().equals(id))) {
                return BackendServer.Reply.ok(withKinds(record));
            }
            return BackendServer.Reply.fail("-1", "盘点记录不存在", null);
        });
    }

    private static JsonObject withKinds(JsonObject record) {
        JsonObject copy = record.deepCopy();
        int out = 0;
        int in = 0;
        for (JsonElement item : record.getAsJsonArray("items")) {
            int diff = new BigDecimal(item.getAsJsonObject().get("realNum").getAsString())
                    .compareTo(new BigDecimal(item.getAsJsonObject().get("bookNum").getAsString()));
            out += diff < 0 ? 1 : 0;
            in += diff > 0 ? 1 : 0;
        }
        copy.addProperty("storageOutCommodityKind", out);
        copy.addProperty("storageInCommodityKind", in);
        return copy;
    }
}
