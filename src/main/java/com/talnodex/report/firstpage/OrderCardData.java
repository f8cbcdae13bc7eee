/*
 * Supplies the visited-customers summary card with its texts from one CustomerVisitReport, which
 * setData stores: a title, a counted-at subtitle, labelled visited and unvisited counts, the total
 * as the big number, and a fixed color and background. Every getter reads the current report at
 * call time and copes with a null one, so the card can be bound before any data arrives.
 */
package com.talnodex.report.firstpage;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.model.CustomerVisitReport;
import com.talnodex.report.permission.ReportTextFormatter;
import com.talnodex.util.DateUtils;

/**
 * The visited customers card's data (BaseCard, subscription 7): of all customers, how many were
 * visited this month and how many not.
 */
public class OrderCardData extends ReportValueHelper implements CustomerCardContract {
    private CustomerVisitReport report;
    /**
     * Resolved once when the object is built, so the application context must already exist then;
     * both labelled counts use this one color.
     */
    private final int color = SOSApplication.getAppContext().getResources().getColor(R.color.report_visit_new);

    public void setData(CustomerVisitReport report) {
        this.report = report;
    }

    @Override
    public String getTitle() {
        return StringResources.getString(R.string.kehubeibaifang);
    }

    @Override
    public String getSubtitle() {
        // No subtitle while there is no report or its update time is 0; otherwise the subtitle is
        // the counted-at prefix followed by the update's time of day.
        return report == null || report.getReportUpdatedTime() == 0 ? null
                : StringResources.getString(R.string.tongjiyu) + DateUtils.formatTimeOfDay(report.getReportUpdatedTime());
    }

    @Override
    public CharSequence getLeftText1() {
        return ReportTextFormatter.formatLabeledNumber(StringResources.getString(R.string.yibaifang),
                defaultIfEmpty(report == null ? null : report.getVisitedNums()), "number", color);
    }

    @Override
    public CharSequence getLeftText2() {
        return ReportTextFormatter.formatLabeledNumber(StringResources.getString(R.string.weibaifang),
                defaultIfEmpty(report == null ? null : report.getUnVisitedNums()), "number", color);
    }

    @Override
    public CharSequence getRightNumber() {
        return defaultIfEmpty(report == null ? null : report.getTotalNums());
    }

    @Override
    public CharSequence getRightText() {
        return StringResources.getString(R.string.customer_total_label);
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.vertical_gradient_bg_yellow;
    }

    @Override
    public boolean isUnderMaintenance() {
        // Under maintenance only when a report exists and its server state equals SERVERREST;
        // TextUtils.equals takes a null state and returns false.
        return report != null && TextUtils.equals(ServerStateBase.SERVERREST, report.getServerState());
    }
}
