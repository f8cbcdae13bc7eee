/*
 * Holds one customer-growth report: a summary of rates and counts, a list of dated trend points,
 * and the report's begin and end times. Apart from calMode, the class exposes only getters, so the
 * fields are filled by means other than these methods. CustomerTotalCard reads the summary, the
 * trend and the time range to build its card.
 */
package com.talnodex.report.firstpage;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

import java.io.Serializable;
import java.util.List;

public class CustomerAddReport extends ServerStateBase implements CustomerLevelReport {

    /**
     * Selects the title: only the exact string "1" picks R.string.anguishubumentongji.
     */
    private String calMode;

    public CustomerAddReport() {
    }

    public void setCalMode(String calMode) {
        this.calMode = calMode;
    }

    public String getTitle() {
        // A null calMode or any value other than "1", such as "2", falls through to
        // R.string.angenjintongji.
        return "1".equals(calMode) ? StringResources.getString(R.string.anguishubumentongji) : StringResources.getString(R.string.angenjintongji);
    }

    /**
     * Counts and rates are kept as strings, not numbers, and are passed to text formatters as they
     * are.
     */
    public static class CustomerAddSummary implements Serializable {
        /**
         * Passed to DateUtils by CustomerTotalCard, which shows only a time of day when this falls
         * today and a full date-time otherwise.
         */
        private long reportUpdatedTime;
        private String totalCustomerCount;
        private String yesterdayRate;
        private String weekRate;
        private String monthRate;
        private String yesterdayNetCount;
        private String yesterdayAddCount;
        private String monthNetCount;
        private String monthAddCount;
        private String trend;

        public CustomerAddSummary() {
        }

        public String getYesterdayRate() {
            return this.yesterdayRate;
        }

        public String getMonthRate() {
            return this.monthRate;
        }

        public long getReportUpdatedTime() {
            return this.reportUpdatedTime;
        }

        public String getTotalCustomerCount() {
            return this.totalCustomerCount;
        }

        public String getTrend() {
            return this.trend;
        }

        public String getYesterdayAddCount() {
            return this.yesterdayAddCount;
        }

        public String getMonthAddCount() {
            return this.monthAddCount;
        }
    }

    /**
     * One point on the total-customer trend. CustomerTotalCard copies day into an item label and
     * totalCount into the item value.
     */
    public static class TrendPoint implements Serializable {
        private String day;
        private float totalCount;

        public TrendPoint() {
        }

        public String getDay() {
            return this.day;
        }

        public float getTotalCount() {
            return this.totalCount;
        }
    }

    private CustomerAddSummary summary;

    /**
     * May be empty. CustomerTotalCard checks it with CollectionUtils.isEmpty before iterating.
     */
    private List<TrendPoint> totalTrend;
    /**
     * CustomerTotalCard joins beginTime and endTime with "-" in front of the waiting tip when the
     * server state is "serverRest".
     */
    private String beginTime;
    private String endTime;

    public CustomerAddSummary getSummary() {
        return this.summary;
    }

    public List<TrendPoint> getTotalTrend() {
        return this.totalTrend;
    }

    public String getBeginTime() {
        return this.beginTime;
    }

    public String getEndTime() {
        return this.endTime;
    }
}
