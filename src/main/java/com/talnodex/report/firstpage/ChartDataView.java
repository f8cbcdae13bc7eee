/*
 * Holds the trajectory card's data. setData keeps the page and derives the trend, the tip and a
 * three-bar chart. The text getters read the page directly on each call and return empty text
 * while no page is set.
 */
package com.talnodex.report.firstpage;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.emptraj.EMPTrajHomePage;
import com.talnodex.report.view.ChartData;

import java.util.Arrays;

/**
 * The trajectory card's data: who is online, offline or outside working time, and the chart of
 * normal, partial and missing trajectories.
 */
public class ChartDataView extends LineChartData {
    private EMPTrajHomePage page;

    /**
     * A null page only replaces the stored page and returns, so the trend, tip and chart keep
     * whatever an earlier call set.
     */
    public void setData(EMPTrajHomePage page) {
        // Assigned before isUnderMaintenance runs below, since that check reads this field.
        this.page = page;
        if (page == null) {
            return;
        }
        trend = page.getTrend();
        waitingTip = waitingOrCountedTip(isUnderMaintenance(), page.getBeginTime(), page.getEndTime(), page.getReportUpdatedTime());
        chartData = new ChartData(false);
        // Labels and values are paired by position: normal, partial, then missing trajectories.
        chartData.setLabels(Arrays.asList(StringResources.getString(R.string.trajectory_normal),
                StringResources.getString(R.string.trajectory_partial), StringResources.getString(R.string.trajectory_none)));
        chartData.setValues(Arrays.asList(defaultIfEmpty(page.getNormalTrajectory()),
                defaultIfEmpty(page.getPartialTrajectory()), defaultIfEmpty(page.getNoTrajectory())));
        chartData.setLineColor(getColor2());
    }

    @Override
    public String getTitle() {
        return StringResources.getString(R.string.yuangongdingweiguiji);
    }

    @Override
    public CharSequence getLeftText1() {
        // The summary string receives the online, offline and outside-working-time counts in that
        // order.
        return page == null ? "" : StringResources.getString(R.string.trajectory_status_summary,
                defaultIfEmpty(page.getOnline()), defaultIfEmpty(page.getOffline()), defaultIfEmpty(page.getNotWorkTime()));
    }

    @Override
    public CharSequence getLeftText2() {
        return "";
    }

    @Override
    public int getColor2() {
        return SOSApplication.getAppContext().getResources().getColor(R.color.report_customer_all_new);
    }

    @Override
    public CharSequence getNumberText() {
        // The big number is the online count, matching the label from getRightText.
        return page == null ? "" : defaultIfEmpty(page.getOnline());
    }

    @Override
    public CharSequence getRightText() {
        return StringResources.getString(R.string.trajectory_online);
    }

    @Override
    public int getIconRes() {
        return R.drawable.vertical_gradient_bg_blue;
    }

    @Override
    public int getItemType() {
        return 13;
    }

    @Override
    public boolean isUnderMaintenance() {
        return page != null && TextUtils.equals(ServerStateBase.SERVERREST, page.getServerState());
    }
}
