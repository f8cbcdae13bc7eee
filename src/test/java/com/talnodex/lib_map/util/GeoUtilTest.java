/*
 * Checks that GeoUtil's distance is in metres with longitude-first arguments, that the WGS-84,
 * GCJ-02 and BD-09 conversions round-trip, and that points outside China pass unchanged. It also
 * checks that MapHelper's zoom and area-level mappings invert each other.
 */
package com.talnodex.lib_map.util;

import com.talnodex.lib_map.type.CoordinateSystem;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GeoUtilTest {

    @Test
    public void distanceIsInMetresAndTakesLongitudeFirst() {
        // one thousandth of a degree of latitude is about 111 m
        double d = GeoUtil.distance(121.4737, 31.2304, 121.4737, 31.2314);
        assertEquals(111.3, d, 1.0);
        assertEquals(0, GeoUtil.distance(121.4737, 31.2304, 121.4737, 31.2304), 1e-6);
    }

    @Test
    public void gcj02IsShiftedInChinaAndConvertsBack() {
        // convert takes and returns latitude first, the opposite of distance, so gcj[1] is the
        // longitude below.
        double[] gcj = GeoUtil.convert(31.2304, 121.4737, CoordinateSystem.WGS84, CoordinateSystem.GCJ02);
        double shift = GeoUtil.distance(121.4737, 31.2304, gcj[1], gcj[0]);
        // The expected GCJ-02 offset at this point is between 300 and 800 m; the failure message
        // shows the measured shift.
        assertTrue("shift " + shift, shift > 300 && shift < 800);
        // The reverse conversion is only held to 1e-4 degrees, about 11 m, looser than the 1e-5 of
        // the BD-09 round trip.
        double[] back = GeoUtil.convert(gcj[0], gcj[1], CoordinateSystem.GCJ02, CoordinateSystem.WGS84);
        assertEquals(31.2304, back[0], 1e-4);
        assertEquals(121.4737, back[1], 1e-4);
    }

    @Test
    public void bd09RoundTripsThroughGcj02() {
        double[] bd = GeoUtil.convert(31.2304, 121.4737, CoordinateSystem.GCJ02, CoordinateSystem.BD09);
        double[] gcj = GeoUtil.convert(bd[0], bd[1], CoordinateSystem.BD09, CoordinateSystem.GCJ02);
        assertEquals(31.2304, gcj[0], 1e-5);
        assertEquals(121.4737, gcj[1], 1e-5);
    }

    @Test
    public void pointsOutsideChinaAreNotShifted() {
        // Paris lies outside the shifted area, so the output must equal the input to 1e-9.
        assertArrayEquals(new double[]{48.8566, 2.3522},
                GeoUtil.convert(48.8566, 2.3522, CoordinateSystem.WGS84, CoordinateSystem.GCJ02), 1e-9);
    }

    @Test
    public void zoomLevelsMapToAreaLevels() {
        for (com.talnodex.lib_map.AreaLevel level : com.talnodex.lib_map.AreaLevel.values()) {
            // Every AreaLevel must come back unchanged from zoomForLevel followed by levelForZoom.
            assertEquals(level, MapHelper.levelForZoom(MapHelper.zoomForLevel(level)));
        }
        // A zoom between levels, 10.5, must resolve to CITY.
        assertEquals(com.talnodex.lib_map.AreaLevel.CITY, MapHelper.levelForZoom(10.5f));
    }
}
