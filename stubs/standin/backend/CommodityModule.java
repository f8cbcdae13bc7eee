// Part of the backend stand-in (see BackendServer): commodity brands, labels and settings, and the order flow.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Brands ("commodityBrands") and labels ("commodityTags") are added, renamed and deleted here; a
 * deleted label is kept with "deleted": true and left out of commodity/tagList.do; commodity/sortTag.do
 * moves a label to the listed position sortNum (from 0). The commodity
 * settings ("commodityConfig") are replaced by commodity/saveConfig.do. psi/order/flowConfig.do
 * gives the stored "orderFlow" ({purchase:[...], return:[...]}).
 * psi/order/submitCart.do and psi/return/submitCart.do turn a customer's cart into an order or a
 * return order ("orders": code, type order/return, customerCode, comment, status 11 / 21 awaiting its
 * review, statusText, makeTime, operatorName: the signed-in employee's), taking
 * the customer's cart (emptied) as the order's lines ("items", see below, each with its promotion as the cart gave it), its gifts ("giveaways") and its amounts;
 * psi/order/detail.do gives the order whose id or code is orderId. Each submit writes the order's
 * first operation record ("orderRecords": orderId, createdOn, operatorName, operatorContent, reason,
 * operationList); psi/order/records.do gives an order's records oldest first.
 * refund/detail.do sums a return order's refund payments ("refundPayments": orderId, amount, payTime,
 * accountName, operatorName, status 1 confirmed / 0 pending): total is the order's payAmount, paid the
 * confirmed amounts, unpaid the rest, with the payments as a page. psi/order/page.do does the same with an order's
 * payments ("orderPayments": id, orderId, amount, ..., status 1 confirmed / 0 pending / 2 voided);
 * receipt/confirm.do confirms a pending payment, receipt/void.do voids one not yet voided, and
 * receipt/delete.do deletes a voided one. customer/info.do gives the enabled fund accounts ("fundSettings": key,
 * value, enable) as the accounts a payment goes to; payment/save.do adds a pending payment of the sent amounts to one. refund/confirm.do confirms the
 * refund of a return order awaiting it (status 23): its pending payments become confirmed, the order
 * is done (25) and the confirmation is recorded.
 * psi/order/approve.do passes an order's order review (11, on to the finance review 12), its finance
 * review (12, on to going out of the warehouse 13) or a return order's review (21, on to awaiting its
 * goods 22), recording it with the comment as the reason; psi/order/reject.do rejects one of them instead
 * (the order is void: 10, a return 20). psi/order/finish.do finishes an order awaiting the customer's receipt
 * (15, on to done 16).
 * Goods out of a warehouse: an order's lines ("items": commodityCode, commodityName, unit, amount,
 * outAmount) against the stock ("stocks": warehouseId, commodityCode, amount).
 * customer/warehouseList.do gives the enterprise's enabled warehouses as {list: [{warehouseId,
 * warehouseName}]}; outbound/orderDetail.do gives the lines still to go out (pre) with the stock of
 * the asked warehouse (storage); outbound/addOrder.do takes the amounts going out, refusing none at
 * all, more than is left to go out, or more than the stock unless the warehouse rules allow it
 * ("warehouseSettings".allowOutboundWhileStorageNotEnough); it takes them off the stock, keeps the
 * out-warehouse record ("warehouseOuts") and moves the order on to delivery (14) once nothing is left.
 * Delivery: psi/delivery/info.do gives an order's goods still to go out, its out-warehouse records
 * waiting for delivery, its delivery records ("deliveries": sendId, orderId, warehouseOutId, express
 * fields, deliveryDate, comments, freight) and its voided out-warehouse records; order/ship.do adds a
 * delivery to an out-warehouse record (the order waits for the customer's receipt, 15, once all is out
 * and delivered), delivery/edit.do changes one; psi/warehouse/voidOut.do voids an out-warehouse record
 * that has no delivery (its goods go back to the stock and to the order, which goes back to going out,
 * 13), psi/send/void.do voids a delivery, warehouse/deleteOut.do deletes a voided out-warehouse record;
 * freight/info.do gives the order's freight, what the deliveries charged and what is left.
 * ad/checkExists.do says whether an advert ("ads": type, linkId) points at the given item
 * (a label, type 3), so that deleting it needs a warning.
 * warehouse/info.do gives the signed-in user's enterprise's warehouses ("warehouses": entCode, id, name,
 * address, state 1 enabled, customerDefault, scenes: what the user may do there, "MANAGE") as {list:[...]}.
 * Receiving a return: psi/order/out/querySendAndReceiveList.do gives a return order's goods coming back
 * as one send record (sendId the order's id; its lines with the returned amount, the received amount,
 * "receiveNum", once received, else the returned one, and the line price; the sums; the warehouse they
 * went into; the order's records of that send as its log); an order's own deliveries are not served
 * here, so its list is empty. receive/index.do takes the received amounts of a return order awaiting
 * its goods (22): they go into the stock of the enterprise's first enabled warehouse, and the order
 * awaits its refund confirmation (23).
 * Modifying an order: order/modify.do gives an order's lines (kept with their modelId, unitId and promotion) and
 * gifts for editing, priced and with their units and stock as the cart computes them;
 * modify/submitOrder.do and modify/submitAndApproveOrder.do take the edited lines (see modify).
 * commodity/calculateList.do gives a customer's purchase cart as computed for the new order's goods list
 * (or the goods sent in commodityList as that cart would hold them, the cart left as it is);
 * cart/updateComment.do keeps a comment on a line of that cart (commentList: modelId, comment).
 */
class CommodityModule implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        Store store = server.getStore();
        server.route("commodity/addBrand.do", request -> add(store, "commodityBrands", request));
        server.route("commodity/addTag.do", request -> add(store, "commodityTags", request));
        server.route("commodity/tagList.do", request -> {
            List<JsonObject> tags = store.find("commodityTags", r -> !r.has("deleted") || !r.get("deleted").getAsBoolean());
            return BackendServer.Reply.page(Store.page(tags, request.intParam("pageIndex", 1), request.intParam("pageSize", 0)));
        });
        server.route("commodity/updateTag.do", request -> {
            JsonObject json = request.json();
            JsonObject tag = store.findFirst("commodityTags", "id", text(json, "id"));
            if (tag == null) {
                return BackendServer.Reply.fail("-1", "没有该标签", null);
            }
            JsonObject changed = tag.deepCopy();
            changed.addProperty("name", text(json, "name"));
            changed.addProperty("lastUpdateTime", System.currentTimeMillis());
            return BackendServer.Reply.ok(store.upsert("commodityTags", "id", changed));
        });
        server.route("commodity/deleteTag.do", request -> {
            JsonObject tag = store.findFirst("commodityTags", "id", text(request.json(), "id"));
            if (tag == null) {
                return BackendServer.Reply.fail("-1", "没有该标签", null);
            }
            JsonObject deleted = tag.deepCopy();
            deleted.addProperty("deleted", true);
            deleted.addProperty("lastUpdateTime", System.currentTimeMillis());
            store.upsert("commodityTags", "id", deleted);
            return BackendServer.Reply.ok(true);
        });
        server.route("commodity/sortTag.do", request -> {
            JsonObject tag = store.findFirst("commodityTags", "id", text(request.json(), "id"));
            if (tag == null) {
                return BackendServer.Reply.fail("-1", "没有该标签", null);
            }
            // the listed labels are stored again in their new order, the moved one at sortNum
            List<JsonObject> tags = store.find("commodityTags", r -> !r.has("deleted") || !r.get("deleted").getAsBoolean());
            int sortNum = request.intParam("sortNum", tags.indexOf(tag));
            tags.remove(tag);
            tags.add(Math.max(0, Math.min(sortNum, tags.size())), tag);
            for (JsonObject listed : tags) {
                store.remove("commodityTags", listed);
                store.add("commodityTags", listed);
            }
            return BackendServer.Reply.ok(true);
        });
        server.route("commodity/saveConfig.do", request -> {
            JsonElement old = store.get("commodityConfig");
            JsonObject config = old != null && old.isJsonObject() ? old.getAsJsonObject().deepCopy() : new JsonObject();
            for (java.util.Map.Entry<String, JsonElement> entry : request.json().entrySet()) {
                config.add(entry.getKey(), entry.getValue());
            }
            store.put("commodityConfig", config);
            return BackendServer.Reply.ok(config);
        });
        server.route("psi/order/submitCart.do", request -> submit(store, request, "order"));
        server.route("psi/return/submitCart.do", request -> submit(store, request, "return"));
        server.route("psi/order/detail.do", request -> {
            JsonObject order = order(store, text(request.json(), "orderId"));
            return order == null ? BackendServer.Reply.fail("-1", "没有该订单", null) : BackendServer.Reply.ok(order);
        });
        server.route("psi/order/records.do", request -> {
            String orderId = request.param("orderId");
            JsonArray records = new JsonArray();
            for (JsonObject record : store.find("orderRecords", r -> orderId != null && orderId.equals(text(r, "orderId")))) {
                records.add(record);
            }
            return BackendServer.Reply.ok(records);
        });
        server.route("refund/detail.do", request -> paymentSummary(store, request, "refundPayments"));
        server.route("psi/order/page.do", request -> paymentSummary(store, request, "orderPayments"));
        server.route("customer/info.do", request -> {
            // the enabled fund accounts ("fundSettings") that can receive a customer's payment
            JsonArray accounts = new JsonArray();
            for (JsonObject fund : store.all("fundSettings")) {
                if (fund.has("enable") && fund.get("enable").getAsInt() == 1) {
                    JsonObject item = new JsonObject();
                    item.add("key", fund.get("key"));
                    item.add("value", fund.get("value"));
                    accounts.add(item);
                }
            }
            return BackendServer.Reply.ok(accounts);
        });
        server.route("payment/save.do", request -> {
            JsonObject json = request.json();
            JsonObject order = order(store, text(json, "orderId"));
            if (order == null) {
                return BackendServer.Reply.fail("-1", "没有该订单", null);
            }
            java.math.BigDecimal amount = java.math.BigDecimal.ZERO;
            for (String part : new String[]{"advanceAccount", "returnAccount", "offlineAccount"}) {
                if (json.has(part) && !json.get(part).isJsonNull()) {
                    amount = amount.add(json.get(part).getAsBigDecimal());
                }
            }
            if (amount.signum() <= 0) {
                return BackendServer.Reply.fail("-1", "收款金额必须大于0", null);
            }
            JsonObject fund = store.findFirst("fundSettings", "key", text(json, "collectingAccountId"));
            if (fund == null) {
                return BackendServer.Reply.fail("-1", "请选择收款账户", null);
            }
            JsonObject payment = new JsonObject();
            payment.addProperty("id", store.nextId());
            payment.addProperty("orderId", text(order, "id"));
            payment.addProperty("amount", amount);
            payment.add("payTime", json.get("payTime"));
            payment.add("accountName", fund.get("value"));
            payment.add("comment", json.get("comment"));
            payment.addProperty("status", 0);
            store.add("orderPayments", payment);
            log(store, request, order, "添加了收款");
            return BackendServer.Reply.ok(payment);
        });
        server.route("receipt/confirm.do", request -> {
            JsonObject payment = store.findFirst("orderPayments", "id", request.param("id"));
            if (payment == null || !payment.has("status") || payment.get("status").getAsInt() != 0) {
                return BackendServer.Reply.fail("-1", "该收款不在待确认状态", null);
            }
            payment.addProperty("status", 1);
            return BackendServer.Reply.ok(payment);
        });
        server.route("receipt/void.do", request -> {
            JsonObject payment = store.findFirst("orderPayments", "id", request.param("id"));
            if (payment == null || (payment.has("status") && payment.get("status").getAsInt() == 2)) {
                return BackendServer.Reply.fail("-1", "该收款已作废", null);
            }
            payment.addProperty("status", 2);
            return BackendServer.Reply.ok(payment);
        });
        server.route("receipt/delete.do", request -> {
            JsonObject payment = store.findFirst("orderPayments", "id", request.param("id"));
            if (payment == null || !payment.has("status") || payment.get("status").getAsInt() != 2) {
                return BackendServer.Reply.fail("-1", "只能删除已作废的收款", null);
            }
            store.remove("orderPayments", payment);
            return BackendServer.Reply.ok(null);
        });
        server.route("refund/confirm.do", request -> {
            JsonObject order = order(store, request.param("orderId"));
            if (order == null) {
                return BackendServer.Reply.fail("-1", "没有该订单", null);
            }
            if (!order.has("status") || order.get("status").getAsInt() != 23) {
                return BackendServer.Reply.fail("-1", "该退货单不在待退款确认状态", null);
            }
            String id = text(order, "id");
            for (JsonObject payment : store.find("refundPayments", r -> id.equals(text(r, "orderId")))) {
                payment.addProperty("status", 1);
            }
            order.addProperty("status", 25);
            order.addProperty("statusText", "已完成");
            JsonObject record = new JsonObject();
            record.addProperty("orderId", id);
            record.addProperty("createdOn", System.currentTimeMillis());
            record.addProperty("operatorName", text(request.user(), "name"));
            record.addProperty("operatorContent", "确认了退款");
            store.add("orderRecords", record);
            return BackendServer.Reply.ok(order);
        });
        server.route("psi/order/approve.do", request -> {
            JsonObject json = request.json();
            JsonObject order = order(store, text(json, "orderId"));
            if (order == null) {
                return BackendServer.Reply.fail("-1", "没有该订单", null);
            }
            int status = order.has("status") ? order.get("status").getAsInt() : 0;
            if (status != 11 && status != 12 && status != 21) {
                return BackendServer.Reply.fail("-1", "该订单不在待审核状态", null);
            }
            order.addProperty("status", status + 1);
            order.addProperty("statusText", status == 11 ? "待财务审核" : status == 12 ? "待出库审核" : "待收货");
            JsonObject record = new JsonObject();
            record.addProperty("orderId", text(order, "id"));
            record.addProperty("createdOn", System.currentTimeMillis());
            record.addProperty("operatorName", text(request.user(), "name"));
            record.addProperty("operatorContent", status == 11 ? "通过了订单审核" : status == 12 ? "通过了财务审核" : "通过了退单审核");
            String comment = text(json, "comment");
            if (comment != null && !comment.isEmpty()) {
                record.addProperty("reason", comment);
            }
            store.add("orderRecords", record);
            return BackendServer.Reply.ok(order);
        });
        server.route("psi/order/reject.do", request -> {
            JsonObject json = request.json();
            JsonObject order = order(store, text(json, "orderId"));
            if (order == null) {
                return BackendServer.Reply.fail("-1", "没有该订单", null);
            }
            int status = order.has("status") ? order.get("status").getAsInt() : 0;
            if (status != 11 && status != 12 && status != 21) {
                return BackendServer.Reply.fail("-1", "该订单不在待审核状态", null);
            }
            order.addProperty("status", status == 21 ? 20 : 10);
            order.addProperty("statusText", "已作废");
            JsonObject record = new JsonObject();
            record.addProperty("orderId", text(order, "id"));
            record.addProperty("createdOn", System.currentTimeMillis());
            record.addProperty("operatorName", text(request.user(), "name"));
            record.addProperty("operatorContent", status == 21 ? "驳回了退货单" : "驳回了订单");
            String comment = text(json, "comment");
            if (comment != null && !comment.isEmpty()) {
                record.addProperty("reason", comment);
            }
            store.add("orderRecords", record);
            return BackendServer.Reply.ok(order);
        });
        server.route("psi/order/finish.do", request -> {
            JsonObject order = order(store, text(request.json(), "orderId"));
            if (order == null) {
                return BackendServer.Reply.fail("-1", "没有该订单", null);
            }
            if (!order.has("status") || order.get("status").getAsInt() != 15) {
                return BackendServer.Reply.fail("-1", "该订单不在待收货确认状态", null);
            }
            order.addProperty("status", 16);
            order.addProperty("statusText", "已完成");
            JsonObject record = new JsonObject();
            record.addProperty("orderId", text(order, "id"));
            record.addProperty("createdOn", System.currentTimeMillis());
            record.addProperty("operatorName", text(request.user(), "name"));
            record.addProperty("operatorContent", "完成了订单");
            store.add("orderRecords", record);
            return BackendServer.Reply.ok(order);
        });
        server.route("delivery/updateDate.do", request -> {
            JsonObject order = order(store, request.param("orderId"));
            if (order == null) {
                return BackendServer.Reply.fail("-1", "没有该订单", null);
            }
            order.addProperty("deliveryDate", request.param("deliveryDate"));
            log(store, request, order, "修改了交货日期");
            return BackendServer.Reply.ok(order);
        });
        server.route("invoice/update.do", request -> {
            JsonObject json = request.json();
            JsonObject order = order(store, text(json, "orderId"));
            if (order == null) {
                return BackendServer.Reply.fail("-1", "没有该订单", null);
            }
            JsonObject invoice = json.deepCopy();
            invoice.remove("orderId");
            order.add("invoiceInfo", invoice);
            log(store, request, order, "修改了发票信息");
            return BackendServer.Reply.ok(order);
        });
        server.route("order/transfer.do", request -> {
            JsonObject json = request.json();
            JsonObject user = store.findFirst("users", "empCode", text(json, "newEmployeeCode"));
            if (user == null) {
                return BackendServer.Reply.fail("-1", "没有该员工", null);
            }
            for (JsonElement id : json.has("orderIds") ? json.getAsJsonArray("orderIds") : new JsonArray()) {
                JsonObject order = order(store, id.getAsString());
                if (order == null) {
                    return BackendServer.Reply.fail("-1", "没有该订单", null);
                }
                order.addProperty("employeeCode", text(user, "empCode"));
                order.addProperty("employeeName", text(user, "name"));
                order.addProperty("deptCode", text(json, "newDeptCode"));
                log(store, request, order, "把订单转给了" + text(user, "name"));
            }
            return BackendServer.Reply.ok(new JsonObject());
        });
        server.route("attachments/upload.do", request -> {
            JsonObject json = request.json();
            JsonObject order = order(store, text(json, "orderId"));
            if (order == null) {
                return BackendServer.Reply.fail("-1", "没有该订单", null);
            }
            order.add("attachmentList", json.has("attachments") ? json.get("attachments") : new JsonArray());
            log(store, request, order, "修改了附件");
            return BackendServer.Reply.ok(order);
        });
        server.route("customer/warehouseList.do", request -> {
            String entCode = text(request.user(), "entCode");
            JsonArray list = new JsonArray();
            for (JsonObject warehouse : store.find("warehouses", r -> entCode != null && entCode.equals(text(r, "entCode"))
                    && (!r.has("state") || r.get("state").getAsInt() == 1))) {
                JsonObject item = new JsonObject();
                item.add("warehouseId", warehouse.get("id"));
                item.add("warehouseName", warehouse.get("name"));
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return BackendServer.Reply.ok(data);
        });
        server.route("outbound/orderDetail.do", request -> {
            JsonObject order = order(store, request.param("orderId"));
            if (order == null) {
                return BackendServer.Reply.fail("-1", "没有该订单", null);
            }
            String warehouseId = request.param("warehouseId");
            JsonArray list = new JsonArray();
            for (JsonObject line : lines(order)) {
                java.math.BigDecimal pre = left(line);
                if (pre.signum() <= 0) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.add("commodityCode", line.get("commodityCode"));
                item.add("commodityName", line.get("commodityName"));
                item.add("unit", line.get("unit"));
                item.add("pre", amount(pre, line));
                item.addProperty("amount", 0);
                item.add("storage", amount(stock(store, warehouseId, text(line, "commodityCode")), line));
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return BackendServer.Reply.ok(data);
        });
        server.route("outbound/addOrder.do", request -> {
            JsonObject json = request.json();
            JsonObject order = order(store, text(json, "orderId"));
            JsonObject warehouse = store.findFirst("warehouses", "id", text(json, "warehouseId"));
            if (order == null || warehouse == null) {
                return BackendServer.Reply.fail("-1", "没有该订单或仓库", null);
            }
            JsonElement settings = store.get("warehouseSettings");
            boolean overdraw = settings != null && settings.isJsonObject() && settings.getAsJsonObject().has("allowOutboundWhileStorageNotEnough")
                    && settings.getAsJsonObject().get("allowOutboundWhileStorageNotEnough").getAsBoolean();
            java.util.Map<JsonObject, java.math.BigDecimal> out = new java.util.LinkedHashMap<>();
            JsonArray asked = json.has("list") && json.get("list").isJsonArray() ? json.getAsJsonArray("list") : new JsonArray();
            for (JsonElement element : asked) {
                JsonObject item = element.getAsJsonObject();
                java.math.BigDecimal amount = item.has("amount") && !item.get("amount").isJsonNull() ? item.get("amount").getAsBigDecimal() : java.math.BigDecimal.ZERO;
                if (amount.signum() <= 0) {
                    continue;
                }
                JsonObject line = null;
                for (JsonObject candidate : lines(order)) {
                    if (text(candidate, "commodityCode").equals(text(item, "commodityCode"))) {
                        line = candidate;
                    }
                }
                if (line == null || amount.compareTo(left(line)) > 0) {
                    return BackendServer.Reply.fail("-1", "出库数量不能大于待出库数量", null);
                }
                if (!overdraw && amount.compareTo(stock(store, text(warehouse, "id"), text(line, "commodityCode"))) > 0) {
                    return BackendServer.Reply.fail("-1", "出库数量不能大于库存数量", null);
                }
                out.put(line, amount);
            }
            if (out.isEmpty()) {
                return BackendServer.Reply.fail("-1", "请填写出库数量", null);
            }
            JsonArray goods = new JsonArray();
            for (java.util.Map.Entry<JsonObject, java.math.BigDecimal> entry : out.entrySet()) {
                JsonObject line = entry.getKey();
                line.addProperty("outAmount", line.has("outAmount") ? line.get("outAmount").getAsBigDecimal().add(entry.getValue()) : entry.getValue());
                JsonObject stock = stockRow(store, text(warehouse, "id"), text(line, "commodityCode"));
                if (stock == null) {
                    stock = new JsonObject();
                    stock.add("warehouseId", warehouse.get("id"));
                    stock.add("commodityCode", line.get("commodityCode"));
                    stock.addProperty("amount", 0);
                    stock = store.add("stocks", stock);
                }
                stock.addProperty("amount", stock.get("amount").getAsBigDecimal().subtract(entry.getValue()));
                JsonObject good = new JsonObject();
                good.add("commodityCode", line.get("commodityCode"));
                good.add("commodityName", line.get("commodityName"));
                good.add("unit", line.get("unit"));
                good.addProperty("amount", entry.getValue());
                goods.add(good);
            }
            JsonObject record = new JsonObject();
            String id = store.nextId();
            record.addProperty("id", id);
            record.addProperty("warehouseOutId", Long.parseLong(id));
            record.addProperty("warehouseOutCode", "CK" + id);
            record.addProperty("orderId", text(order, "id"));
            record.add("warehouseId", warehouse.get("id"));
            record.add("warehouseName", warehouse.get("name"));
            record.addProperty("outTime", System.currentTimeMillis());
            record.add("list", goods);
            store.add("warehouseOuts", record);
            boolean done = true;
            for (JsonObject line : lines(order)) {
                done &= left(line).signum() <= 0;
            }
            if (done) {
                order.addProperty("status", 14);
                order.addProperty("statusText", "待发货确认");
            }
            return BackendServer.Reply.ok(record);
        });
        server.route("psi/delivery/info.do", request -> {
            JsonObject order = order(store, request.param("orderId"));
            if (order == null) {
                return BackendServer.Reply.fail("-1", "没有该订单", null);
            }
            String id = text(order, "id");
            JsonObject data = new JsonObject();
            data.add("customerCode", order.get("customerCode"));
            data.addProperty("orderStatus", order.has("status") ? order.get("status").getAsInt() : 0);
            JsonArray pre = new JsonArray();
            for (JsonObject line : lines(order)) {
                if (left(line).signum() > 0) {
                    JsonObject item = new JsonObject();
                    item.add("commodityCode", line.get("commodityCode"));
                    item.add("commodityName", line.get("commodityName"));
                    item.add("pre", amount(left(line), line));
                    pre.add(item);
                }
            }
            JsonObject preList = new JsonObject();
            preList.add("list", pre);
            data.add("preList", preList);
            JsonArray outList = new JsonArray();
            JsonArray deliveryList = new JsonArray();
            JsonArray cancelList = new JsonArray();
            for (JsonObject out : store.find("warehouseOuts", r -> id.equals(text(r, "orderId")))) {
                JsonObject record = new JsonObject();
                JsonObject outInfo = new JsonObject();
                for (String key : new String[]{"warehouseId", "warehouseName", "warehouseOutId", "warehouseOutCode", "outTime"}) {
                    outInfo.add(key, out.get(key));
                }
                record.add("outInfo", outInfo);
                JsonArray goods = new JsonArray();
                for (JsonElement element : out.getAsJsonArray("list")) {
                    JsonObject good = element.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.add("commodityCode", good.get("commodityCode"));
                    item.add("commodityName", good.get("commodityName"));
                    item.add("outInfo", amount(good.get("amount").getAsBigDecimal(), good));
                    goods.add(item);
                }
                record.add("list", goods);
                JsonObject delivery = delivery(store, text(out, "warehouseOutId"));
                if (out.has("voided")) {
                    record.addProperty("stateName", "已作废");
                    cancelList.add(record);
                } else if (delivery == null) {
                    record.addProperty("stateName", "待发货");
                    outList.add(record);
                } else {
                    record.add("deliveryInfo", delivery);
                    record.addProperty("isDeliveryInfo", 1);
                    deliveryList.add(record);
                }
            }
            data.add("outList", outList);
            data.add("deliveryList", deliveryList);
            data.add("cancelList", cancelList);
            return BackendServer.Reply.ok(data);
        });
        server.route("order/ship.do", request -> {
            JsonObject json = request.json();
            JsonObject out = store.findFirst("warehouseOuts", "warehouseOutId", text(json, "warehouseOutId"));
            if (out == null || out.has("voided") || delivery(store, text(out, "warehouseOutId")) != null) {
                return BackendServer.Reply.fail("-1", "该出库单不能发货", null);
            }
            JsonObject delivery = new JsonObject();
            delivery.addProperty("sendId", store.nextId());
            delivery.add("orderId", out.get("orderId"));
            delivery.add("warehouseOutId", out.get("warehouseOutId"));
            for (String key : new String[]{"expressEntCode", "expressEntName", "expressNo", "deliveryDate", "freight"}) {
                delivery.add(key, json.get(key));
            }
            delivery.add("comments", json.get("comment"));
            store.add("deliveries", delivery);
            JsonObject order = order(store, text(out, "orderId"));
            boolean done = order != null;
            for (JsonObject line : done ? lines(order) : new java.util.ArrayList<JsonObject>()) {
                done &= left(line).signum() <= 0;
            }
            for (JsonObject other : store.find("warehouseOuts", r -> text(out, "orderId").equals(text(r, "orderId")) && !r.has("voided"))) {
                done &= delivery(store, text(other, "warehouseOutId")) != null;
            }
            if (done) {
                order.addProperty("status", 15);
                order.addProperty("statusText", "待收货确认");
            }
            return BackendServer.Reply.ok(delivery);
        });
        server.route("delivery/edit.do", request -> {
            JsonObject json = request.json();
            JsonObject delivery = store.findFirst("deliveries", "sendId", text(json, "sendId"));
            if (delivery == null || delivery.has("voided")) {
                return BackendServer.Reply.fail("-1", "没有该发货记录", null);
            }
            for (String key : new String[]{"expressEntCode", "expressEntName", "expressNo", "deliveryDate", "freight"}) {
                delivery.add(key, json.get(key));
            }
            delivery.add("comments", json.get("comment"));
            return BackendServer.Reply.ok(delivery);
        });
        server.route("psi/warehouse/voidOut.do", request -> {
            JsonObject out = store.findFirst("warehouseOuts", "warehouseOutId", request.param("warehouseOutId"));
            if (out == null || out.has("voided") || delivery(store, text(out, "warehouseOutId")) != null) {
                return BackendServer.Reply.fail("-1", "该出库单不能作废", null);
            }
            out.addProperty("voided", true);
            JsonObject order = order(store, text(out, "orderId"));
            for (JsonElement element : out.getAsJsonArray("list")) {
                JsonObject good = element.getAsJsonObject();
                java.math.BigDecimal amount = good.get("amount").getAsBigDecimal();
                JsonObject stock = stockRow(store, text(out, "warehouseId"), text(good, "commodityCode"));
                if (stock != null) {
                    stock.addProperty("amount", stock.get("amount").getAsBigDecimal().add(amount));
                }
                for (JsonObject line : order == null ? new java.util.ArrayList<JsonObject>() : lines(order)) {
                    if (text(line, "commodityCode").equals(text(good, "commodityCode"))) {
                        line.addProperty("outAmount", line.get("outAmount").getAsBigDecimal().subtract(amount));
                    }
                }
            }
            if (order != null) {
                order.addProperty("status", 13);
                order.addProperty("statusText", "待出库审核");
            }
            return BackendServer.Reply.ok(out);
        });
        server.route("psi/send/void.do", request -> {
            JsonObject delivery = store.findFirst("deliveries", "sendId", request.param("sendId"));
            if (delivery == null || delivery.has("voided")) {
                return BackendServer.Reply.fail("-1", "没有该发货记录", null);
            }
            delivery.addProperty("voided", true);
            return BackendServer.Reply.ok(delivery);
        });
        server.route("warehouse/deleteOut.do", request -> {
            JsonObject out = store.findFirst("warehouseOuts", "warehouseOutId", request.param("warehouseOutId"));
            if (out == null || !out.has("voided")) {
                return BackendServer.Reply.fail("-1", "只能删除已作废的出库单", null);
            }
            store.remove("warehouseOuts", out);
            return BackendServer.Reply.ok(true);
        });
        server.route("freight/info.do", request -> {
            JsonObject order = order(store, request.param("orderId"));
            if (order == null) {
                return BackendServer.Reply.fail("-1", "没有该订单", null);
            }
            java.math.BigDecimal freight = order.has("freight") ? order.get("freight").getAsBigDecimal() : java.math.BigDecimal.ZERO;
            java.math.BigDecimal sent = java.math.BigDecimal.ZERO;
            for (JsonObject delivery : store.find("deliveries", r -> text(order, "id").equals(text(r, "orderId")) && !r.has("voided"))) {
                if (delivery.has("freight") && !delivery.get("freight").isJsonNull()) {
                    sent = sent.add(delivery.get("freight").getAsBigDecimal());
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("orderFreight", freight);
            data.addProperty("sendFreight", sent);
            data.addProperty("remainFreight", freight.subtract(sent));
            return BackendServer.Reply.ok(data);
        });
        server.route("ad/checkExists.do", request -> {
            JsonObject json = request.json();
            String type = text(json, "type");
            String linkId = text(json, "linkId");
            boolean exists = !store.find("ads", r -> type != null && type.equals(text(r, "type"))
                    && linkId != null && linkId.equals(text(r, "linkId"))).isEmpty();
            JsonObject data = new JsonObject();
            data.addProperty("isExistsAd", exists ? "1" : "0");
            return BackendServer.Reply.ok(data);
        });
        server.route("warehouse/info.do", request -> {
            String entCode = text(request.user(), "entCode");
            JsonArray list = new JsonArray();
            for (JsonObject warehouse : store.find("warehouses", r -> entCode != null && entCode.equals(text(r, "entCode")))) {
                JsonObject item = warehouse.deepCopy();
                item.remove("entCode");
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return BackendServer.Reply.ok(data);
        });
        server.route("psi/order/out/querySendAndReceiveList.do", request -> {
            JsonObject order = order(store, request.param("orderId"));
            if (order == null) {
                return BackendServer.Reply.fail("-1", "没有该订单", null);
            }
            JsonArray list = new JsonArray();
            if ("return".equals(text(order, "type"))) {
                list.add(returnReceipt(store, order));
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return BackendServer.Reply.ok(data);
        });
        server.route("receive/index.do", request -> {
            JsonObject json = request.json();
            JsonObject order = order(store, text(json, "orderId"));
            if (order == null) {
                return BackendServer.Reply.fail("-1", "没有该订单", null);
            }
            if (!order.has("status") || order.get("status").getAsInt() != 22) {
                return BackendServer.Reply.fail("-1", "该退货单不在待收货状态", null);
            }
            String entCode = text(request.user(), "entCode");
            JsonObject warehouse = null;
            for (JsonObject row : store.find("warehouses", r -> entCode != null && entCode.equals(text(r, "entCode"))
                    && r.has("state") && r.get("state").getAsInt() == 1)) {
                warehouse = row;
                break;
            }
            JsonArray received = new JsonArray();
            for (JsonElement element : json.getAsJsonArray("list")) {
                JsonObject item = element.getAsJsonObject();
                String code = text(item, "modelSendId");
                for (JsonObject line : lines(order)) {
                    if (code != null && code.equals(text(line, "commodityCode"))) {
                        java.math.BigDecimal num = item.get("receiveNum").getAsBigDecimal();
                        line.addProperty("receiveNum", num);
                        JsonObject change = new JsonObject();
                        change.add("key", line.get("commodityName"));
                        change.addProperty("value", num.toPlainString() + text(line, "unit"));
                        received.add(change);
                        if (warehouse != null) {
                            String warehouseId = text(warehouse, "id");
                            JsonObject stock = stockRow(store, warehouseId, code);
                            if (stock == null) {
                                stock = new JsonObject();
                                stock.addProperty("warehouseId", warehouseId);
                                stock.addProperty("commodityCode", code);
                                stock.addProperty("amount", 0);
                                stock = store.add("stocks", stock);
                            }
                            stock.addProperty("amount", stock.get("amount").getAsBigDecimal().add(num));
                        }
                    }
                }
            }
            if (warehouse != null) {
                order.add("receiveWarehouseName", warehouse.get("name"));
            }
            order.addProperty("status", 23);
            order.addProperty("statusText", "待退款确认");
            JsonObject record = new JsonObject();
            record.addProperty("orderId", text(order, "id"));
            record.addProperty("sendId", text(order, "id"));
            record.addProperty("createdOn", System.currentTimeMillis());
            record.addProperty("operatorName", text(request.user(), "name"));
            record.addProperty("operatorCode", text(request.user(), "empCode"));
            record.addProperty("operatorContent", "确认了收货");
            JsonObject group = new JsonObject();
            group.addProperty("subTitle", "收货明细");
            group.add("list", received);
            JsonArray operations = new JsonArray();
            operations.add(group);
            record.add("operationList", operations);
            store.add("orderRecords", record);
            return BackendServer.Reply.ok(order);
        });
        server.route("psi/order/flowConfig.do", request -> {
            JsonElement flow = store.get("orderFlow");
            if (flow == null) {
                JsonObject empty = new JsonObject();
                empty.add("purchase", new JsonArray());
                empty.add("return", new JsonArray());
                flow = empty;
            }
            return BackendServer.Reply.ok(flow);
        });
        server.route("order/modify.do", request -> {
            JsonObject order = order(store, request.param("orderId"));
            return order == null ? BackendServer.Reply.fail("-1", "没有该订单", null) : BackendServer.Reply.ok(modifiable(store, order));
        });
        server.route("commodity/calculateList.do", request -> {
            String customerCode = request.param("customerCode");
            JsonObject data = priced(store, new java.util.ArrayList<>(), new JsonObject());
            for (JsonObject cart : store.find("carts", c -> "purchase".equals(text(c, "kind"))
                    && customerCode != null && customerCode.equals(text(c, "customerCode")))) {
                JsonObject sent = request.json();
                if (sent.has("commodityList")) {
                    // the goods sent, as they would stand in the cart, computed without changing it
                    cart = cart.deepCopy();
                    cart.add("lines", sent.get("commodityList"));
                }
                data = PsiModule.calculate(store, cart);
            }
            if (!data.has("customizeDiscountType")) {
                // a cart priced by the system has no discount of its own
                data.addProperty("customizeDiscountType", "0");
            }
            return BackendServer.Reply.ok(data);
        });
        server.route("cart/updateComment.do", request -> {
            JsonObject json = request.json();
            String customerCode = text(json, "customerCode");
            JsonArray comments = json.has("commentList") ? json.getAsJsonArray("commentList") : new JsonArray();
            for (JsonObject cart : store.find("carts", c -> "purchase".equals(text(c, "kind"))
                    && customerCode != null && customerCode.equals(text(c, "customerCode")))) {
                for (JsonElement sent : comments) {
                    for (JsonElement line : cart.getAsJsonArray("lines")) {
                        if (text(sent.getAsJsonObject(), "modelId").equals(text(line.getAsJsonObject(), "modelId"))) {
                            line.getAsJsonObject().add("comment", sent.getAsJsonObject().get("comment"));
                        }
                    }
                }
            }
            return BackendServer.Reply.ok(null);
        });
        server.route("modify/submitOrder.do", request -> modify(store, request, false));
        server.route("modify/submitAndApproveOrder.do", request -> modify(store, request, true));
    }

    /**
     * Order lines ({modelId, unitId, num, unitPrice}) priced as they stand, by the cart's calculation,
     * with the order's own discount (PsiModule.keepDiscount's fields of discounted, if it has them).
     */
    private static JsonObject priced(Store store, List<JsonObject> lines, JsonObject discounted) {
        JsonObject cart = new JsonObject();
        cart.addProperty("orderMethod", 1);
        cart.addProperty("kind", "order");
        PsiModule.keepDiscount(discounted, cart);
        JsonArray cartLines = new JsonArray();
        for (JsonObject line : lines) {
            cartLines.add(line);
        }
        cart.add("lines", cartLines);
        return PsiModule.calculate(store, cart);
    }

    private static JsonObject cartLine(JsonElement modelId, JsonElement unitId, JsonElement num, JsonElement unitPrice) {
        JsonObject line = new JsonObject();
        line.add("modelId", modelId);
        line.add("unitId", unitId);
        line.add("num", num);
        if (unitPrice != null && !unitPrice.isJsonNull()) {
            line.add("unitPrice", unitPrice);
        }
        return line;
    }

    /** An order as order/modify.do gives it for editing: its lines and gifts with units and stock, and its amounts. */
    private static JsonObject modifiable(Store store, JsonObject order) {
        List<JsonObject> items = new java.util.ArrayList<>();
        for (JsonObject line : lines(order)) {
            if (line.has("modelId")) {
                items.add(line);
            }
        }
        List<JsonObject> cartLines = new java.util.ArrayList<>();
        for (JsonObject line : items) {
            cartLines.add(cartLine(line.get("modelId"), line.get("unitId"), line.get("amount"), line.get("price")));
        }
        JsonObject data = priced(store, cartLines, order);
        for (JsonElement element : data.getAsJsonArray("modelList")) {
            JsonObject model = element.getAsJsonObject();
            model.add("storageNum", model.get("modelAvailableInventoryQuantity"));
            model.addProperty("specialAmount", 0);
            for (JsonObject line : items) {
                if (text(line, "modelId").equals(text(model, "modelId"))) {
                    model.add("comment", line.get("comment"));
                    model.add("outNum", line.get("outAmount"));
                    model.add("promotion", line.get("promotion"));
                }
            }
        }
        List<JsonObject> giftLines = new java.util.ArrayList<>();
        if (order.has("giveaways")) {
            for (JsonElement gift : order.getAsJsonArray("giveaways")) {
                JsonObject g = gift.getAsJsonObject();
                giftLines.add(cartLine(g.get("modelId"), g.get("unitId"), g.get("num"), null));
            }
        }
        JsonArray gifts = priced(store, giftLines, new JsonObject()).getAsJsonArray("modelList");
        for (JsonElement gift : gifts) {
            gift.getAsJsonObject().add("storageNum", gift.getAsJsonObject().get("modelAvailableInventoryQuantity"));
        }
        java.math.BigDecimal discount = order.has("discountAmount") ? order.get("discountAmount").getAsBigDecimal() : java.math.BigDecimal.ZERO;
        java.math.BigDecimal amount = data.get("orderAmount").getAsBigDecimal();
        data.add("giveawayList", gifts);
        data.addProperty("orderMethod", order.has("orderMethod") ? order.get("orderMethod").getAsInt() : 0);
        data.addProperty("discountAmount", discount);
        data.addProperty("payAmount", amount.subtract(discount));
        data.addProperty("specialAmount", 0);
        return data;
    }

    /**
     * modify/submitOrder.do: an order awaiting its review (11) or done (16) takes the sent lines
     * (commodityList: modelId, num, unitId, unitPrice, comment) and gifts (giveawayList: modelId, num,
     * unitId) in place of its own and keeps the discount sent (PsiModule.keepDiscount); its amounts are computed from them. modify/submitAndApproveOrder.do
     * (the app's save of a finished order while order approval is on) also sends it back to its order review (16 -> 11).
     */
    private static BackendServer.Reply modify(Store store, ApiRequest request, boolean approve) {
        JsonObject json = request.json();
        JsonObject order = order(store, text(json, "orderId"));
        if (order == null) {
            return BackendServer.Reply.fail("-1", "没有该订单", null);
        }
        int status = order.has("status") ? order.get("status").getAsInt() : 0;
        if (status != 11 && status != 16) {
            return BackendServer.Reply.fail("-1", "该订单不能修改", null);
        }
        JsonArray sent = json.has("commodityList") ? json.getAsJsonArray("commodityList") : new JsonArray();
        if (sent.size() == 0) {
            return BackendServer.Reply.fail("-1", "订单至少要有一个商品", null);
        }
        List<JsonObject> cartLines = new java.util.ArrayList<>();
        for (JsonElement element : sent) {
            JsonObject line = element.getAsJsonObject();
            cartLines.add(cartLine(line.get("modelId"), line.get("unitId"), line.get("num"), line.get("unitPrice")));
        }
        PsiModule.keepDiscount(json, order);
        JsonObject data = priced(store, cartLines, order);
        if ("1".equals(text(order, "customizeDiscountType")) || "2".equals(text(order, "customizeDiscountType"))) {
            // the order's own discount (an amount or a rate), on its new lines
            order.add("discountAmount", data.get("discountAmount"));
        }
        List<JsonObject> old = lines(order);
        JsonArray items = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("modelList")) {
            JsonObject model = element.getAsJsonObject();
            JsonObject line = new JsonObject();
            line.add("commodityCode", model.get("modelCode"));
            line.add("commodityName", model.get("commodityName"));
            line.add("unit", model.get("unitName"));
            line.add("amount", model.get("num"));
            line.add("price", model.get("unitPrice"));
            line.add("modelId", model.get("modelId"));
            line.add("unitId", model.get("unitId"));
            line.add("commodityId", model.get("commodityId"));
            for (JsonElement s : sent) {
                if (text(model, "modelId").equals(text(s.getAsJsonObject(), "modelId"))) {
                    line.add("comment", s.getAsJsonObject().get("comment"));
                }
            }
            for (JsonObject o : old) {
                if (text(model, "modelId").equals(text(o, "modelId")) && o.has("outAmount")) {
                    line.add("outAmount", o.get("outAmount"));
                }
                if (text(model, "modelId").equals(text(o, "modelId")) && o.has("promotion")) {
                    line.add("promotion", o.get("promotion"));
                }
            }
            items.add(line);
        }
        java.math.BigDecimal discount = order.has("discountAmount") ? order.get("discountAmount").getAsBigDecimal() : java.math.BigDecimal.ZERO;
        java.math.BigDecimal amount = data.get("orderAmount").getAsBigDecimal();
        order.add("items", items);
        order.add("giveaways", json.has("giveawayList") ? json.getAsJsonArray("giveawayList") : new JsonArray());
        order.addProperty("orderAmount", amount);
        order.addProperty("payAmount", amount.subtract(discount));
        order.addProperty("isModified", 1);
        JsonObject record = new JsonObject();
        record.addProperty("orderId", text(order, "id"));
        record.addProperty("createdOn", System.currentTimeMillis());
        record.addProperty("operatorName", text(request.user(), "name"));
        record.addProperty("operatorContent", "修改了订单");
        store.add("orderRecords", record);
        if (approve) {
            // a finished order changed while order approval is on goes back to its order review
            order.addProperty("status", 11);
            order.addProperty("statusText", "待订单审核");
            record.addProperty("operatorContent", "修改了订单，提交审核");
        }
        return BackendServer.Reply.ok(order);
    }

    private static BackendServer.Reply submit(Store store, ApiRequest request, String type) {
        JsonObject json = request.json();
        String customerCode = text(json, "customerCode");
        if (customerCode == null || customerCode.isEmpty()) {
            return BackendServer.Reply.fail("-1", "缺少客户", null);
        }
        JsonObject order = new JsonObject();
        String id = store.nextId();
        order.addProperty("id", id);
        order.addProperty("orderId", id);
        order.addProperty("code", ("return".equals(type) ? "TH" : "DD") + id);
        order.addProperty("type", type);
        order.addProperty("customerCode", customerCode);
        JsonObject customer = store.findFirst("customers", "code", customerCode);
        if (customer != null && customer.has("name")) {
            order.add("customerName", customer.get("name"));
        }
        order.addProperty("comment", text(json, "comment"));
        order.add("employeeCode", request.user().get("empCode"));
        order.add("deptCode", request.user().get("deptCode"));
        order.addProperty("operatorName", text(request.user(), "name"));
        JsonObject cart = PsiModule.checkout(store, customerCode, "return".equals(type));
        if (cart != null) {
            JsonArray items = new JsonArray();
            for (JsonElement element : cart.getAsJsonArray("modelList")) {
                JsonObject model = element.getAsJsonObject();
                JsonObject line = new JsonObject();
                line.add("commodityCode", model.get("modelCode"));
                line.add("commodityName", model.get("commodityName"));
                line.add("unit", model.get("unitName"));
                line.add("amount", model.get("num"));
                line.add("price", model.get("unitPrice"));
                line.add("modelId", model.get("modelId"));
                line.add("unitId", model.get("unitId"));
                line.add("commodityId", model.get("commodityId"));
                if (model.has("promotion")) {
                    // the line's promotion as the order's goods read it back (PromotionBean: its title)
                    JsonObject promotion = model.getAsJsonObject("promotion").deepCopy();
                    promotion.add("title", promotion.remove("promotionTitle"));
                    line.add("promotion", promotion);
                }
                items.add(line);
            }
            order.add("items", items);
            // the cart's gifts: a free cart's own, a system-priced one's from its promotions reached
            JsonArray gifts = cart.has("giveawayList") ? cart.getAsJsonArray("giveawayList") : new JsonArray();
            gifts.addAll(cart.getAsJsonArray("promotionGiftList"));
            order.add("giveaways", gifts);
            order.add("orderAmount", cart.get("orderAmount"));
            order.add("payAmount", cart.get("payAmount"));
            order.add("discountAmount", cart.get("discountAmount"));
            // a free cart's own discount, kept as the app sent it with the cart, and the cart's method (1 free)
            PsiModule.keepDiscount(cart, order);
            order.add("orderMethod", cart.get("orderMethod"));
        }
        order.addProperty("status", "return".equals(type) ? 21 : 11);
        order.addProperty("statusText", "待审核");
        order.addProperty("makeTime", System.currentTimeMillis());
        JsonObject record = new JsonObject();
        record.addProperty("orderId", id);
        record.addProperty("createdOn", order.get("makeTime").getAsLong());
        record.addProperty("operatorName", text(request.user(), "name"));
        record.addProperty("operatorContent", "提交了" + ("return".equals(type) ? "退货单" : "订单"));
        store.add("orderRecords", record);
        return BackendServer.Reply.ok(store.add("orders", order));
    }

    /**
     * An order's payments of a kind ("orderPayments", "refundPayments"): total is its payAmount, paid
     * the confirmed ones, unpaid the rest, with the payments as a page.
     */
    private static BackendServer.Reply paymentSummary(Store store, ApiRequest request, String kind) {
        JsonObject order = order(store, request.param("orderId"));
        if (order == null) {
            return BackendServer.Reply.fail("-1", "没有该订单", null);
        }
        String id = text(order, "id");
        java.math.BigDecimal total = order.has("payAmount") ? order.get("payAmount").getAsBigDecimal() : java.math.BigDecimal.ZERO;
        java.math.BigDecimal paid = java.math.BigDecimal.ZERO;
        List<JsonObject> payments = store.find(kind, r -> id.equals(text(r, "orderId")));
        for (JsonObject payment : payments) {
            if (payment.has("status") && payment.get("status").getAsInt() == 1) {
                paid = paid.add(payment.get("amount").getAsBigDecimal());
            }
        }
        Store.Page page = Store.page(payments, request.intParam("pageNo", 1), request.intParam("pageSize", 0));
        JsonObject list = new JsonObject();
        list.addProperty("pageNo", page.pageIndex);
        list.addProperty("pageCount", page.pageCount);
        list.addProperty("recordCount", payments.size());
        list.add("records", page.items);
        JsonObject summary = new JsonObject();
        summary.addProperty("orderId", id);
        summary.addProperty("orderNo", text(order, "code"));
        summary.addProperty("total", total);
        summary.addProperty("paid", paid);
        summary.addProperty("unpaid", total.subtract(paid));
        summary.add("paymentList", list);
        return BackendServer.Reply.ok(summary);
    }

    /** A return order's goods coming back, as its one send record with their receipt. */
    private static JsonObject returnReceipt(Store store, JsonObject order) {
        String id = text(order, "id");
        int status = order.has("status") ? order.get("status").getAsInt() : 0;
        java.math.BigDecimal sendNum = java.math.BigDecimal.ZERO;
        java.math.BigDecimal sendAmount = java.math.BigDecimal.ZERO;
        java.math.BigDecimal receiveNum = java.math.BigDecimal.ZERO;
        java.math.BigDecimal receiveAmount = java.math.BigDecimal.ZERO;
        JsonArray models = new JsonArray();
        for (JsonObject line : lines(order)) {
            java.math.BigDecimal num = line.get("amount").getAsBigDecimal();
            java.math.BigDecimal got = line.has("receiveNum") ? line.get("receiveNum").getAsBigDecimal() : num;
            java.math.BigDecimal price = line.has("price") ? line.get("price").getAsBigDecimal() : java.math.BigDecimal.ZERO;
            JsonObject model = new JsonObject();
            model.add("modelSendId", line.get("commodityCode"));
            model.add("commodityName", line.get("commodityName"));
            model.add("unitName", line.get("unit"));
            model.addProperty("sendNum", num);
            model.addProperty("receiveNum", got);
            model.addProperty("receiveUnitPrice", price);
            model.addProperty("receiveAmount", got.multiply(price));
            models.add(model);
            sendNum = sendNum.add(num);
            sendAmount = sendAmount.add(num.multiply(price));
            receiveNum = receiveNum.add(got);
            receiveAmount = receiveAmount.add(got.multiply(price));
        }
        JsonObject count = new JsonObject();
        count.addProperty("sendNum", sendNum);
        count.addProperty("sendAmount", sendAmount);
        count.addProperty("receiveNum", receiveNum);
        count.addProperty("receiveAmount", receiveAmount);
        JsonObject receipt = new JsonObject();
        receipt.addProperty("sendId", id);
        receipt.add("sendNo", order.get("code"));
        receipt.add("makeTime", order.get("makeTime"));
        receipt.add("managerName", order.get("customerName"));
        receipt.addProperty("state", 0);
        receipt.addProperty("stateName", status > 22 ? "已收货" : "待收货");
        receipt.addProperty("editAble", status == 22);
        receipt.addProperty("freight", 0);
        receipt.add("amount", order.has("payAmount") ? order.get("payAmount") : new com.google.gson.JsonPrimitive(0));
        receipt.add("countInfo", count);
        receipt.add("modelList", models);
        receipt.add("warehouseName", order.get("receiveWarehouseName"));
        JsonArray logs = new JsonArray();
        for (JsonObject record : store.find("orderRecords", r -> id.equals(text(r, "sendId")))) {
            logs.add(record);
        }
        receipt.add("logList", logs);
        return receipt;
    }

    /** The live delivery of an out-warehouse record, or null. */
    private static JsonObject delivery(Store store, String warehouseOutId) {
        for (JsonObject delivery : store.find("deliveries", r -> warehouseOutId != null
                && warehouseOutId.equals(text(r, "warehouseOutId")) && !r.has("voided"))) {
            return delivery;
        }
        return null;
    }

    private static List<JsonObject> lines(JsonObject order) {
        List<JsonObject> lines = new java.util.ArrayList<>();
        if (order.has("items") && order.get("items").isJsonArray()) {
            for (JsonElement line : order.getAsJsonArray("items")) {
                lines.add(line.getAsJsonObject());
            }
        }
        return lines;
    }

    /** What of an order line is still to go out. */
    private static java.math.BigDecimal left(JsonObject line) {
        java.math.BigDecimal out = line.has("outAmount") ? line.get("outAmount").getAsBigDecimal() : java.math.BigDecimal.ZERO;
        return line.get("amount").getAsBigDecimal().subtract(out);
    }

    private static JsonObject stockRow(Store store, String warehouseId, String commodityCode) {
        for (JsonObject stock : store.find("stocks", r -> warehouseId != null && warehouseId.equals(text(r, "warehouseId"))
                && commodityCode.equals(text(r, "commodityCode")))) {
            return stock;
        }
        return null;
    }

    /** The stock of a commodity in a warehouse. */
    private static java.math.BigDecimal stock(Store store, String warehouseId, String commodityCode) {
        JsonObject stock = stockRow(store, warehouseId, commodityCode);
        return stock == null ? java.math.BigDecimal.ZERO : stock.get("amount").getAsBigDecimal();
    }

    private static JsonObject amount(java.math.BigDecimal amount, JsonObject line) {
        JsonObject value = new JsonObject();
        value.addProperty("amount", amount);
        value.add("unit", line.get("unit"));
        return value;
    }

    /** The order whose id or code is orderId. */
    /** An entry of the order's operation log, by the signed-in user. */
    private static void log(Store store, ApiRequest request, JsonObject order, String content) {
        JsonObject record = new JsonObject();
        record.addProperty("orderId", text(order, "id"));
        record.addProperty("createdOn", System.currentTimeMillis());
        record.addProperty("operatorName", text(request.user(), "name"));
        record.addProperty("operatorContent", content);
        store.add("orderRecords", record);
    }

    private static JsonObject order(Store store, String orderId) {
        JsonObject order = store.findFirst("orders", "id", orderId);
        return order != null ? order : store.findFirst("orders", "code", orderId);
    }

    private static BackendServer.Reply add(Store store, String kind, ApiRequest request) {
        String name = text(request.json(), "name");
        if (name == null || name.trim().isEmpty()) {
            return BackendServer.Reply.fail("-1", "名称不能为空", null);
        }
        for (JsonObject record : store.all(kind)) {
            if (name.equals(text(record, "name")) && (!record.has("deleted") || !record.get("deleted").getAsBoolean())) {
                return BackendServer.Reply.fail("-1", "名称已存在", null);
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("name", name);
        record.addProperty("lastUpdateTime", System.currentTimeMillis());
        return BackendServer.Reply.ok(store.add(kind, record));
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
