/*
 * Immutable event with the id of the group that lost a member and an uninterpreted int type; the
 * member is not named.
 */
package com.talnodex.messages;

/**
 * 群成员移除事件
 */
public class RMGroupMemberMessage {
    private final String groupId;
    private final int type;

    public RMGroupMemberMessage(String groupId, int type) {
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
