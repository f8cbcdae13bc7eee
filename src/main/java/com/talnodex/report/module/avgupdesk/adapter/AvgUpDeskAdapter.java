/*
 * Supplies the table cells and tap handlers for AvgUpDeskReport.AvgItem rows to the base report
 * adapter. fillTexts adds four columns in a fixed order, and fillClickListeners builds a parallel
 * list with one entry per column, so listener i belongs to text i. Column 0 never gets a handler,
 * and the other columns get one only when their text is not exactly "0". Each handler looks up the
 * department name from the item's code and opens a detail screen with the date range and filter
 * type from the shared mFilter, but only when the context is an Activity.
 */
package com.talnodex.report.module.avgupdesk.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.talnodex.api.R;
import com.talnodex.db.entity.Department;
import com.talnodex.StringResources;
import com.talnodex.contact.DataManagerFactory;
import com.talnodex.report.adapter.ReportAdapter;
import com.talnodex.report.module.ReportFilter;
import com.talnodex.report.module.avgupdesk.CustomerDetailActivity;
import com.talnodex.report.module.avgupdesk.UpDeskProductActivity;
import com.talnodex.report.module.avgupdesk.model.AvgUpDeskReport;

import java.util.List;

public class AvgUpDeskAdapter extends ReportAdapter<AvgUpDeskReport.AvgItem> {

    public AvgUpDeskAdapter(Context mContext, @NonNull List<AvgUpDeskReport.AvgItem> mData, ReportFilter filter, int itemViewType) {
        super(mContext, mData, filter, itemViewType);
    }

    @Override
    protected int getItemBackgroundColor(int index) {
        return StringResources.getColor(R.color.white);
    }

    @Override
    public void fillTexts(final AvgUpDeskReport.AvgItem item, List<String> texts) {
        // These positions are the indexes that isClickable and fillClickListeners use, so
        // reordering the columns means changing both.
        texts.add(item.getAvgOtcNum());
        texts.add(item.getTotalProductNum());
        texts.add(item.getTotalCustNum());
        texts.add(item.getNoReportCustNum());
    }

    @Override
    public boolean isClickable(String content, int textIndex) {
        // Column 0 is never tappable, and neither is a cell whose text is exactly "0": ("12", 1)
        // is true, ("0", 2) is false, ("5", 0) is false. Text such as "0.0" still counts as
        // clickable, because only the exact string is compared.
        return ((textIndex != 0) && !"0".equals(content));
    }

    @Override
    public void fillClickListeners(final AvgUpDeskReport.AvgItem item, List<View.OnClickListener> onClickListeners) {
        // The list is cleared first so that listeners left from another row cannot shift the index
        // alignment.
        onClickListeners.clear();

        // This placeholder fills slot 0 so that the later entries line up with text indexes 1 to
        // 3.
        onClickListeners.add(null);
        //上货
        if (isClickable(item.getTotalProductNum(), 1)) {
            onClickListeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContext instanceof Activity) {
                        // The department is resolved at tap time, and an unknown code gives an
                        // empty name rather than a crash.
                        Department department = DataManagerFactory.createDepartmentRepository().getDepartmentByCode(item.getCode());
                        String deptName = department != null ? department.getName() : "";

                        UpDeskProductActivity.start((Activity) mContext, item.getCode(), mFilter.startEndTimeBean.startTime,
                                mFilter.startEndTimeBean.endTime, mFilter.getFilterType(), deptName, item.getTotalProductNum(),
                                item.getIncludeSub());
                    }
                }
            });
        } else {
            // Null still takes a slot, so the handlers for columns 2 and 3 keep their positions.
            onClickListeners.add(null);
        }
        //必拜访
        if (isClickable(item.getTotalCustNum(), 2)) {
            onClickListeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mContext instanceof Activity) {
                        Department department = DataManagerFactory.createDepartmentRepository().getDepartmentByCode(item.getCode());
                        String deptName = department != null ? department.getName() : "";

                        // The same screen serves both customer columns: this one passes true, and
                        // the column-3 handler below passes false.
                        CustomerDetailActivity.start((Activity) mContext, item.getCode(), mFilter.startEndTimeBean.startTime, mFilter.startEndTimeBean.endTime, mFilter.getFilterType(), deptName, item.getTotalCustNum(), true, item.getIncludeSub());
                    }
                }
            });
        } else {
            onClickListeners.add(null);
        }
        //未拜访
        if (isClickable(item.getNoReportCustNum(), 3)) {
            onClickListeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mContext instanceof Activity) {
                        Department department = DataManagerFactory.createDepartmentRepository().getDepartmentByCode(item.getCode());
                        String deptName = department != null ? department.getName() : "";

                        CustomerDetailActivity.start((Activity) mContext, item.getCode(), mFilter.startEndTimeBean.startTime, mFilter.startEndTimeBean.endTime, mFilter.getFilterType(), deptName, item.getNoReportCustNum(), false, item.getIncludeSub());
                    }
                }
            });
        } else {
            onClickListeners.add(null);
        }

    }

}
