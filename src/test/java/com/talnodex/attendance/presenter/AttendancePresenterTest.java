/*
 * Checks the static helpers of AttendancePresenter using inputs built inline. buildItems turns one
 * day's attendance info into on-duty and off-duty items, attaching clock records and marking the
 * clock still to be taken. predictResult compares a clock time with an item's scheduled time to
 * give a result code that AttendanceResultUtil reads. findContaining picks the location whose
 * range holds a map point. The day info comes from Gson, which accepts the unquoted keys and
 * single-quoted strings of the fixtures because fromJson parses leniently.
 */
package com.talnodex.attendance.presenter;

import com.google.gson.Gson;
import com.talnodex.attendance.data.entity.AttendDayInfo;
import com.talnodex.attendance.data.entity.AttendaceItem;
import com.talnodex.attendance.data.entity.AttendanceLocationInfo;
import com.talnodex.attendance.util.AttendanceResultUtil;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.type.CoordinateSystem;
import com.talnodex.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AttendancePresenterTest {
    /**
     * Start of today as DateUtils computes it. It is passed both as the day shown and as the last
     * argument, so in these tests the boolean argument alone decides whether a pending clock is
     * marked.
     */
    private static final long DAY = DateUtils.getDayStart(System.currentTimeMillis());

    private static AttendDayInfo day(String json) {
        return new Gson().fromJson(json, AttendDayInfo.class);
    }

    /**
     * attendType 1 with two slots, 09:00–12:00 and 13:00–18:00. Both records are on-duty clocks
     * (clockType 1), one per slot. The pending clock is the off-duty clock (clockType 2) of slot
     * 1.
     */
    private static final String FIXED = "{attendType:1,attendEmpCalender:{group:{id:7},clazz:{classDetail:{classId:3},"
            + "classTimeList:[{id:1,startWorkTime:'09:00',endWorkTime:'12:00'},{id:2,startWorkTime:'13:00',endWorkTime:'18:00'}]}},"
            + "attendEmpRecordList:[{clockType:1,classTimeId:1,clockOn:1000},{clockType:1,classTimeId:2,clockOn:2000}],"
            + "toBeClockVo:{classTimeId:1,clockType:2}}";

    @Test
    public void fixedShiftGivesOnAndOffPerSlotWithRecordsAndNextClock() {
        // Expected order is slot 1 on, slot 1 off, slot 2 on, slot 2 off. Item 1 has no record
        // because neither record is an off-duty clock, and it is the only pending item because
        // toBeClockVo names slot 1 with clockType 2.
        List<AttendaceItem> items = AttendancePresenter.buildItems(day(FIXED), DAY, true, DAY);
        assertEquals(4, items.size());
        assertEquals(1, items.get(0).type);
        assertEquals(2, items.get(1).type);
        // attendTime is the slot's clock time placed on the given day: 09:00 for the first item
        // and 18:00 for the last.
        assertEquals(DateUtils.getTimeOfDay(DAY, 9, 0), items.get(0).attendTime);
        assertEquals(DateUtils.getTimeOfDay(DAY, 18, 0), items.get(3).attendTime);
        assertEquals(1000, items.get(0).record.getClockOn());
        assertNull(items.get(1).record);
        assertEquals(2000, items.get(2).record.getClockOn());
        assertTrue(items.get(1).toBeClock);
        assertFalse(items.get(0).toBeClock || items.get(2).toBeClock || items.get(3).toBeClock);
        // The class id 3 from the calendar's clazz is copied onto the items.
        assertEquals(Long.valueOf(3), items.get(0).classDetail.getClassId());
    }

    @Test
    public void anotherDayHasNoClockToTake() {
        // With the boolean false, no item may be pending even though FIXED still carries a
        // toBeClockVo.
        for (AttendaceItem item : AttendancePresenter.buildItems(day(FIXED), DAY, false, DAY)) {
            assertFalse(item.toBeClock);
        }
    }

    @Test
    public void flexibleDayHasOneOnAndOneOffMatchedByType() {
        // attendType 4 with an empty clazz has no slot list, yet exactly two items are expected.
        // The lone record is matched by clockType only, so clockType 2 lands on the off item, and
        // the on item is pending with attendTime 0.
        List<AttendaceItem> items = AttendancePresenter.buildItems(day("{attendType:4,attendEmpCalender:{clazz:{}},"
                + "attendEmpRecordList:[{clockType:2,clockOn:5}],toBeClockVo:{clockType:1}}"), DAY, true, DAY);
        assertEquals(2, items.size());
        assertNull(items.get(0).record);
        assertEquals(5, items.get(1).record.getClockOn());
        assertTrue(items.get(0).toBeClock);
        assertEquals(0, items.get(0).attendTime);
    }

    @Test
    public void predictsLateAndLeaveEarlyFromTheScheduledTime() {
        AttendaceItem on = new AttendaceItem();
        on.type = 1;
        on.attendTime = 1000;
        // On duty, a clock at 1001 against attendTime 1000 is late, while exactly 1000 gives the
        // normal result.
        assertTrue(AttendanceResultUtil.isLate(AttendancePresenter.predictResult(on, 1001)));
        assertTrue(AttendanceResultUtil.isNormal(AttendancePresenter.predictResult(on, 1000)));
        AttendaceItem off = new AttendaceItem();
        off.type = 2;
        off.attendTime = 1000;
        // Off duty, 999 against 1000 is leaving early and 1000 is normal. With attendTime 0, a
        // clock at 1 is still expected to be normal.
        assertTrue(AttendanceResultUtil.isLeaveEarly(AttendancePresenter.predictResult(off, 999)));
        assertTrue(AttendanceResultUtil.isNormal(AttendancePresenter.predictResult(off, 1000)));
        off.attendTime = 0;
        assertTrue(AttendanceResultUtil.isNormal(AttendancePresenter.predictResult(off, 1)));
    }

    @Test
    public void autoSignMatchesOnlyAPointWhoseRangeHoldsTheFix() {
        Gson gson = new Gson();
        // This location has a 100000 scope but no latitude or longitude, so it must be passed over
        // rather than matched.
        AttendanceLocationInfo noCoords = gson.fromJson("{name:'a',scopeMeter:100000}", AttendanceLocationInfo.class);
        AttendanceLocationInfo office = gson.fromJson("{name:'b',latitude:30.0,longitude:120.0,scopeMeter:200}", AttendanceLocationInfo.class);
        List<AttendanceLocationInfo> list = Arrays.asList(noCoords, office);
        // 0.001° of latitude is about 111 m, inside the office's 200 scope. 0.01° is about 1.1 km,
        // outside it, so nothing matches, and a null list also gives null.
        assertSame(office, AttendancePresenter.findContaining(list, new MapPoint(30.001, 120.0, CoordinateSystem.WGS84)));
        assertNull(AttendancePresenter.findContaining(list, new MapPoint(30.01, 120.0, CoordinateSystem.WGS84)));
        assertNull(AttendancePresenter.findContaining(null, new MapPoint(30.0, 120.0, CoordinateSystem.WGS84)));
    }
}
