/*
 * Serializable address entry holding a code, a name, the codes of its ancestors and a checked
 * flag. isSelected and setSelected read and write the same flag as isChecked and setChecked.
 */
package com.talnodex.customer.page.address_choose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 地址(省/市/区县中的一级)。parentCodes 为从顶级到直接上级的编码，用于判断上下级冲突；
 * code 为 "-1" 时表示"无地址"。
 */
public class Address implements Serializable {
    private String code;
    private String name;
    private List<String> parentCodes;
    private boolean checked;

    public Address() {
    }

    public Address(String code, String name, List<String> parentCodes) {
        this.code = code;
        this.name = name;
        // Copies parentCodes, so later changes to the caller's list do not alter this address.
        // setParentCodes, by contrast, keeps the given reference.
        this.parentCodes = parentCodes == null ? null : new ArrayList<>(parentCodes);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getParentCodes() {
        // When parentCodes is null, each call returns a new empty list, so anything added to it is
        // not kept. Otherwise the stored list itself is returned.
        return parentCodes == null ? new ArrayList<String>() : parentCodes;
    }

    public void setParentCodes(List<String> parentCodes) {
        this.parentCodes = parentCodes;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return checked;
    }

    public void setSelected(boolean selected) {
        this.checked = selected;
    }
}
