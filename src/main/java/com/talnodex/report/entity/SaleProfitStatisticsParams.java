package com.talnodex.report.entity;

import java.io.Serializable;

/**
 * Request of the sales profit statistics: the filter and whether totals are wanted (1).
 */
public class SaleProfitStatisticsParams implements Serializable {
    private int isStatistics;
    private SaleProfitStatisticsFilter filters;

    public int getIsStatistics() {
        return isStatistics;
    }

    public void setIsStatistics(int isStatistics) {
        this.isStatistics = isStatistics;
    }

    public SaleProfitStatisticsFilter getFilters() {
        return filters;
    }

    public void setFilters(SaleProfitStatisticsFilter filters) {
        this.filters = filters;
    }
}
