/*
 * Groups one customer's followers under customerCode; getFollowers in CustomerDataSource delivers
 * a list of these, and emp holds the individual CustomerFollowerItem entries.
 */
package com.talnodex.customer.data.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 客户的跟进人列表
 */
public class CustomerFollowerInfo implements Serializable {
    private String customerCode;
    private List<CustomerFollowerItem> emp;

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public List<CustomerFollowerItem> getEmp() {
        return emp;
    }

    public void setEmp(List<CustomerFollowerItem> emp) {
        this.emp = emp;
    }
}
