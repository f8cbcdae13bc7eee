/*
 * Immutable event with the id of the group that gained a member and an int type that this class
 * does not interpret.
 */
package com.talnodex.messages;

/**
 * 群成员加入事件
 */
public class NewGroupMemberMessage {
    private final String groupId;
    private final int type;

    public NewGroupMemberMessage(String groupId, int type) {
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
