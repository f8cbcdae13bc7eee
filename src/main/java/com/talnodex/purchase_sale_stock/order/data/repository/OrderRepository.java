/*
 * Builds the JSON queries for the order and refund lists, per-customer lists, summaries, customer
 * checks and cancellations, and posts each through the application's synchronous HTTP client. The
 * list methods fill a JSONObject with their criteria and hand it to loadList, which adds type and
 * paging and sends it; RequestHelper.handle then gives the callback either the parsed rows or the
 * error. The check and cancel calls go through result() instead, which turns a failed request or a
 * refused answer into an Exception. One shared instance is created lazily and keeps no other
 * state.
 */
package com.talnodex.purchase_sale_stock.order.data.repository;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.client.SynchronousHttpClient;
import com.talnodex.purchase_sale_stock.order.data.entity.Order;
import com.talnodex.purchase_sale_stock.order.data.entity.OrderFilter;
import com.talnodex.purchase_sale_stock.order.data.entity.OrderFilter2;
import com.talnodex.purchase_sale_stock.order.data.entity.OrderInfo;
import com.talnodex.purchase_sale_stock.order.data.entity.OrderPage;
import com.talnodex.purchase_sale_stock.order.data.entity.RefundFilter;
import com.talnodex.purchase_sale_stock.order.data.enums.OrderKind;
import com.talnodex.util.request.RequestHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 订单与退单的查询和状态变更. Every call blocks until the server answered, so callers run it on a
 * worker thread; the callbacks run on that thread. Pages count from 1.
 * The lists go to the order list URL with the filter's JSON as "userStr", plus "orderType"
 * (1 orders, 2 refunds), "pageIndex" and "pageSize".
 */
public class OrderRepository {
    /**
     * Created on the first getInstance call; the synchronized getter keeps two threads from each
     * creating one.
     */
    private static OrderRepository instance;

    private OrderRepository() {
    }

    public static synchronized OrderRepository getInstance() {
        if (instance == null) {
            instance = new OrderRepository();
        }
        return instance;
    }

    /**
     * Looked up on every call rather than kept, so the repository holds no client of its own.
     */
    private SynchronousHttpClient client() {
        return SOSApplication.getInstance().getSyncHttpClient();
    }

    /**
     * Wraps the whole query as one form field; every criterion travels inside this JSON string.
     */
    private static RequestParams params(JSONObject json) {
        RequestParams params = new RequestParams();
        params.put("userStr", json.toString());
        return params;
    }

    /**
     * Changes the caller's query in place, adding orderType as a number parsed from the kind's
     * code (a code "1" is sent as 1) plus the page and size. If any put fails, the callback gets
     * error code 0 with the JSON message and no request is sent.
     */
    private void loadList(JSONObject query, OrderKind kind, int page, int pageSize, DataCallback<List<Order>> callback) {
        try {
            query.put("orderType", Integer.parseInt(kind.getCode()));
            query.put("pageIndex", page);
            query.put("pageSize", pageSize);
        } catch (JSONException e) {
            callback.onFailure(0, e.getMessage());
            return;
        }
        // The answer is parsed as a list of Order through the TypeToken; handle chooses between
        // onSuccess and onFailure.
        ResultHolder<List<Order>> holder = client().postGenericObject(AppConfig.getOrderListUrl(), params(query),
                new TypeToken<List<Order>>() {
                });
        RequestHelper.handle(holder, callback);
    }

    /**
     * 订单列表: the filter's criteria, sorted by its sort field (newest first without one).
     */
    public void loadOrders(OrderFilter filter, int page, int pageSize, DataCallback<List<Order>> callback) {
        // The filter builds the base criteria; the sort field and direction are added onto that
        // same object.
        JSONObject query = filter.toRequestParam();
        try {
            if (filter.getSort() != null) {
                query.put("sortField", filter.getSort().getCode());
            }
            // The direction is DESC whatever the filter holds; among these methods only the
            // keyword search takes a direction from its caller.
            query.put("sortRule", OrderQuery.SortDirection.DESC.toString());
        } catch (JSONException e) {
            callback.onFailure(0, e.getMessage());
            return;
        }
        loadList(query, OrderKind.ORDER, page, pageSize, callback);
    }

    /**
     * 退单列表, newest first
     */
    public void loadOrders(RefundFilter filter, int page, int pageSize, DataCallback<List<Order>> callback) {
        JSONObject query = filter.toRequestParam();
        try {
            // refundType is sent only when the filter has a type, so RefundType.ALL sends "0". For
            // sorting, the refund sort's field name is sent rather than a code.
            if (filter.getType() != null) {
                query.put("refundType", filter.getType().getCode());
            }
            if (filter.getSort() != null) {
                query.put("sortField", filter.getSort().getField());
            }
            query.put("sortRule", OrderQuery.SortDirection.DESC.toString());
        } catch (JSONException e) {
            callback.onFailure(0, e.getMessage());
            return;
        }
        loadList(query, OrderKind.REFOUND, page, pageSize, callback);
    }

    /**
     * Same request as the refund overload of loadOrders; it only forwards.
     */
    public void loadRefunds(RefundFilter filter, int page, int pageSize, DataCallback<List<Order>> callback) {
        loadOrders(filter, page, pageSize, callback);
    }

    /**
     * Also forwards to the refund overload of loadOrders, with the same request.
     */
    public void queryOrders(RefundFilter filter, int page, int pageSize, DataCallback<List<Order>> callback) {
        loadOrders(filter, page, pageSize, callback);
    }

    /**
     * 按关键字 (订单号、客户名称) 搜索订单; customerCode limits it to one customer when given.
     */
    public void queryOrders(String keyword, String customerCode, int page, int pageSize, OrderQuery.SortDirection direction,
                            DataCallback<List<Order>> callback) {
        JSONObject query = new JSONObject();
        try {
            // A null keyword is sent as an empty searchKey, and customerCode is left out when
            // null. direction must not be null, since its toString is called.
            query.put("searchKey", keyword == null ? "" : keyword);
            if (customerCode != null) {
                query.put("customerCode", customerCode);
            }
            query.put("sortRule", direction.toString());
        } catch (JSONException e) {
            callback.onFailure(0, e.getMessage());
            return;
        }
        loadList(query, OrderKind.ORDER, page, pageSize, callback);
    }

    /**
     * The orders with these ids, in one list.
     */
    public void loadOrdersByIds(List<Long> orderIds, DataCallback<List<Order>> callback) {
        JSONObject query = new JSONObject();
        try {
            query.put("orderIds", new JSONArray(orderIds));
        } catch (JSONException e) {
            callback.onFailure(0, e.getMessage());
            return;
        }
        // Asks for page 1 sized to the id count so every order comes back in one page: 3 ids give
        // pageSize 3, and an empty list still sends pageSize 1.
        loadList(query, OrderKind.ORDER, 1, Math.max(orderIds.size(), 1), callback);
    }

    /**
     * 一个客户或员工的订单 (或退单), with the summary that the filter's summaryType asks for.
     */
    public void loadOrders(OrderFilter2 filter, int page, int pageSize, DataCallback<OrderPage> callback) {
        // The paging is written into the filter object itself before its JSON is built, so the
        // caller's filter keeps these values afterwards.
        filter.setPageIndex(page);
        filter.setPageSize(pageSize);
        // Parsed as one OrderPage object, not a list, from the summary page URL.
        ResultHolder<OrderPage> holder = client().postObject(AppConfig.getOrderSummaryPageUrl(),
                params(filter.toRequestParam()), OrderPage.class);
        RequestHelper.handle(holder, callback);
    }

    /**
     * 客户一个时段内的订单 (type 1) 或退单 (type 2); penetrate 1 includes the subordinates' data.
     */
    public void getCustomerOrderList(long startTime, long endTime, String customerCode, int page, int pageSize, int type,
                                     int penetrate, DataCallback<List<OrderInfo>> callback) {
        JSONObject query = new JSONObject();
        try {
            // The period goes as a nested timeFilter object of type "customize" with both times as
            // given; orderType is sent as a number but penetrate in its string form, so 1 becomes
            // "1".
            JSONObject timeFilter = new JSONObject();
            timeFilter.put("type", "customize");
            timeFilter.put("startTime", startTime);
            timeFilter.put("endTime", endTime);
            query.put("timeFilter", timeFilter);
            query.put("customerCode", customerCode);
            query.put("orderType", type);
            query.put("penetrate", String.valueOf(penetrate));
            query.put("pageIndex", page);
            query.put("pageSize", pageSize);
        } catch (JSONException e) {
            callback.onFailure(0, e.getMessage());
            return;
        }
        // Same list URL as the other list queries, but the rows are parsed as OrderInfo.
        ResultHolder<List<OrderInfo>> holder = client().postGenericObject(AppConfig.getOrderListUrl(), params(query),
                new TypeToken<List<OrderInfo>>() {
                });
        RequestHelper.handle(holder, callback);
    }

    /**
     * Whether the customer may still be ordered for (it exists and is not deleted).
     *
     * @throws Exception with the server's message when the check failed
     */
    public boolean checkCustomer(String customerCode) throws Exception {
        JSONObject query = new JSONObject();
        // A JSONException here is not caught; it leaves through the throws clause like the server
        // errors.
        query.put("customerCode", customerCode);
        ResultHolder<Boolean> holder = client().postObject(AppConfig.getCheckOrderCustomerUrl(), params(query), Boolean.class);
        // A successful answer that carries no converted value counts as false rather than
        // throwing.
        return Boolean.TRUE.equals(result(holder));
    }

    /**
     * An unpaid order can be paid again only while its customer may still be ordered for.
     */
    public boolean canPayAgain(String customerCode) throws Exception {
        return checkCustomer(customerCode);
    }

    /**
     * 作废订单: orderType 1 order / 2 refund; cancelType 0 when it is cancelled because it cannot
     * be paid again, 1 when the user cancels it.
     */
    public void cancelOrder(long orderId, int orderType, int cancelType) throws Exception {
        JSONObject query = new JSONObject();
        // orderId is sent as a string and both types as numbers; the answer body is not used, only
        // whether it succeeded.
        query.put("orderId", String.valueOf(orderId));
        query.put("orderType", orderType);
        query.put("cancelType", cancelType);
        result(client().postObject(AppConfig.cancelOrderUrl(), params(query), Object.class));
    }

    public void updateStatus(long orderId, int orderType, int status) throws Exception {
        cancelOrder(orderId, orderType, status);
    }

    /**
     * Two levels of failure: the transport (holder not successful or no data) throws with
     * holder.message, and a delivered answer that reports failure throws with its desc; only after
     * both checks is the converted data returned.
     */
    private static <T> T result(ResultHolder<T> holder) throws Exception {
        if (!holder.isSuccess() || holder.data == null) {
            throw new Exception(holder.message);
        }
        if (!holder.data.isSuccess()) {
            throw new Exception(holder.data.getDesc());
        }
        return holder.data.getConvertedData();
    }
}
