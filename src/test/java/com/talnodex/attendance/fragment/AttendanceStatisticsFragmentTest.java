package com.talnodex.attendance.fragment;

import com.google.gson.Gson;
import com.talnodex.attendance.activity.AttendanceActivity;
import com.talnodex.attendance.model.AttendanceData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.tinker.manager.AppContextHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AttendanceStatisticsFragmentTest {

    @Before
    public void setUp() {
        AppContextHolder.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void rowsFollowTheExpendOrderWithTheirDays() {
        AttendanceData data = new Gson().fromJson("{attendDays:{amount:2,list:[10,20]},late:{amount:1,list:[{attendDate:20}]},"
                + "leave:{amount:1,list:[{startTime:30}]}}", AttendanceData.class);
        List<AttendanceStatisticsFragment.Row> rows = AttendanceStatisticsFragment.buildRows(data, AttendanceActivity.StatisticsExpend.LATE);

        assertEquals(13, rows.size());
        AttendanceStatisticsFragment.Row days = rows.get(AttendanceActivity.StatisticsExpend.ATTENDANCE_DAYS);
        assertEquals(2, days.amount);
        assertEquals(Arrays.asList(10L, 20L), days.days);
        AttendanceStatisticsFragment.Row late = rows.get(AttendanceActivity.StatisticsExpend.LATE);
        assertEquals("迟到", late.name);
        assertTrue(late.expanded);
        assertEquals(Arrays.asList(20L), late.days);
        assertEquals(Arrays.asList(30L), rows.get(AttendanceActivity.StatisticsExpend.LEAVE).days);
        assertFalse(days.expanded);
        assertEquals(0, rows.get(AttendanceActivity.StatisticsExpend.BUSINESS_TRAVEL).amount);
    }
}
