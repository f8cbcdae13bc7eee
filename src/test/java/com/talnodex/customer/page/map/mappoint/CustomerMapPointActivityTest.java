/*
 * Drives CustomerMapPointActivity under Robolectric. Permissions, the app context and a signed-in
 * session are set up before any page exists. A host fragment then launches the page through start,
 * and the captured launch intent is replayed to build it. The test then checks the shown texts,
 * the back result and teardown.
 */
package com.talnodex.customer.page.map.mappoint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.talnodex.data.UserSession;
import com.talnodex.mgm.R;
import com.talnodex.permission.PermissionRequester;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.tinker.manager.AppContextHolder;

/**
 * A customer's place on the map: its name and address shown over the map, which lives and dies with
 * the page; leaving the page answers RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerMapPointActivityTest {

    @Test
    public void placeIsShownAndLeavingAnswersOk() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.getAllPermissions());
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        UserSession.init(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setLoggedIn(true);
        // start takes a Fragment, so a bare FragmentActivity hosts one, and commitNow attaches it
        // synchronously so it can start an activity at once.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        // The name and address passed here are the texts the page is later expected to show.
        CustomerMapPointActivity.start(fragment, 7, "501", "华联超市", "浦东新区1号", 31.2, 121.5);

        // Robolectric does not really launch the page, so the intent the host recorded is used to
        // build it and the extras reach the page as in a real start.
        ActivityController<CustomerMapPointActivity> controller = Robolectric.buildActivity(CustomerMapPointActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        CustomerMapPointActivity page = controller.get();
        assertEquals("华联超市", ((TextView) page.findViewById(R.id.tv_point_name)).getText().toString());
        assertEquals("浦东新区1号", ((TextView) page.findViewById(R.id.tv_point_address)).getText().toString());

        page.findViewById(R.id.tv_point_back).performClick();
        // The back view finishes the page with RESULT_OK, read from the shadow rather than from a
        // caller.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Pausing, stopping and destroying after the page has answered checks that teardown runs
        // without error.
        controller.pause().stop().destroy();
    }
}
