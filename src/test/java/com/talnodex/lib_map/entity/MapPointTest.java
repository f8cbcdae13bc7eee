/*
 * Pins down MapPoint's two conversions. copy returns a converted point and leaves the original in
 * WGS-84. as converts the point itself, returns the same object and ends with the same coordinates
 * the copy got.
 */
package com.talnodex.lib_map.entity;

import com.talnodex.lib_map.type.CoordinateSystem;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

public class MapPointTest {

    @Test
    public void asConvertsThePointItselfWhileCopyLeavesItAlone() {
        MapPoint point = new MapPoint(30.0, 120.0, CoordinateSystem.WGS84);
        MapPoint copy = point.copy(CoordinateSystem.GCJ02);
        assertEquals(CoordinateSystem.WGS84, point.getCoordinateSystem());
        assertEquals(30.0, point.getLatitude(), 0);

        assertSame(point, point.as(CoordinateSystem.GCJ02));
        assertEquals(CoordinateSystem.GCJ02, point.getCoordinateSystem());
        // A point at 30, 120 lies in the shifted area, so GCJ-02 moves its latitude by more than
        // 1e-6 degrees.
        assertNotEquals(30.0, point.getLatitude(), 1e-6);
        assertEquals(copy.getLatitude(), point.getLatitude(), 1e-9);
        assertEquals(copy.getLongitude(), point.getLongitude(), 1e-9);
    }
}
