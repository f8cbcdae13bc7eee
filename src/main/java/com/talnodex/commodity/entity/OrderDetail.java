package com.talnodex.commodity.entity;

import com.talnodex.purchase_sale_stock.order.data.enums.CodeVersion;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 订单详情
 */
public class OrderDetail implements Serializable {

    private String id;
    private String code;
    private String customerCode;
    private String customerName;
    private String statusText;
    private BigDecimal orderAmount;
    private BigDecimal payAmount;
    private long makeTime;
    private String comment;
    /**
     * 1: 特价订单
     */
    private int specialType;
    private boolean rollback;
    /**
     * 订货方式，见 OrderMethod
     */
    private int orderMethod;
    /**
     * 1: 已修改
     */
    private int isModified;
    /**
     * 1: 已核准
     */
    private int isCorrected;
    private CodeVersion codeVersion;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public long getMakeTime() {
        return makeTime;
    }

    public void setMakeTime(long makeTime) {
        this.makeTime = makeTime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getSpecialType() {
        return specialType;
    }

    public void setSpecialType(int specialType) {
        this.specialType = specialType;
    }

    public boolean isRollback() {
        return rollback;
    }

    public void setRollback(boolean rollback) {
        this.rollback = rollback;
    }

    public int getOrderMethod() {
        return orderMethod;
    }

    public void setOrderMethod(int orderMethod) {
        this.orderMethod = orderMethod;
    }

    public int getIsModified() {
        return isModified;
    }

    public void setIsModified(int isModified) {
        this.isModified = isModified;
    }

    public int getIsCorrected() {
        return isCorrected;
    }

    public void setIsCorrected(int isCorrected) {
        this.isCorrected = isCorrected;
    }

    public CodeVersion getCodeVersion() {
        return codeVersion;
    }

    public void setCodeVersion(CodeVersion codeVersion) {
        this.codeVersion = codeVersion;
    }
}
