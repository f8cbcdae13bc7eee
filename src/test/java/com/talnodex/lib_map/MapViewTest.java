/*
 * Centres a map of type GAODE on a GCJ-02 point, saves its instance state into a Bundle and
 * switches to BAIDU with that Bundle. It then checks that the new camera centre, converted back to
 * GCJ-02, lies within 1e-5 degrees of the saved place.
 */
package com.talnodex.lib_map;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.type.CoordinateSystem;
import com.talnodex.lib_map.type.MapType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

    @Test
    public void aCentreSavedOnTheGaodeMapStaysInPlaceWhenSwitchedToBaidu() {
        MapView map = new MapView(RuntimeEnvironment.getApplication());
        map.setMapType(MapType.GAODE);
        MapPoint place = new MapPoint(31.2305, 121.4738, CoordinateSystem.GCJ02);
        map.moveToPoint(place);
        Bundle state = new Bundle();
        map.onSaveInstanceState(state);

        // switchMapType receives the saved Bundle, and the assertions below expect the new map's
        // centre to come from it.
        map.switchMapType(MapType.BAIDU, state, null);
        // copy converts without touching the camera's point, so the comparison happens in the
        // system the place was given in, whatever system the BAIDU camera reports.
        MapPoint center = map.getCameraPosition().getPosition().copy(CoordinateSystem.GCJ02);
        assertEquals(place.getLatitude(), center.getLatitude(), 1e-5);
        assertEquals(place.getLongitude(), center.getLongitude(), 1e-5);
    }
}
