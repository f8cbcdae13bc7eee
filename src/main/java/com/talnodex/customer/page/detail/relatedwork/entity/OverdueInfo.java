/*
 * Read-only holder of a customer's overdue figures; it has getters only, so nothing in it sets the
 * fields.
 */
package com.talnodex.customer.page.detail.relatedwork.entity;

import java.math.BigDecimal;

/**
 * 客户的逾期概况: checked 为 0 时显示订单待收款金额 receiptTotal, 否则显示实时应收 receiptTotalNow;
 * overdueMoney 逾期金额, overdueTime 逾期天数.
 */
public class OverdueInfo {
    /**
     * As a primitive, checked is 0 when never set, which selects receiptTotal by the rule above.
     */
    private int checked;
    private BigDecimal receiptTotal;
    private BigDecimal receiptTotalNow;
    private BigDecimal overdueMoney;
    private BigDecimal overdueTime;

    public int getChecked() {
        return checked;
    }

    public BigDecimal getReceiptTotal() {
        return receiptTotal;
    }

    public BigDecimal getReceiptTotalNow() {
        return receiptTotalNow;
    }

    public BigDecimal getOverdueMoney() {
        return overdueMoney;
    }

    public BigDecimal getOverdueTime() {
        return overdueTime;
    }
}
