/*
 * Signs in, starts ScheduleQuickOperationActivity with a fixed start time, picks the third of its
 * four kinds and follows the AddOrEditScheduleActivity this opens until the schedule is saved. The
 * time passes through the kind page to the add page, whose start field shows it to the minute.
 * After the save finishes the page, the server store's first schedule with the typed name has type
 * "3", the given start time, an end one hour later and the expected employee code as its first
 * executor.
 */
package com.talnodex.quickoperation.view.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.mgm.R;
import com.talnodex.schedule.add.AddOrEditScheduleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The report page's "add schedule": the kind picked, then the schedule filled in at the time given and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleQuickOperationActivityTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // The pause and the looper idle let posted work finish before the app stops.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    @Test
    public void aMeetingAddedAtTheGivenTimeIsSavedForTheUser() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        Calendar at = Calendar.getInstance();
        at.set(2026, Calendar.DECEMBER, 18, 16, 0, 0);
        // Calendar keeps the current milliseconds after set(), so clearing them makes the time a
        // whole minute that the stored startTime can equal exactly.
        at.set(Calendar.MILLISECOND, 0);
        ScheduleQuickOperationActivity.start(main, at.getTimeInMillis());
        ScheduleQuickOperationActivity kinds = SignedInApp.open(ScheduleQuickOperationActivity.class,
                SignedInApp.awaitStarted(ScheduleQuickOperationActivity.class, 15000)).get();
        ListView list = kinds.findViewById(R.id.lv_list);
        assertEquals(4, list.getAdapter().getCount());
        // Position 2 is the third kind, and the add page it opens carries type 3, so here the type
        // is one more than the position.
        list.performItemClick(null, 2, 2);
        Intent add = SignedInApp.awaitStarted(AddOrEditScheduleActivity.class, 15000);
        assertEquals(3, add.getIntExtra("type", 0));
        AddOrEditScheduleActivity page = SignedInApp.open(AddOrEditScheduleActivity.class, add).get();
        assertEquals("2026-12-18 16:00", ((EditText) page.findViewById(R.id.et_schedule_start)).getText().toString());
        ((EditText) page.findViewById(R.id.et_schedule_name)).setText("季度复盘会");
        page.findViewById(R.id.top_right_text).performClick();
        // Saving is asynchronous; the page finishing within 20000 ms is taken as the sign that the
        // save is done.
        assertNotNull(SignedInApp.await(() -> page.isFinishing() ? page : null, 20000));

        JsonObject saved = app.server.getStore().findFirst("schedules", "name", "季度复盘会");
        assertEquals("3", saved.get("type").getAsString());
        assertEquals(at.getTimeInMillis(), saved.get("startTime").getAsLong());
        // The end defaults to the start plus 60 * 60 * 1000 ms, one hour.
        assertEquals(at.getTimeInMillis() + 60 * 60 * 1000L, saved.get("endTime").getAsLong());
        assertEquals("E10001", saved.getAsJsonArray("executor").get(0).getAsJsonObject().get("empCode").getAsString());
    }
}
