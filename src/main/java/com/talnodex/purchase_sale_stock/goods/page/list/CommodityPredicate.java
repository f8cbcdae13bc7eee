/*
 * Contract for a yes-or-no check applied to one commodity entity.
 */
package com.talnodex.purchase_sale_stock.goods.page.list;

import cn.talnodex.commodity.entity.CommodityEntity;

public interface CommodityPredicate {
	boolean test(CommodityEntity commodity);
}
