/*
 * Checks under Robolectric that an AttendaceItem written to an Android Parcel and read back
 * through its CREATOR keeps several scalar fields and its nested group and class-time objects,
 * while fields left unset come back null.
 */
package com.talnodex.attendance.data.entity;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AttendaceItemTest {

    @Test
    public void survivesTheParcelOfTheClockInIntent() {
        AttendaceItem item = new AttendaceItem();
        item.type = 2;
        item.attendanceType = 1;
        item.modulatedCheckResult = 32;
        item.toBeClock = true;
        // Gson parses the lenient JSON into the nested group; isWifi is given the string 'y', and
        // the later assertion expects isWifi() to report true for it.
        item.group = new Gson().fromJson("{id:7,config:{clockWithPhoto:true},locationList:[{name:'w',isWifi:'y',macAddress:'m'}]}",
                AttendanceGroupInfo.class);
        item.classTimeBean = new Gson().fromJson("{id:4,startWorkTime:'09:00'}", ClassTimeListBean.class);

        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Rewinds to the start before reading; without it, createFromParcel would begin after the
        // data just written.
        parcel.setDataPosition(0);
        AttendaceItem copy = AttendaceItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(2, copy.type);
        assertEquals(32, copy.modulatedCheckResult);
        assertTrue(copy.toBeClock);
        assertEquals(Long.valueOf(7), copy.group.getId());
        assertTrue(copy.group.getConfig().isClockWithPhoto());
        assertTrue(copy.group.getLocationList().get(0).isWifi());
        assertEquals(4, copy.classTimeBean.getId());
        // record and classDetail were never set, so the copy must hold null for both.
        assertNull(copy.record);
        assertNull(copy.classDetail);
    }
}
