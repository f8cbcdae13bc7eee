/*
 * Drives UserSettingsPresenter against a UserSettingsView built as a java.lang.reflect.Proxy that
 * only records its calls. Each test checks both the recorded calls and the shared
 * MsgNotificationSetting instance that the presenter reads and writes. Tests seed the message and
 * sound flags on that instance, then build or toggle the presenter and look for enable or disable
 * calls on the notification and sound option groups. The last test follows a quiet period through
 * setSelectedItem and clearSelectedItem into the time text kept by UserNotifySettingsManager.
 */
package com.talnodex.usercenter.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talnodex.usercenter.model.MsgNotificationSetting;
import com.talnodex.usercenter.model.UserEvent;
import com.talnodex.usercenter.view.UserSettingsView;

import com.talnodex.data.UserSession;
import com.talnodex.data.settings.UserNotifySettingsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserSettingsPresenterTest {

    @Before
    public void setUp() {
        // the switches are the signed-in user's stored settings
        UserSession.init(RuntimeEnvironment.getApplication());
    }

    /** Records every view call as "name" or "name=arg". */
    private final List<String> calls = new ArrayList<>();

    /**
     * Every UserSettingsView call goes through this handler, which returns null, so the view has
     * no behaviour of its own. Tests only read the calls list, which starts empty for each test
     * instance.
     */
    private final UserSettingsView view = (UserSettingsView) Proxy.newProxyInstance(
            UserSettingsView.class.getClassLoader(), new Class[]{UserSettingsView.class},
            (proxy, method, args) -> {
                // A one-argument call such as setMessageSwitch(true) is recorded as
                // "setMessageSwitch=true". Only the first argument is kept.
                calls.add(args == null ? method.getName() : method.getName() + "=" + args[0]);
                return null;
            });

    /**
     * Writes into the same singleton the presenter uses, so calling this after the presenter is
     * built changes what the next toggle reads.
     */
    private static MsgNotificationSetting settings(boolean message, boolean sound) {
        MsgNotificationSetting model = MsgNotificationSetting.getInstance();
        model.setAllowMessageNotification(message);
        model.setAllowSoundOnReceiving(sound);
        return model;
    }

    @Test
    public void loadWithMessagesOffDisablesNotificationAndSoundOptions() {
        settings(false, true);
        // The constructor alone pushes the stored flags to the view. With messages off, both
        // groups are disabled even though sound is allowed.
        new UserSettingsPresenter(view);
        assertTrue(calls.contains("disableNotificationOptions"));
        assertTrue(calls.contains("disableSoundOptions"));
    }

    @Test
    public void loadWithMessagesOnAndSoundOffDisablesOnlySoundOptions() {
        settings(true, false);
        new UserSettingsPresenter(view);
        assertFalse(calls.contains("disableNotificationOptions"));
        assertTrue(calls.contains("disableSoundOptions"));
    }

    @Test
    public void turningMessagesOnEnablesSoundOptionsOnlyWhenSoundIsAllowed() {
        // The presenter is built before seeding, and its load-time calls are cleared, so only the
        // calls made by the toggle are checked.
        UserSettingsPresenter presenter = new UserSettingsPresenter(view);
        settings(false, false);
        calls.clear();
        presenter.toggleMessageSwitch();
        assertTrue(MsgNotificationSetting.getInstance().isAllowMessageNotification());
        assertTrue(calls.contains("setMessageSwitch=true"));
        assertTrue(calls.contains("enableNotificationOptions"));
        // Sound is off, so turning messages on leaves the sound options disabled.
        assertFalse(calls.contains("enableSoundOptions"));

        // Messages are set back off, so the same toggle turns them on again, this time with sound
        // allowed.
        settings(false, true);
        calls.clear();
        presenter.toggleMessageSwitch();
        assertTrue(calls.contains("enableSoundOptions"));
    }

    @Test
    public void turningMessagesOffDisablesBothOptionGroups() {
        UserSettingsPresenter presenter = new UserSettingsPresenter(view);
        settings(true, true);
        calls.clear();
        presenter.toggleMessageSwitch();
        assertFalse(MsgNotificationSetting.getInstance().isAllowMessageNotification());
        assertTrue(calls.contains("disableNotificationOptions"));
        assertTrue(calls.contains("disableSoundOptions"));
    }

    @Test
    public void toggleSoundFlipsTheStoredFlagAndTheSoundOptions() {
        UserSettingsPresenter presenter = new UserSettingsPresenter(view);
        settings(true, false);
        calls.clear();
        presenter.toggleSoundSwitch();
        assertTrue(MsgNotificationSetting.getInstance().isAllowSoundOnReceiving());
        assertTrue(calls.contains("enableSoundOptions"));

        calls.clear();
        // A second toggle flips the sound flag from true back to false.
        presenter.toggleSoundSwitch();
        assertFalse(MsgNotificationSetting.getInstance().isAllowSoundOnReceiving());
        assertTrue(calls.contains("disableSoundOptions"));
    }

    @Test
    public void selectedItemBecomesTheEndItemAndClearedItemTheStartItemOfTheStoredPeriod() {
        // With no stored period, only the end item is set after setSelectedItem, as the null check
        // below confirms.
        UserNotifySettingsManager.getSettings().setTime(null);
        UserSettingsPresenter presenter = new UserSettingsPresenter(view);
        UserEvent end = new UserEvent("08:00");
        UserEvent start = new UserEvent("22:30");
        calls.clear();
        presenter.setSelectedItem(end);
        assertNull(MsgNotificationSetting.getInstance().getStartItem());
        presenter.clearSelectedItem(start);
        // setting one end of the period keeps the other
        assertEquals("08:00", MsgNotificationSetting.getInstance().getEndItem().getTime());
        assertEquals("22:30", MsgNotificationSetting.getInstance().getStartItem().getTime());
        // The stored text is the start, then "-", then the end: "22:30" + "-" + "08:00".
        assertEquals("22:30-08:00", UserNotifySettingsManager.getSettings().getTime());
        // get(0) and get(1) check order: the end item is shown first, then the start item, each
        // recorded through UserEvent's toString.
        assertEquals("showEndItem=" + end, calls.get(0));
        assertEquals("showStartItem=" + start, calls.get(1));
    }
}
