/*
 * An immutable sort choice: the name shown to the user, plus the field and direction sent to the
 * server, all set once in the constructor.
 */
package com.talnodex.fromcrm.sort;

/**
 * 排序方式: 显示名称与提交给服务器的排序字段、方向
 */
public class SortItem {
    private final String name;
    private final String field;
    private final boolean ascending;

    public SortItem(String name, String field, boolean ascending) {
        this.name = name;
        this.field = field;
        this.ascending = ascending;
    }

    public String getName() {
        return name;
    }

    public String getField() {
        return field;
    }

    public boolean isAscending() {
        return ascending;
    }
}
