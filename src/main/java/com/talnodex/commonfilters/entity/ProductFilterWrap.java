/*
 * Composite view that builds an OrganizationFilter and a GroupFilterWrap for whichever parts the
 * ProductFilter has. It forwards building, clearing, results and validation to them in that order.
 * Activity results go to the organization part when the request code matches it and to the option
 * part otherwise. Their result maps are merged into one, with the option part written last.
 */
package com.talnodex.commonfilters.entity;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * ProductFilter 的视图：依次显示组织架构选择和筛选范围列表，结果合并
 */
public class ProductFilterWrap implements FilterView {
    private final OrganizationFilter organizationFilter;
    private final GroupFilterWrap groupFilterWrap;

    public ProductFilterWrap(Activity context, ProductFilter filter) {
        organizationFilter = filter.getScheduleOrganizationIntentFilterData() != null
                ? new OrganizationFilter(context, filter.getScheduleOrganizationIntentFilterData()) : null;
        groupFilterWrap = filter.getWithSettingListFilterData() != null
                ? new GroupFilterWrap(context, filter.getWithSettingListFilterData()) : null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any code that does not match the organization part is passed on; GroupFilterWrap itself
        // ignores codes it does not know.
        if (organizationFilter != null && requestCode == organizationFilter.getRequestCode()) {
            organizationFilter.onActivityResult(requestCode, resultCode, data);
        } else if (groupFilterWrap != null) {
            groupFilterWrap.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void generateViews(LinearLayout container) {
        if (organizationFilter != null) {
            organizationFilter.generateViews(container);
        }
        if (groupFilterWrap != null) {
            groupFilterWrap.generateViews(container);
        }
    }

    @Override
    public void clear() {
        if (organizationFilter != null) {
            organizationFilter.clear();
        }
        if (groupFilterWrap != null) {
            groupFilterWrap.clear();
        }
    }

    @Override
    public Map complete() {
        Map result = new HashMap();
        if (organizationFilter != null) {
            result.putAll(organizationFilter.complete());
        }
        // A null map from the option part is skipped. Its entries replace any organization entries
        // that have the same key.
        if (groupFilterWrap != null && groupFilterWrap.complete() != null) {
            result.putAll(groupFilterWrap.complete());
        }
        return result;
    }

    /**
     * Nothing is kept on close; state lives in the two parts.
     */
    @Override
    public void save() {
    }

    @Override
    public boolean testValid() {
        // Valid only if every present part is valid; an absent part counts as valid.
        return (organizationFilter == null || organizationFilter.testValid())
                && (groupFilterWrap == null || groupFilterWrap.testValid());
    }
}
