/*
 * Serializable invoice details for a customer's order: the invoice type, title, content, taxpayer
 * number, tax rate, and an address, phone, bank and account. The bean has one getter and setter
 * per field and no validation. Fields that are never set stay null, except invoiceType, which is a
 * primitive. Nothing here ties the bank and address fields to the invoice type.
 */
package com.talnodex.commodity.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 订单的发票信息: invoiceType 0 普通发票, 1 增值税专用发票 (另有地址、电话、开户行和账号)
 */
public class CommodityOrderInfo implements Serializable {
    private String customerCode;
    /**
     * A primitive int, so an unset type reads as 0, which the class comment names as the ordinary
     * invoice.
     */
    private int invoiceType;
    private String title;
    private String content;
    private String taxpayerNumber;
    /**
     * The class comment gives address, phone, bank and account meaning for type 1 only. Switching
     * to type 0 does not clear them, so stale values remain unless the caller resets them.
     */
    private String address;
    private String phone;
    private String depositBank;
    private String bankAccount;
    /**
     * Held as a BigDecimal and null until set. Callers must handle null before doing arithmetic
     * with it.
     */
    private BigDecimal taxRate;

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTaxpayerNumber() {
        return taxpayerNumber;
    }

    public void setTaxpayerNumber(String taxpayerNumber) {
        this.taxpayerNumber = taxpayerNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDepositBank() {
        return depositBank;
    }

    public void setDepositBank(String depositBank) {
        this.depositBank = depositBank;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public BigDecimal getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
    }
}
