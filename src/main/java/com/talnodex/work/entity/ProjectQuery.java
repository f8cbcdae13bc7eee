/*
 * Carries the filters of one project list request as plain properties with no checks or
 * conversions: every setter stores its value as given. A fresh instance has both times and
 * pageIndex at 0 and every string null. Being Serializable, a whole query can travel in an Intent
 * extra or a Bundle.
 */
package com.talnodex.work.entity;

import java.io.Serializable;

/**
 * The filter of a server project list request. A time of 0 means no bound; an empty string
 * leaves that filter out.
 */
public class ProjectQuery implements Serializable {

    /**
     * The two bounds are kept independently; nothing here compares startTime with endTime, so a
     * caller that needs an ordered range sets both itself.
     */
    private long startTime;
    private long endTime;
    private String subEmpCode;
    private String directOrgList;
    private String customerList;
    private String empCode;
    private String empCodeNull;
    private String projectName;
    /**
     * Starts at 0; it is a plain int that the caller advances itself between requests.
     */
    private int pageIndex;
    private String statusStr;
    /**
     * Kept as text like the other flags and lists, so its value is exactly whatever string the
     * caller sets.
     */
    private String isSub;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getSubEmpCode() {
        return subEmpCode;
    }

    public void setSubEmpCode(String subEmpCode) {
        this.subEmpCode = subEmpCode;
    }

    public String getDirectOrgList() {
        return directOrgList;
    }

    public void setDirectOrgList(String directOrgList) {
        this.directOrgList = directOrgList;
    }

    public String getCustomerList() {
        return customerList;
    }

    public void setCustomerList(String customerList) {
        this.customerList = customerList;
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public String getEmpCodeNull() {
        return empCodeNull;
    }

    public void setEmpCodeNull(String empCodeNull) {
        this.empCodeNull = empCodeNull;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public String getIsSub() {
        return isSub;
    }

    public void setIsSub(String isSub) {
        this.isSub = isSub;
    }
}
