package com.talnodex.visit;

import java.util.ArrayList;
import java.util.List;

/**
 * What the schedule filter panel chose (ScheduleFilters.fromParams) and the schedule queries send:
 * schedule types, a status, executors and departments, and whether only overdue ones count.
 * A list left null is not sent.
 */
public class VisitCallbackFilter {
    private List<String> types;
    private String status;
    private List<String> executorCodes;
    private List<String> departmentCodes;
    private boolean delayOnly;

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public List<String> getTags() {
        return types;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setExecutorCodes(List<String> executorCodes) {
        this.executorCodes = executorCodes;
    }

    public void addExecutorCode(String code) {
        if (executorCodes == null) {
            executorCodes = new ArrayList<>();
        }
        executorCodes.add(code);
    }

    public List<String> getEmployeeFilter() {
        return executorCodes;
    }

    public void setDepartmentCodes(List<String> departmentCodes) {
        this.departmentCodes = departmentCodes;
    }

    public void addDepartmentCode(String code) {
        if (departmentCodes == null) {
            departmentCodes = new ArrayList<>();
        }
        departmentCodes.add(code);
    }

    public List<String> getDepartmentFilter() {
        return departmentCodes;
    }

    public void setDelayOnly(boolean delayOnly) {
        this.delayOnly = delayOnly;
    }

    public boolean getTypeFilter() {
        return delayOnly;
    }
}
