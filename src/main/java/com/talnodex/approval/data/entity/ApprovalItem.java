/*
 * One name/value pair of form content, together with its display text.
 */
package com.talnodex.approval.data.entity;

import java.io.Serializable;

/**
 * 审批列表中显示的一项表单内容, 显示为 "名称：值"
 */
public class ApprovalItem implements Serializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Null parts print as empty text, so name "A" with a null value gives "A：" with a
        // full-width colon.
        return (name == null ? "" : name) + "：" + (value == null ? "" : value);
    }
}
