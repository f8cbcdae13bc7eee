/*
 * One entry of the search results, with id, code, name and an optional nested CustomerDetail, plus
 * a selection flag kept only on the device.
 */
package com.talnodex.customer.data.entity;

import java.io.Serializable;

/**
 * 客户搜索结果中的一条; selected 为选择页中的选中状态
 */
public class CustomerRecord implements Serializable {
    private long id;
    private String code;
    private String name;
    private CustomerDetail detail;
    /**
     * transient keeps the flag out of Java serialisation and out of Gson, so it reads false after
     * any such round trip and is never sent.
     */
    private transient boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CustomerDetail getDetail() {
        return detail;
    }

    public void setDetail(CustomerDetail detail) {
        this.detail = detail;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
