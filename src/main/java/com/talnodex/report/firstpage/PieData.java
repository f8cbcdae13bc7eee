/*
 * Turns a CustomerLevelReport, which setData stores, into the new-customer card for one customer
 * level, with an optional level name that setName stores. The yesterday, this-month and total
 * counts come from the report's summary, and the trend items come from the report's total trend
 * points. Every getter goes through summary() or the report at call time and handles a missing
 * report or summary, so setData and setName may come in any order and at any time.
 */
package com.talnodex.report.firstpage;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.permission.ReportTextFormatter;
import com.talnodex.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The new-customer card's data (BaseCard): of one customer level, the customers entered yesterday and
 * this month, the total, and the last days' totals.
 */
public class PieData extends ReportValueHelper implements CustomerCardContract {
    private CustomerLevelReport report;
    private String name;
    /**
     * Resolved once at construction, so the application context must exist when the object is
     * created.
     */
    private final int color = SOSApplication.getAppContext().getResources().getColor(R.color.report_customer_all_new);

    public void setData(CustomerLevelReport report) {
        this.report = report;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Read on every call rather than cached, so a later setData takes effect at once; null when
     * there is no report.
     */
    private CustomerAddReport.CustomerAddSummary summary() {
        return report == null ? null : report.getSummary();
    }

    @Override
    public String getTitle() {
        String title = StringResources.getString(R.string.xinzengkehutongji);
        // A non-empty name is appended in parentheses: with name "A" the title becomes the base
        // title followed by "(A)". A null or empty name leaves the base title.
        return TextUtils.isEmpty(name) ? title : title + "(" + name + ")";
    }

    @Override
    public String getSubtitle() {
        // The checks run in order. No report gives no subtitle. Maintenance comes next and shows
        // the report's begin and end times joined by a dash, followed by the waiting tip. Only
        // after that is the summary's update time used.
        if (report == null) {
            return null;
        }
        if (isUnderMaintenance()) {
            return report.getBeginTime() + "-" + report.getEndTime() + StringResources.getString(R.string.report_data_waiting_tip);
        }
        // A missing summary or an update time of 0 gives no subtitle; otherwise the subtitle is
        // the counted-at prefix plus the time of day.
        return summary() == null || summary().getReportUpdatedTime() == 0 ? null : StringResources.getString(R.string.tongjiyu) + DateUtils.formatTimeOfDay(summary().getReportUpdatedTime());
    }

    @Override
    public CharSequence getLeftText1() {
        return ReportTextFormatter.formatLabeledNumber(StringResources.getString(R.string.zuorixinzeng),
                defaultIfEmpty(summary() == null ? null : summary().getYesterdayAddCount()), "number", color);
    }

    @Override
    public CharSequence getLeftText2() {
        return ReportTextFormatter.formatLabeledNumber(StringResources.getString(R.string.benyuexinzeng),
                defaultIfEmpty(summary() == null ? null : summary().getMonthAddCount()), "number", color);
    }

    @Override
    public CharSequence getRightNumber() {
        return defaultIfEmpty(summary() == null ? null : summary().getTotalCustomerCount());
    }

    @Override
    public CharSequence getRightText() {
        return StringResources.getString(R.string.zongkehushu);
    }

    @Override
    public String getTrend() {
        return summary() == null ? null : summary().getTrend();
    }

    @Override
    public List<CustomerCardItem> getItems() {
        // Builds a new list on each call. It stays empty without a report or trend; otherwise it
        // holds one item per trend point in the report's order, labelled by the day and valued by
        // the total count.
        List<CustomerCardItem> items = new ArrayList<>();
        if (report != null && report.getTotalTrend() != null) {
            for (CustomerAddReport.TrendPoint point : report.getTotalTrend()) {
                CustomerCardItem item = new CustomerCardItem();
                item.label = point.getDay();
                item.value = point.getTotalCount();
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public boolean isTrendVisible() {
        return true;
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.vertical_gradient_bg_blue;
    }

    @Override
    public boolean isUnderMaintenance() {
        return report != null && TextUtils.equals(ServerStateBase.SERVERREST, report.getServerState());
    }
}
