/*
 * Collects one payment entry: its order id, separate amounts for advance, return and offline
 * money, the pay time as a long, the receiving account id, a remark and attachments. Every field
 * has a plain getter and setter and starts null or 0. Nothing here adds the three amounts together
 * or checks them.
 */
package com.talnodex.commodity.entity;

import com.talnodex.visit.entity.AttachmentEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 一笔收款: 所属订单, 使用的预收款、退货款和线下收款金额, 收款时间, 收款账户, 备注和附件
 */
public class PaymentInfo implements Serializable {
    private String orderId;
    /**
     * Each amount is a separate BigDecimal left null until set, so a sum of the three has to
     * handle null.
     */
    private BigDecimal advanceAccount;
    private BigDecimal returnAccount;
    private BigDecimal offlineAccount;
    private long payTime;
    private String collectingAccountId;
    private String comment;
    private List<AttachmentEntity> attachments;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public BigDecimal getAdvanceAccount() {
        return advanceAccount;
    }

    public void setAdvanceAccount(BigDecimal advanceAccount) {
        this.advanceAccount = advanceAccount;
    }

    public BigDecimal getReturnAccount() {
        return returnAccount;
    }

    public void setReturnAccount(BigDecimal returnAccount) {
        this.returnAccount = returnAccount;
    }

    public BigDecimal getOfflineAccount() {
        return offlineAccount;
    }

    public void setOfflineAccount(BigDecimal offlineAccount) {
        this.offlineAccount = offlineAccount;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public String getCollectingAccountId() {
        return collectingAccountId;
    }

    public void setCollectingAccountId(String collectingAccountId) {
        this.collectingAccountId = collectingAccountId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<AttachmentEntity> getAttachments() {
        return attachments;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getAttachments.
     */
    public void setAttachments(List<AttachmentEntity> attachments) {
        this.attachments = attachments;
    }
}
