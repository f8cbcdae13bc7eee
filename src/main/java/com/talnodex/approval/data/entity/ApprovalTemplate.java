/*
 * Describes one approval template by id, name, icon and description; ApprovalGroup holds lists of
 * these.
 */
package com.talnodex.approval.data.entity;

import java.io.Serializable;

/**
 * 审批模板
 */
public class ApprovalTemplate implements Serializable {
    /**
     * Has the same long type as ApprovalProcess.templateId and as the templateIds lists carried by
     * ApprovalFilter and ApprovalQuery.
     */
    private long templateId;
    private String name;
    private String icon;
    private String description;

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
