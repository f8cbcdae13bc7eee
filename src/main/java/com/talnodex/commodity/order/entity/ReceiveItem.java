/*
 * An immutable value whose five final fields are set only by the constructor, in argument order
 * (receiveNum, receiveUnitPrice, receiveAmount, modelSendId, sendId); the amount is stored as
 * given, not computed from quantity and price.
 */
package com.talnodex.commodity.order.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 提交的一种货品的入库: 数量、单价、金额, 发货单的货品和发货单
 */
public class ReceiveItem implements Serializable {
    private final BigDecimal receiveNum;
    private final BigDecimal receiveUnitPrice;
    private final BigDecimal receiveAmount;
    private final String modelSendId;
    private final String sendId;

    public ReceiveItem(BigDecimal receiveNum, BigDecimal receiveUnitPrice, BigDecimal receiveAmount, String modelSendId, String sendId) {
        this.receiveNum = receiveNum;
        this.receiveUnitPrice = receiveUnitPrice;
        this.receiveAmount = receiveAmount;
        this.modelSendId = modelSendId;
        this.sendId = sendId;
    }
}
