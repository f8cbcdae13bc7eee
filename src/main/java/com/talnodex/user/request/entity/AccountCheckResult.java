package com.talnodex.user.request.entity;

/**
 * The account check's answer for a phone number: its user and the enterprise it belongs to.
 */
public class AccountCheckResult {

    private String uid;
    private String telPhone;
    private String userEntCode;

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

    public String getUserEntCode() {
        return userEntCode;
    }

    public void setUserEntCode(String userEntCode) {
        this.userEntCode = userEntCode;
    }
}
