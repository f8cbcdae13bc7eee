/*
 * Wraps MapPointParams under params; isValid only checks that params is non-null.
 */
package com.talnodex.plugin.js.entity;

public class InfoParam extends ParamBase {

    private MapPointParams params;

    public MapPointParams getParams() {
        return params;
    }

    public void setParams(MapPointParams params) {
        this.params = params;
    }

    @Override
    public boolean isValid() {
        return params != null;
    }
}
