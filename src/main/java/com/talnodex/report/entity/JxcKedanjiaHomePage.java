package com.talnodex.report.entity;

import com.talnodex.report.firstpage.ServerStateBase;

/**
 * The home card's average order prices (客单价): per order, per customer, and orders per customer.
 */
public class JxcKedanjiaHomePage extends ServerStateBase {
    private Double pricePerOrder;
    private Double pricePerCustomer;
    private Double averageOrderNum;

    public Double getPricePerOrder() {
        return pricePerOrder;
    }

    public Double getPricePerCustomer() {
        return pricePerCustomer;
    }

    public Double getAverageOrderNum() {
        return averageOrderNum;
    }
}
