/*
 * Holds one Duang record for local storage as plain String fields with matching getters and
 * setters. The state codes and the three per-user flags are kept as text, so callers compare them
 * with string equality. None of the accessors checks or converts a value.
 */
package com.talnodex.db.entity;

/**
 * 必达(本地保存)。state: "0" 未确认，"-1" 已确认；sendType "1" 为定时发送，此时 sendState "-1" 表示尚未发出。
 * isMyCreate / isReveExistCreate / isMyNoEnt 为 "1" 时分别表示：自己创建、自己也是接收人、自己是未确认的接收人。
 */
public class Duang {
    private String duangCode;
    private String content;
    private String senderUid;
    private String sendType;
    /**
     * This value has to be read together with sendType; on its own it does not say whether the
     * message has gone out.
     */
    private String sendState;
    /**
     * Send time is stored as text here, while DuangSendHistory keeps its send time as a long, so
     * values moving between them need converting.
     */
    private String sendTime;
    private String imageUrl;
    private String isMyCreate;
    private String isReveExistCreate;
    private String isMyNoEnt;
    /**
     * Confirmation state of the record as a whole. It is separate from isMyNoEnt, which tracks
     * only the current user's own confirmation.
     */
    private String state;

    public String getDuangCode() {
        return duangCode;
    }

    public void setDuangCode(String duangCode) {
        this.duangCode = duangCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSenderUid() {
        return senderUid;
    }

    public void setSenderUid(String senderUid) {
        this.senderUid = senderUid;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getSendState() {
        return sendState;
    }

    public void setSendState(String sendState) {
        this.sendState = sendState;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIsMyCreate() {
        return isMyCreate;
    }

    public void setIsMyCreate(String isMyCreate) {
        this.isMyCreate = isMyCreate;
    }

    public String getIsReveExistCreate() {
        return isReveExistCreate;
    }

    public void setIsReveExistCreate(String isReveExistCreate) {
        this.isReveExistCreate = isReveExistCreate;
    }

    public String getIsMyNoEnt() {
        return isMyNoEnt;
    }

    public void setIsMyNoEnt(String isMyNoEnt) {
        this.isMyNoEnt = isMyNoEnt;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
