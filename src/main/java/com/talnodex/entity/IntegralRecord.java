package com.talnodex.entity;

/**
 * One change of the user's points: its reason code, the points, the day it counts for and when it
 * was made.
 */
public class IntegralRecord {

    private int integralCode;
    private int integral;
    private long integralDayTime;
    private long createon;

    public IntegralRecord(int integralCode, int integral, long integralDayTime, long createon) {
        this.integralCode = integralCode;
        this.integral = integral;
        this.integralDayTime = integralDayTime;
        this.createon = createon;
    }

    public int getIntegralCode() {
        return integralCode;
    }

    public int getIntegral() {
        return integral;
    }

    public long getIntegralDayTime() {
        return integralDayTime;
    }

    public long getCreateon() {
        return createon;
    }
}
