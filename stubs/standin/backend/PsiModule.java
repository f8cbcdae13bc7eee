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
 * (out/recordDetail.do also gives an order's out-warehouse record, "warehouseOuts", by its warehouseOutId, its goods'
 * names joined and their amounts added up); in/recordList.do and out/recordList.do page the in or out records as {result: [...]}, newest
 * first, of one warehouse when warehouseId is given and within startTime..endTime when set.
 * Warehouses ("warehouses", listed by warehouse/info.do; the editor shows the address of poiInfo: poiName, poiDesc,
 * latitude, longitude): warehouse/detail.do gives one, save.do
 * creates (id -1, enabled) or renames and moves one, updateState.do enables (1) or disables (0) one,
 * handing its role as the customers' default to moveToId when given, delete.do removes one.
 * warehouse/saveSettings.do replaces the warehouse rules ("warehouseSettings").
 * Stock transfers ("warehouseTransfers", state 1 waiting for the inbound, 2 received, 3 cancelled):
 * psi/inventory/transferDetail.do gives one by transferId, transferCheckIn.do receives a waiting one
 * at storageOn, cancelTransfer.do cancels a waiting one with its reason.
 * summary/index.do and summary/urlForType1.do give the goods in/out summary of a period computed from
 * the in and out records (with modelId, modelCode and unitCost): see {@link #goodsSummary};
 * psi/inventory/commodityStock.do the goods' stock computed from "stocks": see {@link #commodityStock}; each goods
 * model's available stock (modelAvailableInventoryQuantity) is its stock over the warehouses.
 * promotion/list.do pages the promotions ("promotions") of the type asked (all when none) whose title holds searchText,
 * as {items}; promotion/detail.do gives one by id with its goods (promotionCommoditys, from its modelIds).
 * category/add.do adds a goods category ("commodityTypes": id, name, parentId ("-1" at the top),
 * sortNum, lastUpdateTime) under parentId ("-1" for the top) and answers {info, entity}.
 * Orders and refunds ("orders", type "order" or "return", as psi/order/submitCart.do saves them, with
 * orderNO, status (listed as orderStatus), payAmount, createdOn...): psi/order/summaryPage.do pages a customer's ones
 * (orderType 1 / 2, the statuses, timeFilter and searchKey asked), newest first, as {records,
 * summary}, the summary counting and adding up all matched by status (summaryType 1) or by day (2);
 * order/list.do lists them the same way without the summary, also by specialType (the special-price
 * flags asked), employeeCode, orderIds and warehOutStatus (see {@link #outStatus}), by customer name when sortField is 2, oldest first when sortRule is
 * asc; each order's orderId is its id. psi/order/listConfig.do (a report's drill-down) lists the same; both also by
 * deptCode (that department's and those under it; isDirect "1": its own) and isNoEmp "1" (no employee).
 * goods/list.do pages the goods ("goods") by filter (typeId, brandId, shelve: y on sale, the default, or n)
 * as {records, total}.
 * Goods for a customer's cart ("goods", each with its units and its one model, or its specs and a
 * model for each spec value in modelList):
 * psi/commodity/listByCustomer.do pages them by filter (searchKey in name, code or bar code, typeId,
 * brandId, promotion: y with a promotion, n without) as {commodityPage, warehouseConfig}, recentByCustomer.do gives the goods of the
 * customer's earlier orders, child.do one by commodityId; goods/search.do pages the goods' models
 * whose name, code or bar code holds searchText as {modelPage}. Carts ("carts": customerCode, kind
 * "purchase" for an order, "order" for a refund, as the cart URLs name them, orderMethod, lines of
 * modelId, unitId, num and, when priced freely, unitPrice): psi/{kind}/cart/calculateCart.do sets the
 * lines sent (num 0 takes one out) and a free cart's own discount, calculateByModelIds.do keeps the
 * lines of the models named, calculate.do gives the cart, order/updateMethod.do sets the order
 * method of the customer's order cart. Each answers the cart computed: each line's price from its
 * unit, subtotals, totals, the own discount (1 an amount off, 2 a rate) and lines short of stock
 * when the rules allow no order beyond it. The goods come with the ids and tags of their
 * promotions ("promotions": promotionId, promotionTitle, tag, type, promotionText, modelIds,
 * meetAmount, giveAmount, giftName), listByCustomer.do keeps those of the promoId asked, and a
 * system-priced order cart's lines get their promotion, reached or not ({@link #promote}). A free cart also keeps gifts ("gifts", set by
 * giveawayList, kept by giveawayIds) and gives them as giveawayList. {@link #checkout} turns a cart into an order's lines.
 */
class PsiModule implements BackendServer.Module {
    static final String RECORDS = "warehouseRecords";
    static final String PROMOTIONS = "promotions";
    static final String TRANSFERS = "warehouseTransfers";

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
        for (String path : new String[]{"order/list.do", "psi/order/listConfig.do"}) {
            server.route(path, request -> {
                List<JsonObject> matched = orders(store, request);
                Store.Page page = Store.page(matched, request.intParam("pageIndex", 1), request.intParam("pageSize", 20));
                return BackendServer.Reply.ok(page.pageIndex <= page.pageCount ? page.items : new JsonArray());
            });
        }
        server.route("psi/commodity/listByCustomer.do", request -> {
            JsonObject query = request.json();
            JsonObject filter = query.has("filter") ? query.getAsJsonObject("filter") : new JsonObject();
            List<JsonObject> matched = new ArrayList<>();
            for (JsonObject goods : store.find("goods", g -> matches(g, filter))) {
                JsonObject promoted = withPromotions(store, goods);
                if (filter.has("promotion") && "y".equals(ConfigModule.text(filter, "promotion"))
                        != promoted.getAsJsonArray("promoTagList").size() > 0) {
                    continue;
                }
                if (!filter.has("promoId") || filter.getAsJsonArray("promoId").size() == 0
                        || promoted.getAsJsonArray("promoTagList").size() > 0
                        && filter.getAsJsonArray("promoId").contains(promoted.getAsJsonArray("promoTagList").get(0).getAsJsonObject().get("promotionId"))) {
                    matched.add(promoted);
                }
            }
            Store.Page page = Store.page(matched, request.intParam("pageNum", 1), request.intParam("pageSize", 20));
            JsonObject records = new JsonObject();
            records.add("records", page.pageIndex <= page.pageCount ? page.items : new JsonArray());
            records.addProperty("total", matched.size());
            JsonObject data = goodsReply(store);
            data.add("commodityPage", records);
            return BackendServer.Reply.ok(data);
        });
        server.route("psi/commodity/recentByCustomer.do", request -> {
            String customerCode = request.param("customerCode");
            Set<String> bought = new HashSet<>();
            for (JsonObject order : store.find("orders", o -> customerCode != null
                    && customerCode.equals(ConfigModule.text(o, "customerCode")) && o.has("lines"))) {
                for (JsonElement line : order.getAsJsonArray("lines")) {
                    bought.add(ConfigModule.text(line.getAsJsonObject(), "commodityId"));
                }
            }
            JsonArray list = new JsonArray();
            store.find("goods", g -> bought.contains(ConfigModule.text(g, "id"))).forEach(g -> list.add(withPromotions(store, g)));
            JsonObject data = goodsReply(store);
            data.add("commodityList", list);
            return BackendServer.Reply.ok(data);
        });
        server.route("psi/commodity/child.do", request -> {
            JsonObject goods = store.findFirst("goods", "id", request.param("commodityId"));
            if (goods == null) {
                return BackendServer.Reply.fail("-1", "商品不存在", null);
            }
            JsonObject data = goodsReply(store);
            data.add("commodity", withPromotions(store, goods));
            return BackendServer.Reply.ok(data);
        });
        server.route("goods/search.do", request -> {
            JsonObject filter = new JsonObject();
            filter.addProperty("searchKey", request.param("searchText"));
            List<JsonObject> models = new ArrayList<>();
            for (JsonObject goods : store.find("goods", g -> matches(g, filter))) {
                JsonObject promoted = withPromotions(store, goods);
                for (JsonObject found : models(promoted)) {
                    JsonObject model = found.deepCopy();
                    model.add("promoTagList", promoted.get("promoTagList"));
                    model.add("unitList", goods.get("unitList"));
                    model.add("modelInventoryQuantity", model.get("modelAvailableInventoryQuantity"));
                    model.addProperty("modelPrepurchaseQuantity", 0);
                    models.add(model);
                }
            }
            Store.Page page = Store.page(models, request.intParam("pageNum", 1), request.intParam("pageSize", 20));
            JsonObject records = new JsonObject();
            records.add("records", page.pageIndex <= page.pageCount ? page.items : new JsonArray());
            JsonObject data = goodsReply(store);
            data.add("modelPage", records);
            return BackendServer.Reply.ok(data);
        });
        for (String kind : new String[]{"purchase", "order"}) {
            server.route("psi/" + kind + "/cart/calculate.do", request -> cartReply(store, cart(store, request, kind)));
            server.route("psi/" + kind + "/cart/calculateCart.do", request -> {
                JsonObject query = request.json();
                JsonObject cart = cart(store, request, kind);
                setLines(cart, "lines", query.get("modelList"));
                setLines(cart, "gifts", query.get("giveawayList"));
                keepDiscount(query, cart);
                return cartReply(store, cart);
            });
            server.route("psi/" + kind + "/cart/calculateByModelIds.do", request -> {
                JsonObject query = request.json();
                Set<String> kept = new HashSet<>();
                if (query.has("modelIds")) {
                    query.getAsJsonArray("modelIds").forEach(id -> kept.add(id.getAsString()));
                }
                JsonObject cart = cart(store, request, kind);
                JsonArray lines = new JsonArray();
                for (JsonElement line : cart.getAsJsonArray("lines")) {
                    if (kept.contains(ConfigModule.text(line.getAsJsonObject(), "modelId"))) {
                        lines.add(line);
                    }
                }
                cart.add("lines", lines);
                Set<String> keptGifts = new HashSet<>();
                if (query.has("giveawayIds")) {
                    query.getAsJsonArray("giveawayIds").forEach(id -> keptGifts.add(id.getAsString()));
                }
                JsonArray gifts = new JsonArray();
                for (JsonElement gift : gifts(cart)) {
                    if (keptGifts.contains(ConfigModule.text(gift.getAsJsonObject(), "modelId"))) {
                        gifts.add(gift);
                    }
                }
                cart.add("gifts", gifts);
                return cartReply(store, cart);
            });
        }
        server.route("order/updateMethod.do", request -> {
            JsonObject cart = cart(store, request, "purchase");
            cart.addProperty("orderMethod", request.intParam("orderMethod", 0));
            return cartReply(store, cart);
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
                warehouse = store.add("warehouses", warehouse);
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
            category.addProperty("parentId", parentId == null ? "-1" : parentId);
            category.addProperty("sortNum", request.intParam("sortNum", 1));
            category.addProperty("lastUpdateTime", System.currentTimeMillis());
            store.add("commodityTypes", category);
            JsonObject data = new JsonObject();
            data.addProperty("info", "添加成功");
            data.add("entity", category);
            return BackendServer.Reply.ok(data);
        });
        server.route("goods/list.do", request -> {
            JsonObject query = request.json();
            JsonObject filter = query.has("filter") ? query.getAsJsonObject("filter") : new JsonObject();
            List<JsonObject> matched = store.find("goods", g -> matches(g, filter) && (!filter.has("shelve")
                    || filter.get("shelve").getAsString().equals(g.has("shelve") ? ConfigModule.text(g, "shelve") : "y")));
            Store.Page page = Store.page(matched, request.intParam("pageNum", 1), request.intParam("pageSize", 20));
            JsonObject data = new JsonObject();
            data.add("records", page.pageIndex <= page.pageCount ? page.items : new JsonArray());
            data.addProperty("total", matched.size());
            return BackendServer.Reply.ok(data);
        });
        for (String path : new String[]{"summary/index.do", "summary/urlForType1.do"}) {
            server.route(path, request -> goodsSummary(store, request));
        }
        server.route("psi/inventory/transferDetail.do", request -> {
            JsonObject transfer = store.findFirst(TRANSFERS, "id", request.param("transferId"));
            return transfer == null ? noTransfer() : BackendServer.Reply.ok(transfer);
        });
        server.route("psi/inventory/transferCheckIn.do", request -> {
            JsonObject transfer = store.findFirst(TRANSFERS, "id", request.param("transferId"));
            if (transfer == null) {
                return noTransfer();
            }
            if (transfer.get("state").getAsInt() != 1) {
                return BackendServer.Reply.fail("-1", "调拨单不是待入库状态", null);
            }
            transfer.addProperty("state", 2);
            transfer.addProperty("inTime", Long.parseLong(request.param("storageOn")));
            return BackendServer.Reply.ok(transfer);
        });
        server.route("psi/inventory/cancelTransfer.do", request -> {
            JsonObject transfer = store.findFirst(TRANSFERS, "id", request.param("transferId"));
            if (transfer == null) {
                return noTransfer();
            }
            if (transfer.get("state").getAsInt() != 1) {
                return BackendServer.Reply.fail("-1", "调拨单不是待入库状态", null);
            }
            transfer.addProperty("state", 3);
            transfer.addProperty("cancelReason", request.param("reason"));
            return BackendServer.Reply.ok(transfer);
        });
        server.route("psi/inventory/commodityStock.do", request -> commodityStock(store, request));
        server.route("promotion/list.do", request -> {
            String type = request.param("type");
            String searchText = request.param("searchText");
            List<JsonObject> matched = store.find(PROMOTIONS, p -> (type == null || type.isEmpty() || type.equals(ConfigModule.text(p, "type")))
                    && (searchText == null || searchText.isEmpty() || ConfigModule.text(p, "promotionTitle").contains(searchText)));
            Store.Page page = Store.page(matched, request.intParam("pageNum", 1), request.intParam("pageSize", 30));
            JsonObject data = new JsonObject();
            data.add("items", page.pageIndex <= page.pageCount ? page.items : new JsonArray());
            return BackendServer.Reply.ok(data);
        });
        server.route("promotion/detail.do", request -> {
            JsonObject promotion = store.findFirst(PROMOTIONS, "promotionId", request.param("id"));
            if (promotion == null) {
                return BackendServer.Reply.fail("-1", "促销不存在", null);
            }
            JsonObject detail = promotion.deepCopy();
            JsonArray goods = new JsonArray();
            for (JsonElement modelId : promotion.has("modelIds") ? promotion.getAsJsonArray("modelIds") : new JsonArray()) {
                JsonObject[] found = goodsOfModel(store, modelId.getAsString());
                if (found != null) {
                    JsonObject commodity = new JsonObject();
                    commodity.add("commodityId", found[0].get("id"));
                    commodity.add("modelId", found[1].get("id"));
                    commodity.add("commodityName", found[0].get("name"));
                    goods.add(commodity);
                }
            }
            detail.add("promotionCommoditys", goods);
            return BackendServer.Reply.ok(detail);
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

    /**
     * The goods' stock (psi/inventory/commodityStock.do) computed from the stock ("stocks": warehouseId,
     * commodityCode, amount), which goods going out and coming back change: one
     * row a goods model over the warehouses of warehouseIds (all when empty), of the goods whose
     * typeId is in typeIds when given, sorted by orderColmn (storageAmount, availableAmount,
     * preOrderAmount) in orderType (desc, the default, or asc), paged as {result}. Nothing is kept as
     * pre-ordered, so the available amount is the stock.
     */
    private static BackendServer.Reply commodityStock(Store store, ApiRequest request) {
        JsonObject query = request.json();
        Set<String> warehouseIds = new HashSet<>();
        Set<String> typeIds = new HashSet<>();
        for (JsonElement id : query.has("warehouseIds") ? query.getAsJsonArray("warehouseIds") : new JsonArray()) {
            warehouseIds.add(id.getAsString());
        }
        for (JsonElement id : query.has("typeIds") ? query.getAsJsonArray("typeIds") : new JsonArray()) {
            typeIds.add(id.getAsString());
        }
        Map<Long, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject stock : store.all("stocks")) {
            JsonObject[] goods = goodsOfCode(store, ConfigModule.text(stock, "commodityCode"));
            if (goods == null || !warehouseIds.isEmpty() && !warehouseIds.contains(stock.get("warehouseId").getAsString())
                    || !typeIds.isEmpty() && !typeIds.contains(ConfigModule.text(goods[0], "typeId"))) {
                continue;
            }
            long modelId = goods[1].get("id").getAsLong();
            JsonObject row = rows.computeIfAbsent(modelId, key -> {
                JsonObject item = new JsonObject();
                item.addProperty("modelId", modelId);
                item.add("modelCode", goods[1].get("code"));
                item.add("commodityName", goods[0].get("name"));
                for (JsonElement unit : goods[0].getAsJsonArray("unitList")) {
                    if ("y".equals(ConfigModule.text(unit.getAsJsonObject(), "isMinUnit"))) {
                        item.add("unitName", unit.getAsJsonObject().get("unitName"));
                    }
                }
                item.add("spec", specs(store, modelId));
                item.addProperty("storageAmount", BigDecimal.ZERO);
                return item;
            });
            row.addProperty("storageAmount", row.get("storageAmount").getAsBigDecimal().add(stock.get("amount").getAsBigDecimal()));
        }
        List<JsonObject> result = new ArrayList<>(rows.values());
        for (JsonObject row : result) {
            String unit = ConfigModule.text(row, "unitName") == null ? "" : ConfigModule.text(row, "unitName");
            BigDecimal storage = row.get("storageAmount").getAsBigDecimal();
            row.addProperty("preOrderAmount", BigDecimal.ZERO);
            row.addProperty("availableAmount", storage);
            row.addProperty("storageAmountShow", plain(storage) + unit);
            row.addProperty("preOrderAmountShow", "0" + unit);
            row.addProperty("availableAmountShow", plain(storage) + unit);
        }
        String column = request.param("orderColmn") == null ? "storageAmount" : request.param("orderColmn");
        Comparator<JsonObject> order = Comparator.comparing((JsonObject row) -> row.has(column) ? row.get(column).getAsBigDecimal() : BigDecimal.ZERO);
        result.sort("asc".equals(request.param("orderType")) ? order : order.reversed());
        Store.Page page = Store.page(result, request.intParam("pageNum", 1), request.intParam("pageSize", 20));
        JsonObject data = new JsonObject();
        data.add("result", page.pageIndex <= page.pageCount ? page.items : new JsonArray());
        return BackendServer.Reply.ok(data);
    }

    private static String plain(BigDecimal number) {
        return number.signum() == 0 ? "0" : number.stripTrailingZeros().toPlainString();
    }

    /** The orders the query asks, newest first, each with the fields an order row reads. */
    private static List<JsonObject> orders(Store store, ApiRequest request) {
        JsonObject query = request.json();
        String customerCode = request.param("customerCode");
        String employeeCode = request.param("employeeCode");
        String kind = "2".equals(request.param("orderType")) ? "return" : "order";
        String key = request.param("searchKey");
        Set<Integer> statuses = new HashSet<>();
        if (query.has("orderStatus") && query.get("orderStatus").isJsonArray()) {
            for (JsonElement status : query.getAsJsonArray("orderStatus")) {
                statuses.add(status.getAsInt());
            }
        }
        Set<String> ids = new HashSet<>();
        if (query.has("orderIds") && query.get("orderIds").isJsonArray()) {
            for (JsonElement id : query.getAsJsonArray("orderIds")) {
                ids.add(id.getAsString());
            }
        }
        Set<Integer> outStatuses = new HashSet<>();
        if (query.has("warehOutStatus") && query.get("warehOutStatus").isJsonArray()) {
            for (JsonElement status : query.getAsJsonArray("warehOutStatus")) {
                outStatuses.add(status.getAsInt());
            }
        }
        Set<Integer> special = new HashSet<>();
        if (query.has("specialType") && query.get("specialType").isJsonArray()) {
            for (JsonElement type : query.getAsJsonArray("specialType")) {
                special.add(type.getAsInt());
            }
        }
        long start = 0;
        long end = 0;
        if (query.has("timeFilter") && query.get("timeFilter").isJsonObject()) {
            JsonObject time = query.getAsJsonObject("timeFilter");
            start = time.has("startTime") ? time.get("startTime").getAsLong() : 0;
            end = time.has("endTime") ? time.get("endTime").getAsLong() : 0;
        }
        // a report's drill-down: the orders of a department (and those under it; isDirect "1": its own), or without an employee
        String deptCode = request.param("deptCode");
        Set<String> depts = deptCode == null || deptCode.isEmpty() ? null
                : "1".equals(request.param("isDirect")) ? java.util.Collections.singleton(deptCode) : OrderStatsModule.subtree(store, deptCode);
        boolean noEmployee = "1".equals(request.param("isNoEmp"));
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject stored : store.find("orders", o -> kind.equals(ConfigModule.text(o, "type"))
                && (depts == null || depts.contains(ConfigModule.text(o, "deptCode")))
                && (!noEmployee || ConfigModule.text(o, "employeeCode") == null))) {
            JsonObject order = stored.deepCopy();
            if (!order.has("orderNO")) {
                order.add("orderNO", order.get("code"));
            }
            if (!order.has("createdOn")) {
                order.add("createdOn", order.get("makeTime"));
            }
            // the order flow (CommodityModule) keeps the state in "status"; a list row reads "orderStatus"
            if (order.has("status")) {
                order.add("orderStatus", order.get("status"));
            } else if (!order.has("orderStatus")) {
                order.addProperty("orderStatus", "return".equals(kind) ? 21 : 11);
            }
            if (!order.has("payAmount")) {
                order.addProperty("payAmount", 0);
            }
            order.addProperty("warehOutStatus", outStatus(store, order));
            if (!order.has("orderId")) {
                order.add("orderId", order.get("id"));
            }
            long createdOn = order.get("createdOn").getAsLong();
            String no = ConfigModule.text(order, "orderNO");
            String name = ConfigModule.text(order, "customerName");
            if ((customerCode == null || customerCode.equals(ConfigModule.text(order, "customerCode")))
                    && (employeeCode == null || employeeCode.equals(ConfigModule.text(order, "employeeCode")))
                    && (ids.isEmpty() || ids.contains(ConfigModule.text(order, "orderId")))
                    && (statuses.isEmpty() || statuses.contains(order.get("orderStatus").getAsInt()))
                    && (outStatuses.isEmpty() || outStatuses.contains(order.get("warehOutStatus").getAsInt()))
                    && (special.isEmpty() || special.contains(order.has("specialType") ? order.get("specialType").getAsInt() : 0))
                    && (start == 0 || createdOn >= start) && (end == 0 || createdOn <= end)
                    && (key == null || key.isEmpty() || (no != null && no.contains(key)) || (name != null && name.contains(key)))) {
                matched.add(order);
            }
        }
        matched.sort(Comparator.comparingLong((JsonObject o) -> o.get("createdOn").getAsLong()).reversed());
        if ("2".equals(request.param("sortField"))) {
            matched.sort(Comparator.comparing((JsonObject o) -> String.valueOf(ConfigModule.text(o, "customerName"))));
        }
        if ("asc".equalsIgnoreCase(request.param("sortRule"))) {
            java.util.Collections.reverse(matched);
        }
        return matched;
    }

    /** An order's warehOutStatus: 0 nothing out, 1 part of it, 2 all, from its live out-warehouse records ("warehouseOuts"). */
    private static int outStatus(Store store, JsonObject order) {
        String id = ConfigModule.text(order, "id");
        BigDecimal out = BigDecimal.ZERO;
        for (JsonObject record : store.find("warehouseOuts", r -> !r.has("voided") && id != null && id.equals(ConfigModule.text(r, "orderId")))) {
            for (JsonElement good : record.getAsJsonArray("list")) {
                out = out.add(good.getAsJsonObject().get("amount").getAsBigDecimal());
            }
        }
        if (out.signum() == 0) {
            return 0;
        }
        BigDecimal ordered = BigDecimal.ZERO;
        for (JsonElement line : order.getAsJsonArray("items")) {
            ordered = ordered.add(line.getAsJsonObject().get("amount").getAsBigDecimal());
        }
        return out.compareTo(ordered) < 0 ? 1 : 2;
    }

    /**
     * The goods in/out summary of the period in filters.timeFilter: per model and warehouse, the
     * stock before the period, what came in and went out in it and the stock at its end, each as
     * {num, cost} (cost = num x the record's unitCost), paged as {pagination, summary: the cost totals}.
     */
    private static BackendServer.Reply goodsSummary(Store store, ApiRequest request) {
        JsonObject query = request.json();
        JsonObject time = query.has("filters") && query.getAsJsonObject("filters").has("timeFilter")
                ? query.getAsJsonObject("filters").getAsJsonObject("timeFilter") : new JsonObject();
        long start = time.has("startTime") ? time.get("startTime").getAsLong() : 0;
        long end = time.has("endTime") ? time.get("endTime").getAsLong() : Long.MAX_VALUE;
        String searchText = request.param("searchText");
        List<JsonObject> records = store.find(RECORDS, r -> r.get("storageOn").getAsLong() <= end);
        records.sort(Comparator.comparingLong((JsonObject r) -> r.get("storageOn").getAsLong()));
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        Map<String, BigDecimal> totals = new LinkedHashMap<>();
        String[] columns = {"begin", "inStorage", "outStorage", "end"};
        for (String column : columns) {
            totals.put(column, BigDecimal.ZERO);
        }
        for (JsonObject record : records) {
            String name = ConfigModule.text(record, "commodityName");
            String code = ConfigModule.text(record, "modelCode");
            if (searchText != null && !searchText.isEmpty()
                    && !(name != null && name.contains(searchText)) && !(code != null && code.contains(searchText))) {
                continue;
            }
            long modelId = record.has("modelId") ? record.get("modelId").getAsLong() : 0;
            JsonObject row = rows.computeIfAbsent(modelId + "/" + record.get("warehouseId").getAsString(), key -> {
                JsonObject item = new JsonObject();
                item.addProperty("modelId", modelId);
                item.addProperty("modelCode", code);
                item.addProperty("commodityName", name);
                item.add("warehouseId", record.get("warehouseId"));
                item.add("warehouseName", record.get("warehouseName"));
                item.add("unitName", record.get("unitName"));
                item.add("spec", specs(store, modelId));
                JsonObject costs = new JsonObject();
                for (String column : columns) {
                    JsonObject cost = new JsonObject();
                    cost.addProperty("num", BigDecimal.ZERO);
                    cost.addProperty("cost", BigDecimal.ZERO);
                    costs.add(column, cost);
                }
                item.add("costs", costs);
                return item;
            });
            BigDecimal num = record.get("num").getAsBigDecimal();
            BigDecimal cost = num.multiply(record.has("unitCost") ? record.get("unitCost").getAsBigDecimal() : BigDecimal.ZERO);
            BigDecimal sign = BigDecimal.valueOf(isIn(record) ? 1 : -1);
            if (record.get("storageOn").getAsLong() < start) {
                addCost(row, totals, "begin", num.multiply(sign), cost.multiply(sign));
            } else {
                addCost(row, totals, isIn(record) ? "inStorage" : "outStorage", num, cost);
            }
            addCost(row, totals, "end", num.multiply(sign), cost.multiply(sign));
        }
        Store.Page page = Store.page(new ArrayList<>(rows.values()), request.intParam("pageNum", 1), request.intParam("pageSize", 20));
        JsonObject pagination = new JsonObject();
        pagination.add("result", page.pageIndex <= page.pageCount ? page.items : new JsonArray());
        pagination.addProperty("totalCount", rows.size());
        pagination.addProperty("totalPages", page.pageCount);
        JsonObject summary = new JsonObject();
        summary.addProperty("beginningCost", totals.get("begin"));
        summary.addProperty("inStorageCost", totals.get("inStorage"));
        summary.addProperty("outStorageCost", totals.get("outStorage"));
        summary.addProperty("finalCost", totals.get("end"));
        JsonObject data = new JsonObject();
        data.add("pagination", pagination);
        data.add("summary", summary);
        return BackendServer.Reply.ok(data);
    }

    private static void addCost(JsonObject row, Map<String, BigDecimal> totals, String column, BigDecimal num, BigDecimal cost) {
        JsonObject sum = row.getAsJsonObject("costs").getAsJsonObject(column);
        sum.addProperty("num", sum.get("num").getAsBigDecimal().add(num));
        sum.addProperty("cost", sum.get("cost").getAsBigDecimal().add(cost));
        totals.put(column, totals.get(column).add(cost));
    }

    /** The specs of a goods model as {specName, specVal: {val}}. */
    private static JsonArray specs(Store store, long modelId) {
        JsonArray specs = new JsonArray();
        for (JsonObject goods : store.all("goods")) {
            for (JsonElement model : goods.has("modelList") ? goods.getAsJsonArray("modelList") : new JsonArray()) {
                if (model.getAsJsonObject().get("id").getAsLong() == modelId) {
                    for (JsonElement element : model.getAsJsonObject().getAsJsonArray("specList")) {
                        JsonObject spec = new JsonObject();
                        spec.add("specName", element.getAsJsonObject().get("specName"));
                        JsonObject value = new JsonObject();
                        value.add("val", element.getAsJsonObject().get("specVal"));
                        spec.add("specVal", value);
                        specs.add(spec);
                    }
                }
            }
        }
        return specs;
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

    private static BackendServer.Reply noTransfer() {
        return BackendServer.Reply.fail("-1", "调拨单不存在", null);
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
        // an order's out-warehouse record (CommodityModule's "warehouseOuts"), as its delivery tab opens it
        JsonObject out = in ? null : store.findFirst("warehouseOuts", "warehouseOutId", id);
        if (out != null) {
            JsonObject record = new JsonObject();
            record.add("id", out.get("warehouseOutId"));
            record.add("serialNum", out.get("warehouseOutCode"));
            record.addProperty("type", 2);
            for (String key : new String[]{"warehouseId", "warehouseName"}) {
                record.add(key, out.get(key));
            }
            record.add("storageOn", out.get("outTime"));
            List<String> names = new ArrayList<>();
            Set<String> units = new HashSet<>();
            BigDecimal num = BigDecimal.ZERO;
            for (JsonElement good : out.getAsJsonArray("list")) {
                names.add(ConfigModule.text(good.getAsJsonObject(), "commodityName"));
                units.add(ConfigModule.text(good.getAsJsonObject(), "unit"));
                num = num.add(good.getAsJsonObject().get("amount").getAsBigDecimal());
            }
            record.addProperty("commodityName", String.join("、", names));
            record.addProperty("num", num);
            record.addProperty("unitName", units.size() == 1 ? units.iterator().next() : null);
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

    /** The warehouse rules that come with goods for a cart. */
    private static JsonObject goodsReply(Store store) {
        JsonObject data = new JsonObject();
        data.add("warehouseConfig", store.get("warehouseSettings"));
        JsonArray promotions = new JsonArray();
        for (JsonObject promotion : store.all(PROMOTIONS)) {
            promotions.add(tip(promotion));
        }
        data.add("promoList", promotions);
        return data;
    }

    /** A promotion as the goods and cart lines name it (without its models and rule). */
    private static JsonObject tip(JsonObject promotion) {
        JsonObject tip = new JsonObject();
        for (String field : new String[]{"promotionId", "promotionTitle", "tag", "tagCode", "type", "promotionText"}) {
            tip.add(field, promotion.get(field));
        }
        return tip;
    }

    /** The promotion that holds the model, or null. */
    private static JsonObject promotionOf(Store store, String modelId) {
        for (JsonObject promotion : store.all(PROMOTIONS)) {
            for (JsonElement id : promotion.getAsJsonArray("modelIds")) {
                if (id.getAsString().equals(modelId)) {
                    return promotion;
                }
            }
        }
        return null;
    }

    /** A copy of the goods with the ids of its models' promotions (promoIdList) and their tags (promoTagList). */
    private static JsonObject withPromotions(Store store, JsonObject goods) {
        JsonObject copy = goods.deepCopy();
        JsonArray tags = new JsonArray();
        for (JsonObject model : models(copy)) {
            JsonArray ids = new JsonArray();
            JsonObject promotion = promotionOf(store, ConfigModule.text(model, "id"));
            if (promotion != null) {
                ids.add(promotion.get("promotionId"));
                if (tags.size() == 0) {
                    JsonObject tag = new JsonObject();
                    tag.add("promotionId", promotion.get("promotionId"));
                    tag.add("text", promotion.get("tag"));
                    tags.add(tag);
                }
            }
            model.add("promoIdList", ids);
            model.addProperty("modelAvailableInventoryQuantity", stock(store, ConfigModule.text(model, "code")));
        }
        copy.add("promoTagList", tags);
        return copy;
    }

    private static boolean matches(JsonObject goods, JsonObject filter) {
        String key = ConfigModule.text(filter, "searchKey");
        if (key != null && !key.isEmpty() && !ConfigModule.text(goods, "name").contains(key)) {
            boolean coded = false;
            for (JsonObject model : models(goods)) {
                coded |= key.equals(ConfigModule.text(model, "code")) || key.equals(ConfigModule.text(model, "barcode"));
            }
            if (!coded) {
                return false;
            }
        }
        for (String field : new String[]{"typeId", "brandId"}) {
            if (filter.has(field) && filter.getAsJsonArray(field).size() > 0
                    && !filter.getAsJsonArray(field).contains(goods.get(field))) {
                return false;
            }
        }
        return true;
    }

    /** The customer's cart of that kind, made empty when there is none. */
    private static JsonObject cart(Store store, ApiRequest request, String kind) {
        String customerCode = request.param("customerCode");
        for (JsonObject cart : store.find("carts", c -> kind.equals(ConfigModule.text(c, "kind"))
                && ConfigModule.text(c, "customerCode").equals(customerCode))) {
            return cart;
        }
        JsonObject cart = new JsonObject();
        cart.addProperty("customerCode", customerCode);
        cart.addProperty("kind", kind);
        cart.addProperty("orderMethod", 0);
        cart.add("lines", new JsonArray());
        return store.add("carts", cart);
    }

    /** Sets the lines (or gifts) sent into the cart's list of that name: num 0 takes one out. */
    /** Keeps on a cart or an order the order's own discount of those of its fields that the app sent. */
    static void keepDiscount(JsonObject sent, JsonObject kept) {
        for (String field : new String[]{"customizeDiscountType", "customizeDiscountAmount", "customizeDiscountRate"}) {
            if (sent.has(field)) {
                kept.add(field, sent.get(field));
            }
        }
    }

    private static void setLines(JsonObject cart, String list, JsonElement sentLines) {
        if (sentLines == null || !sentLines.isJsonArray()) {
            return;
        }
        if (!cart.has(list)) {
            cart.add(list, new JsonArray());
        }
        for (JsonElement element : sentLines.getAsJsonArray()) {
            JsonObject sent = element.getAsJsonObject();
            JsonObject line = line(cart, list, ConfigModule.text(sent, "modelId"));
            if (line != null) {
                cart.getAsJsonArray(list).remove(line);
            }
            if (sent.get("num").getAsBigDecimal().signum() > 0) {
                cart.getAsJsonArray(list).add(sent);
            }
        }
    }

    private static JsonArray gifts(JsonObject cart) {
        return cart.has("gifts") ? cart.getAsJsonArray("gifts") : new JsonArray();
    }

    private static JsonObject line(JsonObject cart, String list, String modelId) {
        for (JsonElement line : cart.getAsJsonArray(list)) {
            if (modelId.equals(ConfigModule.text(line.getAsJsonObject(), "modelId"))) {
                return line.getAsJsonObject();
            }
        }
        return null;
    }

    /** The goods' one model, or its models of each spec. */
    private static List<JsonObject> models(JsonObject goods) {
        List<JsonObject> models = new ArrayList<>();
        if (goods.has("model")) {
            models.add(goods.getAsJsonObject("model"));
        } else {
            goods.getAsJsonArray("modelList").forEach(model -> models.add(model.getAsJsonObject()));
        }
        return models;
    }

    /** The model of that id (a copy, with its stock) and its goods, or null. */
    private static JsonObject[] goodsOfModel(Store store, String modelId) {
        for (JsonObject goods : store.all("goods")) {
            for (JsonObject model : models(goods)) {
                if (modelId.equals(ConfigModule.text(model, "id"))) {
                    JsonObject copy = model.deepCopy();
                    copy.addProperty("modelAvailableInventoryQuantity", stock(store, ConfigModule.text(model, "code")));
                    return new JsonObject[]{goods, copy};
                }
            }
        }
        return null;
    }

    /** The model of that code and its goods, or null. */
    private static JsonObject[] goodsOfCode(Store store, String code) {
        for (JsonObject goods : store.all("goods")) {
            for (JsonObject model : models(goods)) {
                if (code != null && code.equals(ConfigModule.text(model, "code"))) {
                    return new JsonObject[]{goods, model};
                }
            }
        }
        return null;
    }

    /** A goods model's stock: its rows of "stocks" added up over the warehouses. */
    static BigDecimal stock(Store store, String modelCode) {
        BigDecimal stock = BigDecimal.ZERO;
        for (JsonObject row : store.find("stocks", r -> modelCode != null && modelCode.equals(ConfigModule.text(r, "commodityCode")))) {
            stock = stock.add(row.get("amount").getAsBigDecimal());
        }
        return stock;
    }

    private static BackendServer.Reply cartReply(Store store, JsonObject cart) {
        return BackendServer.Reply.ok(calculate(store, cart));
    }

    /** The cart computed from its lines, the goods' prices and stock, and its own discount. */
    static JsonObject calculate(Store store, JsonObject cart) {
        boolean free = cart.get("orderMethod").getAsInt() == 1;
        boolean stockChecked = store.get("warehouseSettings").getAsJsonObject().get("notAllowOrderWhileStorageLEZero").getAsBoolean()
                && "purchase".equals(ConfigModule.text(cart, "kind"));
        JsonArray models = new JsonArray();
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal weight = BigDecimal.ZERO;
        JsonObject config = store.get("commodityConfig") != null ? store.get("commodityConfig").getAsJsonObject() : new JsonObject();
        for (JsonElement element : cart.getAsJsonArray("lines")) {
            JsonObject line = element.getAsJsonObject();
            JsonObject[] found = goodsOfModel(store, ConfigModule.text(line, "modelId"));
            if (found == null) {
                continue;
            }
            JsonObject goods = found[0];
            JsonObject model = found[1];
            JsonObject unit = null;
            JsonObject minUnit = null;
            for (JsonElement u : goods.getAsJsonArray("unitList")) {
                if (u.getAsJsonObject().get("unitId").getAsString().equals(ConfigModule.text(line, "unitId"))) {
                    unit = u.getAsJsonObject();
                }
                if ("y".equals(ConfigModule.text(u.getAsJsonObject(), "isMinUnit"))) {
                    minUnit = u.getAsJsonObject();
                }
            }
            unit = unit == null ? minUnit : unit;
            BigDecimal rate = unit.get("exchangeRate").getAsBigDecimal();
            BigDecimal minPrice = model.getAsJsonArray("priceList").get(0).getAsJsonObject().get("orderPrice").getAsBigDecimal();
            BigDecimal num = line.get("num").getAsBigDecimal();
            BigDecimal price = free && line.has("unitPrice") && !line.get("unitPrice").isJsonNull()
                    ? line.get("unitPrice").getAsBigDecimal() : minPrice.multiply(rate);
            BigDecimal subtotal = price.multiply(num).setScale(2, BigDecimal.ROUND_HALF_UP);
            JsonObject item = new JsonObject();
            item.add("commodityId", goods.get("id"));
            item.add("commodityName", goods.get("name"));
            item.add("modelId", model.get("id"));
            item.add("modelCode", model.get("code"));
            item.add("barcode", model.get("barcode"));
            item.add("weight", model.get("weight"));
            item.add("weightUnit", config.get("weightUnit"));
            // the goods' 起订量 and 限购量 (smallest unit), as its list gives them
            item.add("minOrderQuantity", model.getAsJsonArray("priceList").get(0).getAsJsonObject().get("minOrderQuantity"));
            item.add("maxOrderQuantity", model.getAsJsonArray("priceList").get(0).getAsJsonObject().get("maxOrderQuantity"));
            item.add("specList", model.get("specList"));
            item.add("unitList", goods.get("unitList"));
            item.add("unitId", unit.get("unitId"));
            item.add("unitName", unit.get("unitName"));
            item.add("minUnitId", minUnit.get("unitId"));
            item.add("minUnitName", minUnit.get("unitName"));
            item.addProperty("minUnitPrice", minPrice);
            item.addProperty("minOriginalPrice", minPrice);
            item.addProperty("unitPrice", price);
            item.addProperty("originalPrice", minPrice.multiply(rate));
            item.addProperty("num", num);
            item.addProperty("minUnitNum", num.multiply(rate));
            item.addProperty("subtotal", subtotal);
            item.add("modelAvailableInventoryQuantity", model.get("modelAvailableInventoryQuantity"));
            // the app's cart line reads its stock as availableStorageNum
            item.add("availableStorageNum", model.get("modelAvailableInventoryQuantity"));
            boolean shortOfStock = stockChecked && model.has("modelAvailableInventoryQuantity")
                    && num.multiply(rate).compareTo(model.get("modelAvailableInventoryQuantity").getAsBigDecimal()) > 0;
            item.addProperty("erroState", shortOfStock ? 1 : -1);
            models.add(item);
            amount = amount.add(subtotal);
            total = total.add(num);
            if (model.has("weight") && !model.get("weight").isJsonNull()) {
                // the lines' weight: each goods' weight (of its smallest unit) by its smallest-unit quantity
                weight = weight.add(model.get("weight").getAsBigDecimal().multiply(num).multiply(rate));
            }
        }
        JsonArray promotionModels = new JsonArray();
        JsonArray promotionGifts = new JsonArray();
        if (!free && "purchase".equals(ConfigModule.text(cart, "kind"))) {
            promote(store, models, promotionModels, promotionGifts);
        }
        BigDecimal discount = BigDecimal.ZERO;
        JsonObject data = new JsonObject();
        data.add("promotionModelList", promotionModels);
        data.add("promotionGiftList", promotionGifts);
        if (free) {
            String type = ConfigModule.text(cart, "customizeDiscountType");
            BigDecimal off = cart.has("customizeDiscountAmount") ? cart.get("customizeDiscountAmount").getAsBigDecimal() : BigDecimal.ZERO;
            BigDecimal rate = cart.has("customizeDiscountRate") ? cart.get("customizeDiscountRate").getAsBigDecimal() : BigDecimal.ONE;
            if ("1".equals(type)) {
                discount = off.min(amount);
            } else if ("2".equals(type)) {
                discount = amount.subtract(amount.multiply(rate).setScale(2, BigDecimal.ROUND_HALF_UP));
            }
            data.addProperty("customizeDiscountType", type == null ? "0" : type);
            data.addProperty("customizeDiscountAmount", off);
            data.addProperty("customizeDiscountRate", rate);
            data.add("giveawayList", giveaways(store, cart));
        }
        data.addProperty("orderMethod", cart.get("orderMethod").getAsInt());
        data.add("modelList", models);
        data.addProperty("modelNum", models.size());
        data.addProperty("totalNum", total);
        data.addProperty("weight", weight);
        data.addProperty("orderAmount", amount);
        data.addProperty("discountAmount", discount);
        data.addProperty("payAmount", amount.subtract(discount));
        return data;
    }

    /**
     * The promotion of each computed line (a system-priced order cart): the least-unit quantity of
     * the promotion's lines against its meetAmount; reached, it gives giveAmount of its gift for each
     * meetAmount, told in reachText and put in gifts (modelId: its giftModelId, num); short of it, nextText tells what is left to buy.
     */
    private static void promote(Store store, JsonArray models, JsonArray promotionModels, JsonArray gifts) {
        Map<String, BigDecimal> bought = new LinkedHashMap<>();
        Set<String> gifted = new HashSet<>();
        for (JsonElement element : models) {
            JsonObject promotion = promotionOf(store, ConfigModule.text(element.getAsJsonObject(), "modelId"));
            if (promotion != null) {
                bought.merge(promotion.get("promotionId").getAsString(), element.getAsJsonObject().get("minUnitNum").getAsBigDecimal(), BigDecimal::add);
            }
        }
        for (JsonElement element : models) {
            JsonObject item = element.getAsJsonObject();
            JsonObject promotion = promotionOf(store, ConfigModule.text(item, "modelId"));
            if (promotion == null) {
                continue;
            }
            BigDecimal num = bought.get(promotion.get("promotionId").getAsString());
            BigDecimal meet = promotion.get("meetAmount").getAsBigDecimal();
            String unit = ConfigModule.text(item, "minUnitName");
            JsonObject tip = tip(promotion);
            if (num.compareTo(meet) >= 0) {
                BigDecimal given = num.divideToIntegralValue(meet).multiply(promotion.get("giveAmount").getAsBigDecimal());
                tip.addProperty("reachText", "已满" + meet.stripTrailingZeros().toPlainString() + unit + "，赠"
                        + ConfigModule.text(promotion, "giftName") + given.stripTrailingZeros().toPlainString() + unit);
                tip.addProperty("nextText", "");
                if (gifted.add(promotion.get("promotionId").getAsString())) {
                    JsonObject gift = new JsonObject();
                    gift.add("modelId", promotion.get("giftModelId"));
                    gift.addProperty("num", given);
                    gifts.add(gift);
                }
            } else {
                tip.addProperty("reachText", "");
                tip.addProperty("nextText", "再买" + meet.subtract(num).stripTrailingZeros().toPlainString() + unit + "可获赠品");
            }
            item.add("promotion", tip);
            JsonObject promotionModel = new JsonObject();
            promotionModel.add("modelId", item.get("modelId"));
            promotionModel.add("promotionId", promotion.get("promotionId"));
            promotionModel.add("promotionType", promotion.get("type"));
            promotionModel.add("minUnitId", item.get("minUnitId"));
            promotionModel.add("minUnitPrice", item.get("minUnitPrice"));
            promotionModel.add("minOriginalPrice", item.get("minOriginalPrice"));
            for (String field : new String[]{"promotionText", "reachText", "nextText"}) {
                promotionModel.add(field, tip.get(field));
            }
            promotionModels.add(promotionModel);
        }
    }

    /** A free cart's gifts, each at its goods' price as the order flow shows a gift. */
    private static JsonArray giveaways(Store store, JsonObject cart) {
        JsonArray giveaways = new JsonArray();
        for (JsonElement element : gifts(cart)) {
            JsonObject gift = element.getAsJsonObject();
            JsonObject[] found = goodsOfModel(store, ConfigModule.text(gift, "modelId"));
            if (found == null) {
                continue;
            }
            JsonObject unit = null;
            JsonObject minUnit = null;
            for (JsonElement u : found[0].getAsJsonArray("unitList")) {
                if (u.getAsJsonObject().get("unitId").getAsString().equals(ConfigModule.text(gift, "unitId"))) {
                    unit = u.getAsJsonObject();
                }
                if ("y".equals(ConfigModule.text(u.getAsJsonObject(), "isMinUnit"))) {
                    minUnit = u.getAsJsonObject();
                }
            }
            unit = unit == null ? minUnit : unit;
            BigDecimal num = gift.get("num").getAsBigDecimal();
            JsonObject item = new JsonObject();
            item.add("commodityId", found[0].get("id"));
            item.add("commodityName", found[0].get("name"));
            item.add("modelId", found[1].get("id"));
            item.add("modelCode", found[1].get("code"));
            item.add("specList", found[1].get("specList"));
            item.add("unitList", found[0].get("unitList"));
            item.add("unitId", unit.get("unitId"));
            item.add("unitName", unit.get("unitName"));
            item.add("minUnitId", minUnit.get("unitId"));
            item.add("minUnitName", minUnit.get("unitName"));
            item.add("minUnitPrice", found[1].getAsJsonArray("priceList").get(0).getAsJsonObject().get("orderPrice"));
            item.add("weight", found[1].get("weight"));
            item.addProperty("num", num);
            item.addProperty("minUnitNum", num.multiply(unit.get("exchangeRate").getAsBigDecimal()));
            item.add("availableStorageNum", found[1].get("modelAvailableInventoryQuantity"));
            giveaways.add(item);
        }
        return giveaways;
    }

    /**
     * The customer's cart for an order (or a refund) as the order's lines and amounts, the cart
     * then emptied; null when the cart holds nothing.
     */
    static JsonObject checkout(Store store, String customerCode, boolean refund) {
        String kind = refund ? "order" : "purchase";
        for (JsonObject cart : store.find("carts", c -> kind.equals(ConfigModule.text(c, "kind"))
                && customerCode.equals(ConfigModule.text(c, "customerCode")))) {
            JsonObject computed = calculate(store, cart);
            if (computed.getAsJsonArray("modelList").size() == 0) {
                return null;
            }
            cart.add("lines", new JsonArray());
            cart.add("gifts", new JsonArray());
            return computed;
        }
        return null;
    }
}
