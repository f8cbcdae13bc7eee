package com.talnodex.report.entity;

import java.io.Serializable;

/**
 * Request of the order receipt (collected money) report: the time range of the orders.
 */
public class OrderReceiveMoneyParams implements Serializable {
    private String startTime;
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
