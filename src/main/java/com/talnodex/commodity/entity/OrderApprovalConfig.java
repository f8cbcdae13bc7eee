/*
 * Holds one flag, whether order approval is on; it is false until setApprovalOpened sets it.
 */
package com.talnodex.commodity.entity;

import java.io.Serializable;

/**
 * 订单审批设置: 是否开启订单审批
 */
public class OrderApprovalConfig implements Serializable {
    private boolean approvalOpened;

    public boolean isApprovalOpened() {
        return approvalOpened;
    }

    public void setApprovalOpened(boolean approvalOpened) {
        this.approvalOpened = approvalOpened;
    }

}
