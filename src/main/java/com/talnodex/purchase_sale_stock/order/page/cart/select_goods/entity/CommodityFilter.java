/*
 * Extends the goods filter with promotion ids, a search key and two string flags, and adds them to
 * the JSON sent with commodity list requests. hasFilter also counts a non-empty promotion id list.
 * hasChangeableFilter checks only the parent's criteria, so callers can test them without the
 * promotion ids.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.select_goods.entity;

import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsFilter;
import com.talnodex.util.CollectionUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityFilter extends GoodsFilter {
    private String onlyPermitOrderUnit;

    /**
     * 是否查询WIP商品
     */
    private String isQueryWIP;

    /**
     * Marked transient, so Java serialization and Gson skip this field; toRequestParam still puts
     * it into the request by hand.
     */
    private transient String searchKey;
    private List<Long> promoId;

    public String getOnlyPermitOrderUnit() {
        return onlyPermitOrderUnit;
    }

    public void setOnlyPermitOrderUnit(String onlyPermitOrderUnit) {
        this.onlyPermitOrderUnit = onlyPermitOrderUnit;
    }

    public String getIsQueryWIP() {
        return isQueryWIP;
    }

    public void setIsQueryWIP(String isQueryWIP) {
        this.isQueryWIP = isQueryWIP;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public List<Long> getPromoId() {
        return promoId;
    }

    public void setPromoId(List<Long> promoId) {
        this.promoId = promoId;
    }

    @Override
    public boolean hasFilter() {
        return super.hasFilter() || !CollectionUtils.isEmpty(promoId);
    }

    public boolean hasChangeableFilter() {
        return super.hasFilter();
    }

    @Override
    public JSONObject toRequestParam() {
        JSONObject param = super.toRequestParam();
        try {
            // org.json's put removes the key when given null, so unset string fields are left out
            // of the request.
            param.put("promoId", new JSONArray(promoId));
            param.put("searchKey", searchKey);
            param.put("isQueryWIP", isQueryWIP);
            param.put("onlyPermitOrderUnit", onlyPermitOrderUnit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }
}
