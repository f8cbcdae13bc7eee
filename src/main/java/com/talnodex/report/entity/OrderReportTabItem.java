package com.talnodex.report.entity;

/**
 * What one tab of the order statistics shows: the metric (first check), the time unit or the
 * display (second check), the series and its sort (bottom check, sort type 1 asc / 2 desc) and the
 * page loaded.
 */
public class OrderReportTabItem {
    private int firstCheckIndex;
    private int secondCheckIndex;
    private int bottomCheckIndex;
    private int bottomSortType;
    private int pageNum = 1;

    public int getFirstCheckIndex() {
        return firstCheckIndex;
    }

    public void setFirstCheckIndex(int firstCheckIndex) {
        this.firstCheckIndex = firstCheckIndex;
    }

    public int getSecondCheckIndex() {
        return secondCheckIndex;
    }

    public void setSecondCheckIndex(int secondCheckIndex) {
        this.secondCheckIndex = secondCheckIndex;
    }

    public int getBottomCheckIndex() {
        return bottomCheckIndex;
    }

    public void setBottomCheckIndex(int bottomCheckIndex) {
        this.bottomCheckIndex = bottomCheckIndex;
    }

    public int getBottomSortType() {
        return bottomSortType;
    }

    public void setBottomSortType(int bottomSortType) {
        this.bottomSortType = bottomSortType;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
