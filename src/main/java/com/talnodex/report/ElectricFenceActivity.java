package com.talnodex.report;

import com.talnodex.StringResources;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.mgm.R;
import com.talnodex.report.electronicfence.ElectronicFenceApi;
import com.talnodex.report.entity.electronicfence.EmpElectronicFenceReport;
import com.talnodex.report.entity.electronicfence.EmpElectronicFenceStatus;

/**
 * The employees' electronic fences of the user's department this month (the report page's fence
 * card opens it): how many are inside, outside their fence or offline, then the employees with
 * abnormal and normal locations.
 */
public class ElectricFenceActivity extends EmployeeLocationReportActivity<EmpElectronicFenceStatus, EmpElectronicFenceReport> {

    @Override
    protected int getTitleRes() {
        return R.string.yuangongdianziweilan;
    }

    @Override
    protected ResultHolder<EmpElectronicFenceStatus> loadStatus(String deptCode) {
        return new ElectronicFenceApi().getFenceStatus(deptCode);
    }

    @Override
    protected ResultHolder<EmpElectronicFenceReport> loadReport(String deptCode) {
        return new ElectronicFenceApi().getFenceReport(deptCode, "month", null, null);
    }

    @Override
    protected String formatStatus(EmpElectronicFenceStatus s) {
        return StringResources.getString(R.string.fence_status_summary, s.getInnerFence(), s.getOuterFence(), s.getOffline());
    }

    @Override
    protected void addGroups(EmpElectronicFenceReport r) {
        addGroup(R.string.fence_location_abnormal, r.getAbnormalLocationInfo());
        addGroup(R.string.fence_location_normal, r.getNormalLocationInfo());
    }
}
