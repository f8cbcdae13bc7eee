/*
 * Carries three freight amounts for an order, exposed only through getters; nothing in the class
 * sets a default, so any of them can be null.
 */
package com.talnodex.commodity.order.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 订单的运费: 订单运费、已发货记录的运费和剩余运费
 */
public class FreightInfo implements Serializable {
    private BigDecimal orderFreight;
    private BigDecimal sendFreight;
    private BigDecimal remainFreight;

    public BigDecimal getOrderFreight() {
        return orderFreight;
    }

    public BigDecimal getSendFreight() {
        return sendFreight;
    }

    public BigDecimal getRemainFreight() {
        return remainFreight;
    }
}
