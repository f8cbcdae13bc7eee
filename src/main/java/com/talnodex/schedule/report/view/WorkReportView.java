package com.talnodex.schedule.report.view;

import com.talnodex.ent_plugin.data.entity.PluginDataItem;

import java.util.List;

/**
 * A page of the work items of a schedule's execution (WorkReportPresenter).
 */
public interface WorkReportView {
    /**
     * more is true for a further page, false for the first.
     */
    void showWorkItems(List<PluginDataItem> items, boolean more);

    void showError(String desc);
}
