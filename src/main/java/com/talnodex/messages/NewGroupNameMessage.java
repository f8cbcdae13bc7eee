/*
 * Immutable event with the renamed group's id and an uninterpreted int type; the new name itself
 * is not carried.
 */
package com.talnodex.messages;

/**
 * 群名称修改事件
 */
public class NewGroupNameMessage {
    private final String groupId;
    private final int type;

    public NewGroupNameMessage(String groupId, int type) {
        this.groupId = groupId;
        this.type = type;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getType() {
        return type;
    }
}
