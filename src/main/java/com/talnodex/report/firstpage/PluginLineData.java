package com.talnodex.report.firstpage;

import com.talnodex.report.module.plugin.ReportPluginLine;

/**
 * A plugin's line report as a summary card's data (subscription 14 on a BaseCard).
 */
public class PluginLineData implements CardItem {
    private final ReportPluginLine line;

    public PluginLineData(ReportPluginLine line) {
        this.line = line;
    }

}
