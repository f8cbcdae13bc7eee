/*
 * Immutable event carrying only the new group's id.
 */
package com.talnodex.messages;

/**
 * 新群事件
 */
public class NewGroupMessage {
    private final String groupId;

    public NewGroupMessage(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
