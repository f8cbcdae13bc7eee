/*
 * Serializable data holder for customer statistics: a summary, a distribution over customer
 * levels, a daily cumulative trend and per-row intake and loss figures. Trend points and table
 * rows each carry their own per-level breakdown, built from the same LevelItem type as the
 * distribution. Every nested type is Serializable, so the whole tree can be serialized as one
 * object, provided the runtime List and Map instances are serializable too. No serialVersionUID is
 * declared, so the JVM derives one from the class shape, and adding or removing fields makes
 * previously serialized instances unreadable.
 */
package com.talnodex.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 客户统计
 */
public class CustomerStatistics implements Serializable {
    //基本摘要数据
    private SummaryData summary;
    //客户质量分布
    private List<LevelItem> customerLevel;
    //累计客户变化趋势
    private List<TrendItem> dayTotalTrend;
    //客户录入和流失汇总
    private List<TableItem> tableData;

    /**
     * The getters return the stored list or object itself, not a copy, so changes a caller makes
     * to it alter this instance.
     */
    public SummaryData getSummary() {
        return summary;
    }

    public void setSummary(SummaryData summary) {
        this.summary = summary;
    }

    public List<LevelItem> getCustomerLevel() {
        return customerLevel;
    }

    public void setCustomerLevel(List<LevelItem> customerLevel) {
        this.customerLevel = customerLevel;
    }

    public List<TrendItem> getDayTotalTrend() {
        return dayTotalTrend;
    }

    public void setDayTotalTrend(List<TrendItem> dayTotalTrend) {
        this.dayTotalTrend = dayTotalTrend;
    }

    public List<TableItem> getTableData() {
        return tableData;
    }

    public void setTableData(List<TableItem> tableData) {
        this.tableData = tableData;
    }

    /**
     * 基本摘要数据
     */
    public static class SummaryData implements Serializable {
        //时间类型
        private String timeDesc;
        //客户总量
        private String totalCount;
        //总增量
        private String totalAdd;
        //总净增量
        private String totalNetCount;

        //总净增量比
        private String totalNetRate;

        /**
         * All summary figures are kept as text and nothing here parses or checks them, so code
         * that converts them to numbers must handle null or non-numeric values.
         */
        public String getTotalNetCount() {
            return totalNetCount;
        }

        public void setTotalNetCount(String totalNetCount) {
            this.totalNetCount = totalNetCount;
        }

        public String getTimeDesc() {
            return timeDesc;
        }

        public void setTimeDesc(String timeDesc) {
            this.timeDesc = timeDesc;
        }

        public String getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(String totalCount) {
            this.totalCount = totalCount;
        }

        public String getTotalAdd() {
            return totalAdd;
        }

        public void setTotalAdd(String totalAdd) {
            this.totalAdd = totalAdd;
        }

        public String getTotalNetRate() {
            return totalNetRate;
        }

        public void setTotalNetRate(String totalNetRate) {
            this.totalNetRate = totalNetRate;
        }
    }


    /**
     * One point of the cumulative trend: a day label plus that day's per-level breakdown.
     */
    public static class TrendItem implements Serializable {
        /**
         * The day is stored exactly as received; no date format is parsed or enforced here.
         */
        private String day;
        private List<LevelItem> data;

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public List<LevelItem> getData() {
            return data;
        }

        public void setData(List<LevelItem> data) {
            this.data = data;
        }
    }

    /**
     * 客户质量分布:客户等级
     */
    public static class LevelItem implements Serializable {
        /**
         * The display name of the level, kept apart from levelCode, which is the value to use when
         * matching levels across lists.
         */
        private String level;
        private String levelCode;
        /**
         * The count is text, like the other counts in these classes.
         */
        private String totalCount;
        /**
         * percent is the only numeric field in these types. The setter accepts any float with no
         * range check, and the field stays 0f until it is set.
         */
        private float percent;

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getLevelCode() {
            return levelCode;
        }

        public void setLevelCode(String levelCode) {
            this.levelCode = levelCode;
        }

        public String getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(String totalCount) {
            this.totalCount = totalCount;
        }

        public float getPercent() {
            return percent;
        }

        public void setPercent(float percent) {
            this.percent = percent;
        }
    }

    /**
     * 客户录入和流失汇总
     */
    public static class TableItem implements Serializable {
        //名称
        private String name;

        //code
        private String code;

        //类型
        private String type;

        //客户总量
        private String totalCount;

        //客户新增
        private String totalAdd;

        /**
         * data and dataMap each hold LevelItems independently. Nothing in this class derives one
         * from the other or keeps them in step, so whichever one a caller fills is the only one
         * populated.
         */
        private List<LevelItem> data;

        //净增量
        private String netIncrease;

        //净增量比
        private String netRate;

        //客户等级->百分比
        private Map<String, LevelItem> dataMap;

        /**
         * Despite the field comment, the map values are whole LevelItem objects, so the percent
         * must be read with getPercent on the mapped item.
         */
        public Map<String, LevelItem> getDataMap() {
            return dataMap;
        }

        public void setDataMap(Map<String, LevelItem> dataMap) {
            this.dataMap = dataMap;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(String totalCount) {
            this.totalCount = totalCount;
        }

        public String getTotalAdd() {
            return totalAdd;
        }

        public void setTotalAdd(String totalAdd) {
            this.totalAdd = totalAdd;
        }

        public List<LevelItem> getData() {
            return data;
        }

        public void setData(List<LevelItem> data) {
            this.data = data;
        }

        public String getNetIncrease() {
            return netIncrease;
        }

        public void setNetIncrease(String netIncrease) {
            this.netIncrease = netIncrease;
        }

        public String getNetRate() {
            return netRate;
        }

        public void setNetRate(String netRate) {
            this.netRate = netRate;
        }
    }
}
