/*
 * Holds category ids and a multiple flag kept as a string. isValid always returns true, so null
 * ids or a null flag pass and callers must check them.
 */
package com.talnodex.plugin.js.entity;

public class CategoryParam extends ParamBase {

    public String[] getCateId() {
        return cateId;
    }

    public String getMultiple() {
        return multiple;
    }

    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }

    public void setCateId(String[] cateId) {
        this.cateId = cateId;
    }

    private String[] cateId;
    private String multiple;

    @Override
    public boolean isValid() {
        return true;
    }
}
