/*
 * One current approver, with a code and a name; it is Serializable so it can travel in intents or
 * bundles.
 */
package com.talnodex.approval.data.entity;

import java.io.Serializable;

/**
 * 当前审批人
 */
public class ApprovalApprover implements Serializable {
    private String code;
    private String name;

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
}
