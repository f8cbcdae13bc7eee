/*
 * Checks LegacyPermissions.requestLegacy, which reports through PermissionCallback according to
 * what the shadow application has granted, and checks allGranted. Each test first grants or denies
 * permissions on the shadow application, then reads back which callback list was filled.
 */
package com.talnodex.permission;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LegacyPermissionsTest {

    /**
     * Keeps the last list each callback received; a callback that never ran leaves its field null,
     * which the tests assert.
     */
    static class Result implements PermissionCallback {
        List<String> granted;
        List<String> denied;

        @Override
        public void onGranted(List<String> permissions) {
            granted = permissions;
        }

        @Override
        public void onDenied(List<String> permissions) {
            denied = permissions;
        }
    }

    @Test
    public void allGrantedReportsTheRequestedList() {
        Application app = RuntimeEnvironment.getApplication();
        // PermissionCodes.CAMERA is a String array, used both as the grant and as the request.
        shadowOf(app).grantPermissions(PermissionCodes.CAMERA);
        Result result = new Result();
        LegacyPermissions.requestLegacy(app, PermissionCodes.CAMERA, result);
        // The granted list must equal the requested array in order, and onDenied must not run.
        assertEquals(Arrays.asList(PermissionCodes.CAMERA), result.granted);
        assertNull(result.denied);
    }

    @Test
    public void missingPermissionIsReportedDenied() {
        Application app = RuntimeEnvironment.getApplication();
        // Camera is granted but not requested, so it must appear in neither list.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Result result = new Result();
        LegacyPermissions.requestLegacy(app, new String[]{Manifest.permission.RECORD_AUDIO}, result);
        assertNull(result.granted);
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), result.denied);
        // allGranted must agree with the callback for the same permissions.
        assertFalse(LegacyPermissions.allGranted(app, new String[]{Manifest.permission.RECORD_AUDIO}));
        // An empty array counts as all granted.
        assertTrue(LegacyPermissions.allGranted(app, new String[0]));
    }
}
