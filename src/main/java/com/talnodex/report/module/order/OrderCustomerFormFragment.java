/*
 * Shows a per-customer table of order and return figures, loaded page by page through
 * OrderListPresenter, that can be re-sorted and drilled into. Callers store the time range,
 * department, employee, product and flag filters through the setters, then call loadData(true).
 * The presenter calls back onDataLoaded, which keeps the result and rebuilds the header, the left
 * name column and the six-column body. The sort state (sortColumn, sortOrder) is shared by the
 * corner cell, the header and the request: column 0 is the customer name in the corner, and
 * columns 1 to 6 map to header columns 0 to 5. The loading flag and pageIndex let only one
 * non-reset request run at a time.
 */
package com.talnodex.report.module.order;

import android.view.View;

import com.talnodex.StringResources;
import com.talnodex.config.AppConfig;
import com.talnodex.entity.DateRange;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.page.order_list.ReportOrderListActivity;
import com.talnodex.report.BaseFormFragment;
import com.talnodex.report.JXCBaseReportDetailActivity;
import com.talnodex.report.entity.TimeFilter;
import com.talnodex.report.module.ReportFilter;
import com.talnodex.report.module.order.model.CustomerStatistics;
import com.talnodex.report.module.order.presenter.OrderListPresenter;
import com.talnodex.report.permission.DecimalFormatter;
import com.talnodex.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderCustomerFormFragment extends BaseFormFragment<CustomerStatistics> {
    /**
     * Bounds of the report period in milliseconds. They feed both the request range and
     * formatDateRange, which compares their difference with DateUtils.getDayMillis().
     */
    private long startTime, endTime;
    private String employeeCode;
    private String departmentCode;
    private String productCode;
    private int departmentType;
    /**
     * Local sort index, one higher than the header column it marks. The request sends sortColumn +
     * 1, so the default 3 goes out as 4 and marks header column 2.
     */
    private int sortColumn = 3;
    // 1: ascending, 2: descending
    private int sortOrder = 2;
    private boolean isDirect;
    private boolean isNoEmp;
    /**
     * 1-based page to request next. loadMore increments it before loading, and a reset sets it
     * back to 1.
     */
    private int pageIndex = 1;
    /**
     * Set just before a request and cleared only in onDataLoaded. While it is true, loadMore and
     * non-reset loadData return at once.
     */
    private boolean loading = false;
    /**
     * Created lazily on the first loadData. Its getResult() is what stops paging past the last
     * page.
     */
    private OrderListPresenter presenter2;
    /**
     * Latest result from onDataLoaded. Tap handlers index getRecords() by table row, so its order
     * must match the rows fillTable drew.
     */
    private CustomerStatistics statistics;


    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /**
     * Unless it is a reset, does nothing while a request is pending. A reset restarts at page 1. Once the result reports
     * fewer pages than pageIndex, the call returns without a request. After that, later loadMore
     * calls also return until a reset.
     */
    public void loadData(boolean reset) {
        if (loading && !reset) return;
        if (reset) {
            pageIndex = 1;
        }
        if (presenter2 == null) {
            presenter2 = new OrderListPresenter(this);
        }
        // Example: with pageCount 3, loadMore takes pageIndex to 4, and since 3 < 4 the call
        // returns. A reset still checks the old result with pageIndex 1, so a result with
        // pageCount 0 blocks it too (0 < 1).
        if (presenter2.getResult() != null && presenter2.getResult().getPageCount() < pageIndex) {
            return;
        }
        DateRange range = new DateRange(startTime, endTime);
        TimeFilter filter = ReportFilter.buildTimeFilter(ReportFilter.getDefaultFilter(), range);
        // Set before the request so that a loadMore fired while it is pending is dropped and does
        // not advance pageIndex.
        loading = true;
        // The sort index goes out one higher than the local value. sortOrder 2 becomes desc and
        // any other value asc. The two booleans become the strings 1 or 0.
        presenter2.loadOrders(filter, departmentType, departmentCode, employeeCode, productCode, sortColumn + 1, sortOrder == 2 ? "desc" : "asc", isDirect?"1":"0"
                , isNoEmp?"1":"0", pageIndex);
    }


    @Override
    protected void onLeftCellTouched(int column, int row) {
        // fillTable adds true for every row, so a tap on any customer name opens the per-customer
        // order and return screen with the current time, department, employee and flag filters.
        if (highlightFlags.get(row)) {
            if (statistics != null) {
                CustomerStatistics.CustomerRecord record = statistics.getRecords().get(row);
                OrderAndBackStatisticalActivity.launchWithAll(getActivity(),
                        0,
                        0,
                        startTime,
                        endTime,
                        departmentCode,
                        employeeCode,
                        record.getCustomerCode(),
                        record.getCustomerName(),
                        isDirect,
                        isNoEmp);
            }
        }
    }

    @Override
    protected void onTableCellTouched(int column, int row) {
        // Only body columns 3 and 4 open a list. Column 3 holds getOrderNum and passes 1 to
        // buildQueryParams; column 4 holds getReturnNum and passes 2. Each list title joins the
        // customer name, a label and that count in brackets.
        if (cellHighlights.get(row).get(column)) {
            if (statistics != null) {
                CustomerStatistics.CustomerRecord record = statistics.getRecords().get(row);
                switch (column) {
                    case 3:
                        //下单明细
                        String orderListUrl = AppConfig.getOrderListUrl();
                        HashMap<String, Object> orderFilterJson = OrderAndBackStatisticsFormFragment.buildQueryParams(startTime, endTime, departmentCode, employeeCode, record.getCustomerCode(), 1, isDirect, isNoEmp);
                        ReportOrderListActivity.start(getActivity(),
                                0,
                                orderListUrl,
                                orderFilterJson,
                                record.getCustomerName() + "-" + StringResources.getString(R.string.dingdanmingxi) + ("(" + record.getOrderNum() + ")"),
                                formatDateRange(startTime, endTime)
                        );
                        break;
                    case 4:
                        //退单明细
                        String backListUrl = AppConfig.getOrderListUrl();
                        HashMap<String, Object> backFilterJson = OrderAndBackStatisticsFormFragment.buildQueryParams(startTime, endTime, departmentCode, employeeCode, record.getCustomerCode(), 2, isDirect, isNoEmp);
                        ReportOrderListActivity.start(getActivity(),
                                0,
                                backListUrl,
                                backFilterJson,
                                record.getCustomerName() + "-" + StringResources.getString(R.string.tuidanmingxi) + ("(" + record.getReturnNum() + ")"),
                                formatDateRange(startTime, endTime),
                                false
                        );
                        break;
                }
            }
        }
    }

    public static String formatDateRange(long startTime, long endTime) {
        // Example: a difference one millisecond short of getDayMillis() shows only the start date,
        // while a difference of exactly getDayMillis() shows both dates joined by the zhi string.
        if (endTime - startTime < DateUtils.getDayMillis()) {
            return DateUtils.formatDate(startTime);
        } else {
            return DateUtils.formatDate(startTime) + StringResources.getString(R.string.zhi) + DateUtils.formatDate(endTime);
        }
    }

    @Override
    protected void loadMore() {
        // Checked here as well as in loadData so that pageIndex is not advanced while a page is
        // still loading.
        if (loading) return;
        pageIndex++;
        loadData(false);
    }

    @Override
    public void onDataLoaded(CustomerStatistics record) {
        super.onDataLoaded(record);
        // This is the only place the flag is cleared, which lets the next loadMore run.
        loading = false;
        // Replaces the previous result. The presenter hands over all pages loaded so far, merged.
        this.statistics = record;

        // Rebuilds the whole table from statistics rather than appending rows.
        refreshViews();
    }

    private void refreshViews() {
        List<CustomerStatistics.CustomerRecord> tableData = new ArrayList<>();
        // Before any result arrives, an empty list is used, so the header and an empty body are
        // still drawn.
        if (statistics != null) {
            tableData = statistics.getRecords();
        }

        mTvCorner.setText(getCornerTitle());
        // Runs on every refresh. It re-registers the header touch listener and redraws the sort
        // marks from the current sort state.
        initSortHeader();
        fillTable(tableData);
    }

    @Override
    protected void showContent() {
        super.showContent();
        // A corner tap sorts by local column 0, the customer name.
        mTvCorner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSortClicked(0);
            }
        });
    }

    private void onSortClicked(int column) {
        // Tapping the current column flips the order, and a different column always starts
        // descending. Example: from column 3 order 2, tapping header column 2 gives order 1;
        // tapping header column 0 then gives column 1 order 2.
        if (sortColumn == column) {
            //toggle
            if (sortOrder == 1) {
                sortOrder = 2;
            } else {
                sortOrder = 1;
            }
        } else {
            sortColumn = column;
            sortOrder = 2;
        }

        // A name sort clears the marks on all six header columns and shows the up or down arrow on
        // the corner. A header sort marks header column sortColumn - 1 and gives the corner
        // sortUnableIcon.
        if (sortColumn == 0) {
            for (int i = 0; i < 6; i++) {
                mFvtop.resetColumnSort(i, true);
            }
            if (sortOrder == 1) {
                mTvCorner.setCompoundDrawables(null, null, sortUpIcon, null);
            } else {
                mTvCorner.setCompoundDrawables(null, null, sortDownIcon, null);
            }
        } else {
            mFvtop.setSortColumn(sortColumn - 1, sortOrder == 1);
            mTvCorner.setCompoundDrawables(null, null, sortUnableIcon, null);
        }
        // Reloads from page 1 so that rows of the old order are not mixed with the new order.
        loadData(true);
    }

    public String getCornerTitle() {
        return StringResources.getString(R.string.kehumingcheng);
    }

    private void initSortHeader() {
        mFvtop.setHeaders(getHeaderTitles());
        mFvtop.setSortable(true);
        mFvtop.setOnTouchListener(new JXCBaseReportDetailActivity.SortTouchListener(new JXCBaseReportDetailActivity.ColumnClickListener() {
            @Override
            public void onColumnClick(int column, int row) {
                // The header reports 0-based columns, so adding 1 moves them into the local sort
                // index space, where 0 is the corner.
                onSortClicked(column + 1);
            }
        }));

        // Repeats the drawing from onSortClicked so that a rebuilt header shows the current sort.
        // The bound 6 must equal the number of header titles.
        if (sortColumn == 0) {
            for (int i = 0; i < 6; i++) {
                mFvtop.resetColumnSort(i, true);
            }
            if (sortOrder == 1) {
                mTvCorner.setCompoundDrawables(null, null, sortUpIcon, null);
            } else {
                mTvCorner.setCompoundDrawables(null, null, sortDownIcon, null);
            }
        } else {
            mFvtop.setSortColumn(sortColumn - 1, sortOrder == 1);
            mTvCorner.setCompoundDrawables(null, null, sortUnableIcon, null);
        }

    }

    /**
     * Builds one header row of six titles. Their order must match the six cells fillTable adds for
     * each record and the column numbers the tap and sort code rely on.
     */
    public ArrayList<ArrayList<String>> getHeaderTitles() {
        ArrayList<ArrayList<String>> titles = new ArrayList<>();
        ArrayList<String> headerLevel = new ArrayList<>();
        headerLevel.add(StringResources.getString(R.string.dinghuojine));
        headerLevel.add(StringResources.getString(R.string.tuihuojine));
        headerLevel.add(StringResources.getString(R.string.dingtuihuojineheji));
        headerLevel.add(StringResources.getString(R.string.dingdanshuliang));
        headerLevel.add(StringResources.getString(R.string.tuidanshuliang));
        headerLevel.add(StringResources.getString(R.string.kehuguishubumen));
        titles.add(headerLevel);
        return titles;
    }

    private void fillTable(List<CustomerStatistics.CustomerRecord> tableData) {
        ArrayList<ArrayList<String>> textLeft = new ArrayList<>();
        ArrayList<ArrayList<String>> textTable = new ArrayList<>();
        ArrayList<ArrayList<String>> colorLeft = new ArrayList<>();
        ArrayList<ArrayList<String>> colorTable = new ArrayList<>();

        // Cleared together with the rebuilt rows so that each row index in both lists matches a
        // record index in statistics.
        highlightFlags.clear();
        cellHighlights.clear();

        if (tableData == null) tableData = new ArrayList<>();

        // Each record yields one left cell (the customer name) and six body cells in header order:
        // three formatted amounts, two counts and the department name.
        for (CustomerStatistics.CustomerRecord record : tableData) {
            //处理表体
            ArrayList<String> tableLevel = new ArrayList<>();
            ArrayList<String> leftColor = new ArrayList<>();
            ArrayList<Boolean> cellHighlightList = new ArrayList<>();

            ArrayList<String> leftTextInsert = new ArrayList<>();
            ArrayList<String> leftColorInsert = new ArrayList<>();
            leftTextInsert.add(record.getCustomerName());
            // The name cell always gets this fixed color and is always marked tappable.
            leftColorInsert.add("#4a82e1");
            highlightFlags.add(true);

            addTextCell(tableLevel, DecimalFormatter.format(record.getOrderAmount()), leftColor, cellHighlightList);
            addTextCell(tableLevel, DecimalFormatter.format(record.getReturnAmount()), leftColor, cellHighlightList);
            addTextCell(tableLevel, DecimalFormatter.format(record.getTotalAmount()), leftColor, cellHighlightList);
            addNumberCell(tableLevel, record.getOrderNum(), leftColor, cellHighlightList);
            addNumberCell(tableLevel, record.getReturnNum(), leftColor, cellHighlightList);
            addTextCell(tableLevel, record.getDeptName(), leftColor, cellHighlightList);

            textLeft.add(leftTextInsert);
            textTable.add(tableLevel);
            colorLeft.add(leftColorInsert);
            colorTable.add(leftColor);
            cellHighlights.add(cellHighlightList);
        }

        // Left and body data are parallel lists with one entry per record. Column widths are
        // recomputed after the new text is set.
        mFvLeft.setData(textLeft, colorLeft);
        mFvTable.setData(textTable, colorTable);
        initColumnWidth();
    }

    /**
     * The setters only store values; nothing reloads until loadData is called.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public void setDepartmentType(int departmentType) {
        this.departmentType = departmentType;
    }

    public void setIsDirect(boolean isDirect) {
        this.isDirect = isDirect;
    }

    public void setIsNoEmp(boolean isNoEmp) {
        this.isNoEmp = isNoEmp;
    }
}
