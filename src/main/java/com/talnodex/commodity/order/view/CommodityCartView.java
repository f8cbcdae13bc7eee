/*
 * Extends CommodityCreateView with what a cart row reads while a new order is built: mode and edit
 * flags, customer, price and quantity precision, weight unit, promotion state, invoice type, data
 * source and the current cart items.
 */
package com.talnodex.commodity.order.view;

import com.talnodex.commodity.entity.CommodityOrderInfo2;
import com.talnodex.purchase_sale_stock.order.data.enums.CodeVersion;

import java.util.List;

/**
 * 新建订单时商品列表的设置, 商品行的 adapter 和 holder 从 context 读取
 */
public interface CommodityCartView extends CommodityCreateView {

    /**
     * 下单 (false 为退货)
     */
    boolean isBuyMode();

    String getCustomerCode();

    boolean isAllowModify();

    boolean isSpecialOrder();

    int getPricePrecision();

    /**
     * 数量小数位
     */
    int getAmountPrecision();

    String getWeightUnit3();

    boolean isPriceVisible();

    boolean isPriceLocked();

    boolean hasPromotion();

    boolean isCartEditable();

    /**
     * 自由订货模式
     */
    boolean isExpandEnabled();

    int getInvoiceType();

    CodeVersion getOrderDataSource();

    List<CommodityOrderInfo2> getCartItems();
}
