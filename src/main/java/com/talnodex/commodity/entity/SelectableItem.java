/*
 * Wraps a value of any type with a mutable selected flag. The one-argument constructor starts
 * unselected, and serializing the item fails at runtime if the tag itself is not serializable.
 */
package com.talnodex.commodity.entity;

import java.io.Serializable;

/**
 * 列表中可选中的一项, tag 为其数据
 */
public class SelectableItem<T> implements Serializable {

    private T tag;
    private boolean selected;

    public SelectableItem(T tag) {
        this(tag, false);
    }

    public SelectableItem(T tag, boolean selected) {
        this.tag = tag;
        this.selected = selected;
    }

    public T getTag() {
        return tag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
