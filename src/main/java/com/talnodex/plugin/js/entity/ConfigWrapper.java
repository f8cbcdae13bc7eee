/*
 * Wraps a ConfigParam under params; isValid only checks that params is non-null, not its contents.
 */
package com.talnodex.plugin.js.entity;

public class ConfigWrapper extends ParamBase {

    private ConfigParam params;

    public ConfigParam getParams() {
        return params;
    }

    public void setParams(ConfigParam params) {
        this.params = params;
    }

    @Override
    public boolean isValid() {
        return params != null;
    }
}
