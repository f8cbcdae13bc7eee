/*
 * Serializable, mutable filter entry whose identity is its type and value only; the text, icon and
 * checked flag can change without it becoming a different item in sets or list lookups.
 */
package com.talnodex.deprecated._customernew.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 筛选条件中的一项: type 为条件种类(如 "classic" 分类), value 为取值, label 为条件名称,
 * name 为显示的文字, icon 为图标资源. 同一种类同一取值的两项视为相同.
 */
public class CustomerFilterItem implements Serializable {
    private String type;
    private String value;
    private String label;
    private String name;
    private int icon;
    /**
     * Not part of equals or hashCode, so a checked and an unchecked copy of the same entry are
     * equal.
     */
    private boolean isCheck;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CustomerFilterItem)) {
            return false;
        }
        CustomerFilterItem that = (CustomerFilterItem) o;
        // TextUtils.equals treats two nulls as equal, so two items with null type and null value
        // are the same item.
        return TextUtils.equals(type, that.type) && TextUtils.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals; for example, type "classic" with value "1" hashes to
        // 31 * "classic".hashCode() + "1".hashCode(), and a null field adds 0.
        int result = type == null ? 0 : type.hashCode();
        return 31 * result + (value == null ? 0 : value.hashCode());
    }
}
