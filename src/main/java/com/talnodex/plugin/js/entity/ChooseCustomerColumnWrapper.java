/*
 * Wraps one ChooseCustomerColumnParam under params; it doesn't extend ParamBase, so it has no
 * isValid, and toString embeds the toString of params.
 */
package com.talnodex.plugin.js.entity;

public class ChooseCustomerColumnWrapper {
    private ChooseCustomerColumnParam params;

    public ChooseCustomerColumnParam getParams() {
        return params;
    }

    public void setParams(ChooseCustomerColumnParam params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "ChooseCustomerColumnEntityWrapper{" +
                "params=" + params +
                '}';
    }
}
