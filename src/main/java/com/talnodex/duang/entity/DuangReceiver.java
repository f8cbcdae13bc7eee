/*
 * Holds one receiver's uid and phone, and equality and hash use only uid, so a hash set of
 * receivers keeps one entry per uid whatever the phone.
 */
package com.talnodex.duang.entity;

/**
 * 必达接收人: 按 uid 区分, 同一人只发一次
 */
public class DuangReceiver {
    private String uid;
    private String telPhone;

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

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DuangReceiver)) {
            return false;
        }
        DuangReceiver other = (DuangReceiver) o;
        // A null uid equals only another null uid, which matches hashCode returning 0 for it.
        return uid != null ? uid.equals(other.uid) : other.uid == null;
    }

    @Override
    public int hashCode() {
        return uid != null ? uid.hashCode() : 0;
    }
}
