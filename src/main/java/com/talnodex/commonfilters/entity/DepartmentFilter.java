/*
 * Holds one department filter's state: the flat options, the chosen departments in choice order,
 * and the display texts. The five methods that change the chosen list (select, unSelect,
 * updateSelectedItems, mergeDepartments, reset) each end with markSelected, so the options'
 * selected flags match that list. Departments are matched through DepartmentItem.equals, so
 * duplicates are judged by code alone.
 */
package com.talnodex.commonfilters.entity;

import com.talnodex.lib.authority.data.entity.Scope2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 部门筛选：面板上平铺可选部门(items)，也可从组织架构中选择；checked 表示包含子部门。
 * 已选部门按选择顺序保存在 selectedItems 中。
 */
public class DepartmentFilter implements FilterItem, Serializable {
    private final int index;
    private String title;
    private String selectorName;
    private String defaultSelectorText;
    private String checkBoxText;
    private boolean checked;
    private List<DepartmentItem> items = new ArrayList<>();
    private List<DepartmentItem> selectedItems = new ArrayList<>();
    private List<Scope2> scopes;

    public DepartmentFilter(int index) {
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

    public String getSelectorName() {
        return selectorName;
    }

    public void setSelectorName(String selectorName) {
        this.selectorName = selectorName;
    }

    public void setDefaultSelectorText(String defaultSelectorText) {
        this.defaultSelectorText = defaultSelectorText;
    }

    public String getCheckBoxText() {
        return checkBoxText;
    }

    public void setCheckBoxText(String checkBoxText) {
        this.checkBoxText = checkBoxText;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<DepartmentItem> getItems() {
        return items;
    }

    public void setItems(List<DepartmentItem> items) {
        // A null list becomes empty so markSelected can always loop over it; the new options'
        // flags are not re-marked until the next selection change.
        this.items = items != null ? items : new ArrayList<DepartmentItem>();
    }

    public List<Scope2> getScopes() {
        return scopes;
    }

    public void setScopes(List<Scope2> scopes) {
        this.scopes = scopes;
    }

    public List<DepartmentItem> getSelectedItems() {
        // Returns the list itself, not a copy; changing it directly skips markSelected.
        return selectedItems;
    }

    public void select(DepartmentItem item) {
        // A department already chosen, by code, is not added twice and keeps its first position.
        if (!selectedItems.contains(item)) {
            selectedItems.add(item);
        }
        markSelected();
    }

    public void unSelect(DepartmentItem item) {
        selectedItems.remove(item);
        markSelected();
    }

    /**
     * 组织架构选择的结果替换已选部门
     */
    public void updateSelectedItems(List<DepartmentItem> items) {
        // Starts from a new list, so earlier choices are dropped; null input leaves nothing
        // chosen, and later duplicates by code are skipped.
        selectedItems = new ArrayList<>();
        if (items != null) {
            for (DepartmentItem item : items) {
                if (!selectedItems.contains(item)) {
                    selectedItems.add(item);
                }
            }
        }
        markSelected();
    }

    /**
     * 包含子部门时，上级部门也已选中的部门不再单独保留
     */
    public void mergeDepartments() {
        List<String> codes = getSelectedCodes();
        List<DepartmentItem> merged = new ArrayList<>();
        for (DepartmentItem item : selectedItems) {
            // Only the direct parent is checked: with 1 (no parent) and 2 (parent 1) chosen, 2 is
            // dropped, while a department whose grandparent alone is chosen stays; checked is not
            // read here.
            if (item.getParentCode() == null || !codes.contains(item.getParentCode())) {
                merged.add(item);
            }
        }
        selectedItems = merged;
        markSelected();
    }

    public void reset() {
        selectedItems = new ArrayList<>();
        markSelected();
    }

    public List<String> getSelectedCodes() {
        List<String> codes = new ArrayList<>();
        for (DepartmentItem item : selectedItems) {
            codes.add(item.getCode());
        }
        return codes;
    }

    /**
     * 未选择时为默认文字
     */
    public List<String> getSelectedNames() {
        List<String> names = new ArrayList<>();
        for (DepartmentItem item : selectedItems) {
            names.add(item.getName());
        }
        // getSelectedCodes has no such fallback, so with nothing chosen it is empty while this
        // list can hold the default text.
        if (names.isEmpty() && defaultSelectorText != null) {
            names.add(defaultSelectorText);
        }
        return names;
    }

    /**
     * 平铺的选项与已选部门保持一致
     */
    private void markSelected() {
        for (DepartmentItem item : items) {
            // Options not in the chosen list are cleared; chosen departments that are not among
            // the options are not touched.
            item.setSelected(selectedItems.contains(item));
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
