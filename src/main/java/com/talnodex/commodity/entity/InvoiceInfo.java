/*
 * Declares access to invoice details: content, title, taxpayer number, address, phone, deposit
 * bank and account, plus a choice among a normal invoice, a value-added invoice or no invoice.
 */
package com.talnodex.commodity.entity;

public interface InvoiceInfo {
    String getInvoiceContent();

    void setInvoiceContent(String string);

    boolean isUseNormalInvoice();

    /**
     * The three choice setters take no argument, so each call selects its own mode. Whether a call
     * clears the other two modes is left to implementers.
     */
    void setUseNormalInvoice();

    boolean isUseValueAddedInvoice();

    void setUseValueAddedInvoice();

    boolean isNotUseInvoice();

    void setNotUseInvoice();

    String getInvoiceTitle();

    void setInvoiceTitle(String string);

    String getInvoiceTaxpayerNumber();

    void setInvoiceTaxpayerNumber(String string);

    String getInvoiceAddress();

    void setInvoiceAddress(String string);

    String getInvoicePhone();

    void setInvoicePhone(String string);

    String getInvoiceDepositBank();

    void setInvoiceDepositBank(String string);

    String getInvoiceBankAccount();

    void setInvoiceBankAccount(String string);

    String getRelatedCustomerCode();
}
