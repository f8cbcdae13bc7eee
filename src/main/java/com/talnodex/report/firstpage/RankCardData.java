/*
 * Holds the subordinates' schedules card data taken from a ProjectReportAnaylseHomePage. setData
 * stores the page and also fills the inherited leftText1 and subtitle fields. The getters read the
 * page again to build the labelled schedule and finished counts and the completion rate. The color
 * is looked up on every call, and the server state decides maintenance.
 */
package com.talnodex.report.firstpage;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.ProjectReportAnaylseHomePage;
import com.talnodex.report.permission.ReportTextFormatter;

/**
 * The subordinates' schedules card's data (ReportTypeItem): today's schedules of the department's
 * employees, how many are finished, and the rate; with none the card offers to add one.
 */
public class RankCardData extends ReportTypeData {
    private ProjectReportAnaylseHomePage page;

    public void setData(ProjectReportAnaylseHomePage page) {
        this.page = page;
        // A null page returns before leftText1 and subtitle are touched, so those fields keep
        // whatever they held before.
        if (page == null) {
            return;
        }
        leftText1 = String.valueOf(page.getScheduleNums());
        boolean resting = TextUtils.equals(ServerStateBase.SERVERREST, page.getServerState());
        // The subtitle is null only when the server is not resting and the update time is 0. In
        // every other case waitingOrCountedTip receives the resting flag, the period and the
        // update time.
        subtitle = !resting && page.getReportUpdatedTime() == 0 ? null
                : waitingOrCountedTip(resting, page.getBeginTime(), page.getEndTime(), page.getReportUpdatedTime());
    }

    @Override
    public String getTitle() {
        return StringResources.getString(R.string.project_report_title);
    }

    @Override
    public CharSequence getLeftText1() {
        return ReportTextFormatter.formatLabeledNumber(StringResources.getString(R.string.xiashuricheng),
                String.valueOf(page == null ? 0 : page.getScheduleNums()), "number", getColor());
    }

    @Override
    public CharSequence getLeftText2() {
        return ReportTextFormatter.formatLabeledNumber(StringResources.getString(R.string.yiwancheng),
                String.valueOf(page == null ? 0 : page.getFinishedNums()), "number", getColor());
    }

    @Override
    public int getColor() {
        // The color is resolved from resources on every call instead of being kept in a field.
        return SOSApplication.getAppContext().getResources().getColor(R.color.report_visit_new);
    }

    @Override
    public CharSequence getNumberText() {
        // The rate is an integer and is truncated: 3 finished of 7 scheduled gives 300 / 7 = 42,
        // shown as "42%". No page or zero schedules gives "0%", which also keeps the division from
        // ever running with a zero divisor.
        return page == null || page.getScheduleNums() == 0 ? "0%" : page.getFinishedNums() * 100 / page.getScheduleNums() + "%";
    }

    @Override
    public CharSequence getRightText() {
        return StringResources.getString(R.string.wanchenglv);
    }

    @Override
    public int getIconRes() {
        return R.drawable.vertical_gradient_bg_blue;
    }

    @Override
    public int getItemType() {
        return 11;
    }

    @Override
    public boolean isUnderMaintenance() {
        // Maintenance needs a page whose server state equals SERVERREST.
        return page != null && TextUtils.equals(ServerStateBase.SERVERREST, page.getServerState());
    }
}
