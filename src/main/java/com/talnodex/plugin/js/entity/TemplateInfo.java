/*
 * Holds a template id and type with getters only; nothing in this class assigns them.
 */
package com.talnodex.plugin.js.entity;

public class TemplateInfo {
    private String templateId;
    private String templateType;

    public String getTemplateId() {
        return templateId;
    }

    public String getTemplateType() {
        return templateType;
    }
}
