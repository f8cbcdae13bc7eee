package com.talnodex.plugin.js.entity;

import java.util.ArrayList;

/**
 * params of ChooseCustomerColumnWrapper: the column type ("customer" or another), a code and the
 * codes already selected.
 */
public class ChooseCustomerColumnParam {
    private String type;
    private String code;
    private ArrayList<String> selectedCodeList;

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public ArrayList<String> getSelectedCodeList() {
        return selectedCodeList;
    }

    @Override
    public String toString() {
        return "ChooseCustomerColumnParam{" +
                "type='" + type + '\'' +
                ", code='" + code + '\'' +
                ", selectedCodeList=" + selectedCodeList +
                '}';
    }
}
