/*
 * Address-book employee record with plain accessors plus two derived views: isActive inverts the
 * deleted flag, and getDepartment resolves deptCode through the department DAO on each call.
 * deptName is stored next to deptCode, so a name can be shown without a lookup even when the
 * department row is not present locally.
 */
package com.talnodex.db.entity;

import com.talnodex.db.DaoManager;

/**
 * 通讯录员工
 */
public class Employee {

    /**
     * code, uid and loginId are three separate identifiers; none of them is derived from another
     * in this class.
     */
    private String code;
    private String uid;
    private String loginId;
    private String name;
    private String image;
    private String tel;
    private String email;
    private String title;
    private String remarks;
    private String deptCode;
    /**
     * Nothing in this class keeps this copied name in step with the department found through
     * deptCode.
     */
    private String deptName;
    private String entCode;
    /**
     * msgStatus and telStatus are int codes that default to 0 for a newly built instance.
     */
    private int msgStatus;
    private int telStatus;
    /**
     * Defaults to false, so a freshly built employee counts as active until setDeleted(true) is
     * called.
     */
    private boolean deleted;
    private boolean seniorManager;

    public Employee() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getEntCode() {
        return entCode;
    }

    public void setEntCode(String entCode) {
        this.entCode = entCode;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public int getTelStatus() {
        return telStatus;
    }

    public void setTelStatus(int telStatus) {
        this.telStatus = telStatus;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isSeniorManager() {
        return seniorManager;
    }

    public void setSeniorManager(boolean seniorManager) {
        this.seniorManager = seniorManager;
    }

    /**
     * 在职（未删除）
     */
    public boolean isActive() {
        // Exactly the negation of deleted; there is no separate active field to keep in sync.
        return !deleted;
    }

    /**
     * 所在部门，本地没有时为 null
     */
    public Department getDepartment() {
        // Queries the DAO every time, with no caching. A null deptCode returns null without a
        // query.
        return deptCode == null ? null : DaoManager.getInstance().getDepartmentDao().load(deptCode);
    }

}
