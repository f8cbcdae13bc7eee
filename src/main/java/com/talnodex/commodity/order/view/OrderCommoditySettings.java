/*
 * Exposes, as read-only queries, what a goods row reads from its host: order kind, customer,
 * display and edit switches, price and quantity precision, weight unit, approval and promotion
 * switches, invoice type, data source and the current rows.
 */
package com.talnodex.commodity.order.view;

import com.talnodex.commodity.order.entity.CollapseOrderData;
import com.talnodex.purchase_sale_stock.order.data.enums.CodeVersion;

import java.util.List;

/**
 * 订单商品列表的宿主设置: 订单商品、修改订单界面实现, 商品行的 adapter 和 holder 从 context 读取
 */
public interface OrderCommoditySettings {

    boolean isNormalOrder();

    String getCustomerCode();

    /**
     * 只读 (不可编辑数量、价格)
     */
    boolean isPriceHidden();

    boolean isSpecialOrder();

    int getPricePrecision();

    /**
     * 数量小数位
     */
    int getAmountPrecision();

    String getWeightUnit();

    boolean isApprovalEnabled();

    boolean isAutoPromotionOff();

    boolean hasCartPromotion();

    /**
     * 有查看价格的权限
     */
    boolean isEditable();

    /**
     * 自由订货模式
     */
    boolean hasModifications();

    int getInvoiceType();

    CodeVersion getOrderData();

    List<CollapseOrderData> getOrderItems();
}
