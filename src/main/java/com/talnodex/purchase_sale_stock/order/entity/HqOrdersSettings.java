/*
 * Holds four on/off switches of the order flow: order audit, finance audit, warehouse audit and
 * consignment confirmation, each with a plain getter and setter and no other logic. A new instance
 * has all four false. It is Serializable, so it can be stored or passed as a whole, and
 * OrdersSettings extends it without adding fields.
 */
package com.talnodex.purchase_sale_stock.order.entity;

import java.io.Serializable;

/**
 * 订单设置(同步任务存为 hqorderssettingskey1)
 */
public class HqOrdersSettings implements Serializable {
    private boolean enableOrderAudit;
    private boolean enableFinanceAudit;
    private boolean enableWarehouseAudit;
    private boolean enableConsignmentConfirmation;

    public boolean isEnableOrderAudit() {
        return enableOrderAudit;
    }

    public void setEnableOrderAudit(boolean enableOrderAudit) {
        this.enableOrderAudit = enableOrderAudit;
    }

    public boolean isEnableFinanceAudit() {
        return enableFinanceAudit;
    }

    public void setEnableFinanceAudit(boolean enableFinanceAudit) {
        this.enableFinanceAudit = enableFinanceAudit;
    }

    public boolean isEnableWarehouseAudit() {
        return enableWarehouseAudit;
    }

    public void setEnableWarehouseAudit(boolean enableWarehouseAudit) {
        this.enableWarehouseAudit = enableWarehouseAudit;
    }

    public boolean isEnableConsignmentConfirmation() {
        return enableConsignmentConfirmation;
    }

    public void setEnableConsignmentConfirmation(boolean enableConsignmentConfirmation) {
        this.enableConsignmentConfirmation = enableConsignmentConfirmation;
    }

}
