/*
 * Holds the request for one page of the in/out summary. The list screen keeps a single instance,
 * sets its filters once and moves pageNum as pages load.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.data.entity;

import java.util.Map;

/**
 * One page of the goods in/out summary: search text, page and the filters (time range).
 */
public class SummaryQuery {
    private String searchText;
    /**
     * Pages count from 1, so a new query asks for the first page of 20 rows.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    private Map<String, Object> filters;

    public String getSearchText() {
        return searchText;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public Map<String, Object> getFilters() {
        return filters;
    }

    public void setFilters(Map<String, Object> filters) {
        this.filters = filters;
    }

    @Override
    public String toString() {
        return "SummaryQuery{searchText=" + searchText + ", pageNum=" + pageNum + ", pageSize=" + pageSize + ", filters=" + filters + "}";
    }
}
