package com.talnodex.report.entity;

import com.talnodex.report.firstpage.ServerStateBase;

/**
 * The home card's receipts (待收款跟踪): the amount received, still to receive, and the total of the period.
 */
public class JxcReceiveMoneyHomePage extends ServerStateBase {
    private Double receivedAmount;
    private Double unreceivedAmount;
    private Double totalAmount;

    public Double getReceivedAmount() {
        return receivedAmount;
    }

    public Double getUnreceivedAmount() {
        return unreceivedAmount;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }
}
