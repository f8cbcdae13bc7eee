/*
 * Wraps a FilterItem under params; valid only when params is non-null, and its contents are
 * unchecked.
 */
package com.talnodex.plugin.js.entity;

public class RequestWrapper extends ParamBase {
    private FilterItem params;

    public FilterItem getParams() {
        return params;
    }

    public void setParams(FilterItem params) {
        this.params = params;
    }

    @Override
    public boolean isValid() {
        return params!= null;
    }
}
