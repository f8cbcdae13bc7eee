/*
 * Renders a 40x30 red bitmap to PNG bytes and stores them in the backend server's file store. It
 * then adds a PhotoViewerDetailFragment for that file's URL to a PhotoViewerActivity and waits
 * until the image view holds a drawable and the loading view is gone. Next it lays the window out
 * at 360x640 so the photo has a size, taps the photo's centre, and after idling the main looper
 * requires the host to be finishing. A new SignedInApp is made for each test and stopped after it.
 */
package com.talnodex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnodex.activity.PhotoViewerActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.mgm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * A photo page loads the server's picture, and a tap on the photo reaches its host, which closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerDetailFragmentTest {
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
    public void loadsThePhotoAndATapClosesTheHost() throws Exception {
        // Signing in and syncing comes before any page opens, so the fragment's requests run under
        // a session.
        app.signInAndSync("13800000001");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // This path is the one appended to the server host below, so the fragment's request
        // reaches these bytes.
        app.server.getStore().putFile("img/20260101/photo.png", png.toByteArray());

        PhotoViewerActivity host = SignedInApp.open(PhotoViewerActivity.class, null).get();
        PhotoViewerDetailFragment page = PhotoViewerDetailFragment.newInstance(app.server.getHost() + "img/20260101/photo.png", true);
        // commitNow attaches the fragment synchronously, so getView on the next line is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        View root = page.getView();
        // The photo is found by position, as the first child of the root's first child, so
        // reordering those views breaks this cast.
        final ImageView photo = (ImageView) ((ViewGroup) ((ViewGroup) root).getChildAt(0)).getChildAt(0);
        final View loading = root.findViewById(R.id.loading);
        // The lambda yields null until the drawable is set and the loading view is gone, so a
        // non-null result shows the image loaded within 10 seconds.
        assertNotNull(SignedInApp.await(() -> photo.getDrawable() != null && loading.getVisibility() == View.GONE ? photo : null, 10000));
        // A width of 40 matches the bitmap made above, so the shown drawable is the server's
        // image.
        assertEquals(40, photo.getDrawable().getIntrinsicWidth());

        View decor = host.getWindow().getDecorView();
        // Without measure and layout every view has zero size, and the tap point below would be
        // 0,0.
        decor.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 360, 640);
        assertFalse(host.isFinishing());
        float x = photo.getWidth() / 2f;
        float y = photo.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make one tap.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling 500 ms of main-looper time lets tap handling that was posted with a delay run
        // before finishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertTrue(host.isFinishing());
    }
}
