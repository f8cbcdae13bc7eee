/*
 * Serializable bundle of a visit template id, a customer detail and that customer's list of update
 * columns, exposed through plain getters and setters.
 */
package com.talnodex.plugin.js.entity;

import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.entity.CustomerUpdateColumn;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of an instance throws NotSerializableException if customerData or a config
 * element is non-null and its class isn't Serializable. The config field is typed as ArrayList,
 * which is itself Serializable.
 */
public class CustomerVisitData implements Serializable {

    private String visitTemplateId;

    private CustomerDetail customerData;

    private ArrayList<CustomerUpdateColumn> config;

    public String getVisitTemplateId() {
        return visitTemplateId;
    }

    public void setVisitTemplateId(String visitTemplateId) {
        this.visitTemplateId = visitTemplateId;
    }

    public CustomerDetail getCustomerData() {
        return customerData;
    }

    public void setCustomerData(CustomerDetail customerData) {
        this.customerData = customerData;
    }

    public ArrayList<CustomerUpdateColumn> getConfig() {
        return config;
    }

    public void setConfig(ArrayList<CustomerUpdateColumn> config) {
        this.config = config;
    }
}
