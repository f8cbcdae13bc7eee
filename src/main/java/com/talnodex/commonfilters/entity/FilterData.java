/*
 * Holds one option-list filter: a title, the option items with their checked flags, and layout
 * settings. These include the flat-display limit of 9 and 3 items per row. Selection state lives
 * on the items themselves, so clearCheckStatus resets the list in place and isEmpty reports
 * whether there is anything to show.
 */
package com.talnodex.commonfilters.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 选项列表筛选：选项不超过 limit 个时在面板中平铺，超过时显示一行，点击进入选择页
 */
public class FilterData implements IndexedFilterData, Serializable {
    private String title;
    private List<ListFilterData.FilterItem> items;
    private int index;
    /**
     * Whether more than one option may be checked at a time.
     */
    private boolean multiable;
    /**
     * 平铺显示的选项上限
     */
    private int limit = 9;
    /**
     * Options per row when laid out flat; default 3.
     */
    private int itemsPerline = 3;
    private boolean showBottomLine = true;
    private String defaultHint;
    private String selectTitle;
    private String defaultSelectText;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ListFilterData.FilterItem> getItems() {
        return items;
    }

    public void setItems(List<ListFilterData.FilterItem> items) {
        this.items = items;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isMultiable() {
        return multiable;
    }

    public void setMultiable(boolean multiable) {
        this.multiable = multiable;
    }

    public int getLimit() {
        return limit;
    }

    public int getItemsPerline() {
        return itemsPerline;
    }

    public void setItemsPerline(int itemsPerline) {
        this.itemsPerline = itemsPerline;
    }

    public boolean isShowBottomLine() {
        return showBottomLine;
    }

    public void setShowBottomLine(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
    }

    public String getDefaultHint() {
        return defaultHint;
    }

    public void setSelectTitle(String selectTitle) {
        this.selectTitle = selectTitle;
    }

    public void setDefaultSelectText(String defaultSelectText) {
        this.defaultSelectText = defaultSelectText;
        // The default select text also becomes the hint returned by getDefaultHint.
        this.defaultHint = defaultSelectText;
    }

    /**
     * 取消全部选中
     */
    public void clearCheckStatus() {
        // A null item list is skipped rather than treated as an error. Flags are cleared on the
        // shared item objects, so every holder of the list sees the change.
        if (items != null) {
            for (ListFilterData.FilterItem item : items) {
                item.isChecked = false;
            }
        }
    }

    @Override
    public boolean isEmpty() {
        // Both a null and an empty item list count as empty.
        return items == null || items.isEmpty();
    }
}
