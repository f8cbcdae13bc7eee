/*
 * Holds one failed receiver's uid and phone number, exposed through getters only.
 */
package com.talnodex.duang.entity;

/**
 * 发送失败的接收人(服务器结果码 "-11" 时返回)
 */
public class DuangFailedReceiver {
    private String uid;
    private String telPhone;

    public String getUid() {
        return uid;
    }

    public String getTelPhone() {
        return telPhone;
    }
}
