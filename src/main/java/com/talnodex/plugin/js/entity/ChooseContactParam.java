/*
 * Contact picker parameters filled by Gson. type picks the source, and only the matching code or
 * project id is expected to be set. Every field, including selectedItems, is null when omitted.
 */
package com.talnodex.plugin.js.entity;

import java.util.ArrayList;

/**
 * biz.enterprise.customerContactChoose 的参数：按客户、组织或项目选择联系人，selectedItems为已选联系人
 */
public class ChooseContactParam {
    private String title;
    private String type;
    private String customerCode;
    private String orgCode;
    private String projectId;
    private ArrayList<String> selectedItems;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getProjectId() {
        return projectId;
    }

    public ArrayList<String> getSelectedItems() {
        return selectedItems;
    }
}
