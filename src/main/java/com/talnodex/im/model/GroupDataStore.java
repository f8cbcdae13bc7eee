/*
 * Updates the owner/admin list of a group in the application's in-memory group map, then saves it.
 * Owners and admins share the group's comma-separated owner field, so changing the owner means
 * swapping one id for another. Groups that are not in the map are ignored.
 */
package com.talnodex.im.model;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.im.model.dao.IMGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 群主和管理员（都记在群的owner中）变化时更新内存中的群并保存；不在群表中的群不处理
 */
public class GroupDataStore {

    /**
     * Replaces oldOwner with newOwner. The new owner goes at the end of the list, not into the old
     * owner's position.
     */
    public void updateGroupOwner(Context context, String groupId, String oldOwner, String newOwner) {
        updateGroupAdmins(context, groupId, new String[]{oldOwner}, new String[]{newOwner});
    }

    public void updateOwner(Context context, String groupId, String oldOwner, String newOwner) {
        updateGroupOwner(context, groupId, oldOwner, newOwner);
    }

    public void updateGroupAdmins(Context context, String groupId, String[] deleteAdmins, String[] addAdmins) {
        IMGroup group = SOSApplication.getInstance().getGroupMap().get(groupId);
        if (group == null) {
            return;
        }
        // Parses the current ids, removes deleteAdmins, then appends new non-empty ids that are
        // not already present. Example: owner "a,b" with delete [a] and add [a] gives [b] and then
        // [b,a], so an id in both arrays is kept.
        List<String> owners = new ArrayList<>();
        for (IMGroup.Member member : group.getOwnerList()) {
            owners.add(member.getLoginId());
        }
        if (deleteAdmins != null) {
            owners.removeAll(Arrays.asList(deleteAdmins));
        }
        if (addAdmins != null) {
            for (String admin : addAdmins) {
                if (!TextUtils.isEmpty(admin) && !owners.contains(admin)) {
                    owners.add(admin);
                }
            }
        }
        // The group object in the map is changed in place before saving, so readers of the map see
        // the change even if the database write fails and is only logged.
        group.setOwner(TextUtils.join(",", owners));
        new IMGroup.GroupDao(context).saveOrUpdategroup(group);
    }
}
