/*
 * Signs in through SignedInApp and checks the main screen's tab fragments, which are looked up by
 * tag and count as shown only when visible. The first test checks the work tab on entry, the start
 * of BackgroundService, tab switches that hide the old fragment, and reuse of the work fragment on
 * return. The second feeds new intents carrying a fragment tag into the running activity and
 * checks which tab becomes current.
 */
package com.talnodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.talnodex.deprecated._customernew.fragment.CustomerFragment;
import com.talnodex.launcher.ImLauncher;
import com.talnodex.mgm.R;
import com.talnodex.service.foregroundkeeper.BackgroundService;
import com.talnodex.usercenter.activity.PersonalCenterFragment;
import com.talnodex.visit.fragment.ScheduleListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen after login and sync, with the stand-in answering: its tabs and what it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Returns the fragment for a tag only while it is visible, so a hidden but still attached tab
     * counts as not shown.
     */
    private static Fragment shown(MainFragmentActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        // Null both when no fragment has that tag and when it exists but is hidden.
        return fragment != null && fragment.isVisible() ? fragment : null;
    }

    @Test
    public void mainScreenOpensOnTheWorkTabSwitchesTabsAndStartsTheKeeper() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        assertTrue(shown(main, MainFragmentActivity.TAG_WORK) instanceof PersonalCenterFragment);
        assertTrue(main.findViewById(R.id.main_tab_work).isSelected());
        // the sign-in starts the delayed-task check first
        Intent keeper = SignedInApp.awaitStartedService(BackgroundService.class, 5000);
        assertNotNull(keeper);
        assertEquals(BackgroundService.class.getName(), keeper.getComponent().getClassName());

        main.findViewById(R.id.main_tab_customer).performClick();
        // Tab switches show their fragment asynchronously, so the test waits for the visible
        // fragment before checking its type.
        assertNotNull(SignedInApp.await(() -> shown(main, MainFragmentActivity.TAG_CUSTOMER), 5000));
        assertTrue(shown(main, MainFragmentActivity.TAG_CUSTOMER) instanceof CustomerFragment);
        // After the switch the work fragment is still attached but hidden, so shown returns null
        // for it.
        assertEquals(null, shown(main, MainFragmentActivity.TAG_WORK));
        main.findViewById(R.id.main_tab_visit).performClick();
        assertNotNull(SignedInApp.await(() -> shown(main, MainFragmentActivity.TAG_VISIT), 5000));
        assertTrue(shown(main, MainFragmentActivity.TAG_VISIT) instanceof ScheduleListFragment);
        assertFalse(main.findViewById(R.id.main_tab_customer).isSelected());
        // back to the work page: the fragment made first is shown again, not made anew
        Fragment work = main.getSupportFragmentManager().findFragmentByTag(MainFragmentActivity.TAG_WORK);
        main.findViewById(R.id.main_tab_work).performClick();
        assertEquals(work, SignedInApp.await(() -> shown(main, MainFragmentActivity.TAG_WORK), 5000));
    }

    @Test
    public void reopenedWithAFragmentTagShowsThatTab() throws Exception {
        // Keeps the controller so new intents can be delivered to the running activity.
        ActivityController<MainFragmentActivity> controller = app.signIn("13800000001");
        // ImLauncher (visit route, delayed schedules) opens the visit tab
        ImLauncher.openDelayTasks(RuntimeEnvironment.getApplication());
        Intent visit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Delivers the started intent to the running main activity as a new intent rather than a
        // fresh launch.
        controller.newIntent(visit);
        assertEquals(MainFragmentActivity.TAG_VISIT, controller.get().getCurrentTag());
        assertTrue(controller.get().findViewById(R.id.main_tab_visit).isSelected());
        // a tag no tab has falls back to the work page
        controller.newIntent(new Intent().putExtra(MainFragmentActivity.EXTRA_FRAGMENT_TAG, "NoSuchFragment"));
        assertEquals(MainFragmentActivity.TAG_WORK, controller.get().getCurrentTag());
    }
}
