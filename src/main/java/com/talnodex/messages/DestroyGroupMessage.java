/*
 * Immutable event carrying the dissolved group's id and an int type that this class gives no
 * meaning to.
 */
package com.talnodex.messages;

/**
 * 解散群事件
 */
public class DestroyGroupMessage {
    private final String groupId;
    private final int type;

    public DestroyGroupMessage(String groupId, int type) {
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
