/*
 * Holds a list of ItemInfo under data; a plain holder with no validation.
 */
package com.talnodex.plugin.js.entity;

import java.util.List;

public class ItemListWrapper {

    private List<ItemInfo> data;

    public List<ItemInfo> getData() {
        return data;
    }

    public void setData(List<ItemInfo> data) {
        this.data = data;
    }
}
