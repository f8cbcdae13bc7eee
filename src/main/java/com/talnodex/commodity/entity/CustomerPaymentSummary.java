/*
 * Holds a customer's payment summary: unpaid, paid, receivable, pending, refund and unconfirmed
 * amounts, the order and customer they belong to, and one page of payment records in the inner
 * PaymentPage. All members are stored and returned as given, with no derivation between them, so a
 * total is never checked against its parts. Unset BigDecimal and String fields read as null, unset
 * long fields as 0 and the boolean as false.
 */
package com.talnodex.commodity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 客户欠款
 */
public class CustomerPaymentSummary implements Serializable {

    private String customerCode;
    private BigDecimal unpaid;//未付款
    private BigDecimal paid;//已付款
    private BigDecimal yingShou;//应收款
    private BigDecimal daiShou;//待收款
    /**
     * total, refund, unconfirm and unconfirmRefund carry no rule in this class; they are only
     * filled and read through their accessors.
     */
    private BigDecimal total;
    private BigDecimal refund;
    private BigDecimal unconfirm;
    private BigDecimal unconfirmRefund;
    /**
     * Holds a PaymentPage with paging counters rather than a bare list; the records themselves sit
     * in its records field.
     */
    private PaymentPage paymentList;
    private long specialType;
    private long payStatus;
    private String customerName;
    private String orderNo;
    private String orderId;
    /**
     * The accessors below are named for a property refundRecords, while the field is
     * isRefundRecords. Tools that read fields by reflection see the field name, and bean-style
     * tools see refundRecords.
     */
    private boolean isRefundRecords;//是否为退货单的回款记录

    public BigDecimal getYingShou() {
        return yingShou;
    }

    public void setYingShou(BigDecimal yingShou) {
        this.yingShou = yingShou;
    }

    public BigDecimal getDaiShou() {
        return daiShou;
    }

    public void setDaiShou(BigDecimal daiShou) {
        this.daiShou = daiShou;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public BigDecimal getRefund() {
        return refund;
    }

    public void setRefund(BigDecimal refund) {
        this.refund = refund;
    }

    public BigDecimal getUnconfirmRefund() {
        return unconfirmRefund;
    }

    public void setUnconfirmRefund(BigDecimal unconfirmRefund) {
        this.unconfirmRefund = unconfirmRefund;
    }

    public boolean isRefundRecords() {
        return isRefundRecords;
    }

    public void setRefundRecords(boolean refundRecords) {
        isRefundRecords = refundRecords;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public BigDecimal getPaid() {
        return paid;
    }

    public void setPaid(BigDecimal paid) {
        this.paid = paid;
    }

    public long getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(long payStatus) {
        this.payStatus = payStatus;
    }

    public long getSpecialType() {
        return specialType;
    }

    public void setSpecialType(long specialType) {
        this.specialType = specialType;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public BigDecimal getUnconfirm() {
        return unconfirm;
    }

    public void setUnconfirm(BigDecimal unconfirm) {
        this.unconfirm = unconfirm;
    }

    public BigDecimal getUnpaid() {
        return unpaid;
    }

    public void setUnpaid(BigDecimal unpaid) {
        this.unpaid = unpaid;
    }

    public PaymentPage getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(PaymentPage paymentList) {
        this.paymentList = paymentList;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing CustomerPaymentSummary,
     * and Java serialization of a page also writes out that enclosing object.
     */
    public class PaymentPage implements Serializable {
        /**
         * pageCount, pageNo, pageSize and recordCount are stored independently. Nothing here
         * derives pageCount from recordCount and pageSize, so whoever fills them must keep them
         * consistent.
         */
        private long pageCount;
        private long pageNo;
        private long pageSize;
        private long recordCount;
        private List<PaymentRecord> records;

        public long getPageCount() {
            return pageCount;
        }

        public void setPageCount(long pageCount) {
            this.pageCount = pageCount;
        }

        public long getPageNo() {
            return pageNo;
        }

        public void setPageNo(long pageNo) {
            this.pageNo = pageNo;
        }

        public long getPageSize() {
            return pageSize;
        }

        public void setPageSize(long pageSize) {
            this.pageSize = pageSize;
        }

        public long getRecordCount() {
            return recordCount;
        }

        public void setRecordCount(long recordCount) {
            this.recordCount = recordCount;
        }

        public List<PaymentRecord> getRecords() {
            return records;
        }

        public void setRecords(List<PaymentRecord> records) {
            this.records = records;
        }
    }
}
