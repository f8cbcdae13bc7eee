/*
 * Opens the single-image viewer through ImageActivity.start from the signed-in main screen and
 * reads the start intent from the main activity's shadow. It checks that an empty URL falls back
 * to the given drawable resource and that a single tap closes the page once the main looper has
 * advanced. A second test opens ImageViewerActivity with no intent and finds its fragment in the
 * layout.
 */
package com.talnodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.talnodex.mgm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * The single-image viewer opened through its start form, and the plain image viewer screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void showsTheDefaultImageWithoutUrlAndClosesOnASingleTap() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        // An empty URL with a drawable resource id: the viewer is expected to show that resource
        // rather than load anything.
        ImageActivity.start(main, "", R.drawable.file_icon_image);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), intent.getComponent().getClassName());
        ImageActivity page = SignedInApp.open(ImageActivity.class, intent).get();

        ImageView image = page.findViewById(R.id.large_image);
        // The fallback arrives as a BitmapDrawable with a real bitmap, not as an empty
        // placeholder.
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertFalse(page.isFinishing());

        // Down and up 50 ms apart and only a couple of pixels apart make a tap rather than a drag
        // or a long press.
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 102, 101, 0));
        // The page is not finished at once; it finishes only after the looper clock moves on by
        // 500 ms, so the close is posted with a delay after the up event.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertTrue(page.isFinishing());
    }

    @Test
    public void imageViewerShowsItsFragment() throws Exception {
        app.signInAndSync("13800000001");
        // A null intent is enough; the viewer needs no extras to build its fragment.
        ImageViewerActivity page = SignedInApp.open(ImageViewerActivity.class, null).get();
        Fragment fragment = page.getSupportFragmentManager().findFragmentById(R.id.image_viewer_fragment);
        assertTrue(fragment instanceof ImageViewerActivity.ImageViewerFragment);
        // A non-null view means the fragment has gone through view creation, not just been
        // attached.
        assertNotNull(fragment.getView());
    }
}
