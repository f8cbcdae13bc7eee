/*
 * Holds the report's total amount and one entry per customer level, with that level's order count
 * and amount, all kept as strings.
 */
package com.talnodex.report.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Customer order report: order count and amount per customer level.
 */
public class JXCCustomerOrderDetailResponse implements Serializable {
    private String totalAmount;
    /**
     * No empty default is set, so the list stays null unless deserialization fills it.
     */
    private List<LevelItem> levels;

    public String getTotalAmount() {
        return totalAmount;
    }

    public List<LevelItem> getLevels() {
        return levels;
    }

    public static class LevelItem implements Serializable {
        private String levelCode;
        private String levelName;
        /**
         * Count and amount are strings, so any sum or sort must parse them first.
         */
        private String orderCount;
        private String orderAmount;

        public String getLevelCode() {
            return levelCode;
        }

        public String getLevelName() {
            return levelName;
        }

        public String getOrderCount() {
            return orderCount;
        }

        public String getOrderAmount() {
            return orderAmount;
        }
    }
}
