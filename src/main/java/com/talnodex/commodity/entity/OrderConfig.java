/*
 * Pairs the logistics switch with the list of subscribed express companies. The flag starts false
 * and the list starts null until their setters run, and the setter stores the given list itself
 * rather than a copy.
 */
package com.talnodex.commodity.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单物流设置: 是否启用物流, 订阅的快递公司
 */
public class OrderConfig implements Serializable {
    private boolean enableLogistics;
    private List<ExpressConfig.ExpressCompany> subscribeExpressCode;

    public boolean isEnableLogistics() {
        return enableLogistics;
    }

    public void setEnableLogistics(boolean enableLogistics) {
        this.enableLogistics = enableLogistics;
    }

    public List<ExpressConfig.ExpressCompany> getSubscribeExpressCode() {
        return subscribeExpressCode;
    }

    public void setSubscribeExpressCode(List<ExpressConfig.ExpressCompany> subscribeExpressCode) {
        this.subscribeExpressCode = subscribeExpressCode;
    }

}
