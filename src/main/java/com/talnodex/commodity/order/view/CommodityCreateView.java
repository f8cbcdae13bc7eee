/*
 * Defines the callbacks used while a new order's goods list loads: progress on and off, the items
 * or an error message, and a getter for the cart's current custom discount.
 */
package com.talnodex.commodity.order.view;

import com.talnodex.commodity.entity.CommodityOrderInfo2;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CustomizeDiscount;

import java.util.List;

/**
 * 新建订单时的商品列表界面 (OrderCartPresenter 的界面)
 */
public interface CommodityCreateView {

    void showLoading();

    void hideLoading();

    void showCartItems(List<CommodityOrderInfo2> items);

    void showError(String message);

    /**
     * 购物车的自定义优惠, 未加载时为 null
     */
    CustomizeDiscount getCartCalculate();
}
