/*
 * Builds fallback lists of built-in work items from fixed code arrays, filtered by the user's
 * current authority. Each getter calls build with a cap: 4, 8 or 10 for the app modules, and all
 * five codes for PSI. build walks the codes in array order and skips codes without permission and
 * codes that the mapper turns into null. It stops once the cap is reached.
 */
package com.talnodex.work.project;

import com.talnodex.authority.AuthorityManager;
import com.talnodex.usercenter.module.entity.AppInfo;
import com.talnodex.usercenter.module.mapper.WorkItemMapper;
import com.talnodex.work.entity.WorkItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The work page's built-in modules, shown when the module settings cannot be loaded: one row on a
 * small screen, two rows of 4 or of 5 on the others. Modules the user has no authority for are
 * left out.
 */
public class WorkItemCache {

    private static final String[] APP_CODES = {"M_ATTENDANCE_NEW", "M_APPROVAL", "M_JOURNEL", "M_ANNOUNCEMENT",
            "M_VISIT_ROUTE", "M_PROJECT", "M_PRODUCT", "M_ADVANCE_APPROVAL"};
    private static final String[] PSI_CODES = {"F_PSI_COMMODITY", "F_PSI_PROMOTION", "F_PSI_ORDER", "F_PSI_REFUND",
            "F_PSI_INVENTORY"};

    /**
     * Eager singleton with no mutable state; each getter builds a fresh list.
     */
    private static final WorkItemCache INSTANCE = new WorkItemCache();

    public static WorkItemCache getInstance() {
        return INSTANCE;
    }

    private WorkItemCache() {
    }

    public List<WorkItem> getSmallScreenItems() {
        return build(APP_CODES, 4);
    }

    public List<WorkItem> getLargeScreenItems() {
        // APP_CODES holds eight codes, so this cap of 10 yields at most eight items, the same as
        // getDefaultItems.
        return build(APP_CODES, 10);
    }

    public List<WorkItem> getDefaultItems() {
        return build(APP_CODES, 8);
    }

    public List<WorkItem> getPsiItems() {
        return build(PSI_CODES, PSI_CODES.length);
    }

    private static List<WorkItem> build(String[] codes, int limit) {
        List<WorkItem> items = new ArrayList<>();
        AuthorityManager authorityManager = AuthorityManager.getInstance();
        for (String code : codes) {
            // The cap counts only items actually added; e.g. with cap 4 and M_APPROVAL denied, the
            // result is M_ATTENDANCE_NEW, M_JOURNEL, M_ANNOUNCEMENT and M_VISIT_ROUTE.
            if (items.size() >= limit) {
                break;
            }
            if (!authorityManager.hasPermission(code)) {
                continue;
            }
            AppInfo info = new AppInfo();
            info.setFunCode(code);
            info.setFunDiv(WorkItem.TYPE_COMMON);
            WorkItem item = WorkItemMapper.toWorkItem(info);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }
}
