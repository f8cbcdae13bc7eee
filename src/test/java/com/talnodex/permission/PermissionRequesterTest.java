/*
 * Drives PermissionRequester.requestPermissions through the activities it starts, since
 * Robolectric only records starts. startNext builds the last recorded activity, and askSystem
 * steps past AndPermission's rationale activity to the one that asks. The test feeds that activity
 * a system result and reads the outcome from fields the shared callback fills. A permanent denial
 * shows a dialog, and only its cancel button delivers onDenied.
 */
package com.talnodex.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import permission.hecom.com.permissionlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A request goes through PermissionHelpActivity, its fragment and AndPermission's PermissionActivity. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {

    /**
     * The single permission requested and checked in every case.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    private Application app;
    /**
     * Set by the callback; null means that callback never ran, so a second round must reset it.
     */
    private List<String> granted;
    private List<String> denied;

    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onGranted(List<String> permissions) {
            granted = permissions;
        }

        @Override
        public void onDenied(List<String> permissions) {
            denied = permissions;
        }
    };

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        // Grants every permission the requester knows, so only what a test denies counts as
        // missing.
        shadowOf(app).grantPermissions(PermissionRequester.getAllPermissions());
    }

    /**
     * Builds the most recently started activity from its recorded intent, passing that intent so
     * extras arrive, then idles the main looper even when the class is missing so the new
     * activity's posted work runs.
     */
    private Activity startNext() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A recorded component that cannot be loaded fails the test with the cause attached.
            throw new AssertionError(e);
        } finally {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** AndPermission's first PermissionActivity checks the rationale, the next one asks. */
    private Activity askSystem() {
        Activity rationale = startNext();
        // The rationale activity must already be finishing after setup before the next recorded
        // start is taken.
        assertTrue(rationale.isFinishing());
        return startNext();
    }

    @Test
    public void theRationaleNamesTheGroupsOfTheMissingPermissions() {
        // describe turns the missing permissions into group names; camera alone gives the xiangji
        // string.
        assertEquals(app.getString(R.string.xiangji), new PermissionDescriber().describe(CAMERA));
    }

    @Test
    public void userGrantOrDenyInTheSystemDialogReachesTheCaller() {
        // Denied up front, so the request cannot finish without asking.
        shadowOf(app).denyPermissions(CAMERA);
        PermissionRequester.requestPermissions(app, CAMERA, callback);
        // The first start is the requester's own helper activity, which in turn starts
        // AndPermission's activity.
        startNext();
        Activity ask = askSystem();
        assertTrue(ask instanceof PermissionActivity);
        // The request code is read from the shadow, so the result matches the request the activity
        // actually made.
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, CAMERA,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // Denied for good: the deny dialog offers the settings; the user cancels it.
        AlertDialog deny = (AlertDialog) ShadowDialog.getLatestDialog();
        // No denial is reported while the deny dialog is still showing.
        assertNull(denied);
        // Cancelling the dialog is what delivers onDenied with the requested list.
        deny.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(CAMERA), denied);
        assertNull(granted);

        // Reset, so the second round cannot pass on the first round's denial.
        denied = null;
        PermissionRequester.requestPermissions(app, CAMERA, callback);
        startNext();
        ask = askSystem();
        // Granted on the shadow as well as in the result array, so both sources agree that camera
        // is granted.
        shadowOf(app).grantPermissions(CAMERA);
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, CAMERA,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(CAMERA), granted);
        assertNull(denied);
    }
}
