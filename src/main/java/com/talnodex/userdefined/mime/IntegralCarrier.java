/*
 * Holds one month's points, rank and certificate state as immutable values. It is Serializable so
 * that it can travel in an Intent or Bundle.
 */
package com.talnodex.userdefined.mime;

import java.io.Serializable;

/**
 * 一个月的积分排名: 月份(INTEGRAL_MM, "yyyy-MM"), 积分, 名次, 是否已申请证书
 */
public class IntegralCarrier implements Serializable {
    private static final long serialVersionUID = 1L;

    private String month;
    private int integralSum;
    private int rankNum;
    private int applyState;

    public IntegralCarrier(String month, int integralSum, int rankNum, int applyState) {
        this.month = month;
        this.integralSum = integralSum;
        this.rankNum = rankNum;
        this.applyState = applyState;
    }

    public String getMonth() {
        return month;
    }

    public int getIntegralSum() {
        return integralSum;
    }

    /**
     * -1 表示没有排名数据的占位
     */
    public int getRankNum() {
        return rankNum;
    }

    /**
     * Returns the same field as getRankNum, so -1 also means "no ranking" here.
     */
    public int getRank() {
        return rankNum;
    }

    /**
     * 1 表示证书已申请
     */
    public int getApplyState() {
        return applyState;
    }
}
