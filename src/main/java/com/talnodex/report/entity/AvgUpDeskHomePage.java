package com.talnodex.report.entity;

import com.talnodex.report.firstpage.ServerStateBase;

/**
 * Today's up-desk figures of the home card: the average, and the highest and lowest department.
 */
public class AvgUpDeskHomePage extends ServerStateBase {
    private String avg;
    private String highest;
    private String highestDept;
    private String lowest;
    private String lowestDept;

    public String getAvg() {
        return avg;
    }

    public String getHighest() {
        return highest;
    }

    public String getHighestDept() {
        return highestDept;
    }

    public String getLowest() {
        return lowest;
    }

    public String getLowestDept() {
        return lowestDept;
    }
}
