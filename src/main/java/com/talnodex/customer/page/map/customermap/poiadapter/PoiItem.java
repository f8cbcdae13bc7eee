/*
 * One row of the place picker: a place plus whether it is checked.
 */
package com.talnodex.customer.page.map.customermap.poiadapter;

import com.talnodex.lib_map.entity.Poi;

/**
 * 地点列表中的一项：兴趣点及其是否选中
 */
public class PoiItem {
    private final Poi poi;
    /**
     * Starts unchecked; a new item is checked only through setChecked.
     */
    private boolean checked;

    public PoiItem(Poi poi) {
        this.poi = poi;
    }

    public Poi getPoi() {
        return poi;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
