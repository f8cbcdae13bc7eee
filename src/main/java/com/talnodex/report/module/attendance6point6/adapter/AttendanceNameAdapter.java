/*
 * Supplies the display name and enabled state for each row of the attendance report's name column,
 * casting every item to NameItem. While enableFilter is on, only department rows whose enable
 * value is exactly "1" are enabled, and any other raw object is disabled. With the filter off,
 * every item is enabled. checkable is stored by its setter but not read here.
 */
package com.talnodex.report.module.attendance6point6.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.talnodex.StringResources;
import com.talnodex.api.R;
import com.talnodex.report.module.attendance6point6.entity.AttendanceReportData;

import java.util.List;

public class AttendanceNameAdapter extends com.talnodex.report.adapter.ReportNameAdapter {

    private boolean enableFilter = true;
    private boolean checkable = true;

    public AttendanceNameAdapter(Context context, @NonNull List items) {
        super(context, items);
    }

    @Override
    public CharSequence getItemName(Object o) {
        // The cast throws ClassCastException if the list holds anything other than NameItem.
        return getDisplayName((AttendanceReportData.NameItem) o);
    }

    @Override
    public boolean isItemEnabled(Object o) {
        return isEnabled((AttendanceReportData.NameItem) o);
    }

    @Override
    protected int getBackgroundColor(int r) {
        return StringResources.getColor(R.color.white);
    }

    public CharSequence getDisplayName(AttendanceReportData.NameItem item) {
        return item.getName();
    }

    public boolean isEnabled(AttendanceReportData.NameItem item) {
        if (enableFilter) {
            if (item.getRawObj() instanceof AttendanceReportData.DeptData.DeptReportData) {
                AttendanceReportData.DeptData.DeptReportData dept = (AttendanceReportData.DeptData.DeptReportData) item.getRawObj();
                // The comparison is against the exact string "1"; a null or any other value gives
                // false.
                return "1".equals(dept.getEnable());
            } else {
                return false;
            }
        }
        return true;
    }

    public void setEnableFilter(boolean enableFilter) {
        this.enableFilter = enableFilter;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }
}
