/*
 * Bean that holds the contact form to submit and has only setters. The template part stays a raw
 * Gson JsonObject, so any template keys pass through unchanged.
 */
package com.talnodex.deprecated._customer.net.entity;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * 提交的联系人表单: 固定栏位、自定义栏位和模板表单(deployColumn)
 */
public class ContactSubmitData {
    private FixedColumn fixedColumn;
    private List<CustomColumn> customColumn;
    private JsonObject deployColumn;

    public void setFixedColumn(FixedColumn fixedColumn) {
        this.fixedColumn = fixedColumn;
    }

    public void setCustomColumn(List<CustomColumn> customColumn) {
        this.customColumn = customColumn;
    }

    public void setDeployColumn(JsonObject deployColumn) {
        this.deployColumn = deployColumn;
    }
}
