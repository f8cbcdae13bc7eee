/*
 * Checks the photo picker reached from the profile page's picture row, for both the camera and the
 * gallery. pick opens the profile page, taps its picture row, opens the picker from the for-result
 * intent and taps a source. It then checks the action of the intent sent out, answers it through
 * DeviceGallery, and decodes the file whose path the picker returns. The test expects both results
 * square, each at its own size.
 */
package com.talnodex.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;

import com.talnodex.activity.SignedInApp;
import com.talnodex.mgm.R;

import java.io.FileInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import standin.runner.DeviceGallery;

/**
 * The profile picture from the profile page: 拍照 asks the phone's camera app and 从相册选择 its gallery (both resolve),
 * and the picture comes back cut to its centred square for the profile page to upload.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectPhotoActivityTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        // Installed before sign-in, so both outgoing intents resolve and can be answered.
        DeviceGallery.install(RuntimeEnvironment.getApplication());
        app.signInAndSync("13800000001");
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /** Opens the page from the profile's picture row, taps a source and hands back what the phone's app answers. */
    private static Bitmap pick(int source, String action) throws Exception {
        // Opened with a null intent; it relies on the user signed in by setUp.
        Activity profile = SignedInApp.open(UserEditActivity.class, null).get();
        profile.findViewById(R.id.info_self_person_rl).performClick();
        SelectPhotoActivity page = SignedInApp.open(SelectPhotoActivity.class, shadowOf(profile).getNextStartedActivityForResult().intent).get();
        page.findViewById(source).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(action, asked.intent.getAction());
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK, DeviceGallery.answer(asked.intent));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The picker's result carries a file path under RESULT_PATH. The stream is closed once the
        // bitmap is decoded.
        try (FileInputStream saved = new FileInputStream(shadowOf(page).getResultIntent().getStringExtra(SelectPhotoActivity.RESULT_PATH))) {
            return BitmapFactory.decodeStream(saved);
        }
    }

    @Test
    public void theCameraAppsShotAndTheGallerysPictureComeBackSquare() throws Exception {
        Bitmap shot = pick(R.id.btn_select_photo_camera, MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera yields 120 by 120 and the gallery 600 by 600, so each source keeps its own
        // size rather than being scaled to one fixed size.
        assertEquals(120, shot.getWidth());
        assertEquals(120, shot.getHeight());
        Bitmap picture = pick(R.id.btn_select_photo_album, Intent.ACTION_GET_CONTENT);
        assertEquals(600, picture.getWidth());
        assertEquals(600, picture.getHeight());
    }
}
