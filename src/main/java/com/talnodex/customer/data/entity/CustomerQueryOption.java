/*
 * Holds one condition on a custom customer field, with setters only; its fields reach the server
 * when CustomerQuery serialises its customOptions list with Gson, and each field name becomes a
 * key.
 */
package com.talnodex.customer.data.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 客户自定义字段的一个查询条件. type "3" 多选(optionCode 与 selections), "1" 文本(code、selected 与 value),
 * "2" 区间(code、selected、start 与 end); selected 为"有无"复选框.
 */
public class CustomerQueryOption implements Serializable {
    private String type;
    private String optionCode;
    private List<String> selections;
    private String code;
    /**
     * A primitive, so it is always written and is false when unset, while null strings and lists
     * are left out of the JSON by Gson's default.
     */
    private boolean selected;
    private String value;
    private String start;
    private String end;


    public void setType(String type) {
        this.type = type;
    }


    public void setOptionCode(String optionCode) {
        this.optionCode = optionCode;
    }


    public void setSelections(List<String> selections) {
        this.selections = selections;
    }


    public void setCode(String code) {
        this.code = code;
    }


    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public void setValue(String value) {
        this.value = value;
    }


    public void setStart(String start) {
        this.start = start;
    }


    public void setEnd(String end) {
        this.end = end;
    }
}
