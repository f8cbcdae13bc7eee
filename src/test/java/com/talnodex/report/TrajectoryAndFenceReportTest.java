/*
 * Signs a user in against the in-memory server, opens the trajectory and fence report activities,
 * and checks the summary line and employee rows each builds from the seeded employee days. Both
 * pages fill their list after they open, so each test first waits up to 15 seconds for the
 * expected row count. The trajectory test then taps a row and checks the started history intent.
 * The fence test first deletes one employee's day record from the store, so that employee is
 * counted offline and left out of the rows.
 */
package com.talnodex.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.SignedInApp;
import com.talnodex.mgm.R;
import com.talnodex.report.module.location.PersonTracHistoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The employees' trajectory and fence report screens of a signed-in user: the server's counts of
 * his department today and its employees grouped by their state.
 */
@RunWith(RobolectricTestRunner.class)
public class TrajectoryAndFenceReportTest {
    /**
     * A new app per test: setUp signs it in and syncs before any page opens, and tearDown stops
     * it.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        app.signInAndSync("13800000001");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * The lambda hands back the list only once its count equals rows, and null before that.
     * assertNotNull fails the test when await returns null, so a page with too few or too many
     * rows fails here rather than at a later index.
     */
    private static ListView loaded(android.app.Activity page, int rows) throws Exception {
        ListView list = (ListView) page.findViewById(R.id.lv_employees);
        assertNotNull(SignedInApp.await(() -> list.getCount() == rows ? list : null, 15000));
        return list;
    }

    @Test
    public void trajectoryReportGroupsTheDepartmentsEmployeesAndOpensOnesHistory() throws Exception {
        LocationTrajectoryActivity page = SignedInApp.open(LocationTrajectoryActivity.class, null).get();
        ListView list = loaded(page, 3);

        assertEquals("在线 2 人，离线 0 人，非工作时间 1 人", ((TextView) page.findViewById(R.id.tv_summary)).getText().toString());
        assertEquals("张三  轨迹正常", list.getItemAtPosition(0));
        assertEquals("李四  轨迹不完整", list.getItemAtPosition(1));
        assertEquals("王五  非工作时间", list.getItemAtPosition(2));

        // Position 1 and id 1 pick the second row, whose employee code E10002 must reach the
        // history screen as the empCode extra.
        list.performItemClick(null, 1, 1);
        Intent history = shadowOf(page).getNextStartedActivity();
        assertEquals(PersonTracHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("E10002", history.getStringExtra("empCode"));
    }

    @Test
    public void fenceReportCountsAnEmployeeWithoutARecordOfflineAndListsThoseOutsideAFenceAsAbnormal() throws Exception {
        // Without E10003's day record the list shrinks from three rows to two, and that employee
        // moves into the summary's offline count.
        app.server.getStore().remove("employeeDays", app.server.getStore().findFirst("employeeDays", "empCode", "E10003"));
        ElectricFenceActivity page = SignedInApp.open(ElectricFenceActivity.class, null).get();
        ListView list = loaded(page, 2);

        assertEquals("围栏内 1 人，围栏外 1 人，离线 1 人", ((TextView) page.findViewById(R.id.tv_summary)).getText().toString());
        // Rows outside a fence are listed before those inside one.
        assertEquals("李四  定位异常", list.getItemAtPosition(0));
        assertEquals("张三  定位正常", list.getItemAtPosition(1));
    }
}
