/*
 * Holds one dated count per customer level; toString joins date, total, increment and level with
 * colons, e.g. "d:5:2:L".
 */
package com.talnodex.report.firstpage;

import com.talnodex.util.NoProguard;

@NoProguard
public class CustomerNum {
    /**
     * 累计量
     */
    int allNum;
    /**
     * 增量
     */
    int incNum;
    /**
     * 日期
     */
    private String date;
    /**
     * 客户分级
     */
    private String level;

    @Override
    public String toString() {
        return date + ":" + allNum + ":" + incNum + ":" + level;
    }
}
