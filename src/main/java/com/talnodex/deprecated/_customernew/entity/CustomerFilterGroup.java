/*
 * Serializable, mutable pair of a group name and its list of CustomerFilterItem entries; the
 * setter stores the caller's list itself, so later changes to that list show through.
 */
package com.talnodex.deprecated._customernew.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一组筛选条件(如最近使用的分类)
 */
public class CustomerFilterGroup implements Serializable {
    private String name;
    private List<CustomerFilterItem> filterItems;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CustomerFilterItem> getFilterItems() {
        return filterItems;
    }

    public void setFilterItems(List<CustomerFilterItem> filterItems) {
        this.filterItems = filterItems;
    }
}
