/*
 * Holds one visibility flag, false by default; always valid.
 */
package com.talnodex.plugin.js.entity;

public class VisibleParam extends ParamBase {

    private boolean visible;

    public boolean isVisible() {
        return visible;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
