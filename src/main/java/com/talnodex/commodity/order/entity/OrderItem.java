/*
 * Holds one goods line of a shipment with its sent and received quantities; setReceiveNum is the
 * only mutator and keeps receiveAmount in step with receiveNum and receiveUnitPrice.
 */
package com.talnodex.commodity.order.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 发货单的一种货品的收货: 名称、单位、发货数量, 收货数量、单价和金额
 */
public class OrderItem implements Serializable {
    private String modelSendId;
    private String commodityName;
    private String unitName;
    private BigDecimal sendNum;
    private BigDecimal receiveNum;
    private BigDecimal receiveUnitPrice;
    private BigDecimal receiveAmount;

    public String getModelSendId() {
        return modelSendId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public String getUnitName() {
        return unitName;
    }

    public BigDecimal getSendNum() {
        return sendNum;
    }

    public BigDecimal getReceiveNum() {
        return receiveNum;
    }

    /**
     * 收货金额随数量按单价重算
     */
    public void setReceiveNum(BigDecimal receiveNum) {
        this.receiveNum = receiveNum;
        // A null unit price leaves the amount null. For example, price 2.50 times quantity 4 gives
        // 10.00, because the scales add up. A null receiveNum with a non-null price makes multiply
        // throw NullPointerException.
        receiveAmount = receiveUnitPrice == null ? null : receiveUnitPrice.multiply(receiveNum);
    }

    public BigDecimal getReceiveUnitPrice() {
        return receiveUnitPrice;
    }

    public BigDecimal getReceiveAmount() {
        return receiveAmount;
    }
}
