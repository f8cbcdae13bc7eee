/*
 * Serializable label holding an id, a name and an optional display text used while editing.
 */
package com.talnodex.commodity.entity;

import java.io.Serializable;

/**
 * 商品标签; showingTag 为编辑时显示的名称
 */
public class CommodityLabel implements Serializable {
    private String id;
    private String name;
    private String showingTag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowingTag() {
        // Falls back to name only when no display text was set. An empty string is kept as the
        // display text, not replaced by the name.
        return showingTag == null ? name : showingTag;
    }

    public void setShowingTag(String showingTag) {
        this.showingTag = showingTag;
    }

}
