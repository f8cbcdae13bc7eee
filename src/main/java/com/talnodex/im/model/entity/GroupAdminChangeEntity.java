/*
 * Read-only holder with no constructor or setters; the getters return the stored arrays
 * themselves, not copies.
 */
package com.talnodex.im.model.entity;

/**
 * 群管理员变更通知：群id、新增和移除的管理员IM账号
 */
public class GroupAdminChangeEntity {
    private String groupId;
    private String[] addAdmins;
    private String[] deleteAdmins;

    public String getGroupId() {
        return groupId;
    }

    public String[] getAddAdmins() {
        return addAdmins;
    }

    public String[] getDeleteAdmins() {
        return deleteAdmins;
    }
}
