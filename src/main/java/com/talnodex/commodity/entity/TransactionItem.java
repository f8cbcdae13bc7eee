package com.talnodex.commodity.entity;

import java.io.Serializable;

/**
 * One step of the order flow in TransactionRecords: status is the order status that the step
 * holds the order in (12 financial audit, 13 warehouse-out audit, 14 delivery confirmation, 15
 * receipt confirmation; 21-23 for returns), enable whether the enterprise turned the step on.
 */
public class TransactionItem implements Serializable {
    private int status;
    private String name;
    private boolean enable;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
