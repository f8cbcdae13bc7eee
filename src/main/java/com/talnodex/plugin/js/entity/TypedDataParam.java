/*
 * Pairs a type string with nested data holding a fixedType string; always valid, so both may be
 * null.
 */
package com.talnodex.plugin.js.entity;

public class TypedDataParam extends ParamBase {

    private String type;

    private FixedTypeData data;

    @Override
    public boolean isValid() {
        return true;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public FixedTypeData getData() {
        return data;
    }

    public void setData(FixedTypeData data) {
        this.data = data;
    }

    /**
     * Nested holder read through getData().getFixedType(), which throws NullPointerException if
     * data was never set.
     */
    public static class FixedTypeData {
        private String fixedType;

        public String getFixedType() {
            return fixedType;
        }

        public void setFixedType(String fixedType) {
            this.fixedType = fixedType;
        }
    }
}
