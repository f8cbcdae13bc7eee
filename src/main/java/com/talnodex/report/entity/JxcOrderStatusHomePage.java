package com.talnodex.report.entity;

import com.talnodex.report.firstpage.ServerStateBase;

/**
 * The home card's order handling state (订单处理状态): orders waiting in each audit step, the completed ones and the share completed.
 */
public class JxcOrderStatusHomePage extends ServerStateBase {
    private String waitOrderAudit;
    private String waitFinanceAudit;
    private String waitOutStorageAudit;
    private String waitDeliverGoodsAudit;
    private String orderCompleteCount;
    private String orderCompletePercent;

    public String getWaitOrderAudit() {
        return waitOrderAudit;
    }

    public String getWaitFinanceAudit() {
        return waitFinanceAudit;
    }

    public String getWaitOutStorageAudit() {
        return waitOutStorageAudit;
    }

    public String getWaitDeliverGoodsAudit() {
        return waitDeliverGoodsAudit;
    }

    public String getOrderCompleteCount() {
        return orderCompleteCount;
    }

    public String getOrderCompletePercent() {
        return orderCompletePercent;
    }
}
