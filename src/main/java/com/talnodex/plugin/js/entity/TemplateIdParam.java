/*
 * Carries one template id, exposed only through a getter.
 */
package com.talnodex.plugin.js.entity;

public class TemplateIdParam {
    private String templateId;

    public String getTemplateId() {
        return templateId;
    }
}
