/*
 * Describes which cart is meant: a customer code, one of the four type constants, an optional
 * order id and a re-buy flag. The constructors fix these values once, the is-methods compare the
 * type with the constants, and equals and hashCode cover all four fields, so two separately built
 * instances with the same values address the same cart.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.update;

import java.io.Serializable;

/**
 * 购物车类型: 一个客户的一种购物车, 用作 CartCalculator 的键
 */
public class CartType implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 采购
     */
    public static final int TYPE_BUY = 1;
    /**
     * 退货
     */
    public static final int TYPE_REFUND = 2;
    /**
     * 修改订单
     */
    public static final int TYPE_ORDER = 3;
    /**
     * 修改已下单订单(已下单的商品不允许编辑)
     */
    public static final int TYPE_COMPLETE_ORDER = 4;

    private String customerCode;
    private int type;
    private Long orderId;
    private boolean reBuy;

    /**
     * Shorthand for a purchase or return cart with reBuy false.
     */
    public CartType(String customerCode, boolean buy) {
        this(customerCode, buy, false);
    }

    /**
     * buy true gives TYPE_BUY and false gives TYPE_REFUND; orderId stays null.
     */
    public CartType(String customerCode, boolean buy, boolean reBuy) {
        this.customerCode = customerCode;
        this.type = buy ? TYPE_BUY : TYPE_REFUND;
        this.reBuy = reBuy;
    }

    /**
     * The type is stored as given, without a check against the constants, and reBuy stays false.
     */
    public CartType(String customerCode, int type, Long orderId) {
        this.customerCode = customerCode;
        this.type = type;
        this.orderId = orderId;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public int getType() {
        return type;
    }

    public Long getOrderId() {
        return orderId;
    }

    public boolean isBuy() {
        return type == TYPE_BUY;
    }

    public boolean isRefund() {
        return type == TYPE_REFUND;
    }

    public boolean isOrder() {
        return type == TYPE_ORDER;
    }

    public boolean isCompleteOrder() {
        return type == TYPE_COMPLETE_ORDER;
    }

    public boolean isReBuy() {
        return reBuy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CartType that = (CartType) o;
        if (type != that.type || reBuy != that.reBuy) {
            return false;
        }
        if (customerCode != null ? !customerCode.equals(that.customerCode) : that.customerCode != null) {
            return false;
        }
        return orderId != null ? orderId.equals(that.orderId) : that.orderId == null;
    }

    @Override
    public int hashCode() {
        // The usual 31-multiplier hash over customerCode, type, orderId and reBuy, with nulls and
        // false counting 0; a null code with type 2 and nothing else gives 31*(31*2+0)+0 = 1922.
        int result = customerCode != null ? customerCode.hashCode() : 0;
        result = 31 * result + type;
        result = 31 * result + (orderId != null ? orderId.hashCode() : 0);
        result = 31 * result + (reBuy ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CartType{customerCode=" + customerCode + ", type=" + type + ", orderId=" + orderId + ", reBuy=" + reBuy + "}";
    }
}
