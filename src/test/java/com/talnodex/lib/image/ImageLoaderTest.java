/*
 * Loads PNGs served by a BackendServer through ImageLoader into an ImageView under Robolectric.
 * Each test puts an encoded bitmap in the server's file store, builds an activity holding a 100 by
 * 100 ImageView and loads from the server's host. The load finishes asynchronously through Glide,
 * so the test keeps draining the main looper until an answer appears or ten seconds pass. One test
 * checks that the success drawable is the one shown, and that a missing file reports an Exception
 * and shows the error resource. The other checks that asBitmap leaves a BitmapDrawable in the
 * view.
 */
package com.talnodex.lib.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talnodex.permission.PermissionRequester;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import standin.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A picture the server keeps (an uploaded photo) shown through the app's ImageLoader over Glide. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    /**
     * One-slot holder the callback writes into: a Drawable on success, an Exception on failure.
     * Null means no answer yet, so it must be cleared before the next load.
     */
    private final Object[] result = new Object[1];

    private void load(Activity activity, ImageView view, String url) throws InterruptedException {
        // error(ic_delete) sets the picture shown when the load fails.
        ImageLoader.with(activity).load(url).error(android.R.drawable.ic_delete).into(view, new SimpleImageCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                result[0] = drawable;
            }

            @Override
            public void onFailure(Exception e) {
                result[0] = e;
            }
        });
        // Polls until a callback fires or 10 seconds pass, idling the looper each round so posted
        // callbacks run; it does not fail on timeout and leaves that to the caller's assertions.
        for (long end = System.currentTimeMillis() + 10000; result[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle so anything posted alongside the callback has run before the caller's
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storedPictureIsShownAndAMissingOneLeavesTheErrorPicture() throws Exception {
        // Grants all permissions listed by PermissionRequester before loading.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.getAllPermissions());
        // Port 0 picks a free port; the finally block stops the server even when an assertion
        // fails.
        BackendServer server = BackendServer.start(0);
        try {
            // 40 by 30, so an intrinsic width of 40 on the shown drawable ties it to this picture.
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            server.getStore().putFile("img/20260101/photo.png", png.toByteArray());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ImageView view = new ImageView(activity);
            // Gives the view a fixed 100 by 100 size.
            activity.setContentView(view, new FrameLayout.LayoutParams(100, 100));

            load(activity, view, server.getHost() + "img/20260101/photo.png");
            assertSame(result[0], view.getDrawable());
            assertEquals(40, view.getDrawable().getIntrinsicWidth());

            // Cleared so the polling loop waits for the second load's own callback.
            result[0] = null;
            load(activity, view, server.getHost() + "img/20260101/none.png");
            assertTrue(result[0] instanceof Exception);
            // The view now shows a drawable created from ic_delete, the error resource.
            assertEquals(android.R.drawable.ic_delete, shadowOf(view.getDrawable()).getCreatedFromResId());
        } finally {
            server.stop();
        }
    }

    @Test
    public void asBitmapShowsThePictureAsAPlainBitmap() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.getAllPermissions());
        BackendServer server = BackendServer.start(0);
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            server.getStore().putFile("img/20260101/photo.png", png.toByteArray());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ImageView view = new ImageView(activity);
            activity.setContentView(view, new FrameLayout.LayoutParams(100, 100));

            ImageLoader.with(activity).load(server.getHost() + "img/20260101/photo.png").asBitmap().into(view);
            // There is no callback here, so the loop waits for the view to get any drawable.
            for (long end = System.currentTimeMillis() + 10000; view.getDrawable() == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(view.getDrawable() instanceof BitmapDrawable);
        } finally {
            server.stop();
        }
    }
}
