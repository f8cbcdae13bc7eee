/*
 * Holds the sales profit statistics answer: four totals at the top and a list of records that
 * repeat the same four figures per row, plus a name. Every amount and rate is text, so callers
 * show it as is and must parse it before any arithmetic. No setter assigns a field, so all stay
 * null unless filled reflectively.
 */
package com.talnodex.report.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Sales profit statistics: the totals of the filtered period and one record per commodity (or
 * category), amounts as the server formats them.
 */
public class SaleProfitStatisticsResponse implements Serializable {
    private String saleAmount;
    private String costAmount;
    private String profitAmount;
    private String profitRate;
    private List<Record> records;

    public String getSaleAmount() {
        return saleAmount;
    }

    public String getCostAmount() {
        return costAmount;
    }

    public String getProfitAmount() {
        return profitAmount;
    }

    public String getProfitRate() {
        return profitRate;
    }

    public List<Record> getRecords() {
        return records;
    }

    /**
     * Record uses the same field names as the totals, so a parser maps the same keys at both
     * levels; the totals are not summed from the records here.
     */
    public static class Record implements Serializable {
        private String name;
        private String saleAmount;
        private String costAmount;
        private String profitAmount;
        private String profitRate;

        public String getName() {
            return name;
        }

        public String getSaleAmount() {
            return saleAmount;
        }

        public String getCostAmount() {
            return costAmount;
        }

        public String getProfitAmount() {
            return profitAmount;
        }

        public String getProfitRate() {
            return profitRate;
        }
    }
}
