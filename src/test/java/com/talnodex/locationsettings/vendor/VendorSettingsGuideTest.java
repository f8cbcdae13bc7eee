/*
 * Checks that HuaweiSettingsGuide builds different item lists depending on whether
 * SettingsEnvironment reports Android 8 or above. The environment is overridden per case, so both
 * branches run whatever SDK Robolectric uses.
 */
package com.talnodex.locationsettings.vendor;

import android.content.Context;

import com.talnodex.locationsettings.model.SettingsEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VendorSettingsGuideTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Anonymous subclass whose isAndroid8Above returns the given flag, so one SDK can exercise
     * both branches of the guide.
     */
    private static SettingsEnvironment environment(final boolean android8Above) {
        return new SettingsEnvironment() {
            @Override
            public boolean isAndroid8Above() {
                return android8Above;
            }
        };
    }

    @Test
    public void environmentReportsAndroid8OnSdk35() {
        // The unmodified environment must report Android 8 or above on the SDK this test runs
        // under.
        assertTrue(new SettingsEnvironment().isAndroid8Above());
    }

    @Test
    public void huaweiDropsAutoStartAndLockScreenItemsFromAndroid8() {
        // battery whitelist + auto start + lock screen clean before 8.0
        assertEquals(3, new HuaweiSettingsGuide(environment(false), context).getItems().size());
        // battery whitelist + startup manager from 8.0
        assertEquals(2, new HuaweiSettingsGuide(environment(true), context).getItems().size());
    }
}
