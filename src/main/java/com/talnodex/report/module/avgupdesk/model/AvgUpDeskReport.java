/*
 * Holds the parsed report: summary figures with their departments, totals, and a row list whose
 * first element is a total row. sort reorders the rows below that total row by one numeric column.
 * It remembers the column and direction in sortIndex and sortFlag, so repeated calls on the same
 * column toggle between descending and ascending. Numbers are stored as text and parsed only while
 * sorting. The list must be set, mutable and non-empty before sort runs, because sort removes and
 * re-inserts the first element.
 */
package com.talnodex.report.module.avgupdesk.model;

import com.talnodex.util.NumberUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AvgUpDeskReport {


    public static final String INCLUDESUB_YES = "1";
    public static final String INCLUDESUB_NO = "0";

    private AverageSummary average;
    private TotalSummary total;
    private List<AvgItem> list;


    //排序
    private int sortIndex;
    //排序方式，1表示升序，2表示降序
    private int sortFlag;
    /**
     * -1 matches no column, so the first sort of any column is treated as a new column and starts
     * descending.
     */
    public AvgUpDeskReport(){
        sortIndex = -1;
    }
    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getSortFlag() {
        return sortFlag;
    }

    public void setSortFlag(int sortFlag) {
        this.sortFlag = sortFlag;
    }

    //index:0表示按人均上柜数，1表示按上货数量，2表示按必拜访客户数，3表示按未拜访客户数
    public void sort(final int index) {
        //首行为合计，不参与排序
        AvgItem dataSum = list.remove(0);
        Collections.sort(list, new Comparator<AvgItem>() {
            @Override
            public int compare(AvgItem lhs, AvgItem rhs) {
                switch (index) {
                    case 1:
                        return Double.compare(NumberUtils.toDouble(lhs.getTotalProductNum(), -1d), NumberUtils.toDouble(rhs.getTotalProductNum(), -1d));
                    case 2:
                        return Double.compare(NumberUtils.toDouble(lhs.getTotalCustNum(), -1d), NumberUtils.toDouble(rhs.getTotalCustNum(), -1d));
                    case 3:
                        return Double.compare(NumberUtils.toDouble(lhs.getNoReportCustNum(), -1d), NumberUtils.toDouble(rhs.getNoReportCustNum(), -1d));
                    default:
                        // Index 0 and any index other than 1 to 3 sort by avgOtcNum.
                        return Double.compare(NumberUtils.toDouble(lhs.getAvgOtcNum(), -1d), NumberUtils.toDouble(rhs.getAvgOtcNum(), -1d));
                }
            }
        });
        //默认降序排序（从大到小）
        //若降序，则置升序排列(从小到大)
        //若升序，则置降序排列（从大到小）
        if (index == sortIndex) {
            // On a repeat of the same column the flag flips. For example, the first sort of column
            // 2 sets flag 2 and reverses the list (descending). Sorting column 2 again sets flag 1
            // and keeps the ascending order, and a third call goes back to 2 and reverses again.
            if (sortFlag == 1) {
                sortFlag = 2;
            } else {
                sortFlag = 1;
            }
            if (sortFlag == 2)
                Collections.reverse(list);
        } else {
            // A new column always starts descending: the ascending result is reversed and the flag
            // is set to 2.
            sortIndex = index;
            sortFlag = 2;
            Collections.reverse(list);
        }
        // The total row goes back to index 0, so it stays on top in either direction.
        list.add(0, dataSum);
    }

    public AverageSummary getAverage() {
        return average;
    }

    public void setAverage(AverageSummary average) {
        this.average = average;
    }

    public TotalSummary getTotal() {
        return total;
    }

    public void setTotal(TotalSummary total) {
        this.total = total;
    }

    public List<AvgItem> getList() {
        return list;
    }

    public void setList(List<AvgItem> list) {
        this.list = list;
    }

    /**
     * One report row, whose numeric fields are kept as the text shown in the table cells. isDept
     * is read by the tree adapter, and includeSub is passed on to the detail screens.
     */
    public static class AvgItem {
        private String includeSub;
        private String code;
        private String isDept;
        private String name;
        private String avgOtcNum;
        private String totalProductNum;
        private String totalCustNum;
        private String noReportCustNum;

        public String getIncludeSub() {
            return includeSub;
        }

        public void setIncludeSub(String includeSub) {
            this.includeSub = includeSub;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getIsDept() {
            return isDept;
        }

        public void setIsDept(String isDept) {
            this.isDept = isDept;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvgOtcNum() {
            return avgOtcNum;
        }

        public void setAvgOtcNum(String avgOtcNum) {
            this.avgOtcNum = avgOtcNum;
        }

        public String getTotalProductNum() {
            return totalProductNum;
        }

        public void setTotalProductNum(String totalProductNum) {
            this.totalProductNum = totalProductNum;
        }

        public String getTotalCustNum() {
            return totalCustNum;
        }

        public void setTotalCustNum(String totalCustNum) {
            this.totalCustNum = totalCustNum;
        }

        public String getNoReportCustNum() {
            return noReportCustNum;
        }

        public void setNoReportCustNum(String noReportCustNum) {
            this.noReportCustNum = noReportCustNum;
        }
    }

    /**
     * Report-wide totals for the same three count columns that each row carries.
     */
    public static class TotalSummary {
        private String totalCustNum;
        private String totalProductNum;
        private String noReportCustNum;

        public String getTotalCustNum() {
            return totalCustNum;
        }

        public void setTotalCustNum(String totalCustNum) {
            this.totalCustNum = totalCustNum;
        }

        public String getTotalProductNum() {
            return totalProductNum;
        }

        public void setTotalProductNum(String totalProductNum) {
            this.totalProductNum = totalProductNum;
        }

        public String getNoReportCustNum() {
            return noReportCustNum;
        }

        public void setNoReportCustNum(String noReportCustNum) {
            this.noReportCustNum = noReportCustNum;
        }
    }

    /**
     * Highest, average and lowest figures, with the departments behind the two extremes, all
     * stored as text.
     */
    public static class AverageSummary {
        private String highest;
        private String avg;
        private String lowest;

        private String highestDept;
        private String lowestDept;

        public String getHighestDept() {
            return highestDept;
        }

        public void setHighestDept(String mostDept) {
            this.highestDept = mostDept;
        }

        public String getLowestDept() {
            return lowestDept;
        }

        public void setLowestDept(String lowestDept) {
            this.lowestDept = lowestDept;
        }

        public String getHighest() {
            return highest;
        }

        public void setHighest(String highest) {
            this.highest = highest;
        }

        public String getAvg() {
            return avg;
        }

        public void setAvg(String avg) {
            this.avg = avg;
        }

        public String getLowest() {
            return lowest;
        }

        public void setLowest(String lowest) {
            this.lowest = lowest;
        }
    }
}
