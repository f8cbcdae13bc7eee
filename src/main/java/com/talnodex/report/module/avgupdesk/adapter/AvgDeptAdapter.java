/*
 * Feeds AvgUpDeskReport.AvgItem rows into the base tree adapter. It gives every indent level the
 * same white background, uses the item's name as the node label, and treats a node as a department
 * only when its flag is "y".
 */
package com.talnodex.report.module.avgupdesk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.talnodex.api.R;
import com.talnodex.StringResources;
import com.talnodex.report.adapter.ReportTreeAdapter;
import com.talnodex.report.module.avgupdesk.model.AvgUpDeskReport;

import java.util.List;

public class AvgDeptAdapter extends ReportTreeAdapter<AvgUpDeskReport.AvgItem>{

    public AvgDeptAdapter(Context mContext, @NonNull List<AvgUpDeskReport.AvgItem> mRootData) {
        super(mContext, mRootData);
    }

    @Override
    protected int getLevelBackgroundColor(int indentLevel) {
        return StringResources.getColor(R.color.white);
    }

    @Override
    public CharSequence getItemName(AvgUpDeskReport.AvgItem report) {
        return report.getName();
    }

    @Override
    public boolean isDepartment(AvgUpDeskReport.AvgItem report) {
        // The literal is compared first, so a null flag counts as not a department instead of
        // throwing.
        return "y".equals(report.getIsDept());
    }

}
