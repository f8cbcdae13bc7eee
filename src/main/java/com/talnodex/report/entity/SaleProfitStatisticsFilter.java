package com.talnodex.report.entity;

import java.io.Serializable;

/**
 * Filter of the sales profit statistics: what to group by (statType), an optional goods model and
 * the time range.
 */
public class SaleProfitStatisticsFilter implements Serializable {
    private String statType;
    private String modelId;
    private Time time;

    public String getStatType() {
        return statType;
    }

    public void setStatType(String statType) {
        this.statType = statType;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public Time getTime() {
        return time;
    }

    public void setTime(Time time) {
        this.time = time;
    }

    /**
     * Time range: type "range" with start and end times in milliseconds as text.
     */
    public static class Time implements Serializable {
        private String type;
        private String startTime;
        private String endTime;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
