/*
 * Carries the electronic-fence figures for a home page panel: fence, offline and location values,
 * the begin and end time and a trend, all as strings, plus the report update time as a long. It
 * extends ServerStateBase. The one-argument constructor passes the message id on to that parent,
 * and the no-argument constructor leaves every field unset.
 */
package com.talnodex.report.entity.electronicfence;

import com.talnodex.report.firstpage.ServerStateBase;

import java.io.Serializable;

public class EmpElectronicFenceReportHomePage extends ServerStateBase implements Serializable {

    /**
     * These values are kept as strings exactly as set, with no parsing or range check here, so
     * callers must convert them themselves. An unset value is null.
     */
    private String innerFence;
    private String offline;
    private String outerFence;
    private String normalLocation;
    private String abnormalLocation;
    private String beginTime;
    private String endTime;

    private String trend;
    /**
     * As a primitive long this reads 0 until setReportUpdatedTime is called, while the String
     * fields stay null.
     */
    private long reportUpdatedTime;

    public EmpElectronicFenceReportHomePage() {
    }

    public EmpElectronicFenceReportHomePage(String msgId) {
        super(msgId);
    }

    public String getTrend() {
        return trend;
    }

    public void setTrend(String trend) {
        this.trend = trend;
    }

    public long getReportUpdatedTime() {
        return reportUpdatedTime;
    }

    public void setReportUpdatedTime(long reportUpdatedTime) {
        this.reportUpdatedTime = reportUpdatedTime;
    }

    public String getInnerFence() {
        return innerFence;
    }

    public void setInnerFence(String innerFence) {
        this.innerFence = innerFence;
    }

    public String getOffline() {
        return offline;
    }

    public void setOffline(String offline) {
        this.offline = offline;
    }

    public String getOuterFence() {
        return outerFence;
    }

    public void setOuterFence(String outerFence) {
        this.outerFence = outerFence;
    }

    public String getNormalLocation() {
        return normalLocation;
    }

    public void setNormalLocation(String normalLocation) {
        this.normalLocation = normalLocation;
    }

    public String getAbnormalLocation() {
        return abnormalLocation;
    }

    public void setAbnormalLocation(String abnormalLocation) {
        this.abnormalLocation = abnormalLocation;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
