/*
 * Work circle record saved locally. It is Serializable, so it can be passed around as one object.
 * Membership is held as comma-separated code strings rather than lists, so adding or removing a
 * member means rewriting the whole string. Group chat, archive or revoke status and pinning are
 * int codes checked against fixed values, and configurationJSON only makes sense together with the
 * template named by templateId.
 */
package com.talnodex.db.entity;

import java.io.Serializable;

/**
 * 工作圈(本地保存)，以 projectId 区分。employeeList / customerList 为逗号分隔的成员编码和客户编码；
 * havingCommunGroup 为 1 时有群聊(groupId)；status 2 为已归档，3 为已撤销；isTop 为 1 时置顶；
 * configurationJSON 为按 templateId 模板填写的配置。
 */
public class Project implements Serializable {
    /**
     * Boxed Long key, so an unset id reads as null rather than 0.
     */
    private Long projectId;
    private String projectName;
    private String projectDesc;
    private String projectManager;
    /**
     * employeeList and customerList must be split on commas to get the codes; this class never
     * splits or validates them.
     */
    private String employeeList;
    private String customerList;
    /**
     * Check this before using groupId. The default 0 is not 1, so a newly built instance reports
     * no group chat.
     */
    private int havingCommunGroup;
    private String groupId;
    private String templateId;
    private String configurationJSON;
    /**
     * The default 0 is neither archived (2) nor revoked (3). Values other than 2 and 3 are not
     * told apart here.
     */
    private int status;
    private int isTop;
    /**
     * Text code for the sync action, stored with the row; Product has a field of the same name.
     */
    private String actionType;
    private String createdBy;
    /**
     * createdOn and lastUpdatedOn are primitive longs, so an unset time reads as 0 rather than
     * null.
     */
    private long createdOn;
    private String lastUpdatedBy;
    private long lastUpdatedOn;

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectDesc() {
        return projectDesc;
    }

    public void setProjectDesc(String projectDesc) {
        this.projectDesc = projectDesc;
    }

    public String getProjectManager() {
        return projectManager;
    }

    public void setProjectManager(String projectManager) {
        this.projectManager = projectManager;
    }

    public String getEmployeeList() {
        return employeeList;
    }

    public void setEmployeeList(String employeeList) {
        this.employeeList = employeeList;
    }

    public String getCustomerList() {
        return customerList;
    }

    public void setCustomerList(String customerList) {
        this.customerList = customerList;
    }

    public int getHavingCommunGroup() {
        return havingCommunGroup;
    }

    public void setHavingCommunGroup(int havingCommunGroup) {
        this.havingCommunGroup = havingCommunGroup;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getConfigurationJSON() {
        return configurationJSON;
    }

    public void setConfigurationJSON(String configurationJSON) {
        this.configurationJSON = configurationJSON;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public String getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    public void setLastUpdatedBy(String lastUpdatedBy) {
        this.lastUpdatedBy = lastUpdatedBy;
    }

    public long getLastUpdatedOn() {
        return lastUpdatedOn;
    }

    public void setLastUpdatedOn(long lastUpdatedOn) {
        this.lastUpdatedOn = lastUpdatedOn;
    }
}
