/*
 * Holds the work execution card's data. setData keeps the page and picks the subtitle. The text
 * getters format the page's visit, log and total counts on each call, and each one tolerates a
 * missing page by passing null to defaultIfEmpty.
 */
package com.talnodex.report.firstpage;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.module.workexecute.entity.WorkExecuteHomePage;
import com.talnodex.report.permission.ReportTextFormatter;

/**
 * The work execution card's data (ReportTypeItem): today's visits, logs and all work records of the
 * department.
 */
public class ListData extends ReportTypeData {
    private WorkExecuteHomePage page;

    public void setData(WorkExecuteHomePage page) {
        this.page = page;
        // A null page returns early, so any subtitle set by an earlier call stays.
        if (page == null) {
            return;
        }
        // Computed from the page directly, using the same test that isUnderMaintenance makes.
        boolean resting = TextUtils.equals(ServerStateBase.SERVERREST, page.getServerState());
        // The subtitle is null only when the report is not resting and has no update time. A
        // resting report with a time of 0 still goes through waitingOrCountedTip.
        subtitle = !resting && page.getReportUpdatedTime() == 0 ? null
                : waitingOrCountedTip(resting, page.getBeginTime(), page.getEndTime(), page.getReportUpdatedTime());
    }

    @Override
    public String getTitle() {
        return StringResources.getString(R.string.gongzuoguiji);
    }

    @Override
    public CharSequence getLeftText1() {
        // Both left texts draw their number in getColor, the same color for visits and logs.
        return ReportTextFormatter.formatLabeledNumber(StringResources.getString(R.string.baifang),
                defaultIfEmpty(page == null ? null : page.getVisitNums()), "number", getColor());
    }

    @Override
    public CharSequence getLeftText2() {
        return ReportTextFormatter.formatLabeledNumber(StringResources.getString(R.string.rizhi),
                defaultIfEmpty(page == null ? null : page.getDailyNums()), "number", getColor());
    }

    @Override
    public int getColor() {
        return SOSApplication.getAppContext().getResources().getColor(R.color.report_visit_new);
    }

    @Override
    public CharSequence getNumberText() {
        return defaultIfEmpty(page == null ? null : page.getTotalNums());
    }

    @Override
    public CharSequence getRightText() {
        // Joins two strings, the first taken from the com.talnodex.api resources and the second
        // from this app's.
        return StringResources.getString(com.talnodex.api.R.string.jinri) + StringResources.getString(R.string.gongzuo);
    }

    @Override
    public int getIconRes() {
        return R.drawable.vertical_gradient_bg_yellow;
    }

    @Override
    public int getItemType() {
        return 6;
    }

    @Override
    public boolean isUnderMaintenance() {
        return page != null && TextUtils.equals(ServerStateBase.SERVERREST, page.getServerState());
    }
}
