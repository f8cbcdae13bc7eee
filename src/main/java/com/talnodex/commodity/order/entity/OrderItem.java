package com.talnodex.commodity.order.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 发货单的一种货品的收货: 收货数量、单价和金额
 */
public class OrderItem implements Serializable {
    private String modelSendId;
    private BigDecimal receiveNum;
    private BigDecimal receiveUnitPrice;
    private BigDecimal receiveAmount;

    public String getModelSendId() {
        return modelSendId;
    }

    public BigDecimal getReceiveNum() {
        return receiveNum;
    }

    public BigDecimal getReceiveUnitPrice() {
        return receiveUnitPrice;
    }

    public BigDecimal getReceiveAmount() {
        return receiveAmount;
    }
}
