/*
 * Holds a commodity detail reply as read by the HTTP client: the commodity, its promotion tips and
 * a warehouse config. getCommodity takes the commodity and, for a buying owner, the promotions.
 * The fields have only getters, so their values come solely from reading the reply.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.select_goods.entity;

import cn.talnodex.commodity.entity.CommodityEntity;
import cn.talnodex.promotion.PromotionTip;

import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseConfig;

import java.util.List;

public class CommodityDetailResult {
    private List<PromotionTip> promoList;
    private CommodityEntity commodity;
    private WarehouseConfig warehouseConfig;

    public List<PromotionTip> getPromoList() {
        return promoList;
    }

    public CommodityEntity getCommodity() {
        return commodity;
    }

    public WarehouseConfig getWarehouseConfig() {
        return warehouseConfig;
    }
}
