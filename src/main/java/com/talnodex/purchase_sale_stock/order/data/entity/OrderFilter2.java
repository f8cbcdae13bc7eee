/*
 * Holds the criteria for one page of an order list query and turns them into a JSON request body.
 * Callers fill the fields through the Lombok setters and then call toRequestParam, which builds a
 * new JSONObject on each call from the current field values. Optional criteria are added only when
 * set, so unset filters are left out instead of being sent empty. The sort direction, page index
 * and page size are always written. The class is Serializable, so a filter can be passed around as
 * a single object.
 */
package com.talnodex.purchase_sale_stock.order.data.entity;

import android.text.TextUtils;

import com.talnodex.purchase_sale_stock.order.data.repository.OrderQuery;
import com.talnodex.purchase_sale_stock.order.data.enums.OrderKind;
import com.talnodex.purchase_sale_stock.order.data.enums.OrderStatus;
import com.talnodex.purchase_sale_stock.order.data.enums.PayStatus;
import com.talnodex.purchase_sale_stock.order.data.enums.SortType;
import com.talnodex.purchase_sale_stock.order.data.enums.SummaryType;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.ListJsonUtil;
import com.talnodex.util.NumberUtils;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单筛选条件
 */
@Getter
@Setter
public class OrderFilter2 implements Serializable {

    private String employeeCode;
    private String customerCode;
    private String searchKey;
    private SortType sortType;
    private OrderQuery.SortDirection sortRule;
    private OrderKind orderType;
    private SummaryType summaryType;
    private List<OrderStatus> orderStatus;
    private List<PayStatus> payStatus;
    /**
     * Written as the nested object from its own toRequestJSONObject, and only when not null.
     */
    private OrderQueryParam timeFilter;

    /**
     * Both page fields are plain ints that stay 0 until set, and both are sent on every call.
     */
    private int pageIndex;
    private int pageSize;

    public JSONObject toRequestParam() {
        JSONObject requestParam = new JSONObject();
        try {
            if (!TextUtils.isEmpty(employeeCode)) {
                requestParam.put("employeeCode", employeeCode);
            }
            if (!TextUtils.isEmpty(customerCode)) {
                requestParam.put("customerCode", customerCode);
            }
            if (sortType != null) {
                requestParam.put("sortType", sortType.getCode());
            }
            // Always present in the request; a null sortRule falls back to DESC's toString, so the
            // default is descending.
            requestParam.put("sortRule",
                    sortRule == null ? OrderQuery.SortDirection.DESC.toString() : sortRule.toString());
            if (orderType != null) {
                requestParam.put("orderType", orderType.getCode());
            }
            if (!TextUtils.isEmpty(searchKey)) {
                requestParam.put("searchKey", searchKey);
            }
            // Each status is sent as the Integer from NumberUtils.toInteger of its getCode, so two
            // selected statuses become a two-element numeric array; a null or empty list leaves
            // the key out.
            if (!CollectionUtils.isEmpty(orderStatus)) {
                requestParam.put("orderStatus", ListJsonUtil.toJsonArray(orderStatus, new ListJsonUtil.ListItemConverter<OrderStatus, Integer>() {
                    @Override
                    public Integer convert(int index, OrderStatus orderStatus) {
                        return NumberUtils.toInteger(orderStatus.getCode());
                    }
                }));
            }
            if (!CollectionUtils.isEmpty(payStatus)) {
                requestParam.put("payStatus", ListJsonUtil.toJsonArray(payStatus, new ListJsonUtil.ListItemConverter<PayStatus, Integer>() {
                    @Override
                    public Integer convert(int index, PayStatus payStatus) {
                        return NumberUtils.toInteger(payStatus.getCode());
                    }
                }));
            }
            if (timeFilter != null) {
                requestParam.put("timeFilter", timeFilter.toRequestJSONObject());
            }
            if (summaryType != null) {
                requestParam.put("summaryType", summaryType.getCode());
            }
            requestParam.put("pageIndex", pageIndex);
            requestParam.put("pageSize", pageSize);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestParam;
    }


}
