/*
 * Serializable filter condition for one custom field, whose meaningful fields depend on type.
 * Every value, including isSelected and the range bounds, is kept as text, so callers set and
 * compare strings.
 */
package com.talnodex.customer.data.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 自定义字段的筛选条件. type 同 CommoditySettingOption: "1" 文本(code/isSelected/value),
 * "2" 区间(code/isSelected/start/end), "3" 选项(optionCode/selections)
 */
public class CustomFilterOption implements Serializable {
    private String type;
    private String code;
    private String optionCode;
    /**
     * Holds "1" or "0" when set through setSelected; setIsSelected stores any text unchanged, and
     * the field stays null until either is called.
     */
    private String isSelected;
    private String value;
    /**
     * Range bounds are kept as the given text; nothing here parses them.
     */
    private String start;
    private String end;
    private List<String> selections;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOptionCode() {
        return optionCode;
    }

    public void setOptionCode(String optionCode) {
        this.optionCode = optionCode;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * isSelected 为 "1"(有值)或 "0"(无值)
     */
    public void setSelected(boolean selected) {
        // Example: setSelected(true) makes getIsSelected() return "1", setSelected(false) makes it
        // "0".
        this.isSelected = selected ? "1" : "0";
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public List<String> getSelections() {
        return selections;
    }

    public void setSelections(List<String> selections) {
        this.selections = selections;
    }
}
