/*
 * data holds the selected orders as one string, not a list; multi is false when omitted.
 */
package com.talnodex.plugin.js.entity;

/**
 * biz.enterprise.orderChoose 的参数：是否多选及已选订单
 */
public class OrderListParam {
    private boolean multi;
    private String data;

    public boolean isMulti() {
        return multi;
    }

    public String getData() {
        return data;
    }
}
