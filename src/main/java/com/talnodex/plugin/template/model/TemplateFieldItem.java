/*
 * Field definition of one template, holding its id and a raw JSON element.
 */
package com.talnodex.plugin.template.model;

import android.text.TextUtils;

import com.google.gson.JsonElement;

/**
 * 一个模板的字段定义
 */
public class TemplateFieldItem {
    public String templateId;
    public JsonElement templateFields;

    /**
     * Needs a non-empty id and a non-null fields element.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(templateId) && templateFields != null;
    }
}
