/*
 * Groups approval templates under an id and a name, and keeps display state beside the server
 * list. copyItemList2mSubItems fills the sub-item list from itemList, and expanded records whether
 * the group is open.
 */
package com.talnodex.approval.data.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批模板分组; 服务端给出 itemList, 显示前由 copyItemList2mSubItems 复制为子项
 */
public class ApprovalGroup {
    private long groupId;
    private String groupName;
    private List<ApprovalTemplate> itemList;
    /**
     * Marked transient, and filled only through the setter or copyItemList2mSubItems.
     */
    private transient List<ApprovalTemplate> mSubItems;
    private transient boolean expanded;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<ApprovalTemplate> getItemList() {
        return itemList;
    }

    public void setItemList(List<ApprovalTemplate> itemList) {
        this.itemList = itemList;
    }

    public List<ApprovalTemplate> getSubItems() {
        return mSubItems;
    }

    public void setSubItems(List<ApprovalTemplate> subItems) {
        this.mSubItems = subItems;
    }

    public void copyItemList2mSubItems() {
        // Builds a new list that holds the same template objects, so adding or removing sub-items
        // leaves itemList unchanged; a null itemList gives null.
        mSubItems = itemList == null ? null : new ArrayList<>(itemList);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
