/*
 * Runs LocationService against the RunLocation source under Robolectric. locate gives the device
 * position in the map type's coordinate system with its address, or ERROR_LOCATE when no fix is
 * available. reverseGeocode reuses the last fix's address only for points within the given radius.
 * Results arrive through callbacks, so each test collects them in a Result and polls with waitFor,
 * which drains the main looper before every check.
 */
package com.talnodex.lib_map.service;

import android.os.Looper;

import com.talnodex.lib_map.entity.Address;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.type.CoordinateSystem;
import com.talnodex.lib_map.type.MapType;
import com.talnodex.lib_map.util.GeoUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.location.RunLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    /**
     * Holds the latest outcome of a geocode callback in AtomicReferences, so a value set on any
     * thread is seen by the polling test; a null success with a set failure code means the call
     * failed.
     */
    private static final class Result<T> implements GeocodeCallback<T> {
        final AtomicReference<T> success = new AtomicReference<>();
        final AtomicReference<Integer> failure = new AtomicReference<>();

        @Override
        public void onSuccess(T result) {
            success.set(result);
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            failure.set(errorCode);
        }
    }

    /**
     * Polls at most 200 rounds of 10 ms sleeps, about two seconds, idling the main looper each
     * round and returning as soon as any reference is non-null; on timeout it returns silently and
     * leaves the assertions to fail.
     */
    private static void waitFor(AtomicReference<?>... refs) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (AtomicReference<?> ref : refs) {
                if (ref.get() != null) {
                    return;
                }
            }
            Thread.sleep(10);
        }
    }

    /**
     * RunLocation.setAvailable is static, so a test that switched it off would leave the next test
     * without a fix unless it is switched back on here.
     */
    @After
    public void restore() {
        RunLocation.setAvailable(true);
    }

    /**
     * Returns the located Address, or null if locate failed or timed out.
     */
    private Address locate(LocationService service) throws InterruptedException {
        Result<Address> located = new Result<>();
        service.locate(located);
        waitFor(located.success, located.failure);
        return located.success.get();
    }

    @Test
    public void locateGivesThePhonePositionInTheMapsCoordinateSystemWithItsAddress() throws InterruptedException {
        Address address = locate(new LocationService(RuntimeEnvironment.getApplication(), MapType.GAODE));
        assertNotNull(address);
        MapPoint point = address.getMapPoint();
        assertEquals(CoordinateSystem.GCJ02, point.getCoordinateSystem());
        MapPoint wgs = point.copy(CoordinateSystem.WGS84);
        // Converted back to WGS-84, the point must lie within 5 m of the RunLocation fix;
        // GeoUtil.distance takes longitude before latitude.
        assertTrue(GeoUtil.distance(wgs.getLongitude(), wgs.getLatitude(), RunLocation.getLongitude(), RunLocation.getLatitude()) < 5);
        assertEquals(RunLocation.getAddress(), address.getFormattedAddress());
    }

    @Test
    public void locateFailsWithoutAFix() throws InterruptedException {
        RunLocation.setAvailable(false);
        Result<Address> located = new Result<>();
        new LocationService(RuntimeEnvironment.getApplication(), MapType.BAIDU).locate(located);
        waitFor(located.success, located.failure);
        assertNull(located.success.get());
        assertEquals(Integer.valueOf(LocationService.ERROR_LOCATE), located.failure.get());
    }

    @Test
    public void reverseGeocodeFallsBackToTheLastFixOnlyWithinTheRadius() throws InterruptedException {
        LocationService service = new LocationService(RuntimeEnvironment.getApplication(), MapType.GAODE);
        Address located = locate(service);
        MapPoint wgs = located.getMapPoint().copy(CoordinateSystem.WGS84);

        // 0.0005 degrees of latitude is about 56 m, taking 111 m per thousandth as GeoUtilTest
        // does, inside the 200 m radius, so the last fix's address is reused.
        MapPoint near = new MapPoint(wgs.getLatitude() + 0.0005, wgs.getLongitude(), CoordinateSystem.WGS84);
        Result<Address> nearResult = new Result<>();
        service.reverseGeocode(near, 200F, nearResult);
        waitFor(nearResult.success, nearResult.failure);
        assertEquals(located.getFormattedAddress(), nearResult.success.get().getFormattedAddress());
        // The fallback result carries the requested point, not the point of the earlier fix.
        assertEquals(near, nearResult.success.get().getMapPoint());

        // 0.01 degrees is about 1.1 km, well outside 200 m, so there is no fallback and the call
        // fails with ERROR_NO_RESULT.
        MapPoint far = new MapPoint(wgs.getLatitude() + 0.01, wgs.getLongitude(), CoordinateSystem.WGS84);
        Result<Address> farResult = new Result<>();
        service.reverseGeocode(far, 200F, farResult);
        waitFor(farResult.success, farResult.failure);
        assertNull(farResult.success.get());
        assertEquals(Integer.valueOf(LocationService.ERROR_NO_RESULT), farResult.failure.get());
    }
}
