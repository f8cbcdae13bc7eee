/*
 * Holds the state of one organization filter: the display title, the picker request code, the
 * scope and preselected codes for the picker, and the items chosen from it. It is Serializable and
 * implements SettableFilterData, so a filter view can test whether anything is chosen and reset
 * it. The picker reads the selected codes and the scope list, while the chosen MenuItems are
 * replaced as a whole through setSelectedOrgEmp.
 */
package com.talnodex.commonfilters.entity;

import com.talnodex.lib.authority.data.entity.Scope2;
import com.talnodex.widget.popMenu.entity.MenuItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrganizationFilterData implements SettableFilterData, Serializable {

    /**
     * title for display built in filter name
     */
    private String title;
    /**
     * Class that OrganizationFilter uses to look up the processor that parses picker results.
     */
    private Class clazz;

    private String value;

    //preselectedItems
    private List<String> selected = new ArrayList<>();

    /**
     * Limits which organizations the picker offers.
     */
    private List<Scope2> scopeList;

    /**
     * seletedItems
     */
    private List<MenuItem> selectedOrgEmp;

    /**
     * index of the current filter
     */
    private int index;

    /**
     * request code for the organization selection
     */
    private int requestCode;

    /**
     * params map
     */
    private Map params;

    @Override
    public void clearAllSetted() {
        // Clears the lists in place rather than replacing them, so any holder of the same list
        // objects, such as a picker config built from getSelected(), sees them empty; null lists
        // stay null.
        if(selected!=null){
            selected.clear();
        }
        if(selectedOrgEmp!=null){
            selectedOrgEmp.clear();
        }
    }

    @Override
    public boolean hasDataSetted() {
        // True only for a non-null, non-empty chosen list; the preselected codes do not count.
        return selectedOrgEmp != null && selectedOrgEmp.size()>0;
    }

    @Override
    public boolean isEmpty() {
        // Always false, so OrganizationFilter always builds its row for this type.
        return false;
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

    public Class getClazz() {
        return clazz;
    }

    public void setClazz(Class clazz) {
        this.clazz = clazz;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<String> getSelected() {
        return selected;
    }

    /**
     * May be given null, which OrganizationFilter then passes straight to the picker and returns
     * from getPreSelectedCodes.
     */
    public void setSelected(List<String> selected) {
        this.selected = selected;
    }

    public List<Scope2> getScopeList() {
        return scopeList;
    }

    public void setScopeList(List<Scope2> scopeList) {
        this.scopeList = scopeList;
    }

    public List<MenuItem> getSelectedOrgEmp() {
        return selectedOrgEmp;
    }

    public void setSelectedOrgEmp(List<MenuItem> selectedOrgEmp) {
        this.selectedOrgEmp = selectedOrgEmp;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public Map getParams() {
        return params;
    }

    public void setParams(Map params) {
        this.params = params;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
