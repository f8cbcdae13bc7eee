/*
 * Adds nothing to SelectorFilterData beyond passing the index up.
 */
package com.talnodex.commonfilters.entity;

/**
 * 客户销售区域筛选：选择地区，复选框表示未填写
 */
public class CustomerSalesAreaFilter extends SelectorFilterData {

    public CustomerSalesAreaFilter(int index) {
        super(index);
    }
}
