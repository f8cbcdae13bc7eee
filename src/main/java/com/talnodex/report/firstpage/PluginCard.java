/*
 * Writes a PluginReport straight into the card's views. The report and plugin names go to the
 * title and status views, the first two report items become name-and-value lines on the left, and
 * the third item's value and name fill the right side. bind does nothing until both the root view
 * and the report are present, so setPluginReport must be called before bind for anything to show.
 */
package com.talnodex.report.firstpage;

import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.report.plugin.entity.PluginReport;
import com.talnodex.report.plugin.entity.ReportItem;

import java.util.List;

/**
 * A plugin's report card (subscription 14): the report's name and plugin, its first figures; a tap
 * opens the report's page (report screen 5).
 */
public class PluginCard extends BaseCardHolder {
    private PluginReport pluginReport;

    public void setPluginReport(PluginReport pluginReport) {
        this.pluginReport = pluginReport;
    }

    public PluginReport getData() {
        return pluginReport;
    }

    @Override
    public int getCardType() {
        return 5;
    }

    @Override
    public void bind() {
        if (rootView == null || pluginReport == null) {
            return;
        }
        text(R.id.firstpage_line_chart_title, pluginReport.getReportName());
        text(R.id.tv_openview_top_status, pluginReport.getPluginName());
        List<ReportItem> items = pluginReport.getReportData();
        // Each pair holds a view id and the index of the report item that view shows. A missing
        // item clears that view's text, so a report with one item leaves the second line empty.
        int[][] views = {{R.id.firstpage_line_chart_leftText1, 0}, {R.id.firstpage_line_chart_leftText2, 1}};
        for (int[] view : views) {
            ReportItem item = items != null && items.size() > view[1] ? items.get(view[1]) : null;
            text(view[0], item == null ? null : item.getName() + " " + item.getValue());
        }
        // With fewer than three items the right number and right text are both cleared.
        ReportItem third = items != null && items.size() > 2 ? items.get(2) : null;
        text(R.id.firstpage_line_chart_rightnumber, third == null ? null : third.getValue());
        text(R.id.firstpage_line_chart_righttext, third == null ? null : third.getName());
    }

    /**
     * Expects each id to name a TextView inside rootView.
     */
    private void text(int id, CharSequence text) {
        ((TextView) rootView.findViewById(id)).setText(text);
    }
}
