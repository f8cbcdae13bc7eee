/*
 * Plain holder for a draft's parentId and int type, its text and its reply target; no constructor
 * is declared, so Java supplies a public no-argument one.
 */
package com.talnodex.db.entity;

/**
 * 未发出的评论草稿，按 (type, parentId) 每个评论对象保存一份
 */
public class CommentDraft {
    private String parentId;
    /**
     * type defaults to 0 until set while the String fields default to null; nothing in this class
     * itself keeps drafts unique per (type, parentId).
     */
    private int type;
    private String content;
    private String replyCode;
    private String replyCommentId;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
}
