package com.talnodex.usercenter.view;

import com.talnodex.datareport.entity.DataReportItem;
import com.talnodex.nps.entity.ActivityEntity;
import com.talnodex.work.entity.WorkItem;

import java.util.List;

/**
 * The work/"me" page (PersonalCenterFragment) as WorkListPresenter drives it.
 */
public interface PersonalCenterView {
    /**
     * The NPS/activity entries that the user may see, from NpsManager.getAuthStates.
     */
    void showNpsEntries(List<ActivityEntity> activityEntities);

    /**
     * The module grid; flag is the "more" state (null: no more button), cols the grid columns.
     */
    void showWorkItems(List<WorkItem> workItems, Integer flag, int cols);

    void showPsiItems(boolean hasAuth, boolean psiHasBeenSetUp, String simpleTitle, List<WorkItem> workItems, boolean canExpand, boolean isExpand, int cols);

    void showDataReportItems(List<DataReportItem> items, boolean canExpand, boolean isExpand, int cols);
}
