/*
 * Mutable Serializable holder for one comment or reply, with getters and setters only and the
 * implicit no-argument constructor. It declares no serialVersionUID, so Java derives one from the
 * class's shape, and changing its fields makes previously serialized instances fail to
 * deserialize.
 */
package com.talnodex.db.entity;

import java.io.Serializable;

/**
 * 评论或回复：所属业务(parentId)、回复的评论及其作者、内容、图片（以 ; 分隔）、时间
 */
public class CommentEntity implements Serializable {
    private String commentId;
    private String parentId;
    private String replyCode;
    private String replyCommentId;
    private String describe;
    /**
     * photoUrl is kept as one String; this class neither splits nor checks the ';'-separated list.
     */
    private String photoUrl;
    /**
     * time is a primitive long, 0 until set; its unit is not fixed here.
     */
    private long time;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getReplyCode() {
        return replyCode;
    }

    public void setReplyCode(String replyCode) {
        this.replyCode = replyCode;
    }

    public String getReplyCommentId() {
        return replyCommentId;
    }

    public void setReplyCommentId(String replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
