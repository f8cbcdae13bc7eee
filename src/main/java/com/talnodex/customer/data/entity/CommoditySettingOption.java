/*
 * Serializable description of one custom field: its code, display text, type and, for option
 * fields, the selectable values. ChooseCustomerColumnActivity shows desc, matches code against the
 * caller's chosen codes and copies code, desc and type into its result.
 */
package com.talnodex.customer.data.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 自定义字段设置项. type: "1" 文本, "2" 数值区间, "3"/"20" 选项(单选/多选), 其余不参与筛选
 */
public class CommoditySettingOption implements Serializable {
    private String code;
    private String desc;
    private String type;
    /**
     * Selection also implements Serializable because this list is serialized along with the
     * option; a non-serializable element would make that fail.
     */
    private List<Selection> selections;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Selection> getSelections() {
        return selections;
    }

    public void setSelections(List<Selection> selections) {
        this.selections = selections;
    }

    /**
     * 选项字段的一个可选值
     */
    public static class Selection implements Serializable {
        private String code;
        private String desc;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
