/*
 * Lets the user pick employees from the organization tree and decodes the stored result
 * afterwards. The selector row comes from SelectorFilterWrap; this class only chooses the employee
 * picker type.
 */
package com.talnodex.commonfilters.entity;

import android.app.Activity;

import com.talnodex.commonfilters.treeselect.TreeSelectFilterResult;

import java.util.List;
import java.util.Map;

/**
 * EmployeeWithoutOrgnizationFilter 的视图：从组织架构中选择员工，复选框表示不限
 */
public class EmployeeWithoutOrgnizationFilterWrap extends SelectorFilterWrap<EmployeeWithoutOrgnizationFilter> {

    public EmployeeWithoutOrgnizationFilterWrap(Activity context, EmployeeWithoutOrgnizationFilter filterData) {
        super(context, filterData);
    }

    @Override
    protected void openSelector() {
        // "0" makes the organization picker list employees rather than departments.
        openOrganizationPicker("0");
    }

    /**
     * 读取 complete() 中按 requestCode 保存的结果：已选代码和复选框状态
     */
    public static TreeSelectFilterResult parse(Map result, int requestCode) {
        TreeSelectFilterResult filterResult = new TreeSelectFilterResult();
        // complete() keys its map by the boxed filter index, so the int requestCode autoboxes to a
        // matching Integer key. A null map or a missing key leaves the result unset.
        Object value = result == null ? null : result.get(requestCode);
        if (value instanceof Map) {
            filterResult.setCodes((List<String>) ((Map) value).get(RESULT_SELECTED_CODES));
            Object includeSub = ((Map) value).get(RESULT_INCLUDE_SUB);
            // Only an actual Boolean.TRUE counts as ticked; null or any other value gives false.
            filterResult.setIncludeSub(Boolean.TRUE.equals(includeSub));
        }
        return filterResult;
    }
}
