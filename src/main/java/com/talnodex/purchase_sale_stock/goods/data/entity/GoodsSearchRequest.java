/*
 * Plain holder of goods search parameters exposed as public fields. The constructor sets every
 * field except listStatus, which stays null until assigned directly.
 */
package com.talnodex.purchase_sale_stock.goods.data.entity;

import java.util.List;

public class GoodsSearchRequest {
    public String keyword;
    public com.talnodex.purchase_sale_stock.goods.data.status.GoodsListStatus listStatus;
    public String customerCode;
    public String isQueryWIP;
    public String onlyPermitOrderUnit;
    public String is4Order;
    public String isQueryPromo;
    public int pageIndex;
    public int pageSize;
    public List<Long> warehouseId;

    /**
     * The parameter order differs from the field order: customerCode comes fourth, and is4Order
     * and isQueryPromo come last. Because most parameters are Strings, a swapped argument still
     * compiles.
     */
    public GoodsSearchRequest(
            String keyword,
            String isQueryWIP,
            String onlyPermitOrderUnit,
            String customerCode,
            int pageIndex,
            int pageSize,
            List<Long> warehouseId,
            String is4Order,
            String isQueryPromo) {
        this.keyword = keyword;
        this.isQueryWIP = isQueryWIP;
        this.onlyPermitOrderUnit = onlyPermitOrderUnit;
        this.customerCode = customerCode;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.warehouseId = warehouseId;
        this.is4Order = is4Order;
        this.isQueryPromo = isQueryPromo;
    }
}
