/*
 * Checks PreferenceHelper's stored values under Robolectric: the kick-out flag and reason, config
 * and subscription caches, clearing of login info, typed values, and notify switches. Each value
 * is written through one setter and read back through another. The tests therefore show which
 * differently named setters and getters meet on a single stored value.
 */
package com.talnodex.util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.tinker.manager.AppContextHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    @Before
    public void setUp() {
        // Points AppContextHolder.context at the Robolectric application before each test, ahead
        // of any PreferenceHelper call.
        AppContextHolder.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void kickOutFlagAndReasonRoundTrip() {
        // Robolectric gives each test fresh preferences, so the flag starts false.
        assertFalse(PreferenceHelper.isKickOut());
        // setKickedOut and setKickOut both write the flag that isKickOut reads. The text given to
        // setKickOutMessage comes back from getKickOutReason.
        PreferenceHelper.setKickedOut(true);
        PreferenceHelper.setKickOutMessage("在其他设备登录");
        assertTrue(PreferenceHelper.isKickOut());
        assertEquals("在其他设备登录", PreferenceHelper.getKickOutReason());
        PreferenceHelper.setKickOut(false);
        assertFalse(PreferenceHelper.isKickOut());
    }

    @Test
    public void configCachesShareTheirKeys() {
        PreferenceHelper.setPrimaryConfig("{\"a\":1}");
        assertEquals("{\"a\":1}", PreferenceHelper.getPrimaryConfig());
        // setPrimaryConfigCache writes what getPrimaryConfig reads, so an empty cache empties the
        // config.
        PreferenceHelper.setPrimaryConfigCache("");
        assertEquals("", PreferenceHelper.getPrimaryConfig());
        PreferenceHelper.saveSubscriptionsJson("[1]");
        assertEquals("[1]", PreferenceHelper.getCustomSubscriptionsJson());
        // The first-load flag reads true until it is set false.
        assertTrue(PreferenceHelper.isFirstSubscriptionLoad());
        PreferenceHelper.setFirstSubscriptionLoad(false);
        assertFalse(PreferenceHelper.isFirstSubscriptionLoad());
    }

    @Test
    public void loginInfoIsClearedUnlessKept() {
        PreferenceHelper.savePhoneNumber("13800000000");
        // Clearing login info removes the saved phone number outright, so reading its key with a
        // null default gives null.
        PreferenceHelper.clearLoginInfo();
        assertNull(PreferenceHelper.getPreferences().getString("login_phone_number", null));
    }

    @Test
    public void plainValuesAndNotifySettings() {
        PreferenceHelper.putInt("apply_notice_count", 3);
        assertEquals(3, PreferenceHelper.getInt("apply_notice_count", 0));
        PreferenceHelper.putLong(PreferenceHelper.KEY_PLAN_SELF_LAST_UPDATE_TIME, 42L);
        assertEquals(42L, PreferenceHelper.getLong(PreferenceHelper.KEY_PLAN_SELF_LAST_UPDATE_TIME));
        assertTrue(PreferenceHelper.getBooleanOrDefault("missing", true));
        PreferenceHelper.setWorkMsgBlocked(true);
        // Blocking work messages turns on isScheduleNotifyDisabled. Setting the secretary's
        // not-disturb turns on isShakeSilence.
        assertTrue(PreferenceHelper.isScheduleNotifyDisabled());
        PreferenceHelper.setSecretaryNotDisturb(true);
        assertTrue(PreferenceHelper.isShakeSilence());
        PreferenceHelper.put("k", "v");
        // clear removes every value, so a key written just before reads back as the given default.
        PreferenceHelper.clear();
        assertEquals("", PreferenceHelper.get("k", ""));
    }
}
