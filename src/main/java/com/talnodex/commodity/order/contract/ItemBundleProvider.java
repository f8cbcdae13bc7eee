/*
 * Extends the order commodity settings with a new-order flag and a lookup of commodity info by
 * model id.
 */
package com.talnodex.commodity.order.contract;

import com.talnodex.commodity.entity.CommodityInfo;
import com.talnodex.commodity.order.view.OrderCommoditySettings;

/**
 * 修改订单界面: 同一规格的商品、新加商品和赠品合在一起, 供编辑一行时核对库存
 */
public interface ItemBundleProvider extends OrderCommoditySettings {

    /**
     * 订单需要审核 (审核时修改)
     */
    boolean isNewOrder();

    CommodityInfo findCommodityInfo(long modelId);
}
