/*
 * Bean holding the company's sign type as a plain string.
 */
package com.talnodex.location.attendance.sync.entity;

/**
 * 企业的签到类型。
 */
public class SignType {
    private String signType;

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }
}
