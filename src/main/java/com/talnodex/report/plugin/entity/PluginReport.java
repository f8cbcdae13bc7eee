package com.talnodex.report.plugin.entity;

import com.talnodex.report.firstpage.ServerStateBase;
import java.util.List;

/**
 * A plugin's report card (插件报表): its names, the page it opens and its figures.
 */
public class PluginReport extends ServerStateBase {
    private String reportName;
    private String pluginName;
    private String mobileUrl;
    private List<ReportItem> reportData;

    public String getReportName() {
        return reportName;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public List<ReportItem> getReportData() {
        return reportData;
    }
}
