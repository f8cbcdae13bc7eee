/*
 * Holds a ranking card's data. setData flattens the page's rank items into parallel name and count
 * lists. setRanking turns those lists into the leader, the sum, the status tip and a bar chart,
 * and the getters read these results. Subclasses pass their own reports into setRanking and
 * inherit the getters, changing only the title, color, icon and type.
 */
package com.talnodex.report.firstpage;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.VisitRankHomePageBean;
import com.talnodex.report.permission.ReportTextFormatter;
import com.talnodex.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The visit ranking card's data (LineChartItem): this month's employees by their visits, the first of
 * them, and the ranking's bars.
 */
public class ChartData extends LineChartData {
    private String first;
    private int firstCount;
    private int total;
    private String serverState;

    /**
     * A null page or a null list gives empty lists. The card then shows no leader and a total of
     * 0, and with an update time of 0 it shows no tip.
     */
    public void setData(VisitRankHomePageBean page) {
        List<String> names = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        if (page != null && page.getList() != null) {
            for (VisitRankHomePageBean.RankItem item : page.getList()) {
                names.add(item.getName());
                counts.add(item.getCount());
            }
        }
        setRanking(names, counts, page == null ? 0 : page.getReportUpdatedTime(), page == null ? null : page.getServerState());
    }

    /**
     * The ranking's names and counts, highest first.
     */
    protected void setRanking(List<String> names, List<Integer> counts, long updatedTime, String serverState) {
        // Stored first because isUnderMaintenance, called a few lines down for the tip, reads this
        // field.
        this.serverState = serverState;
        first = names.isEmpty() ? null : names.get(0);
        firstCount = counts.isEmpty() ? 0 : counts.get(0);
        // For counts 5, 3, 2, firstCount is 5 and total is 10, which getNumberText shows as the
        // big number.
        total = 0;
        for (int count : counts) {
            total += count;
        }
        // Maintenance takes priority over the update time. A time of 0 gives no tip at all; any
        // other time gets the tongjiyu string prefixed to its time of day.
        waitingTip = isUnderMaintenance() ? StringResources.getString(R.string.report_data_waiting_tip)
                : updatedTime == 0 ? null : StringResources.getString(R.string.tongjiyu) + DateUtils.formatTimeOfDay(updatedTime);
        // A new chart replaces the old one on every call. getColor2 is called virtually, so a
        // subclass's color reaches the gradient.
        chartData = new com.talnodex.report.view.ChartData(false);
        chartData.setLabels(names);
        chartData.setValues(counts);
        chartData.setHighlightTop(true);
        chartData.setGradientStartColor(getColor2());
        chartData.setHighlightStartColor(StringResources.getColor(R.color.f85346));
    }

    @Override
    public String getTitle() {
        return StringResources.getString(R.string.baifangpaixingbang);
    }

    @Override
    public CharSequence getLeftText1() {
        // Empty until a ranking with at least one name has been set.
        return first == null ? "" : ReportTextFormatter.formatLabeledNumber(first, String.valueOf(firstCount), "number", getColor2());
    }

    @Override
    public CharSequence getLeftText2() {
        return "";
    }

    @Override
    public int getColor2() {
        return SOSApplication.getAppContext().getResources().getColor(R.color.report_visit_new);
    }

    @Override
    public CharSequence getNumberText() {
        return String.valueOf(total);
    }

    @Override
    public CharSequence getRightText() {
        return StringResources.getString(R.string.benyue);
    }

    @Override
    public int getIconRes() {
        return R.drawable.vertical_gradient_bg_yellow;
    }

    @Override
    public int getItemType() {
        return 8;
    }

    @Override
    public boolean isUnderMaintenance() {
        return TextUtils.equals(ServerStateBase.SERVERREST, serverState);
    }
}
