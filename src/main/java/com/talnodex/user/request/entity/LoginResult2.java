package com.talnodex.user.request.entity;

import android.text.TextUtils;

import com.google.gson.JsonElement;

/**
 * The logged-in user as the login request returns it; UserInfo keeps every field.
 */
public class LoginResult2 {

    private String uid;
    private String telPhone;
    private String entCode;
    private String entName;
    private String empCode;
    private String orgCode;
    /**
     * The name of the user's department (UserInfo.getOrgName reads it as org_name).
     */
    private String orgName;
    private String name;
    private String userImage;
    private String entStatus;
    private int remainDays;
    private String psiOpen;
    /**
     * The enterprise code shown when inviting colleagues (UserInfo.getUserEntCode reads it as user_ent_code).
     */
    private String userEntCode;
    /**
     * The user's own IM id (UserInfo.getImLoginId reads it as im_login_id).
     */
    private String imLoginId;
    /**
     * "1" for the enterprise's owner (UserInfo.getIsOwner reads it as is_owner).
     */
    private String isOwner;
    /**
     * "1" for an enterprise administrator (UserInfo.isEntAdmin reads it as is_ent_admin).
     */
    private String isEntAdmin;
    /**
     * The delayed-task reminder period (DelayTaskPeriodEntity), passed on as it came.
     */
    private JsonElement scheduleDelayCheckPeriod;

    /**
     * A login without the user's key fields cannot be used.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(telPhone) && !TextUtils.isEmpty(entCode)
                && !TextUtils.isEmpty(empCode) && !TextUtils.isEmpty(orgCode);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public String getEntCode() {
        return entCode;
    }

    public void setEntCode(String entCode) {
        this.entCode = entCode;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getIsOwner() {
        return isOwner;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public JsonElement getScheduleDelayCheckPeriod() {
        return scheduleDelayCheckPeriod;
    }

    public void setScheduleDelayCheckPeriod(JsonElement scheduleDelayCheckPeriod) {
        this.scheduleDelayCheckPeriod = scheduleDelayCheckPeriod;
    }
}
