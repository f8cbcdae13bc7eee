/*
 * Holds the state of one approval filter row: its display texts, a checkbox flag and a list of
 * selected code/name items. It implements FilterItem, so a filter host can ask whether the row is
 * empty and which index it has. ApprovalTemplateFilterWrap reads and changes this object as the
 * user works the row, then calls the package-private getSelectedCodes and getSelectedNames to
 * build results and labels. Callers keep the checkbox and the selection apart: checking the box
 * clears the list, and reset clears both. Each employee-count call looks up an OrganizationService
 * through ARouter.
 */
package com.talnodex.approval.filter.entity;

import com.talnodex.api.organization.OrganizationService;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.lib.authority.data.entity.Scope2;
import com.talnodex.util.CollectionUtils;
import com.talnodex.approval.data.entity.ApprovalApplyType;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApprovalFilterData implements FilterItem, Serializable {

    /**
     * Position of this filter; the wrapper also uses it as the key in complete() results and as
     * the request code for the search screen.
     */
    private int index;
    private String title;
    private String checkBoxText;
    private boolean isChecked;
    private String selectText;
    private String defaultSelectText;
    private List<Scope2> scopes;
    /**
     * Created once in the constructor and never replaced. setSelectedItems, reset and
     * clearSelectedItems all change this same list, and getSelectedItems returns the live list
     * rather than a copy.
     */
    private List<SelectedItem> selectedItems;
    /**
     * Both flags start true, so the checkbox is enabled and the checked module is shown unless a
     * caller turns them off.
     */
    private boolean isCheckBoxEnable = true;
    private boolean showCheckedModule = true;
    private ApprovalApplyType approvalApplyType;

    public ApprovalFilterData(int filterIndex) {
        index = filterIndex;
        selectedItems = new ArrayList<>();
    }

    public ApprovalApplyType getApprovalApplyType() {
        return approvalApplyType;
    }

    public void setApprovalApplyType(ApprovalApplyType approvalApplyType) {
        this.approvalApplyType = approvalApplyType;
    }

    public boolean isShowCheckedModule() {
        return showCheckedModule;
    }

    public void setShowCheckedModule(boolean showCheckedModule) {
        this.showCheckedModule = showCheckedModule;
    }

    public void setIndex(int index) {
        this.index = index;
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

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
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

    public List<Scope2> getScopes() {
        return scopes;
    }

    public void setScopes(List<Scope2> scopes) {
        this.scopes = scopes;
    }

    public List<SelectedItem> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Copies the given items into the owned list instead of keeping the caller's reference.
     * Passing null or an empty list only clears the selection, which is how the wrapper's clear
     * link empties it.
     */
    public void setSelectedItems(List<SelectedItem> selectedItems) {
        this.selectedItems.clear();
        if (!CollectionUtils.isEmpty(selectedItems)) {
            this.selectedItems.addAll(selectedItems);
        }

    }

    public boolean isCheckBoxEnable() {
        return isCheckBoxEnable;
    }

    public void setCheckBoxEnable(boolean checkBoxEnable) {
        isCheckBoxEnable = checkBoxEnable;
    }

    /**
     * The filter is empty only when nothing is selected and the checkbox is off; either a
     * selection or the checked flag makes it count as active.
     */
    @Override
    public boolean isEmpty() {
        return CollectionUtils.isEmpty(selectedItems) && !isChecked;
    }

    @Override
    public int getIndex() {
        return index;
    }


    /**
     * Maps each selected item to its code, in list order. The checkbox state is not included;
     * complete() reports it separately.
     */
    List<String> getSelectedCodes() {
        return CollectionUtils.map(selectedItems, new CollectionUtils.Converter<SelectedItem, String>() {
            @Override
            public String convert(int index, SelectedItem item) {
                return item.getCode();
            }
        });
    }

    /**
     * Returns the filter to its unset state: no items and unchecked. The wrapper calls this from
     * clear().
     */
    public void reset() {
        selectedItems.clear();
        isChecked = false;
    }

    /**
     * When the box is checked or nothing is selected, the result is a one-element list holding
     * defaultSelectText. Otherwise it holds the item names in selection order; for example, items
     * (a, "Leave") and (b, "Travel") give ["Leave", "Travel"].
     */
    List<String> getSelectedNames() {
        List<String> selectedNameList = new ArrayList();
        if (isChecked || CollectionUtils.isEmpty(selectedItems)) {
            selectedNameList.add(defaultSelectText);
        } else {
            selectedNameList.addAll(CollectionUtils.map(selectedItems,
                    new CollectionUtils.Converter<SelectedItem, String>() {

                        @Override
                        public String convert(int index, SelectedItem item) {
                            return item.getName();
                        }
                    }));
        }
        return selectedNameList;
    }

    /**
     * Unlike reset, this leaves isChecked untouched; the wrapper calls it when the box becomes
     * checked.
     */
    public void clearSelectedItems() {
        selectedItems.clear();
    }

    /**
     * Sums a value for each selected code. An enabled code adds 1. A code the service does not
     * report as enabled but contains adds the size of its sub-organization list. Any other code
     * adds nothing. For example, one enabled code plus one contained code with 3 sub-organizations
     * gives 4. An empty selection returns 0 without calling ARouter.
     */
    public int getSelectedEmployeeCount() {
        int empCount = 0;
        if (!CollectionUtils.isEmpty(selectedItems)) {
            OrganizationService organizationService = ARouter.getInstance().navigation(OrganizationService.class);
            for (SelectedItem s : selectedItems) {
                String code = s.getCode();
                if (organizationService.isOrganizationEnabled(code)) {
                    empCount += 1;
                } else if (organizationService.containsOrganization(code)) {
                    empCount += organizationService.getSubOrganizations(s.getCode()).size();
                }
            }
        }
        return empCount;
    }

    /**
     * One selectable entry: its code goes into the filter results, and its name is what the user
     * sees.
     */
    public static class SelectedItem implements Serializable {

        private String code;
        private String name;
        private boolean isSelected;

        public SelectedItem(String code, String name) {
            this(code, name, false);
        }

        public SelectedItem(String code, String name, boolean isSelected) {
            this.code = code;
            this.name = name;
            this.isSelected = isSelected;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        /**
         * Produces text such as Item{code='x', name='y', isSelected=false}.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("Item{");
            sb.append("code='").append(code).append('\'');
            sb.append(", name='").append(name).append('\'');
            sb.append(", isSelected=").append(isSelected);
            sb.append('}');
            return sb.toString();
        }
    }

}
