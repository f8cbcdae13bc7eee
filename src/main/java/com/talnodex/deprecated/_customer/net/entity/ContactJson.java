/*
 * Serializable contact form bean with fixed, custom and template columns. It has the same shape as
 * ContactSubmitData but also has getters, so it can be read back.
 */
package com.talnodex.deprecated._customer.net.entity;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;

/**
 * 联系人的表单数据: 固定栏位、自定义栏位和模板表单(deployColumn)
 */
public class ContactJson implements Serializable {
    private FixedColumn fixedColumn;
    private List<CustomColumn> customColumn;
    /**
     * The template form stays a Gson JsonObject, so its keys need no fixed class.
     */
    private JsonObject deployColumn;

    public FixedColumn getFixedColumn() {
        return fixedColumn;
    }

    public void setFixedColumn(FixedColumn fixedColumn) {
        this.fixedColumn = fixedColumn;
    }

    public List<CustomColumn> getCustomColumn() {
        return customColumn;
    }

    public void setCustomColumn(List<CustomColumn> customColumn) {
        this.customColumn = customColumn;
    }

    public JsonObject getDeployColumn() {
        return deployColumn;
    }

    public void setDeployColumn(JsonObject deployColumn) {
        this.deployColumn = deployColumn;
    }
}
