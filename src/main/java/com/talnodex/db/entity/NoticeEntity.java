/*
 * Local cache row for a notice, kept as plain fields with getters and setters. The class is
 * Serializable, so every field, including the JSON text, goes along when the object is serialised.
 * Callers decode the receiver, image and attachment JSON themselves.
 */
package com.talnodex.db.entity;

import java.io.Serializable;

/**
 * 公告 (本地缓存): 列表和详情返回的公告; 接收人、图片、附件存为json文本
 */
public class NoticeEntity implements Serializable {

    private String noticeId;
    private String title;
    private String content;
    private String createby;
    /**
     * Boxed Long, Boolean and Integer fields can be null, meaning the value was never set.
     * Unboxing them into primitives without a null check throws NullPointerException.
     */
    private Long createon;
    /**
     * The accessor is getIsSent rather than isSent, and it takes a Boolean, so null stays distinct
     * from false.
     */
    private Boolean isSent;
    private Integer inCust;
    /**
     * msgStatus is text here, while Employee has an int field of the same name; the two are
     * unrelated fields.
     */
    private String msgStatus;
    private String actionType;
    /**
     * receiverInfo, images and attachments hold JSON text that this class never parses, so a
     * malformed value only surfaces when a caller decodes it.
     */
    private String receiverInfo;
    private String images;
    private String attachments;

    public NoticeEntity() {
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateby() {
        return createby;
    }

    public void setCreateby(String createby) {
        this.createby = createby;
    }

    public Long getCreateon() {
        return createon;
    }

    public void setCreateon(Long createon) {
        this.createon = createon;
    }

    public Boolean getIsSent() {
        return isSent;
    }

    public void setIsSent(Boolean isSent) {
        this.isSent = isSent;
    }

    public Integer getInCust() {
        return inCust;
    }

    public void setInCust(Integer inCust) {
        this.inCust = inCust;
    }

    public String getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(String msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getReceiverInfo() {
        return receiverInfo;
    }

    public void setReceiverInfo(String receiverInfo) {
        this.receiverInfo = receiverInfo;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

}
