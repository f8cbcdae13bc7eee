/*
 * Carries the goods in/out card's four cost figures in one nested summary bean. Both the page and
 * the summary have setters, so the figures can be built or replaced in code as well as read. Costs
 * are BigDecimal, keeping decimal amounts exact, and each stays null until set.
 */
package com.talnodex.report.entity;

import com.talnodex.report.firstpage.ServerStateBase;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The home card's goods deliver summary (商品收发): the stock's cost at the period's beginning, what came in
 * and went out in it, and at its end.
 */
public class JxcSpsfHomePage extends ServerStateBase {
    /**
     * Null until set or filled, so readers must check it before reading any cost.
     */
    private SummaryBean summary;

    public SummaryBean getSummary() {
        return summary;
    }

    public void setSummary(SummaryBean summary) {
        this.summary = summary;
    }

    public static class SummaryBean implements Serializable {
        /**
         * The four costs are independent fields; nothing here derives the final cost from the
         * beginning cost plus stock in minus stock out.
         */
        private BigDecimal beginningCost;
        private BigDecimal inStorageCost;
        private BigDecimal outStorageCost;
        private BigDecimal finalCost;

        public BigDecimal getBeginningCost() {
            return beginningCost;
        }

        public void setBeginningCost(BigDecimal beginningCost) {
            this.beginningCost = beginningCost;
        }

        public BigDecimal getInStorageCost() {
            return inStorageCost;
        }

        public void setInStorageCost(BigDecimal inStorageCost) {
            this.inStorageCost = inStorageCost;
        }

        public BigDecimal getOutStorageCost() {
            return outStorageCost;
        }

        public void setOutStorageCost(BigDecimal outStorageCost) {
            this.outStorageCost = outStorageCost;
        }

        public BigDecimal getFinalCost() {
            return finalCost;
        }

        public void setFinalCost(BigDecimal finalCost) {
            this.finalCost = finalCost;
        }
    }
}
