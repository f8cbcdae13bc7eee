/*
 * Serializable flags for two customer fields, name and address.
 */
package com.talnodex.deprecated._customernew.entity;

import java.io.Serializable;

/**
 * 客户修改设置: 哪些字段在编辑客户时不可修改; 模块目前提供 null, 即都可修改
 */
public class CustomerModifySettings implements Serializable {
    /**
     * Both flags default to false, which means unlocked, until a setter changes them.
     */
    private boolean nameLocked;
    private boolean addressLocked;

    public boolean isNameLocked() {
        return nameLocked;
    }

    public void setNameLocked(boolean nameLocked) {
        this.nameLocked = nameLocked;
    }

    public boolean isAddressLocked() {
        return addressLocked;
    }

    public void setAddressLocked(boolean addressLocked) {
        this.addressLocked = addressLocked;
    }
}
