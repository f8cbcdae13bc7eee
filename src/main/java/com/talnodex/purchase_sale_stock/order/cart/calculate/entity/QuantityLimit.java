/*
 * Bundles a line's minimum and maximum order quantity, the message formats shown when either limit
 * is crossed, and the warehouse settings.
 */
package com.talnodex.purchase_sale_stock.order.cart.calculate.entity;

import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseConfig;

import java.math.BigDecimal;

public class QuantityLimit {
    /**
     * Marks an unlimited maximum. Because maxOrderQuantity is a BigDecimal, test it with
     * compareTo, since equals also compares scale.
     */
    public static final int NO_MAX_ORDER_QUANTITY = -1;//最大购买量不做限制

    /**
     * 当前单位下的最小订货量
     */
    public BigDecimal minOrderQuantity;
    /**
     * 最大订货量
     */
    public BigDecimal maxOrderQuantity;
    /**
     * 订货量不能小于最小订货量
     */
    public String onMinLimitToastDescFormat;
    /**
     * 订货量不能大于最大库存量
     */
    public String onMaxLimitToastDescFormat;
    /**
     * 仓库配置
     */
    public WarehouseConfig warehouseConfig;
}
