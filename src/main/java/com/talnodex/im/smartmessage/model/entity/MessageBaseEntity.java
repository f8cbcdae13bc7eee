/*
 * Plain holder for the message metadata that card entities share: identifiers, type, sender, read
 * and visibility flags, revoke state and ext data. IMCardEntity fills these from a CardRecord or
 * from JSON and overrides getType() to fall back to its payload type. The flags are ints rather
 * than booleans, and isDetailReaded() is the only helper that reads one of them as a condition.
 */
package com.talnodex.im.smartmessage.model.entity;

import java.util.Map;

public class MessageBaseEntity {
    /**
     * Raw Map with no key or value types. IMCardEntity fills it from Gson, so its contents are
     * whatever the stored JSON held.
     */
    private Map ext;
    private String detailId;
    private String action;
    private String code;
    private long createon;
    private String msgtype;

    /**
     * 0 means unset. The card subclass then takes the type from its payload.
     */
    private int type;
    private String uid;
    private String senderHeadUrl;
    private String sec;
    private String work;

    private int isRead;
    private int isDetailRead;

    private int isVisiable;
    private int isValidate;

    /**
     * The CardRecord constructor in the card subclass does not set this, so it stays 0 unless
     * setCustom is called or JSON supplies it.
     */
    private long custom;
    private String operateAction;
    //消息撤回
    private String revoke;

    public Map getExt() {
        return ext;
    }

    public void setExt(Map ext) {
        this.ext = ext;
    }

    public String getDetailId() {
        return detailId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getCreateon() {
        return createon;
    }

    public void setCreateon(long createon) {
        this.createon = createon;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSenderHeadUrl() {
        return senderHeadUrl;
    }

    public String getSec() {
        return sec;
    }

    public void setSec(String sec) {
        this.sec = sec;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public void setSenderHeadUrl(String senderHeadUrl) {
        this.senderHeadUrl = senderHeadUrl;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getIsDetailRead() {
        return isDetailRead;
    }

    /**
     * True only when isDetailRead is 1. 0, 2 and every other value count as not read.
     */
    public boolean isDetailReaded() {
        return isDetailRead == 1;
    }

    public void setIsDetailRead(int isDetailRead) {
        this.isDetailRead = isDetailRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getIsVisiable() {
        return isVisiable;
    }

    public void setIsVisiable(int isVisiable) {
        this.isVisiable = isVisiable;
    }

    public int getIsValidate() {
        return isValidate;
    }

    public void setIsValidate(int isValidate) {
        this.isValidate = isValidate;
    }

    public long getCustom() {
        return custom;
    }

    public void setCustom(long custom) {
        this.custom = custom;
    }

    public String getOperateAction() {
        return operateAction;
    }

    /**
     * The parameter is called action but only operateAction is written; the separate action field
     * is unchanged.
     */
    public void setOperateAction(String action) {
        this.operateAction = action;
    }

    public String getRevoke() {
        return revoke;
    }

    public void setRevoke(String revoke) {
        this.revoke = revoke;
    }
}
