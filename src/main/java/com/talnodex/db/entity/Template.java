/*
 * Serializable bean for one custom template: its id, name, type, default flag, server update time
 * and field definitions, with each accessor reading or writing one field directly.
 */
package com.talnodex.db.entity;

import java.io.Serializable;

/**
 * 自定义模板（拜访、日志、客户等）
 */
public class Template implements Serializable {

    private String templateId;
    private String templateName;
    private String templateType;
    /**
     * Boxed Integer, so an unset flag reads as null rather than 0.
     */
    private Integer isDefault;
    /**
     * The server time is kept as text, not as a number.
     */
    private String lastUpdateTime;
    /**
     * The field definitions are held as one string, and nothing in this class parses them.
     */
    private String templateFields;

    public Template() {
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public Integer getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getTemplateFields() {
        return templateFields;
    }

    public void setTemplateFields(String templateFields) {
        this.templateFields = templateFields;
    }

}
