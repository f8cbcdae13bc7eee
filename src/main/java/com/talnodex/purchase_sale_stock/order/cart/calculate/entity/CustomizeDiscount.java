package com.talnodex.purchase_sale_stock.order.cart.calculate.entity;

import com.talnodex.purchase_sale_stock.order.data.enums.DiscountType;

import java.math.BigDecimal;

/**
 * Same three fields as the customize discount fields of CartCalculation. customizeDiscountType
 * decides whether the amount (MONEY) or the rate (DISCOUNT) applies.
 */
public class CustomizeDiscount {
    public DiscountType customizeDiscountType;
    public BigDecimal customizeDiscountAmount;
    public BigDecimal customizeDiscountRate;

    public CustomizeDiscount(DiscountType customizeDiscountType, BigDecimal customizeDiscountAmount, BigDecimal customizeDiscountRate) {
        this.customizeDiscountType = customizeDiscountType;
        this.customizeDiscountAmount = customizeDiscountAmount;
        this.customizeDiscountRate = customizeDiscountRate;
    }
}
