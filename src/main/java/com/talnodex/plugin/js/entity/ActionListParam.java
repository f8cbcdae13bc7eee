/*
 * Carries an array of function/action code items, each with its own belongCode array; isValid
 * requires at least one item.
 */
package com.talnodex.plugin.js.entity;

public class ActionListParam extends ParamBase {

    public static class ActionItem {
        public String functionCode;
        public String actionCode;
        public String[] belongCode;
    }

    public ActionItem[] params;

    @Override
    public boolean isValid() {
        return params != null && params.length > 0;
    }
}
