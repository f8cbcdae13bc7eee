/*
 * Fills a frozen-header table with order and return statistics rows, one row per time period,
 * department or employee according to the dimension value. Data arrives through bindData, either
 * from the inherited presenter or, when arguments are given, from a presenter that fetches one
 * department's figures itself. bindData rebuilds the corner text, headers, left column and cells,
 * and records which cells can be tapped. Taps on count cells open an order list or a customer
 * form, with query parameters built from the tapped row and the current filter. The host sets the
 * filter, dimension, period index, flags and codes before binding and tapping, and sort clicks on
 * the header are passed to the hosting activity.
 */
package com.talnodex.report.module.order;

import android.os.Bundle;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.config.AppConfig;
import com.talnodex.contact.DataManagerFactory;
import com.talnodex.entity.DateRange;
import com.talnodex.fromcrm.handler.CRMRequests;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.page.order_list.ReportOrderListActivity;
import com.talnodex.report.BaseFormFragment;
import com.talnodex.report.JXCBaseReportDetailActivity;
import com.talnodex.report.ReportView;
import com.talnodex.report.entity.TimeFilter;
import com.talnodex.report.module.ReportFilter;
import com.talnodex.report.module.order.model.OrderStatistics;
import com.talnodex.report.permission.DecimalFormatter;
import com.talnodex.report.permission.TimeUtil;
import com.talnodex.report.presenter.ReportPresenter;
import com.hyphenate.util.TimeInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderAndBackStatisticsFormFragment extends BaseFormFragment<OrderStatistics> {

    /**
     * Also picks rank mode, which is 1 or 2 and adds a leading rank column, and decides whether
     * the header can be sorted.
     */
    private int dimension;//0-时间 1-部门 2-员工
    /**
     * Supplies the code, department, time and date range for every drill-down; onTableCellTouched
     * writes a recomputed range back into this object.
     */
    private ReportFilter reportParams;
    /**
     * Index passed to each record's getStartTime/getEndTime to get the bounds of the tapped row's
     * period in the time dimension.
     */
    private int periodIndex;
    /**
     * In rank mode it overrides each row's own direct flag with true; in the time dimension it is
     * sent as the direct flag as-is.
     */
    private boolean forceDirect;//强制为直销
    /**
     * Only the time-dimension taps send it; rank-mode taps use the tapped row's own flag instead.
     */
    private boolean forceNoEmp;//强制为非业务员单据查询
    /**
     * The statistics last passed to bindData; it stays null until the first bind, and the tap
     * handlers do nothing while it is null.
     */
    private OrderStatistics data;
    private OrderAndBackStatisticalActivity callback;
    /**
     * Sent as the employee filter by time-dimension drill-downs; rank rows send their own codes
     * instead.
     */
    private String employeeCode;
    /**
     * A non-empty value drops the two customer-count columns and is sent with order-list queries.
     */
    private String customerCode;
    /**
     * Header column index that counts the rank column; the default 0 is the column that header
     * clicks ignore.
     */
    int sortColumn = 0;
    /**
     * Starts at 0, which differs from both 1 and 2; a header click sets 2 on a new column and
     * toggles between 1 and 2 on the same column.
     */
    int sortOrder = 0;

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    /**
     * The customer columns are added or dropped only when the table is next rebuilt by bindData,
     * so this should be set before data is bound.
     */
    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    /**
     * The department whose figures the form loads by itself (see {@link #createPresenter()}).
     */
    public void setCode(String code) {
        // The stored code is read by the self-loading presenter each time loadData runs, so a
        // later call changes what the next load fetches.
        setReportCode(code);
    }

    /**
     * Given a department and a period as arguments (the by-department screen, which binds no data),
     * the form loads the figures of the department it is set to, by department; without them the
     * statistics screen binds its own.
     */
    @Override
    protected ReportPresenter<OrderStatistics, ? extends ReportView<OrderStatistics>> createPresenter() {
        // The self-loading presenter needs the start and end times from the arguments, so without
        // arguments the inherited presenter is used.
        final Bundle args = getArguments();
        if (args == null) {
            return super.createPresenter();
        }
        return new ReportPresenter<OrderStatistics, OrderAndBackStatisticsFormFragment>(this) {
            @Override
            public void loadData() {
                // The code is captured when the load starts, so the response is shown under the
                // code it was requested for, even if setCode runs again meanwhile.
                final String code = reportCode;
                // Builds a custom range from the millisecond values under the argument keys; a key
                // that is absent yields 0 through Bundle.getLong.
                TimeFilter timeFilter = new TimeFilter();
                timeFilter.setType("customize");
                timeFilter.setStartTime(args.getLong("key_start_time"));
                timeFilter.setEndTime(args.getLong("key_end_time"));
                RequestParamBuilder builder = RequestParamBuilder.create();
                builder.putAsJson("timeFilter", timeFilter);
                builder.put("statView", 2);
                // The cast makes the call resolve to the put overload that takes an Object.
                builder.put("deptCode", (Object) code);
                // The request runs on an io thread and the callbacks run on the main thread, since
                // the callbacks touch views.
                subscribe(CRMRequests.fetchWithClass(AppConfig.getOrderStatisticsUrl(), builder.build(), OrderStatistics.class)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<OrderStatistics>() {
                            @Override
                            public void accept(OrderStatistics statistics) throws Exception {
                                // Passes the same time filter on, so drill-downs use the range
                                // that was requested.
                                showDepartment(statistics, code, timeFilter);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Skipped when the view is gone, for example after the fragment is
                                // destroyed before the response arrives.
                                if (OrderAndBackStatisticsFormFragment.this.getView() != null) {
                                    onRequestFailed();
                                }
                            }
                        }));
            }
        };
    }

    private void showDepartment(OrderStatistics statistics, String code, TimeFilter timeFilter) {
        // The response may arrive after the view has been destroyed; the steps below set up header
        // views, so they would fail without it.
        if (getView() == null) {
            return;
        }
        // The key_name argument becomes the filter's department label, which titles the
        // drill-downs, and the loaded code becomes its code.
        ReportFilter filter = new ReportFilter(ReportFilter.defaultType(), ReportFilter.getCustomizeTime(),
                getArguments().getString("key_name"), code, true, false);
        // Cell taps rebuild the range only when the filter's time differs from the customize
        // value; this range serves taps in the other case.
        filter.startEndTimeBean = new DateRange(timeFilter.getStartTime(), timeFilter.getEndTime());
        // The filter and dimension must be set before bindData, because rebuilding the table reads
        // the dimension and taps read the filter.
        setReportParams(filter);
        setDimension(1);
        bindData(statistics);
    }

    @Override
    protected void onLeftCellTouched(int x, int y) {
        // Only rows filled in dimension 1 or 2 are flagged, so taps on time-period labels are
        // ignored.
        if (this.highlightFlags.get(y).booleanValue()) {
            if (data != null && getActivity() != null && (getActivity() instanceof OrderAndBackStatisticalActivity)) {
                OrderAndBackStatisticalActivity activity = (OrderAndBackStatisticalActivity) getActivity();
                // The activity gets the whole data set and the row index rather than the record,
                // together with the current filter, dimension and direct override.
                activity.onItemClick(data, y, reportParams, dimension, forceDirect);
            }
        }
    }

    /**
     * A null code returns false without a lookup. The code is looked up among the departments.
     */
    public static boolean isDeptExist(String deptCode) {
        if(deptCode!=null){
            if(DataManagerFactory.createDepartmentRepository().findByCode(deptCode)!=null){
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the code is an employee's (a row of the employee ranking).
     */
    public static boolean isEmployeeCode(String code) {
        // A null code short-circuits to false without a repository lookup.
        return code != null && DataManagerFactory.createEmployeeRepository().findByCode(code) != null;
    }

    public void setCallback(OrderAndBackStatisticalActivity callback) {
        this.callback = callback;
    }

    public OrderStatistics getData() {
        return data;
    }

    /**
     * The summary figures of the data bound, null before any.
     */
    public OrderStatistics.SummaryCard getCard() {
        return data == null ? null : data.getCard();
    }

    /**
     * Builds the map for the order list. Empty customer or employee codes are left out. The
     * department code is sent only when it is non-empty and differs from the employee code.
     * Example: deptCode "D1" with employeeCode "D1" sends only employeeCode, while deptCode "D1"
     * with a null employeeCode sends deptCode. Sort rule is always "asc"; the two flags are sent
     * as the strings "1" or "0".
     */
    public static HashMap<String, Object> buildQueryParams(long start, long end, String deptCode, String employeeCode, String customerCode, int queryType, boolean isDirect, boolean forceNoEmp) {
        HashMap<String, Object> queryParams = new HashMap<>();
        TimeFilter timeFilter = new TimeFilter();
        timeFilter.setType("customize");
        timeFilter.setStartTime(start);
        timeFilter.setEndTime(end);
        queryParams.put("timeFilter", timeFilter);
        if (!TextUtils.isEmpty(customerCode)) {
            queryParams.put("customerCode", customerCode);
        }
        if (!TextUtils.isEmpty(employeeCode)) {
            queryParams.put("employeeCode", employeeCode);
        }
        if (!TextUtils.isEmpty(deptCode) && !deptCode.equals(employeeCode)) {
            queryParams.put("deptCode", deptCode);
        }
        // Callers pass 1 for the order list and 2 for the return list.
        queryParams.put("orderType", queryType);
        queryParams.put("isDirect", isDirect ? "1" : "0");
        queryParams.put("isNoEmp", forceNoEmp ? "1" : "0");
        queryParams.put("sortRule", "asc");
        return queryParams;
    }

    @Override
    protected void onTableCellTouched(int x, int y) {
        // Looks up the flag recorded for this cell when the table was filled; an index outside the
        // stored rows or cells throws, so fillTable must have run for the current data.
        if (this.cellHighlights.get(y).get(x).booleanValue()) {
            if (data != null) {
                // Row y of the table is the record at index y, because fillTable adds the rows in
                // list order.
                OrderStatistics.StatRecord record = data.getTableDataList().getRecords().get(y);
                //根据reportParams中的时间类型重新计算起止时间
                if (!ReportFilter.getCustomizeTime().equals(reportParams.time)) {
                    TimeInfo timeInfo = TimeUtil.getTimeInfo(reportParams.time,false);
                    reportParams.startEndTimeBean = new DateRange(timeInfo.getStartTime(), timeInfo.getEndTime());
                }
                //获取该行的直销状态
                boolean isDirect = record.getIsDirect() == 1 ? true : false;
                if(forceDirect){
                    isDirect = true;
                }
                // Taken from the row alone, so forceNoEmp does not affect rank-mode taps.
                boolean isNoEmp =false;
                if(record.getIsNoEmp() == 1){
                    isNoEmp = true;
                }

                // In rank mode the columns are: 0 rank, 1 to 11 amounts and quantities, 12 order
                // count, 13 return count, 14 and 15 customer counts. Other columns open nothing.
                if (isRankMode()) {
                    switch (x) {
                        // The order count cell opens the order list (orderType 1), titled with the
                        // shortened label, a string resource and the count, for example
                        // "Branch...-…(12)".
                        case 12:
                            switch (dimension) {
                                case 0:
                                    long orderInfoStartTime = record.getStartTime(periodIndex);
                                    long orderInfoEndTime = Math.min(record.getEndTime(periodIndex), reportParams.startEndTimeBean.endTime);//防止记录中的结束时间溢出报表筛选中的结束时间
                                    ReportOrderListActivity.start(getActivity(),
                                            0,
                                            AppConfig.getOrderListConfig(),
                                            buildQueryParams(
                                                    orderInfoStartTime,
                                                    orderInfoEndTime,
                                                    reportParams.code,
                                                    employeeCode,
                                                    customerCode,
                                                    1,
                                                    isDirect,
                                                    isNoEmp),
                                            abbreviateName(reportParams.department)
                                                    + "-"
                                                    + StringResources.getString(R.string.dingdanmingxi) + "(" + record.getOrderNum() + ")",
                                            OrderCustomerFormFragment.formatDateRange(orderInfoStartTime, orderInfoEndTime));
                                    break;
                                // Department ranking: a row of type 0 is queried as a department
                                // by its own code with no employee; any other row is queried as
                                // the employee under the filter's department.
                                case 1:
                                    ReportOrderListActivity.start(getActivity(),
                                            0,
                                            AppConfig.getOrderListConfig(),
                                            buildQueryParams(
                                                    reportParams.startEndTimeBean.startTime,
                                                    reportParams.startEndTimeBean.endTime,
                                                    record.getType() == 0 ? record.getCode() : reportParams.code,
                                                    record.getType() == 0 ? null : record.getCode(),
                                                    customerCode,
                                                    1,
                                                    isDirect,
                                                    isNoEmp),
                                            abbreviateName(record.getLabel())
                                                    + "-"
                                                    + StringResources.getString(R.string.dingdanmingxi) + "(" + record.getOrderNum() + ")",
                                            OrderCustomerFormFragment.formatDateRange(reportParams.startEndTimeBean.startTime, reportParams.startEndTimeBean.endTime)
                                    );
                                    break;
                                // Employee ranking: the row code is the employee and the filter
                                // code stays the department.
                                case 2:
                                    ReportOrderListActivity.start(getActivity(),
                                            0,
                                            AppConfig.getOrderListConfig(),
                                            buildQueryParams(
                                                    reportParams.startEndTimeBean.startTime,
                                                    reportParams.startEndTimeBean.endTime,
                                                    reportParams.code,
                                                    record.getCode(),
                                                    customerCode,
                                                    1,
                                                    isDirect,
                                                    isNoEmp),
                                            abbreviateName(record.getLabel()) + "-" + StringResources.getString(R.string.dingdanmingxi) + "(" + record.getOrderNum() + ")",
                                            OrderCustomerFormFragment.formatDateRange(reportParams.startEndTimeBean.startTime, reportParams.startEndTimeBean.endTime)
                                    );
                                    break;
                            }
                            break;
                        // The return count cell opens the same list with orderType 2 and passes an
                        // extra false that the order taps do not pass.
                        case 13:
                            switch (dimension) {
                                case 0:
                                    long returnInfoStartTime = record.getStartTime(periodIndex);
                                    long returnInfoEndTime = Math.min(record.getEndTime(periodIndex), reportParams.startEndTimeBean.endTime);//防止记录中的结束时间溢出报表筛选中的结束时间
                                    ReportOrderListActivity.start(getActivity(),
                                            0,
                                            AppConfig.getOrderListConfig(),
                                            buildQueryParams(
                                                    returnInfoStartTime,
                                                    returnInfoEndTime,
                                                    reportParams.code,
                                                    employeeCode,
                                                    customerCode, 2,
                                                    isDirect,
                                                    isNoEmp),
                                            abbreviateName(reportParams.department) + "-" + StringResources.getString(R.string.tuidanmingxi) + "(" + record.getReturnNum() + ")",
                                            OrderCustomerFormFragment.formatDateRange(returnInfoStartTime, returnInfoEndTime),
                                            false
                                    );
                                    break;
                                // Same type-0 department/employee split as the order branch, with
                                // orderType 2.
                                case 1:
                                    ReportOrderListActivity.start(getActivity(),
                                            0,
                                            AppConfig.getOrderListConfig(),
                                            buildQueryParams(
                                                    reportParams.startEndTimeBean.startTime,
                                                    reportParams.startEndTimeBean.endTime,
                                                    record.getType() == 0 ? record.getCode() : reportParams.code,
                                                    record.getType() == 0 ? null : record.getCode(),
                                                    customerCode,
                                                    2,
                                                    isDirect,
                                                    isNoEmp),
                                            abbreviateName(record.getLabel()) + "-" + StringResources.getString(R.string.tuidanmingxi) + "(" + record.getReturnNum() + ")",
                                            OrderCustomerFormFragment.formatDateRange(reportParams.startEndTimeBean.startTime, reportParams.startEndTimeBean.endTime),
                                            false);
                                    break;
                                case 2:
                                    ReportOrderListActivity.start(getActivity(),
                                            0,
                                            AppConfig.getOrderListConfig(),
                                            buildQueryParams(
                                                    reportParams.startEndTimeBean.startTime,
                                                    reportParams.startEndTimeBean.endTime,
                                                    reportParams.code,
                                                    record.getCode(),
                                                    customerCode,
                                                    2,
                                                    isDirect,
                                                    isNoEmp),
                                            abbreviateName(record.getLabel()) + "-" + StringResources.getString(R.string.tuidanmingxi) + "(" + record.getReturnNum() + ")",
                                            OrderCustomerFormFragment.formatDateRange(reportParams.startEndTimeBean.startTime, reportParams.startEndTimeBean.endTime),
                                            false
                                    );
                                    break;
                            }
                            break;
                        // The order-customer cell opens the customer form with mode 1; the rank
                        // branches pass no customer code and use the filter's full range.
                        case 14:
                            if (dimension == 0) {
                                CustomerFormActivity.start(getActivity(), 1, reportParams.code, employeeCode,
                                        customerCode, reportParams.department, String.valueOf(record.getOrderCustomerNum()), record.getStartTime(periodIndex), record.getEndTime(periodIndex), isDirect,isNoEmp);
                            } else if (dimension == 1) {
                                // A type-0 row is passed as a department with no employee; any
                                // other row is passed as an employee under the filter's
                                // department.
                                CustomerFormActivity.start(getActivity(), 1, record.getType() == 0 ? record.getCode() : reportParams.code, record.getType() == 0 ? null : record.getCode(),
                                        null, record.getLabel(), String.valueOf(record.getOrderCustomerNum()), reportParams.startEndTimeBean.startTime, reportParams.startEndTimeBean.endTime, isDirect,isNoEmp);
                            } else {
                                CustomerFormActivity.start(getActivity(), 1, reportParams.code, record.getCode(),
                                        null, record.getLabel(), String.valueOf(record.getOrderCustomerNum()), reportParams.startEndTimeBean.startTime, reportParams.startEndTimeBean.endTime, isDirect,isNoEmp);
                            }
                            break;
                        // Mirror of the previous branch with mode 2 for return customers.
                        case 15:
                            if (dimension == 0) {
                                CustomerFormActivity.start(getActivity(), 2, reportParams.code, employeeCode,
                                        customerCode, reportParams.department, String.valueOf(record.getReturnCustomerNum()), record.getStartTime(periodIndex), record.getEndTime(periodIndex), isDirect,isNoEmp);
                            } else if (dimension == 1) {
                                CustomerFormActivity.start(getActivity(), 2, record.getType() == 0 ? record.getCode() : reportParams.code, record.getType() == 0 ? null : record.getCode(),
                                        null, record.getLabel(), String.valueOf(record.getReturnCustomerNum()), reportParams.startEndTimeBean.startTime, reportParams.startEndTimeBean.endTime, isDirect,isNoEmp);
                            } else {
                                CustomerFormActivity.start(getActivity(), 2, reportParams.code, record.getCode(),
                                        null, record.getLabel(), String.valueOf(record.getReturnCustomerNum()), reportParams.startEndTimeBean.startTime, reportParams.startEndTimeBean.endTime, isDirect,isNoEmp);
                            }
                            break;
                    }
                } else {
                    // Without the rank column every index shifts down by one: 11 order count, 12
                    // return count, 13 and 14 customer counts. These taps use forceDirect and
                    // forceNoEmp instead of the row flags.
                    switch (x) {
                        case 11:
                            // Example: record end 2000 and filter end 1500 give 1500, so the last
                            // period ends no later than the filter.
                            long orderInfoStartTime = record.getStartTime(periodIndex);
                            long orderInfoEndTime = Math.min(record.getEndTime(periodIndex), reportParams.startEndTimeBean.endTime);//防止记录中的结束时间溢出报表筛选中的结束时间
                            ReportOrderListActivity.start(getActivity(),
                                    0,
                                    AppConfig.getOrderListConfig(),
                                    buildQueryParams(
                                            orderInfoStartTime,
                                            orderInfoEndTime,
                                            reportParams.code,
                                            employeeCode,
                                            customerCode,
                                            1,
                                            forceDirect,
                                            forceNoEmp),
                                    abbreviateName(reportParams.department) + "-" + StringResources.getString(R.string.dingdanmingxi) + "(" + record.getOrderNum() + ")",
                                    OrderCustomerFormFragment.formatDateRange(orderInfoStartTime, orderInfoEndTime));
                            break;
                        case 12:
                            // Same clamp as the order branch, for the return list (orderType 2).
                            long returnInfoStartTime = record.getStartTime(periodIndex);
                            long returnInfoEndTime = Math.min(record.getEndTime(periodIndex), reportParams.startEndTimeBean.endTime);//防止记录中的结束时间溢出报表筛选中的结束时间
                            ReportOrderListActivity.start(
                                    getActivity(),
                                    0,
                                    AppConfig.getOrderListConfig(),
                                    buildQueryParams(
                                            returnInfoStartTime,
                                            returnInfoEndTime,
                                            reportParams.code,
                                            employeeCode,
                                            customerCode,
                                            2,
                                            forceDirect,
                                            forceNoEmp),
                                    abbreviateName(reportParams.department) + "-" + StringResources.getString(R.string.tuidanmingxi) + "(" + record.getReturnNum() + ")",
                                    OrderCustomerFormFragment.formatDateRange(returnInfoStartTime, returnInfoEndTime),
                                    false
                            );
                            break;
                        case 13:
                            // The customer forms receive the record's own period bounds without
                            // the clamp applied to the order lists.
                            CustomerFormActivity.start(
                                    getActivity(),
                                    1,
                                    reportParams.code,
                                    employeeCode,
                                    customerCode,
                                    reportParams.department,
                                    String.valueOf(record.getOrderCustomerNum()),
                                    record.getStartTime(periodIndex),
                                    record.getEndTime(periodIndex),
                                    forceDirect,
                                    forceNoEmp
                            );
                            break;
                        case 14:
                            // Mode 2 lists return customers for the same period and filters.
                            CustomerFormActivity.start(
                                    getActivity(),
                                    2,
                                    reportParams.code,
                                    employeeCode,
                                    customerCode,
                                    reportParams.department,
                                    String.valueOf(record.getReturnCustomerNum()),
                                    record.getStartTime(periodIndex),
                                    record.getEndTime(periodIndex),
                                    forceDirect,
                                    forceNoEmp
                            );
                            break;
                    }
                }
            }
        }
    }

    /**
     * Names longer than six chars keep the first six plus "...", for example "ABCDEFGH" becomes
     * "ABCDEF...". Shorter names and null are returned unchanged, and null then appears as "null"
     * in a concatenated title. Length counts UTF-16 chars.
     */
    private String abbreviateName(String name) {
        if (name != null) {
            if (name.length() > 6) {
                return name.substring(0, 6) + "...";
            }
        } else {
            name = null;
        }
        return name;
    }

    @Override
    public void bindData(OrderStatistics data) {
        // The base class binds first, then the stored data is replaced before the table is rebuilt
        // from it.
        super.bindData(data);
        this.data = data;
        refreshContent();
    }

    private void refreshContent() {

        // Starts empty so a null data set clears the table; the getter chain may still yield null,
        // which fillTable and the empty check handle.
        List<OrderStatistics.StatRecord> records = new ArrayList<>();
        if (data != null) {
            records = data.getTableDataList().getRecords();
        }

        // Corner text follows the dimension, so setDimension must come before binding.
        mTvCorner.setText(showContent2());

        // Headers are rebuilt on each bind because the rank and customer columns depend on the
        // dimension and the customer code.
        refreshTopBar();

        fillTable(records);

        //若当前无数据，则提示当前暂无员工和订单数据
        if(records == null || records.size()==0){
            // Also shown when no data has been bound.
            ToastUtils.show(getActivity(), StringResources.getString(R.string.cibumenmeiyouyuangonghedingdanshuju));
        }

    }

    /**
     * Corner label for dimensions 0, 1 and 2; any other value returns null.
     */
    public String showContent2() {
        String content = null;
        switch (dimension) {
            case 0:
                content = StringResources.getString(R.string.riqi);
                break;
            case 1:
                content = StringResources.getString(R.string.bumenrenyuan);
                break;
            case 2:
                content = StringResources.getString(R.string.renyuan);
                break;
        }
        return content;
    }

    private void refreshTopBar() {
        // Replacing the headers comes first; the style call and sort indicator then apply to the
        // new header row.
        mFvtop.setHeaders(buildTopHeaders());//动态更新头部标题行
        mFvtop.setColumnStyle(16, true);
        // Reapplies the stored sort column and order to the newly built header row.
        refreshSortIndicator();
    }

    /**
     * Returns one header row of 13 to 16 entries: 13 fixed, plus the rank entry in rank mode, plus
     * two customer entries when no customer is filtered. The order must match the cells that
     * fillTable adds.
     */
    public ArrayList<ArrayList<String>> buildTopHeaders() {
        ArrayList<ArrayList<String>> topHeaders = new ArrayList<>();
        ArrayList<String> headers = new ArrayList<>();
        if (isRankMode()) {
            headers.add(StringResources.getString(R.string.paiming));
        }
        headers.add(StringResources.getString(R.string.dinghuojine));
        headers.add(StringResources.getString(R.string.tuihuojine));
        headers.add(StringResources.getString(R.string.dingtuihuojineheji));
        headers.add(StringResources.getString(R.string.dingdanjine));
        headers.add(StringResources.getString(R.string.yishoujine));
        headers.add(StringResources.getString(R.string.daishoujine));
        headers.add(StringResources.getString(R.string.dinghuoshuliang));
        headers.add(StringResources.getString(R.string.tuihuoshuliang));
        headers.add(StringResources.getString(R.string.dingtuihuoshuliangheji));
        headers.add(StringResources.getString(R.string.dingdanmaipinshuliang));
        headers.add(StringResources.getString(R.string.dingdanzengpinshuliang));
        headers.add(StringResources.getString(R.string.dingdanshuliang));
        headers.add(StringResources.getString(R.string.tuidanshuliang));
        // Dropped in step with fillTable, which also skips the customer-count cells, so headers
        // and cells stay aligned.
        if (!isCustomerFiltered()) {
            headers.add(StringResources.getString(R.string.dinghuokehushu));
            headers.add(StringResources.getString(R.string.tuihuokehushu));
        }
        topHeaders.add(headers);
        return topHeaders;
    }

    /**
     * Dimensions 1 and 2 show rankings; everything else, including 0, is the time view.
     */
    public boolean isRankMode() {
        return dimension == 1 || dimension == 2;
    }

    /**
     * Builds four parallel lists (left labels and colors, cells and colors) plus the per-row tap
     * flags, all indexed by row so the tap handlers can map a touch back to a record.
     */
    private void fillTable(List<OrderStatistics.StatRecord> tableDataList) {

        ArrayList<ArrayList<String>> leftItems = new ArrayList<>();//左侧列数据
        ArrayList<ArrayList<String>> rightItems = new ArrayList<>();//表格数据
        ArrayList<ArrayList<String>> leftItemsColors = new ArrayList<>();//左侧列颜色
        ArrayList<ArrayList<String>> rightItemsColors = new ArrayList<>();//表格颜色

        // Both lists are appended per row, so stale entries from a previous bind would shift the
        // rows.
        highlightFlags.clear();//每次填充时，先清空
        cellHighlights.clear();

        // A null list is treated as empty, which clears the table.
        if (tableDataList == null) {
            tableDataList = new ArrayList<>();
        }

        for (int i = 0; i < tableDataList.size(); i++) {
            OrderStatistics.StatRecord record = tableDataList.get(i);
            ArrayList<String> data = new ArrayList<>();
            ArrayList<String> color = new ArrayList<>();
            ArrayList<Boolean> isTextCell = new ArrayList<>();

            //设置最左侧列
            ArrayList<String> leftItem = new ArrayList<>();
            ArrayList<String> leftItemColor = new ArrayList<>();
            leftItem.add(record.getLabel());
            switch (dimension) {
                case 0:
                    leftItemColor.add("#333333");
                    // Time rows get the plain color and no tap flag, so only ranking rows can be
                    // tapped on the left.
                    highlightFlags.add(false);
                    break;
                case 1:
                    leftItemColor.add("#4a82e1");
                    highlightFlags.add(true);
                    break;
                case 2:
                    leftItemColor.add("#4a82e1");
                    highlightFlags.add(true);
                    break;

            }
            //排行
            if (isRankMode()) {
                // The rank is the row's position plus one, so the ranking follows the order the
                // records arrive in.
                addTextCell(data, String.valueOf(i + 1), color, isTextCell);
            }
            //订货金额
            addTextCell(data, DecimalFormatter.format(record.getOrderAmount()), color, isTextCell);
            //退货金额
            addTextCell(data, DecimalFormatter.format(record.getReturnAmount()), color, isTextCell);
            //订退货金额合计
            addTextCell(data, DecimalFormatter.format(record.getSumAmount()), color, isTextCell);
            //订单金额
            addTextCell(data, DecimalFormatter.format(record.getPayAmount()), color, isTextCell);
            //已收金额
            addTextCell(data, DecimalFormatter.format(record.getReceivedAmount()), color, isTextCell);
            //待收金额
            addTextCell(data, DecimalFormatter.format(record.getWaitPayAmount()), color, isTextCell);
            //订货数量
            addTextCell(data, DecimalFormatter.format(record.getOrderGoodsNum()), color, isTextCell);
            //退货数量
            addTextCell(data, DecimalFormatter.format(record.getReturnGoodsNum()), color, isTextCell);
            //订退货合计数量
            addTextCell(data, DecimalFormatter.format(record.getSumGoodsNum()), color, isTextCell);
            //订单卖品数量
            addTextCell(data, DecimalFormatter.format(record.getOrderModelNum()), color, isTextCell);
            //订单赠品数量
            addTextCell(data, DecimalFormatter.format(record.getOrderGiveawayNum()), color, isTextCell);
            //订单笔数
            addNumberCell(data, record.getOrderNum(), color, isTextCell);
            //退单笔数
            addNumberCell(data, record.getReturnNum(), color, isTextCell);
            // The same condition as in buildTopHeaders keeps the cell count equal to the header
            // count.
            if (!isCustomerFiltered()) {
                //订货客户数
                addNumberCell(data, record.getOrderCustomerNum(), color, isTextCell);
                //退货客户数
                addNumberCell(data, record.getReturnCustomerNum(), color, isTextCell);
            }

            leftItems.add(leftItem);
            rightItems.add(data);
            leftItemsColors.add(leftItemColor);
            rightItemsColors.add(color);
            cellHighlights.add(isTextCell);
        }
        // Both grids must be set before the column widths are computed from their content.
        mFvLeft.setData(leftItems, leftItemsColors);
        mFvTable.setData(rightItems, rightItemsColors);
        initColumnWidth();
    }

    @Override
    public void scrollToColumn(int index) {
        // After the base scroll, the column at that index is highlighted.
        super.scrollToColumn(index);
        mFvTable.setHighLightColumn(true);
        mFvTable.setCurrentColumn(index);
    }

    /**
     * Shared by the headers, the cells and the query building, so all three agree on whether the
     * customer columns exist.
     */
    public boolean isCustomerFiltered() {
        return !TextUtils.isEmpty(customerCode);
    }

    public void setReportParams(ReportFilter reportParams) {
        this.reportParams = reportParams;
    }

    public void refreshSortIndicator() {
        // A sortOrder of 1 is passed as true; 0 and 2 are passed as false.
        mFvtop.setSortColumn(sortColumn, sortOrder == 1);
    }

    public void setSortState(int sortColumn, int sortOrder) {
        this.sortColumn = sortColumn;
        this.sortOrder = sortOrder;
        // Unlike the click handler, this does not notify the activity; it only shows the given
        // state.
        mFvtop.setSortColumn(sortColumn, sortOrder == 1);
    }

    public void setDimension(int dimension) {
        this.dimension = dimension;
        // The time view cannot be sorted, so the header listener is removed. This touches header
        // views, so it needs the view to exist.
        if (dimension == 0) {
            mFvtop.setSortEnabled(false);
            mFvtop.setOnTouchListener(null);
        } else {
            mFvtop.setSortEnabled(true);
            mFvtop.setColumnStyle(0, false);
            mFvtop.setOnTouchListener(new JXCBaseReportDetailActivity.SortTouchListener(new JXCBaseReportDetailActivity.ColumnClickListener() {
                @Override
                public void onColumnClick(int x, int y) {
                    // Column 0 is the rank column in the sortable dimensions and is ignored.
                    if (x != 0) {
                        // Example: column 3 sorted with order 2 and tapped again gives order 1;
                        // tapping column 5 instead gives column 5 with order 2.
                        if (sortColumn == x) {
                            if (sortOrder == 1) {
                                sortOrder = 2;
                            } else {
                                sortOrder = 1;
                            }
                        } else {
                            sortColumn = x;
                            sortOrder = 2;
                        }
                        // The activity gets the column index minus one, which discounts the rank
                        // column so the index counts from the first data column.
                        if (getActivity() != null && getActivity() instanceof OrderAndBackStatisticalActivity) {
                            ((OrderAndBackStatisticalActivity) getActivity()).selectFromIndex(sortColumn - 1, sortOrder);
                        }
                    }
                }
            }));
        }
    }

    /**
     * Only rows in the time dimension use it, to pick the bounds of the tapped period.
     */
    public void setPeriodIndex(int period) {
        this.periodIndex = period;
    }

    /**
     * Read at tap time, so a change affects the next tap without rebinding.
     */
    public void setForceDirect(boolean forceDirect) {
        this.forceDirect = forceDirect;
    }

    /**
     * Read only by the time-dimension taps.
     */
    public void setForceNoEmp(boolean forceNoEmp){
        this.forceNoEmp = forceNoEmp;
    }
}
