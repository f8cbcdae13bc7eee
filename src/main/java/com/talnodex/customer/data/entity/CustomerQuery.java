/*
 * Gathers the customer list's filter conditions through setters and turns them into the server
 * query by Gson serialisation, so each field name becomes a JSON key. type is fixed at
 * construction. hasFilter decides whether the query narrows the list, and reset copies default
 * values from a fresh instance.
 */
package com.talnodex.customer.data.entity;

import com.google.gson.Gson;
import com.talnodex.commonfilters.entity.model.CheckableResult;
import com.talnodex.commonfilters.entity.model.SelectedItem;
import com.talnodex.customer.page.address_choose.Address;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * 客户列表的查询条件(筛选面板的结果). type 为客户类型(0 我的客户), templateId 为客户模板; 其余为筛选条件,
 * reset 清空它们. toJSONObject 为发给服务端的查询.
 */
public class CustomerQuery implements Serializable {
    private int type;
    private String templateId;
    private List<String> levels;
    private List<CustomerQueryOption> customOptions;
    private List<Address> addresses;
    private String createDateType;
    private String queryTime;
    private String withContacts;
    private String openStatus;
    private CheckableResult<SelectedItem> defaultWareHouse;
    private CheckableResult customerSalesArea;
    private String financeInfo;
    /**
     * Boxed so that null means no inactivity filter; hasFilter tests it against null, and Gson
     * leaves a null field out of the JSON.
     */
    private Integer noFollowTime;
    private Long noFollowStart;
    private Long noFollowEnd;
    private List<String> departmentCodes;
    /**
     * A primitive, so it is always serialised, and it reads false after reset.
     */
    private boolean departmentCodeIncludeSub;
    private List<String> followerEmployeeCodes;
    private List<String> followerDepartmentCodes;

    public CustomerQuery(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setLevels(List<String> levels) {
        this.levels = levels;
    }

    public void setCustomOptions(List<CustomerQueryOption> customOptions) {
        this.customOptions = customOptions;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public void setCreateDateType(String createDateType) {
        this.createDateType = createDateType;
    }

    public void setQueryTime(String queryTime) {
        this.queryTime = queryTime;
    }

    public void setWithContacts(String withContacts) {
        this.withContacts = withContacts;
    }

    public void setOpenStatus(String openStatus) {
        this.openStatus = openStatus;
    }

    public void setDefaultWareHouse(CheckableResult<SelectedItem> defaultWareHouse) {
        this.defaultWareHouse = defaultWareHouse;
    }

    public void setCustomerSalesArea(CheckableResult customerSalesArea) {
        this.customerSalesArea = customerSalesArea;
    }

    public void setFinanceInfo(String financeInfo) {
        this.financeInfo = financeInfo;
    }

    public void setNoFollowTime(int noFollowTime) {
        this.noFollowTime = noFollowTime;
    }

    public void setNoFollowStart(long noFollowStart) {
        this.noFollowStart = noFollowStart;
    }

    public void setNoFollowEnd(long noFollowEnd) {
        this.noFollowEnd = noFollowEnd;
    }

    public void setDepartmentCodes(List<String> departmentCodes) {
        this.departmentCodes = departmentCodes;
    }

    public void setDepartmentCodeIncludeSub(boolean departmentCodeIncludeSub) {
        this.departmentCodeIncludeSub = departmentCodeIncludeSub;
    }

    public void setFollowerEmployeeCodes(List<String> followerEmployeeCodes) {
        this.followerEmployeeCodes = followerEmployeeCodes;
    }

    public void setFollowerDepartmentCodes(List<String> followerDepartmentCodes) {
        this.followerDepartmentCodes = followerDepartmentCodes;
    }

    /**
     * 是否设了任一筛选条件("不限"的时间区间、全选的开通状态等空值不算)
     */
    public boolean hasFilter() {
        // createDateType, noFollowStart, noFollowEnd and departmentCodeIncludeSub are not checked,
        // so setting only those leaves this false; noFollowTime counts as soon as it is non-null,
        // even when it is 0.
        return notEmpty(levels) || notEmpty(customOptions) || notEmpty(addresses) || notEmpty(queryTime)
                || notEmpty(withContacts) || notEmpty(openStatus) || checked(defaultWareHouse)
                || checked(customerSalesArea) || notEmpty(financeInfo) || noFollowTime != null
                || notEmpty(departmentCodes) || notEmpty(followerEmployeeCodes) || notEmpty(followerDepartmentCodes);
    }

    /**
     * 清空筛选条件, 保留客户类型和模板
     */
    public void reset() {
        // A fresh instance holds each field's default (null, or false for the flag), so copying
        // from it keeps reset in step with the constructor; a field added to the class must also
        // be copied here, or its value survives reset.
        CustomerQuery empty = new CustomerQuery(type);
        levels = empty.levels;
        customOptions = empty.customOptions;
        addresses = empty.addresses;
        createDateType = empty.createDateType;
        queryTime = empty.queryTime;
        withContacts = empty.withContacts;
        openStatus = empty.openStatus;
        defaultWareHouse = empty.defaultWareHouse;
        customerSalesArea = empty.customerSalesArea;
        financeInfo = empty.financeInfo;
        noFollowTime = empty.noFollowTime;
        noFollowStart = empty.noFollowStart;
        noFollowEnd = empty.noFollowEnd;
        departmentCodes = empty.departmentCodes;
        departmentCodeIncludeSub = empty.departmentCodeIncludeSub;
        followerEmployeeCodes = empty.followerEmployeeCodes;
        followerDepartmentCodes = empty.followerDepartmentCodes;
    }

    public JSONObject toJSONObject() {
        try {
            // With Gson's default settings, unset conditions are absent from the JSON rather than
            // present as null; type and templateId are always included. If parsing fails, an empty
            // object is returned and the query carries no conditions.
            return new JSONObject(new Gson().toJson(this));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static boolean notEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * An empty string counts as unset, the same as null.
     */
    private static boolean notEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    /**
     * A result counts when its checked flag is set or when it holds any data; null counts as
     * unset.
     */
    private static boolean checked(CheckableResult result) {
        return result != null && (result.isChecked() || notEmpty(result.getDatas()));
    }
}
