/*
 * Holds one visit report: a summary of visit counts and averages, a list of dated trend points,
 * and the report's begin and end times. Only getters are exposed, so all fields are filled by
 * means other than these methods. The nested types are Serializable like the report itself.
 */
package com.talnodex.report.firstpage;

import java.io.Serializable;
import java.util.List;

public class VisitReport extends ServerStateBase implements Serializable{

    public VisitReport() {
    }

    /**
     * Counts and averages are kept as strings. reportUpdatedTime is the only numeric field.
     */
    public static class VisitSummary implements Serializable {
        private long reportUpdatedTime;
        private String monthAverageVisit;
        private String yesterdayVisitCount;
        private String yesterdayAverageVisit;
        private String visitTotal;
        private String trend;

        public VisitSummary() {
        }

        public long getReportUpdatedTime() {
            return this.reportUpdatedTime;
        }

        public String getMonthAverageVisit() {
            return this.monthAverageVisit;
        }

        public String getYesterdayVisitCount() {
            return this.yesterdayVisitCount;
        }

        public String getYesterdayAverageVisit() {
            return this.yesterdayAverageVisit;
        }

        public String getTrend() {
            return this.trend;
        }

        public String getVisitTotal() {
            return this.visitTotal;
        }
    }

    /**
     * One point on the visit trend: a day label and a float count.
     */
    public static class VisitTrendPoint implements Serializable {
        private String day;
        private float count;

        public VisitTrendPoint() {
        }

        public String getDay() {
            return this.day;
        }

        public float getCount() {
            return this.count;
        }
    }

    private VisitSummary summary;

    public VisitSummary getSummary() {
        return this.summary;
    }

    private List<VisitTrendPoint> visitTrend;
    /**
     * The time range of the report, kept as strings with no parsing done here.
     */
    private String beginTime;
    private String endTime;

    public List<VisitTrendPoint> getVisitTrend() {
        return this.visitTrend;
    }

    public String getBeginTime() {
        return this.beginTime;
    }

    public String getEndTime() {
        return this.endTime;
    }
}
