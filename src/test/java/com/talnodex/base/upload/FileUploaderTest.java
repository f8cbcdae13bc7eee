/*
 * Runs the signed-in profile edit screen against the server held by SignedInApp, whose store the
 * test edits and reads. The upload config's name is set to OSS before signing in. Tapping the
 * profile picture starts an activity for result, and the test answers with a temp file as the
 * picked picture. It then polls the store until the user record has an image address, downloads
 * that address and compares the bytes, and waits until UserInfo holds the same address.
 */
package com.talnodex.base.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.talnodex.activity.SignedInApp;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.okhttp.OkHttpUtils;
import com.talnodex.mgm.R;
import com.talnodex.usercenter.activity.UserEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.Request;
import okhttp3.Response;
import standin.runner.DeviceInetAddresses;

/**
 * An upload as the app makes it once signed in (the new picture of the profile page), through the upload
 * strategy that the server's upload config names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceInetAddresses.class)
public class FileUploaderTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        // A new SignedInApp for each test, stopped in tearDown.
        app = new SignedInApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void aNewProfilePictureGoesUpThroughOssAndBecomesTheUsersImage() throws Exception {
        // Changed in the server's store before sign-in and before any upload is made.
        app.server.getStore().get("uploadConfig").getAsJsonObject().addProperty("name", "OSS");
        app.signIn("13800000002");
        Activity edit = SignedInApp.open(UserEditActivity.class, null).get();
        edit.findViewById(R.id.info_self_person_rl).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        // The tap must start an activity for result with request code 4640, and its intent is
        // reused below to deliver the reply.
        assertEquals(4640, pick.requestCode);

        byte[] content = "profile-picture".getBytes(StandardCharsets.UTF_8);
        File picture = File.createTempFile("avatar", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(content);
        }
        // Answers RESULT_OK with the temp file's path under the cutPic extra.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("cutPic", picture.getPath()));

        JsonObject user = app.server.getStore().findFirst("users", "uid", "10002");
        // await re-runs the supplier until it returns non-null or 20 seconds pass.
        String image = SignedInApp.await(() -> user.has("image") ? user.get("image").getAsString() : null, 20000);
        assertNotNull(image);
        // The address is passed as the message, so a failure shows what was stored.
        assertTrue(image, image.contains("/img/") && image.endsWith(".jpg"));
        // Downloads through the app's own OkHttp client. try-with-resources closes the response
        // after the byte comparison.
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(image).build()).execute()) {
            assertArrayEquals(content, response.body().bytes());
        }
        // the profile reloads the user's picture from this address
        assertNotNull(SignedInApp.await(() -> image.equals(UserInfo.getUserInfo().getUserImageUrl()) ? image : null, 10000));
    }
}
