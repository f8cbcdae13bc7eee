/*
 * Data behind a selector row: display texts, the checkbox state, allowed scopes and the current
 * selection. The selection is three parallel lists of codes, names and an employee flag. Only
 * addSelected and clearSelected change them, always all three together, so index i in each
 * describes the same entry. Getters hand out copies, and reset clears both the checkbox and the
 * selection.
 */
package com.talnodex.commonfilters.entity;

import com.talnodex.lib.authority.data.entity.Scope2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择类筛选的数据：标题、复选框（如"不限"、"无跟进人"）和从选择页选中的项
 */
public abstract class SelectorFilterData implements FilterItem, Serializable {
    /**
     * Fixed at construction; it is both the result key and, in SelectorFilterWrap, the request
     * code.
     */
    private final int index;
    private String title;
    private String checkBoxText;
    /**
     * When false, the view ignores clicks on the checkbox row.
     */
    private boolean checkBoxEnable = true;
    /**
     * Text of the selector row; also used as the picker title.
     */
    private String selectText;
    /**
     * Shown as the hint while nothing is chosen.
     */
    private String defaultSelectText;
    /**
     * Set from the checkbox. The view reports it as include_sub and clears the selection when it
     * turns on.
     */
    private boolean checked;
    /**
     * Passed to the organization picker to limit what can be chosen.
     */
    private List<Scope2> scopes;
    private final ArrayList<String> selectedCodes = new ArrayList<>();
    private final ArrayList<String> selectedNames = new ArrayList<>();
    private final ArrayList<Boolean> selectedIsEmployee = new ArrayList<>();

    protected SelectorFilterData(int index) {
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

    public boolean isCheckBoxEnable() {
        return checkBoxEnable;
    }

    public void setCheckBoxEnable(boolean checkBoxEnable) {
        this.checkBoxEnable = checkBoxEnable;
    }

    public String getSelectText() {
        return selectText;
    }

    public void setSelectText(String selectText) {
        this.selectText = selectText;
    }

    public String getDefaultSelectText() {
        return defaultSelectText;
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

    public List<Scope2> getScopes() {
        return scopes;
    }

    public void setScopes(List<Scope2> scopes) {
        this.scopes = scopes;
    }

    /**
     * Duplicate codes are not filtered; each call adds one entry to all three lists.
     */
    public void addSelected(String code, String name, boolean isEmployee) {
        selectedCodes.add(code);
        selectedNames.add(name);
        selectedIsEmployee.add(isEmployee);
    }

    public void clearSelected() {
        selectedCodes.clear();
        selectedNames.clear();
        selectedIsEmployee.clear();
    }

    /**
     * Titles, texts and scopes are kept; only the state the user chose is cleared.
     */
    public void reset() {
        checked = false;
        clearSelected();
    }

    public List<String> getSelectedCodes() {
        return new ArrayList<>(selectedCodes);
    }

    public List<String> getSelectedNames() {
        return new ArrayList<>(selectedNames);
    }

    /**
     * 选中的员工（isEmployee 为 true）或部门代码
     */
    public List<String> getSelectedCodes(boolean isEmployee) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < selectedCodes.size(); i++) {
            // The Boolean is unboxed for the comparison. Entries (e1, true) and (d1, false) give
            // [e1] for true and [d1] for false.
            if (selectedIsEmployee.get(i) == isEmployee) {
                codes.add(selectedCodes.get(i));
            }
        }
        return codes;
    }

    @Override
    public boolean isEmpty() {
        // Always shown, even before anything is chosen.
        return false;
    }
}
