package com.talnodex.entity;

import java.util.List;

/**
 * A list of report-order items under its key (added, not added, plugin, auto-subscribed reports).
 */
public class ReportFormGroup {

    private String key;
    private List<ReportFormItem> value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<ReportFormItem> getValue() {
        return value;
    }

    public void setValue(List<ReportFormItem> value) {
        this.value = value;
    }
}
