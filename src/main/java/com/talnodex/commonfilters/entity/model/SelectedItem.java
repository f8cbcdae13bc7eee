/*
 * Immutable generic pair of a code and a display name. WareHouseFilterData keeps only the items
 * whose code is a Long when it extracts ids.
 */
package com.talnodex.commonfilters.entity.model;

import java.io.Serializable;

/**
 * 已选的一项：代码和名称
 */
public class SelectedItem<T> implements Serializable {
    private final T code;
    private final String name;

    public SelectedItem(T code, String name) {
        this.code = code;
        this.name = name;
    }

    public T getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
