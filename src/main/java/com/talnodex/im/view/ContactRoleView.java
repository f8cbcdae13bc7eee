/*
 * Callbacks for the contact role editor: the role lists to show and the outcome of saving them.
 */
package com.talnodex.im.view;

import com.talnodex.im.model.entity.ContactRoleInfo;

import java.util.List;

/**
 * 编辑联系人角色
 */
public interface ContactRoleView {

    /**
     * @param currentRoles 已选角色
     * @param removedRoles 可选（未选）角色
     */
    void showRoles(boolean success, List<ContactRoleInfo> currentRoles, List<ContactRoleInfo> removedRoles);

    void onRolesUpdated(List<ContactRoleInfo> roles);

    /**
     * Saving failed; no roles are passed.
     */
    void onRolesUpdateFailed();
}
