/*
 * Feeds a customer-add report into the visit ranking's setRanking. It keeps that class's leader,
 * total, tip and maintenance logic, and changes only the title, color, icon and type.
 */
package com.talnodex.report.firstpage;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.model.CustomerAddRankReport;

import java.util.ArrayList;
import java.util.List;

/**
 * The new-customer ranking card's data (LineChartItem): this month's employees by the customers they
 * entered, drawn as the visit ranking is.
 */
public class ChartListData extends ChartData {

    /**
     * Same flattening as the visit ranking: a null report or list yields empty lists, a total of 0
     * and no update time.
     */
    public void setData(CustomerAddRankReport report) {
        List<String> names = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        if (report != null && report.getList() != null) {
            for (CustomerAddRankReport.RankItem item : report.getList()) {
                names.add(item.getName());
                counts.add(item.getCount());
            }
        }
        setRanking(names, counts, report == null ? 0 : report.getReportUpdatedTime(), report == null ? null : report.getServerState());
    }

    @Override
    public String getTitle() {
        return StringResources.getString(R.string.xinzengkehupaixingbang);
    }

    /**
     * setRanking reaches this through a virtual call, so the bar gradient and the leader's label
     * both take this color.
     */
    @Override
    public int getColor2() {
        return SOSApplication.getAppContext().getResources().getColor(R.color.report_customer_all_new);
    }

    @Override
    public int getIconRes() {
        return R.drawable.vertical_gradient_bg_blue;
    }

    @Override
    public int getItemType() {
        return 9;
    }
}
