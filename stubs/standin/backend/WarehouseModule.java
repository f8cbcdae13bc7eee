// Part of the backend stand-in (see BackendServer): purchase-sale-stock stock-takings (盘点).
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stock-takings ("inventoryRecords": {id, warehouseId, warehouseName, inventoryOn, createdBy, items:
 * [{modelId, commodityName, bookNum, realNum, unitName}]}):
 * psi/inventory/queryInventoryInventoryRecordsByFilter.do pages them (userStr: startTime, endTime,
 * warehouseId when one is asked, pageNum, pageSize) as {result}, newest first, each with the kinds
 * of goods counted short (storageOutCommodityKind) and over (storageInCommodityKind) computed from
 * its items; psi/inventory/inventoryDetail.do gives the one whose id is asked, items included.
 * Goods models for the multi-unit goods picker: goods/modelList.do pages the models of the goods ("goods", each with
 * its one model or a model for each spec value in modelList) by filter (typeId, brandId, tagId against the goods' tagIds, shelve: y on sale, the
 * default, or n), each with its goods' units and its stock as modelInventoryQuantity, as {records, total}.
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
        server.route("goods/modelList.do", request -> {
            JsonObject query = request.json();
            JsonObject filter = query.has("filter") && query.get("filter").isJsonObject() ? query.getAsJsonObject("filter") : new JsonObject();
            List<JsonObject> models = new ArrayList<>();
            for (JsonObject goods : store.all("goods")) {
                if (!inFilter(goods, filter)) {
                    continue;
                }
                JsonArray goodsModels = goods.has("model") ? new JsonArray() : goods.getAsJsonArray("modelList");
                if (goods.has("model")) {
                    goodsModels.add(goods.get("model"));
                }
                for (JsonElement element : goodsModels) {
                    JsonObject model = element.getAsJsonObject().deepCopy();
                    if (!model.has("commodityName")) {
                        model.add("commodityName", goods.get("name"));
                    }
                    model.add("unitList", goods.get("unitList"));
                    model.addProperty("modelInventoryQuantity", PsiModule.stock(store, ConfigModule.text(model, "code")));
                    models.add(model);
                }
            }
            Store.Page page = Store.page(models, request.intParam("pageNum", 1), request.intParam("pageSize", 30));
            JsonObject data = new JsonObject();
            data.add("records", page.pageIndex <= page.pageCount ? page.items : new JsonArray());
            data.addProperty("total", models.size());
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

    /** Whether the goods are of the types and brands the filter names, carry one of its tags (tagIds), and are on sale (or off sale when asked). */
    private static boolean inFilter(JsonObject goods, JsonObject filter) {
        for (String field : new String[]{"typeId", "brandId"}) {
            if (filter.has(field) && filter.get(field).isJsonArray() && filter.getAsJsonArray(field).size() > 0
                    && !filter.getAsJsonArray(field).contains(goods.get(field))) {
                return false;
            }
        }
        if (filter.has("tagId") && filter.get("tagId").isJsonArray() && filter.getAsJsonArray("tagId").size() > 0) {
            boolean tagged = false;
            for (JsonElement tag : goods.has("tagIds") ? goods.getAsJsonArray("tagIds") : new JsonArray()) {
                tagged |= filter.getAsJsonArray("tagId").contains(tag);
            }
            if (!tagged) {
                return false;
            }
        }
        String shelve = goods.has("shelve") ? goods.get("shelve").getAsString() : "y";
        return !filter.has("shelve") || filter.get("shelve").getAsString().equals(shelve);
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
