/*
 * Holds the fence card's data. setData keeps the page and derives the trend, the tip and a two-bar
 * chart. The text getters read the page on each call and return empty text when none is set.
 */
package com.talnodex.report.firstpage;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.electronicfence.EmpElectronicFenceReportHomePage;
import com.talnodex.report.view.ChartData;

import java.util.Arrays;

/**
 * The fence card's data: who is inside, outside or offline, and the chart of normal and abnormal
 * locations.
 */
public class DetailCardData extends LineChartData {
    private EmpElectronicFenceReportHomePage page;

    /**
     * A null page clears the stored page and returns early, leaving the trend, tip and chart as an
     * earlier call set them.
     */
    public void setData(EmpElectronicFenceReportHomePage page) {
        // Assigned before isUnderMaintenance is called for the tip, since that check reads this
        // field.
        this.page = page;
        if (page == null) {
            return;
        }
        trend = page.getTrend();
        waitingTip = waitingOrCountedTip(isUnderMaintenance(), page.getBeginTime(), page.getEndTime(), page.getReportUpdatedTime());
        chartData = new ChartData(false);
        // Labels and values pair by position, normal first, then abnormal.
        chartData.setLabels(Arrays.asList(StringResources.getString(R.string.fence_location_normal),
                StringResources.getString(R.string.fence_location_abnormal)));
        chartData.setValues(Arrays.asList(defaultIfEmpty(page.getNormalLocation()), defaultIfEmpty(page.getAbnormalLocation())));
        chartData.setLineColor(getColor2());
    }

    @Override
    public String getTitle() {
        return StringResources.getString(R.string.yuangongdianziweilan);
    }

    @Override
    public CharSequence getLeftText1() {
        // The summary string takes the inside, outside and offline counts in that order.
        return page == null ? "" : StringResources.getString(R.string.fence_status_summary,
                defaultIfEmpty(page.getInnerFence()), defaultIfEmpty(page.getOuterFence()), defaultIfEmpty(page.getOffline()));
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
        // The big number is the abnormal location count, the same figure as the chart's second
        // bar, shown under the label from getRightText.
        return page == null ? "" : defaultIfEmpty(page.getAbnormalLocation());
    }

    @Override
    public CharSequence getRightText() {
        return StringResources.getString(R.string.fence_location_abnormal);
    }

    @Override
    public int getIconRes() {
        return R.drawable.vertical_gradient_bg_red;
    }

    @Override
    public int getItemType() {
        return 12;
    }

    @Override
    public boolean isUnderMaintenance() {
        return page != null && TextUtils.equals(ServerStateBase.SERVERREST, page.getServerState());
    }
}
