/*
 * Carries two longs, the current employee count and the enterprise maximum, with plain getters and
 * setters and no check between them.
 */
package com.talnodex.enterprisemanager.entity;

/**
 * The enterprise's employee count and its limit (-1: no limit).
 */
public class EmployeeLimitResult {

    private long currentNum;
    private long entMaxEmployeeNum;

    public long getCurrentNum() {
        return currentNum;
    }

    public void setCurrentNum(long currentNum) {
        this.currentNum = currentNum;
    }

    public long getEntMaxEmployeeNum() {
        return entMaxEmployeeNum;
    }

    public void setEntMaxEmployeeNum(long entMaxEmployeeNum) {
        this.entMaxEmployeeNum = entMaxEmployeeNum;
    }
}
