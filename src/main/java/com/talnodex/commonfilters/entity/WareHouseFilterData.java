/*
 * Holds the state of a warehouse filter: a checkbox flag, display texts, and the selected
 * warehouses as SelectedItem entries. The selected codes and names are both derived from that one
 * list, and the names fall back to a default text when nothing is selected. reset() clears both
 * the flag and the selection.
 */
package com.talnodex.commonfilters.entity;

import com.talnodex.commonfilters.entity.model.SelectedItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 默认仓库筛选：选择一个仓库，或勾选复选框（不限）
 */
public class WareHouseFilterData implements FilterItem, Serializable {
    private final int index;
    private String title;
    private String checkBoxText;
    private String selectText;
    private String defaultSelectText;
    private boolean checked;
    /**
     * Never null. The setter substitutes an empty list, and clearSelectedItems assigns a new list
     * instead of clearing in place, so a list handed out earlier by getSelectResult keeps its
     * contents.
     */
    private List<SelectedItem> selectedItems = new ArrayList<>();

    public WareHouseFilterData(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCheckBoxText() {
        return checkBoxText;
    }

    public void setCheckBoxText(String checkBoxText) {
        this.checkBoxText = checkBoxText;
    }

    public String getSelectText() {
        return selectText;
    }

    public void setSelectText(String selectText) {
        this.selectText = selectText;
    }

    public void setDefaultSelectText(String defaultSelectText) {
        this.defaultSelectText = defaultSelectText;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSelectedItems(List<SelectedItem> selectedItems) {
        this.selectedItems = selectedItems != null ? selectedItems : new ArrayList<SelectedItem>();
    }

    public List<SelectedItem> getSelectResult() {
        return selectedItems;
    }

    public void clearSelectedItems() {
        selectedItems = new ArrayList<>();
    }

    public void reset() {
        checked = false;
        clearSelectedItems();
    }

    /**
     * 仓库 id
     */
    public List<Long> getSelectedCodes() {
        List<Long> codes = new ArrayList<>();
        for (SelectedItem item : selectedItems) {
            // Only codes whose runtime type is Long are collected. Items with codes of any other
            // type, such as Integer or String, are left out, so the result can be shorter than the
            // selection.
            if (item.getCode() instanceof Long) {
                codes.add((Long) item.getCode());
            }
        }
        return codes;
    }

    /**
     * 未选择时为默认文字
     */
    public List<String> getSelectedNames() {
        List<String> names = new ArrayList<>();
        for (SelectedItem item : selectedItems) {
            names.add(item.getName());
        }
        // Example: with no items and a default text set, the result is a one-element list holding
        // that text. With no items and no default, it is an empty list.
        if (names.isEmpty() && defaultSelectText != null) {
            names.add(defaultSelectText);
        }
        return names;
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, so a caller that checks isEmpty never skips this filter,
        // whatever is selected.
        return false;
    }
}
