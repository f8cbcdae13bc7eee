/*
 * Read-only holder with no constructor or setters; each getter returns its field as stored, or
 * null if it was never filled.
 */
package com.talnodex.im.model.entity;

/**
 * 群主变更通知：群id、新群主和原群主的IM账号
 */
public class GroupOwnerChangeEntity {
    private String groupId;
    private String groupOwner;
    private String oldGroupOwner;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public String getOldGroupOwner() {
        return oldGroupOwner;
    }
}
