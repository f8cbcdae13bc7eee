/*
 * Checks when VirtualLocationDetector.isLocationGenuine reports false: while the last fix given to
 * any VirtualLocationChecker was mocked, or when the secure mock_location setting is 1. A fresh
 * checker in reset clears a mocked fix left by another instance, so this state is shared across
 * instances and each test must end on a real fix.
 */
package com.talnodex.location;

import android.content.Context;
import android.provider.Settings;

import com.sosgps.location.SOSLocation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VirtualLocationDetectorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a fix with fixed coordinates, accuracy and provider at the current time; only the
     * mock flag varies.
     */
    private static SOSLocation fix(boolean mock) {
        return new SOSLocation(31.2, 121.4, 20f, "gps", System.currentTimeMillis(), mock);
    }

    /**
     * Feeds a real fix after each test, so a mocked fix left behind by one test does not make the
     * next one report non-genuine.
     */
    @After
    public void reset() {
        new VirtualLocationChecker().onLocationChanged(fix(false));
    }

    @Test
    public void genuineWhenNoMockFixAndMockSettingOff() {
        assertTrue(VirtualLocationDetector.isLocationGenuine(context));
    }

    @Test
    public void mockedLastFixIsNotGenuineUntilARealFixArrives() {
        VirtualLocationChecker checker = new VirtualLocationChecker();
        checker.onLocationChanged(fix(true));
        assertFalse(VirtualLocationDetector.isLocationGenuine(context));
        // One real fix after a mocked one is enough to restore the genuine state.
        checker.onLocationChanged(fix(false));
        assertTrue(VirtualLocationDetector.isLocationGenuine(context));
    }

    @Test
    public void allowMockLocationSettingIsNotGenuine() {
        // The secure setting alone makes the location non-genuine, with no mocked fix reported.
        Settings.Secure.putString(context.getContentResolver(), "mock_location", "1");
        assertFalse(VirtualLocationDetector.isLocationGenuine(context));
    }
}
