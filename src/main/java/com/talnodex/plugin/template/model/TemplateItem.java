/*
 * Template definition as sent by the server; dbFormat copies it into the database Template entity.
 */
package com.talnodex.plugin.template.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.db.entity.Template;

/**
 * 服务器下发的模板定义
 */
public class TemplateItem {
    public String templateId;
    public String templateName;
    public String templateType;
    public Integer isDefault;
    public String lastUpdateTime;
    public JsonElement templateFields;

    /**
     * 转为数据库中的模板，字段为空时存null
     */
    public Template dbFormat() {
        // Copies each field as it is, except templateFields, which becomes JSON text. For example,
        // {"a":1} is stored as "{\"a\":1}", and a missing or JSON-null value is stored as null.
        Template template = new Template();
        template.setTemplateId(templateId);
        template.setTemplateName(templateName);
        template.setTemplateType(templateType);
        template.setIsDefault(isDefault);
        template.setLastUpdateTime(lastUpdateTime);
        template.setTemplateFields(templateFields == null || templateFields.isJsonNull() ? null : new Gson().toJson(templateFields));
        return template;
    }
}
