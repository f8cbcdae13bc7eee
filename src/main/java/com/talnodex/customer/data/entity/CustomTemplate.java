/*
 * Serializable wrapper for a template's custom field settings; getCustomOptions returns null until
 * a list is set.
 */
package com.talnodex.customer.data.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 模板详情中的自定义字段设置
 */
public class CustomTemplate implements Serializable {
    private List<CommoditySettingOption> customOptions;

    public List<CommoditySettingOption> getCustomOptions() {
        return customOptions;
    }

    public void setCustomOptions(List<CommoditySettingOption> customOptions) {
        this.customOptions = customOptions;
    }
}
