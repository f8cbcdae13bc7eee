/*
 * Plain holder filled through its setters; each getter hands back exactly the reference its setter
 * stored, with no copying, checks or defaults.
 */
package com.talnodex.report.firstpage;

import com.talnodex.dao.VisitSummaryTable;
import com.talnodex.report.view.ChartLegend;

/**
 * 首页报表：拜访汇总，以及图表的标题与图例（未设置时为 null）
 */
public class FirstPageReport {
    /**
     * Only stored and returned here; nothing in this class reads its contents.
     */
    private VisitSummaryTable visitSummary;
    private String title;
    private ChartLegend legend;

    public VisitSummaryTable getVisitSummary() {
        return visitSummary;
    }

    public void setVisitSummary(VisitSummaryTable visitSummary) {
        this.visitSummary = visitSummary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ChartLegend getLegend() {
        return legend;
    }

    public void setLegend(ChartLegend legend) {
        this.legend = legend;
    }
}
