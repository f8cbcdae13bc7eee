/*
 * Robolectric tests of CameraActivity, started with a target folder under KEY_PATH. On create it
 * launches the system image-capture intent with an output file inside that folder. When the result
 * arrives it finishes: it returns the photo's path if the file holds data, and RESULT_CANCELED
 * with no result intent and no file left if it does not.
 */
package com.talnodex.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs only create, which is enough for the activity to start its capture intent.
     */
    private ActivityController<CameraActivity> start() {
        Intent intent = new Intent().putExtra(CameraActivity.KEY_PATH, folder.getRoot().getAbsolutePath());
        return Robolectric.buildActivity(CameraActivity.class, intent).create();
    }

    @Test
    public void photoTakenIntoTheGivenFolderIsReturnedByPath() throws Exception {
        ActivityController<CameraActivity> controller = start();
        ShadowActivity shadow = shadowOf(controller.get());
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(output.getPath());
        assertEquals(folder.getRoot(), photo.getParentFile());
        // Three bytes make the output file non-empty, as a camera app leaves it after a shot.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }

        // The data intent is null, so the activity must take the photo from its own output file
        // rather than from the returned intent.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);

        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(photo.getAbsolutePath(), shadow.getResultIntent().getStringExtra(CameraActivity.KEY_PATH));
    }

    @Test
    public void cancelledOrEmptyShotReturnsNoDataAndLeavesNoFile() {
        ActivityController<CameraActivity> controller = start();
        ShadowActivity shadow = shadowOf(controller.get());
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // RESULT_OK with nothing written to the file is expected to be handled like a cancel.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);

        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        assertNull(shadow.getResultIntent());
        // The empty output file must be removed.
        assertFalse(new File(output.getPath()).exists());
    }
}
