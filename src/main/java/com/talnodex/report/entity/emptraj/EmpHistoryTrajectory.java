/*
 * Holds one employee's code, name and point list, using EmpTrajectoryDetails.LocationListBean as
 * the point type, so history points and detail points share one shape.
 */
package com.talnodex.report.entity.emptraj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An employee's located points over a month or a time range, oldest first.
 */
public class EmpHistoryTrajectory implements Serializable {

    private String employeeCode;
    private String employeeName;
    /**
     * Declared as ArrayList rather than List, so callers of the setter must pass an ArrayList;
     * null until set.
     */
    private ArrayList<EmpTrajectoryDetails.LocationListBean> locationList;

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public ArrayList<EmpTrajectoryDetails.LocationListBean> getLocationList() {
        return locationList;
    }

    public void setLocationList(ArrayList<EmpTrajectoryDetails.LocationListBean> locationList) {
        this.locationList = locationList;
    }
}
