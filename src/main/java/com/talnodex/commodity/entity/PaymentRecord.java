package com.talnodex.commodity.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 回款记录: one row of CustomerPaymentSummary.PaymentPage (a payment of an order, or a refund of a
 * return order): amount, time, account, who entered it, and whether it is confirmed.
 */
public class PaymentRecord implements Serializable {
    private String id;
    private BigDecimal amount;
    private long payTime;
    private String accountName;
    private String operatorName;
    /**
     * 1 已确认, 0 待确认, 2 已作废
     */
    private int status;

    public String getId() {
        return id;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public long getPayTime() {
        return payTime;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public int getStatus() {
        return status;
    }
}
