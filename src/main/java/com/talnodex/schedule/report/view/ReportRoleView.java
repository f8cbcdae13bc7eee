package com.talnodex.schedule.report.view;

import com.talnodex.schedule.report.entity.ReportRole;

import java.util.ArrayList;

/**
 * The roles a work report may be sent to (ReportRolePresenter).
 */
public interface ReportRoleView {
    void showRoles(ArrayList<ReportRole> roles);

    /**
     * desc is null when the request failed.
     */
    void showError(String desc);

    interface RoleSelectCallback {
        void loadRoles();
    }
}
