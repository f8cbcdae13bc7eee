/*
 * Built by chaining groupId and deliverOwner, each of which returns the event. A field never set
 * stays null, so getNewOwner is null without deliverOwner.
 */
package com.talnodex.messages;

/**
 * 群信息变化事件（群主转让等）
 */
public class GroupChangeEvent {
    private String groupId;
    private String newOwner;

    public GroupChangeEvent groupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupChangeEvent deliverOwner(String newOwner) {
        this.newOwner = newOwner;
        return this;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getNewOwner() {
        return newOwner;
    }
}
