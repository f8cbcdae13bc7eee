/*
 * Adds nothing to AreaChooseFilterWrap; choosing, reading back and completing the areas all happen
 * there.
 */
package com.talnodex.commonfilters.entity;

import android.app.Activity;

/**
 * CustomerSalesAreaFilter 的视图：在地区选择页中选择销售区域，复选框表示未填写
 */
public class CustomerSalesAreaFilterWrap extends AreaChooseFilterWrap<CustomerSalesAreaFilter> {

    public CustomerSalesAreaFilterWrap(Activity context, CustomerSalesAreaFilter filterData) {
        super(context, filterData);
    }
}
