/*
 * Read-only contact record with no setters or constructor, so its code, name and customerCode are
 * filled only by deserialization.
 */
package com.talnodex.visit.entity;

import java.io.Serializable;

/**
 * 日程关联客户的一个联系人
 */
public class ScheduleCustomerContact implements Serializable {
    private String code;
    private String name;
    private String customerCode;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getCustomerCode() {
        return customerCode;
    }
}
