/*
 * Pairs an organization filter with an editable option-list filter so both appear as one item. Its
 * result key is the organization part's index, or -1 when that part is absent. It counts as empty
 * only when both parts are null.
 */
package com.talnodex.commonfilters.entity;

import java.io.Serializable;

/**
 * 组合筛选：日程执行人（组织架构选择）和可编辑的筛选范围列表
 */
public class ProductFilter implements FilterItem, Serializable {
    private OrganizationFilterData scheduleOrganizationIntentFilterData;
    private GroupFilterBase withSettingListFilterData;

    public OrganizationFilterData getScheduleOrganizationIntentFilterData() {
        return scheduleOrganizationIntentFilterData;
    }

    public void setScheduleOrganizationIntentFilterData(OrganizationFilterData data) {
        this.scheduleOrganizationIntentFilterData = data;
    }

    public GroupFilterBase getWithSettingListFilterData() {
        return withSettingListFilterData;
    }

    public void setWithSettingListFilterData(GroupFilterBase data) {
        this.withSettingListFilterData = data;
    }

    @Override
    public int getIndex() {
        return scheduleOrganizationIntentFilterData != null ? scheduleOrganizationIntentFilterData.getIndex() : -1;
    }

    @Override
    public boolean isEmpty() {
        return scheduleOrganizationIntentFilterData == null && withSettingListFilterData == null;
    }
}
