package com.talnodex.user.data.entity;

import cn.sharesdk.framework.Platform;

/**
 * What a user not yet logged in has entered so far on the login, register and join pages; the
 * pages pass it on through this one instance instead of intent extras.
 */
public class GuestInfo {

    private static GuestInfo guest;

    private String uid;
    private String phoneNumber;
    private String verifyCode;
    private String realName;
    private String entCode;
    private String deptCode;
    private boolean applyRejected;
    private Platform platform;

    public static synchronized GuestInfo getGuest() {
        if (guest == null) {
            guest = new GuestInfo();
        }
        return guest;
    }

    /**
     * Forgets everything entered; the next getGuest starts empty.
     */
    public static synchronized void free() {
        guest = null;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getEntCode() {
        return entCode;
    }

    public void setEntCode(String entCode) {
        this.entCode = entCode;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public boolean isApplyRejected() {
        return applyRejected;
    }

    public void setApplyRejected(boolean applyRejected) {
        this.applyRejected = applyRejected;
    }

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }
}
