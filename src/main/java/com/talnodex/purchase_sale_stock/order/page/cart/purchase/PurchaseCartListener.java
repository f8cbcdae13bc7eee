/*
 * Row callbacks that the cart adapters raise to the presenter: commodity clicks, spec changes and
 * check-box changes, the last of which drives the selection.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.purchase;

import cn.talnodex.commodity.entity.UnitCount;

import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;

public interface PurchaseCartListener {

    void onCommodityClick(long commodityId);

    void onSpecChanged(CartItem item, UnitCount commodityUnitCount);

    void onItemCheckedChanged(CartItem item, boolean isChecked);

}
