/*
 * Builds the JSON for commodity list requests from the base request's fields plus customer code
 * and promotion flag. When a filter is set, its own JSON is nested under filter.
 * CommodityDataSource sets the public fields, including paging, directly before calling
 * toRequestParam.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.select_goods.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class CommodityListRequest extends BaseRequest {
    public String customerCode;
    public String isQueryPromo = "y"; //	是否需要同时查询促销信息 y、n
    public CommodityFilter filter = null;

    public CommodityListRequest(String customerCode, CommodityFilter filter) {
        super();
        this.customerCode = customerCode;
        this.filter = filter;
    }

    public CommodityListRequest(String customerCode) {
        this(customerCode, null);
    }

    @Override
    public JSONObject toRequestParam() {
        JSONObject param = super.toRequestParam();
        try {
            param.put("customerCode", customerCode);
            param.put("isQueryPromo", isQueryPromo);
            if (filter != null) {
                param.put("filter", filter.toRequestParam());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }
}
