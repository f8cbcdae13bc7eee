package com.talnodex.visit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talnodex.activity.SignedInApp;
import com.talnodex.customer.page.detail.CustomerDetailActivity;
import com.talnodex.mgm.R;
import com.talnodex.visit.entity.ScheduleColumn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

/**
 * Screens of the schedule settings that no line opens, tried from the app as the start command's open step does.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleSettingScreensTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static long dayStart(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    @Test
    public void customersWithoutAddressAreTheDaysScheduledOnesWithoutCoordinates() throws Exception {
        app.signInAndSync("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitNavNoAddrActivity.class);
        intent.putExtra("daystamp", String.valueOf(dayStart(1)));
        VisitNavNoAddrActivity page = SignedInApp.open(VisitNavNoAddrActivity.class, intent).get();
        RecyclerView list = page.findViewById(R.id.visit_nav_no_addr_recycler);
        // tomorrow's visit has two customers; the one the customer list holds with coordinates is left out
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getItemCount() > 0 ? list : null, 10000));
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        assertEquals("永辉超市", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        Intent detail = SignedInApp.awaitStarted(CustomerDetailActivity.class, 5000);
        assertNotNull(detail);

        // a failed load offers the reload text instead of the list
        app.stop();
        page.findViewById(R.id.visit_nav_no_addr_reload).performClick();
        TextView reload = page.findViewById(R.id.visit_nav_no_addr_reload);
        assertNotNull(SignedInApp.await(() -> reload.getVisibility() == View.VISIBLE ? reload : null, 10000));
        assertEquals(page.getString(R.string.jiazaishibai), reload.getText().toString());
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void columnSettingsReadTheKnownColumnsAndHandBackTheEditedOnes() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColumnSettingActivity.class);
        intent.putExtra("columnArr", "[{\"name\":{\"isNotnull\":\"1\"}},{\"other\":{}},{\"place\":{\"isNotnull\":\"0\"}}]");
        ColumnSettingActivity page = SignedInApp.open(ColumnSettingActivity.class, intent).get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(page.getString(R.string.didian), ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        ((CheckBox) list.getChildAt(1).findViewById(R.id.cb_column_required)).performClick();
        page.findViewById(R.id.top_left_text).performClick();
        List<ScheduleColumn> columns = (List<ScheduleColumn>) shadowOf(page).getResultIntent().getSerializableExtra("columnList");
        assertEquals(2, columns.size());
        assertEquals("name", columns.get(0).getColumnKey());
        assertEquals("1", columns.get(0).getIsNotnull());
        assertEquals("place", columns.get(1).getColumnKey());
        assertEquals("1", columns.get(1).getIsNotnull());
    }
}
