/*
 * Opens the attendance report the way the report page does and follows its clicks down the levels.
 * The page and store are prepared in setUp: two clock records for today are added, one on time and
 * one late. The helpers wait for a page's table to reach a given row count and read a row's name
 * or its last, today's, cell. A rate cell opens the same activity one level lower, found through
 * the next started intent. A state group opens SingleDayDetailListActivity, and an employee's row
 * opens AttendanceActivity with that employee's code.
 */
package com.talnodex.report.module.attendance6point6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnodex.activity.SignedInApp;
import com.talnodex.attendance.activity.AttendanceActivity;
import com.talnodex.mgm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * The "6+6" attendance report as the report page's attendance card opens it: the rates of the
 * user's department today from the server's clock records, a rate opening the department's day, its
 * own employees' day, and an employee's day opening his attendance statistics; the department's
 * day grouped by state, a state listing its employees' day.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceReportActivityTest {
    private SignedInApp app;
    /**
     * Local midnight of the run's day, in milliseconds; it is the attendDate of each clock record
     * and the time extra expected on the statistics intent.
     */
    private long today;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        app.signInAndSync("13800000001");
        // Hours, minutes, seconds and milliseconds must all be zeroed, or today would carry the
        // setup's time of day and differ from the day the records are filed under.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        today = day.getTimeInMillis();
        // Result 0 for E10001 and 1 for E10002 give the store two clock records for today, which
        // the rates and state groups count.
        clock("E10001", 0);
        clock("E10002", 1); // late
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private void clock(String empCode, int result) {
        JsonObject record = new JsonObject();
        // The key joins the employee code and the day's millis, for example E10001 followed by
        // midnight's value, so each employee has one record for the day.
        record.addProperty("key", empCode + today);
        record.addProperty("empCode", empCode);
        record.addProperty("attendDate", today);
        record.addProperty("clockResultType", result);
        app.server.getStore().add("attendanceRecords", record);
    }

    /** The page once its table has that many rows. */
    private static AttendanceReportActivity opened(Intent intent, int rows) throws Exception {
        AttendanceReportActivity page = SignedInApp.open(AttendanceReportActivity.class, intent).get();
        ListView cells = (ListView) page.findViewById(R.id.lv_cells);
        // Waits up to 15000 ms until the adapter exists and has exactly that many rows; the lambda
        // returns null until then, and assertNotNull fails the test if the count is never reached.
        assertNotNull(SignedInApp.await(() -> cells.getAdapter() != null && cells.getAdapter().getCount() == rows ? cells : null, 15000));
        return page;
    }

    private static String name(AttendanceReportActivity page, int row) {
        ListView names = (ListView) page.findViewById(R.id.lv_names);
        // Asking the adapter for a new view with no recycled one gives the bound name text without
        // relying on what the list has laid out.
        return ((TextView) names.getAdapter().getView(row, null, names)).getText().toString();
    }

    /** Today's cell (the last column) of a row. */
    private static TextView todayCell(AttendanceReportActivity page, int row) {
        ListView cells = (ListView) page.findViewById(R.id.lv_cells);
        ViewGroup line = (ViewGroup) cells.getAdapter().getView(row, null, cells);
        // The last child is taken because the columns run in date order and today comes last.
        return (TextView) line.getChildAt(line.getChildCount() - 1);
    }

    @Test
    public void ratesOpenTheDepartmentsDayThenItsEmployeesThenOnesStatistics() throws Exception {
        // An intent with no extras opens the report at the signed-in user's own department.
        AttendanceReportActivity page = opened(new Intent(RuntimeEnvironment.getApplication(), AttendanceReportActivity.class), 2);
        assertEquals("直属员工", name(page, 0));
        assertEquals("100%", todayCell(page, 0).getText().toString());
        assertEquals("销售部", name(page, 1));
        assertEquals("50%", todayCell(page, 1).getText().toString()); // one of its two employees clocked

        todayCell(page, 1).performClick();
        Intent deptDay = shadowOf(page).getNextStartedActivity();
        // Clicking a department's rate passes that department's code to the next page.
        assertEquals("D110", deptDay.getStringExtra("code"));
        AttendanceReportActivity sales = opened(deptDay, 2);
        assertEquals("50%", todayCell(sales, 0).getText().toString());
        assertEquals("--", todayCell(sales, 1).getText().toString()); // a group without employees

        // the department's day: its employees by their state, a state opening their day
        RecyclerView groups = (RecyclerView) sales.findViewById(R.id.rv_day_groups);
        // Four state groups are expected, with the late group at position 1.
        assertNotNull(SignedInApp.await(() -> groups.getAdapter().getItemCount() == 4 ? groups : null, 15000));
        // A RecyclerView creates and binds view holders only after measure and layout, so without
        // these two calls findViewHolderForAdapterPosition returns null.
        groups.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        groups.layout(0, 0, 720, groups.getMeasuredHeight());
        View late = groups.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("迟到 1人", ((TextView) late.findViewById(R.id.signmanage_todaylistitem_title)).getText().toString());
        late.performClick();
        Intent lateDay = shadowOf(sales).getNextStartedActivity();
        assertEquals(SingleDayDetailListActivity.class.getName(), lateDay.getComponent().getClassName());
        SingleDayDetailListActivity detail = SignedInApp.open(SingleDayDetailListActivity.class, lateDay).get();
        RecyclerView employees = (RecyclerView) detail.findViewById(R.id.rv_day_employees);
        assertNotNull(SignedInApp.await(() -> employees.getAdapter().getItemCount() == 1 ? employees : null, 15000));
        employees.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        employees.layout(0, 0, 720, employees.getMeasuredHeight());
        View row = employees.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("李四", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("迟到", ((TextView) row.findViewById(R.id.sign_status_tv)).getText().toString());
        // The click goes to ll_content inside the row, not to the row view itself.
        row.findViewById(R.id.ll_content).performClick();
        Intent dayStatistics = shadowOf(detail).getNextStartedActivity();
        assertEquals(AttendanceActivity.class.getName(), dayStatistics.getComponent().getClassName());
        assertEquals("E10002", dayStatistics.getStringExtra("USER_CODE"));

        // The first row of the department page is its own employees, which opens a page listing
        // each of them by name.
        todayCell(sales, 0).performClick();
        AttendanceReportActivity own = opened(shadowOf(sales).getNextStartedActivity(), 2);
        assertEquals("李四", name(own, 0));
        assertEquals("迟到", todayCell(own, 0).getText().toString());
        assertEquals("未打卡", todayCell(own, 1).getText().toString());

        todayCell(own, 0).performClick();
        Intent statistics = shadowOf(own).getNextStartedActivity();
        assertEquals(AttendanceActivity.class.getName(), statistics.getComponent().getClassName());
        assertEquals("E10002", statistics.getStringExtra("USER_CODE"));
        // The statistics intent carries the day of the clicked cell as the time extra, here
        // today's midnight.
        assertEquals(today, statistics.getLongExtra("time", 0));
    }
}
