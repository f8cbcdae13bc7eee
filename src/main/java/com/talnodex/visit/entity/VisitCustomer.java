/*
 * Plain bean for a customer's code, name and address; each field has a getter and a setter with no
 * checks, so any of them stays null until it is set.
 */
package com.talnodex.visit.entity;

/**
 * A scheduled customer as the list of customers without an address shows it.
 */
public class VisitCustomer {
    private String customerCode;
    private String customerName;
    private String customerAddress;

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

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }
}
