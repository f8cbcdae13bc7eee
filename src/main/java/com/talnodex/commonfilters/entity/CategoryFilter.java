/*
 * Holds the settings of one text filter: index, name, code, type, the entered keyword and a select
 * flag, with plain getters and setters.
 */
package com.talnodex.commonfilters.entity;

import java.io.Serializable;

/**
 * 关键字筛选（自定义文本字段），由 KeywordFilter 显示
 */
public class CategoryFilter implements FilterItem, Serializable {
    private int index;
    private String name;
    private String code;
    private String type;
    /**
     * May be null or empty; nothing here checks it.
     */
    private String keyword;
    private boolean select;

    @Override
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Always false, so this filter is never treated as empty, whatever the keyword holds.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }
}
