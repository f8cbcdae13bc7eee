/*
 * Shows a department's attendance report as a table: a column of names, a header row of dates and
 * a grid of cells, plus a list of the day's state groups when the report is of the day type.
 * onCreate turns the intent extras into a ReportFilter. load then posts the department code, range
 * and single flag on a background thread, and show rebuilds the header and both list adapters on
 * the UI thread. loadDayGroups fetches the group list the same way. The grid adapter receives the
 * same filter object in its constructor.
 */
package com.talnodex.report.module.attendance6point6;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.entity.DateRange;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.report.module.ReportFilter;
import com.talnodex.report.module.attendance6point6.adapter.AttendanceGridAdapter;
import com.talnodex.report.module.attendance6point6.adapter.AttendanceNameAdapter;
import com.talnodex.report.module.attendance6point6.adapter.SingleDayAdapter;
import com.talnodex.report.module.attendance6point6.entity.AttendanceReportData;
import com.talnodex.report.module.attendance6point6.entity.DayAttendanceSummary;
import com.talnodex.util.DateUtils;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.request.RequestHelper;

/**
 * The "6+6" attendance report of a department (the report page's attendance card opens it for the
 * user's department this week): the attendance rate per day of its own employees and of each
 * department under it; a rate opens that department's report of the day. Opened as single, it
 * shows the department's own employees' attendance per day, and a day opens the employee's
 * attendance statistics. A report of one day shows above the table the department's employees
 * grouped by their state of the day; a group opens its employees' day.
 */
public class AttendanceReportActivity extends UserTrackActivity {
    /**
     * Intent keys written by start and read back in onCreate; the two sides must use the same
     * keys.
     */
    private static final String EXTRA_SINGLE = "single";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_START_TIME = "startTime";
    private static final String EXTRA_END_TIME = "endTime";
    private static final String EXTRA_CODE = "code";
    private static final String EXTRA_FLAG = "flag";

    /**
     * Built in onCreate and handed to the grid adapter, so the cells work with the same department
     * code and range that were requested.
     */
    private ReportFilter filter;
    private boolean single;
    private ListView namesView;
    private ListView cellsView;
    private LinearLayout datesView;
    /**
     * Width in pixels of one date column, shared by the header cells and the grid so that their
     * columns line up.
     */
    private int columnWidth;
    private SingleDayAdapter dayGroups;

    /**
     * flag is kept in the intent as the callers pass it.
     */
    public static void start(Activity activity, boolean single, int type, long startTime, long endTime, String code, boolean flag) {
        // startTime and endTime are always written, so onCreate's hasExtra check holds for every
        // launch through this method and the given range replaces this week.
        Intent intent = new Intent(activity, AttendanceReportActivity.class);
        intent.putExtra(EXTRA_SINGLE, single);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_START_TIME, startTime);
        intent.putExtra(EXTRA_END_TIME, endTime);
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_FLAG, flag);
        activity.startActivity(intent);
    }

    public ReportFilter getFilter() {
        return filter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops when the base activity says creation must not go on, before any view or request is
        // set up.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_attendance_report);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(StringResources.getString(R.string.kaoqintongji));
        titleBar.setLeftClickListener(new TitleBarView.ClickCallback() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Intent intent = getIntent();
        // A missing extra means false, the table with the department's sub-departments.
        single = intent.getBooleanExtra(EXTRA_SINGLE, false);
        String code = intent.getStringExtra(EXTRA_CODE);
        // The period starts as this week with its own range. A missing code falls back to the
        // signed-in user's org code, isDept is always true, and direct follows single.
        filter = new ReportFilter(intent.getIntExtra(EXTRA_TYPE, ReportFilter.defaultType()), ReportFilter.getThisWeek(), null,
                code == null ? UserInfo.getUserInfo().getOrgCode() : code, true, single);
        // With a start time, the period becomes the custom name and the range is replaced; a
        // missing end time reads as 0.
        if (intent.hasExtra(EXTRA_START_TIME)) {
            filter.time = ReportFilter.getCustomTimeName();
            filter.startEndTimeBean = new DateRange(intent.getLongExtra(EXTRA_START_TIME, 0), intent.getLongExtra(EXTRA_END_TIME, 0));
        }
        ((TextView) findViewById(R.id.tv_period)).setText(DateUtils.formatDateRange(filter.startEndTimeBean.startTime, filter.startEndTimeBean.endTime));
        namesView = (ListView) findViewById(R.id.lv_names);
        cellsView = (ListView) findViewById(R.id.lv_cells);
        datesView = (LinearLayout) findViewById(R.id.ll_dates);
        // 72dp in pixels for this screen; this one width sizes both the header cells and the grid
        // columns.
        columnWidth = DensityUtils.dip2px(this, 72.0F);
        RecyclerView groupsView = (RecyclerView) findViewById(R.id.rv_day_groups);
        groupsView.setLayoutManager(new LinearLayoutManager(this));
        dayGroups = new SingleDayAdapter(this);
        groupsView.setAdapter(dayGroups);
        // The group list is shown only for the day type, 1, and it is loaded below only in that
        // same case.
        groupsView.setVisibility(filter.type == ReportFilter.dayType() ? View.VISIBLE : View.GONE);
        load();
        if (filter.type == ReportFilter.dayType()) {
            loadDayGroups();
        }
    }

    /**
     * Fetches the department's attendance groups for one day, sending the start of the filter's
     * range as that day.
     */
    private void loadDayGroups() {
        final RequestParamBuilder params = new RequestParamBuilder();
        params.put("deptCode", (Object) filter.code);
        params.put("day", filter.startEndTimeBean.startTime);
        // The HTTP client call is synchronous, so it runs on a new thread, and results come back
        // through runOnUiThread before any view is touched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestHelper.execute(SOSApplication.getInstance().getSyncHttpClient().post(
                        AppConfig.getTodayAttendReportUrl(), params.buildWithKey("userStr"), DayAttendanceSummary.class),
                        new DataCallback<DayAttendanceSummary>() {
                            @Override
                            public void onSuccess(final DayAttendanceSummary summary) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked on the UI thread because the activity may have
                                        // been closed while the request ran; a null summary leaves
                                        // the list unchanged.
                                        if (!isFinishing() && summary != null) {
                                            dayGroups.setData(summary.getGroups(), summary.getStates());
                                        }
                                    }
                                });
                            }

                            // A failed group request shows no message and leaves the group list as
                            // it was.
                            @Override
                            public void onError(int errCode, String errMsg) {
                            }
                        });
            }
        }).start();
    }

    private void load() {
        final RequestParamBuilder params = new RequestParamBuilder();
        params.put("deptCode", (Object) filter.code);
        params.put("startTime", filter.startEndTimeBean.startTime);
        params.put("endTime", filter.startEndTimeBean.endTime);
        // single is sent as the string "1" or "0".
        params.put("single", single ? "1" : "0");
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestHelper.execute(SOSApplication.getInstance().getSyncHttpClient().post(
                        AppConfig.getNewAttendReportUrl(), params.buildWithKey("userStr"), AttendanceReportData.class),
                        new DataCallback<AttendanceReportData>() {
                            @Override
                            public void onSuccess(final AttendanceReportData data) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        show(data);
                                    }
                                });
                            }

                            // The error message is shown as a toast, and the table keeps whatever
                            // it showed before.
                            @Override
                            public void onError(int errCode, final String errMsg) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show(AttendanceReportActivity.this, errMsg);
                                    }
                                });
                            }
                        });
            }
        }).start();
    }

    private void show(AttendanceReportData data) {
        // The response can arrive after the activity starts closing, so a finishing screen or a
        // null response is dropped rather than written into views.
        if (isFinishing() || data == null) {
            return;
        }
        // Header cells are rebuilt on each result, so dates from an earlier response do not
        // linger.
        datesView.removeAllViews();
        int height = DensityUtils.dip2px(this, 44.0F);
        for (long date : data.getDates()) {
            TextView cell = new TextView(this);
            cell.setGravity(Gravity.CENTER);
            cell.setText(DateUtils.formatDate(date, "MM-dd"));
            datesView.addView(cell, new LinearLayout.LayoutParams(columnWidth, height));
        }
        // The grid is as wide as all date columns, with at least one column when there are no
        // dates. For example, 7 dates at 216px make 1512px. requestLayout applies the new width.
        cellsView.getLayoutParams().width = Math.max(1, data.getDates().size()) * columnWidth;
        cellsView.requestLayout();

        // Names and rows come from the same data in the same order, so name i sits beside grid row
        // i.
        AttendanceNameAdapter names = new AttendanceNameAdapter(this, data.getNameItems());
        namesView.setAdapter(names);
        AttendanceGridAdapter cells = new AttendanceGridAdapter(this, data.getRows(), filter, columnWidth);
        // The two modes are always set as opposites: rates when not single, employee cells when
        // single.
        cells.setRateMode(!single);
        cells.setEmpMode(single);
        cellsView.setAdapter(cells);
    }
}
