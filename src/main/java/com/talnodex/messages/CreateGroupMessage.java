/*
 * Immutable event naming the created group by id, with an int type that this class does not
 * interpret.
 */
package com.talnodex.messages;

/**
 * 创建群事件
 */
public class CreateGroupMessage {
    private final String groupId;
    private final int type;

    public CreateGroupMessage(String groupId, int type) {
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
