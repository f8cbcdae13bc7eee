/*
 * isEdit is kept as the string the page sends, not a boolean; it is null when omitted.
 */
package com.talnodex.plugin.js.entity;

/**
 * biz.enterprise.customerChoose 的参数，isEdit为"1"时可编辑
 */
public class NetDataListParam {
    private String title;
    private String isEdit;

    public String getTitle() {
        return title;
    }

    public String getIsEdit() {
        return isEdit;
    }
}
