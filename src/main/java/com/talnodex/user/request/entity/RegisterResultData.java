/*
 * Holds the result of a user registration: the user id plus an optional IM login id and password,
 * exposed through plain getters and setters.
 */
package com.talnodex.user.request.entity;

/**
 * 注册返回实体
 */
public class RegisterResultData {
    String uid;
    String imLoginId; // IM用户id
    String imLoginPwd; // IM用户密码

    /**
     * Leaves both IM fields null, so toString prints them as "null" for objects built this way.
     */
    public RegisterResultData(String uid) {
        this.uid = uid;
    }

    public RegisterResultData(String uid, String imLoginId, String imLoginPwd) {
        this.uid = uid;
        this.imLoginId = imLoginId;
        this.imLoginPwd = imLoginPwd;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImLoginId() {
        return imLoginId;
    }

    public void setImLoginId(String imLoginId) {
        this.imLoginId = imLoginId;
    }

    public String getImLoginPwd() {
        return imLoginPwd;
    }

    public void setImLoginPwd(String imLoginPwd) {
        this.imLoginPwd = imLoginPwd;
    }

    @Override
    public String toString() {
        // Prints all three fields, including the IM password, each wrapped in single quotes.
        return "RegisterResultData{" +
                "uid='" + uid + '\'' +
                ", imLoginId='" + imLoginId + '\'' +
                ", imLoginPwd='" + imLoginPwd + '\'' +
                '}';
    }
}
