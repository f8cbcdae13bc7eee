/*
 * Lists the approval actions, each with the string value used by the server, and turns incoming
 * text back into an action when JSON is read.
 */
package com.talnodex.approval.data.entity;

import com.fasterxml.jackson.annotation.JsonCreator;

/**
 * 审批操作: 同意、拒绝、转交、加签、撤销、评论
 */
public enum ApprovalAction {
    AGREE("agree"),
    REFUSE("refuse"),
    TURN("turn"),
    RECRUIT("recruit"),
    REVOKE("revoke"),
    ADDCOMMENT("addComment");

    /**
     * The string form of the action sent to and read from the server.
     */
    private final String value;

    ApprovalAction(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * 按 value 或常量名(不区分大小写)查找, 也认审批卡片的操作类型("1" 同意, "2" 拒绝), 找不到返回 null
     */
    @JsonCreator
    public static ApprovalAction from(String value) {
        // The approval card's action codes come first: "1" is agree and "2" is refuse.
        if ("1".equals(value)) {
            return AGREE;
        }
        if ("2".equals(value)) {
            return REFUSE;
        }
        // Matches either the value or the constant name, ignoring case; for example, "addcomment"
        // and "ADDCOMMENT" both give ADDCOMMENT, while null or unknown text returns null.
        for (ApprovalAction action : values()) {
            if (action.value.equalsIgnoreCase(value) || action.name().equalsIgnoreCase(value)) {
                return action;
            }
        }
        return null;
    }
}
