/*
 * Data holder for one page of report records: the record and page counts, plus the records
 * themselves. ReportRecord carries each entry's fields, with the source, id and report time as
 * long values and the names, product count and reporter as text. Nothing in this class checks that
 * the counts agree with the size of the records list.
 */
package com.talnodex.report.module.avgupdesk.model;

import java.util.List;

public class PagedResult {
    private int recordCount;
    private int pageCount;
    private List<ReportRecord> records;

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<ReportRecord> getRecords() {
        return records;
    }

    public void setRecords(List<ReportRecord> records) {
        this.records = records;
    }

    /**
     * One entry in the records list. Its values are stored exactly as set, with no parsing or
     * validation.
     */
    public static class ReportRecord {

        private long dataSource;
        private long dataId;
        private String custName;
        private String poiName;
        private long reportTime;
        /**
         * The product count is text, like the counts in AvgUpDeskReport, so any caller that needs
         * a number has to parse it.
         */
        private String productNum;
        private String reporter;

        public long getDataSource() {
            return dataSource;
        }

        public void setDataSource(long dataSource) {
            this.dataSource = dataSource;
        }

        public long getDataId() {
            return dataId;
        }

        public void setDataId(long dataId) {
            this.dataId = dataId;
        }

        public String getCustName() {
            return custName;
        }

        public void setCustName(String custName) {
            this.custName = custName;
        }

        public String getPoiName() {
            return poiName;
        }

        public void setPoiName(String poiName) {
            this.poiName = poiName;
        }

        public long getReportTime() {
            return reportTime;
        }

        public void setReportTime(long reportTime) {
            this.reportTime = reportTime;
        }

        public String getProductNum() {
            return productNum;
        }

        public void setProductNum(String productNum) {
            this.productNum = productNum;
        }

        public String getReporter() {
            return reporter;
        }

        public void setReporter(String reporter) {
            this.reporter = reporter;
        }

    }

}
