/*
 * Holds the filter of an average up-desk request. The outer object creates one Filter when it is
 * built and always hands out that same instance, so callers fill it through the setters rather
 * than replacing it.
 */
package com.talnodex.report.module.avgupdesk.model;

import java.util.List;

/**
 * The average up-desk request: the period, the department and the customer levels.
 */
public class AvgQueryParams {
    private Filter filter = new Filter();

    public Filter getFilter() {
        return filter;
    }

    public static class Filter {
        private long startTime;
        private long endTime;
        private String orgCode;
        /**
         * Customer level codes; a null list is stored as it is.
         */
        private List<String> custLevelCode;

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setOrgCode(String orgCode) {
            this.orgCode = orgCode;
        }

        public void setCustLevelCode(List<String> custLevelCode) {
            this.custLevelCode = custLevelCode;
        }
    }
}
