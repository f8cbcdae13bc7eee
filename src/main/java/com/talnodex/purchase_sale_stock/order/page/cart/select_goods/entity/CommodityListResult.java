/*
 * Holds a commodity list reply: a plain commodityList or a paged commodityPage, plus promotion
 * tips and a warehouse config. requestCommodities takes the list, passes the warehouse config to
 * the cart calculator and, for a buying owner, adds the promotions.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.select_goods.entity;

import cn.talnodex.commodity.entity.CommodityEntity;
import cn.talnodex.promotion.PromotionTip;

import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseConfig;

import java.util.List;

public class CommodityListResult {
    private List<CommodityEntity> commodityList;
    private List<PromotionTip> promoList; // 促销信息
    private PageData<CommodityEntity> commodityPage; // commodityList 为 null 时使用此字段
    private WarehouseConfig warehouseConfig;

    public List<CommodityEntity> getCommodityList() {
        return commodityList;
    }

    public List<PromotionTip> getPromoList() {
        return promoList;
    }

    public PageData<CommodityEntity> getCommodityPage() {
        return commodityPage;
    }

    public WarehouseConfig getWarehouseConfig() {
        return warehouseConfig;
    }
}
