/*
 * View contract for a group settings screen: a caller pushes the group name, the quit and remove
 * permissions and the member list, then reports progress and the outcome of an operation through
 * the dismiss and show-result callbacks.
 */
package com.talnodex.im.group.view;

import com.talnodex.im.model.entity.GroupMember;

import java.util.List;

/**
 * 群设置页面
 */
public interface GroupSettingsView {
    /**
     * @param canEdit 能否修改群名；name 为空表示未命名
     */
    void showGroupName(boolean canEdit, String name);

    /**
     * The flags decide whether the quit and member-removal actions are offered.
     */
    void showPermissions(boolean canQuit, boolean canRemove);

    /**
     * @param members 显示的成员（含添加、删除按钮）；count 为成员总数
     */
    void showMembers(List<GroupMember> members, int count);

    void dismissProgress();

    void showProgressFailed();

    void showResultSucceeded();

    void showResultFailed();
}
