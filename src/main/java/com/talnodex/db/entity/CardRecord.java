/*
 * Plain mutable holder with a no-argument constructor and one getter and setter pair per field; it
 * has no validation or logic and reads or writes no storage itself.
 */
package com.talnodex.db.entity;

/**
 * 工作消息卡片（本地保存的推送卡片）
 */
public class CardRecord {

    private String code;
    /**
     * type is an int while msgtype is a separate String; the class attaches no meaning to the
     * values of either.
     */
    private int type;
    private String msgtype;
    private String detailId;
    private String action;
    /**
     * createon is a long that stays 0 until set; the class does not say what unit it holds.
     */
    private long createon;
    private String ext;
    /**
     * uid, sec and work are plain Strings whose setters apply no checks.
     */
    private String uid;
    private String sec;
    private String work;
    /**
     * isRead, isDetailRead, isVisiable and isValidate are ints rather than booleans and default to
     * 0; the class defines no allowed values for them.
     */
    private int isRead;
    private int isDetailRead;
    private int isVisiable;
    private int isValidate;
    /**
     * content, operateAction and operateRecord are held as opaque strings; the class parses none
     * of them.
     */
    private String content;
    private String operateAction;
    private String operateRecord;
    /**
     * revoke and status are Strings, so unlike the int flags above they start as null.
     */
    private String revoke;
    private String customerCode;
    private String status;

    /**
     * Leaves every String field null and every numeric field 0.
     */
    public CardRecord() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getCreateon() {
        return createon;
    }

    public void setCreateon(long createon) {
        this.createon = createon;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getIsDetailRead() {
        return isDetailRead;
    }

    public void setIsDetailRead(int isDetailRead) {
        this.isDetailRead = isDetailRead;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOperateAction() {
        return operateAction;
    }

    public void setOperateAction(String operateAction) {
        this.operateAction = operateAction;
    }

    public String getOperateRecord() {
        return operateRecord;
    }

    public void setOperateRecord(String operateRecord) {
        this.operateRecord = operateRecord;
    }

    public String getRevoke() {
        return revoke;
    }

    public void setRevoke(String revoke) {
        this.revoke = revoke;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
