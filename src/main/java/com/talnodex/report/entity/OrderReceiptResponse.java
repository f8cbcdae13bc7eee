package com.talnodex.report.entity;

import java.io.Serializable;

/**
 * Order receipt report: what the orders of the period are worth, what was collected and what is
 * still to collect.
 */
public class OrderReceiptResponse implements Serializable {
    private String orderAmount;
    private String receivedAmount;
    private String unreceivedAmount;

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getReceivedAmount() {
        return receivedAmount;
    }

    public String getUnreceivedAmount() {
        return unreceivedAmount;
    }
}
