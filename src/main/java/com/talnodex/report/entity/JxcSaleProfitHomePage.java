package com.talnodex.report.entity;

import com.talnodex.report.firstpage.ServerStateBase;

/**
 * The home card's sale profit (毛利趋势): sales, cost and gross profit of the period.
 */
public class JxcSaleProfitHomePage extends ServerStateBase {
    private Double saleAmount;
    private Double costAmount;
    private Double profitAmount;
    private String profitRate;

    public Double getSaleAmount() {
        return saleAmount;
    }

    public Double getCostAmount() {
        return costAmount;
    }

    public Double getProfitAmount() {
        return profitAmount;
    }

    public String getProfitRate() {
        return profitRate;
    }
}
