/*
 * Filter option whose identity is its type plus its value. equals and hashCode ignore name, label,
 * check state and icon, so contains and indexOf on a list find an item by type and value even when
 * its other fields differ.
 */
package com.talnodex.sifting.entity;

import java.io.Serializable;

/**
 * 筛选抽屉中的一个选项：类型和值确定一项（value 为 "0" 是默认项），label 为已选条中的类型名称，icon 不为 0 时代替勾选图标
 */
public class SiftItem implements Serializable {
    private String name;
    private String label;
    private String type;
    private String value;
    /**
     * Selection state, changed in place by the sift data classes.
     */
    private boolean isCheck;
    private int icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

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

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Two null types, or two null values, count as equal. For example, ("classic", "12") equals
     * another ("classic", "12") item with a different name.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SiftItem that = (SiftItem) o;
        return (type != null ? type.equals(that.type) : that.type == null)
                && (value != null ? value.equals(that.value) : that.value == null);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal items hash alike and work as keys in
        // a HashSet or HashMap.
        int result = type != null ? type.hashCode() : 0;
        return 31 * result + (value != null ? value.hashCode() : 0);
    }
}
