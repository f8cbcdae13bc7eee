/*
 * Wraps a SettingParam under params; isValid only checks that params is non-null.
 */
package com.talnodex.plugin.js.entity;

public class SettingWrapper extends ParamBase{
    private SettingParam params;

    public SettingParam getParams() {
        return params;
    }

    public void setParams(SettingParam params) {
        this.params = params;
    }

    @Override
    public boolean isValid() {
        return params != null;
    }
}
