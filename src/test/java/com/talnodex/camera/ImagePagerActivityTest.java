/*
 * Robolectric tests of ImagePagerActivity, started in four ways: through AppServiceImpl.openPage,
 * startFromActivityLocal, the fragment starters, or a hand-built intent. Server paths reach the
 * viewer expanded by AppConfig.getImageUrl, while local paths are passed as given. The title shows
 * the 1-based position over the count. Both closes the tests check return result code 2 with the
 * deleted positions under "index"; in edit mode the deleted paths come under "path" too. Each
 * deletion asks for confirmation, which confirm() clicks.
 */
package com.talnodex.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.app.AppServiceImpl;
import com.talnodex.config.AppConfig;
import com.talnodex.mgm.R;
import com.talnodex.widget.dialogfragment.DialogCancelableConfirmFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

/**
 * The image pager viewer through its start forms (server paths, local paths, from a fragment) and its
 * edit mode, where the right-hand text deletes the current picture and the result lists the deletions.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {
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
    public void opensServerPicturesAtTheGivenIndexAndReturnsNoDeletionsOnBack() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        // Request code 7, three server paths, start index 1.
        new AppServiceImpl().openPage(main, 7, Arrays.asList("upload/a.png", "upload/b.png", "upload/c.png"), 1);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        Intent intent = started.intent;
        assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(AppConfig.getImageUrl("upload/b.png"), intent.getStringArrayExtra("image_urls")[1]);
        assertTrue(intent.getStringArrayExtra("image_urls")[1].startsWith("http"));

        ImagePagerActivity page = SignedInApp.open(ImagePagerActivity.class, intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 of three pictures shows as "2/3" because the title counts from 1.
        assertEquals("2/3", ((TextView) page.findViewById(R.id.top_activity_name)).getText().toString());
        assertEquals(1, ((ViewPager) page.findViewById(R.id.pager)).getCurrentItem());
        // Outside edit mode the delete text is hidden and the more menu is shown.
        assertEquals(View.GONE, page.findViewById(R.id.top_right_text).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.more_iv).getVisibility());

        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        assertEquals(2, shadowOf(page).getResultCode());
        // A back press with no deletions still returns code 2, with an empty index array.
        assertEquals(0, shadowOf(page).getResultIntent().getIntArrayExtra("index").length);
    }

    @Test
    public void localPathsAreKeptAsGivenAndHideTheMoreMenu() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        String path = RuntimeEnvironment.getApplication().getCacheDir() + "/photo.png";
        ImagePagerActivity.startFromActivityLocal(main, -1, Collections.singletonList(path), 0, true);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertArrayEquals(new String[]{path}, intent.getStringArrayExtra("image_urls"));

        ImagePagerActivity page = SignedInApp.open(ImagePagerActivity.class, intent).get();
        assertEquals("1/1", ((TextView) page.findViewById(R.id.top_activity_name)).getText().toString());
        // Local pictures hide the more menu.
        assertEquals(View.GONE, page.findViewById(R.id.more_iv).getVisibility());
    }

    @Test
    public void fragmentFormStartsFromItsFragmentAndNothingWithoutPictures() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        Fragment fragment = new Fragment();
        main.getSupportFragmentManager().beginTransaction().add(fragment, "viewer-caller").commitNow();
        // The empty loop drains the activities the sign-in started, so the assertions below see
        // only the viewer's start.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens the sign-in opened
        }

        // An empty list must start nothing.
        ImagePagerActivity.startFromFragment(fragment, 101, Collections.<String>emptyList(), 0);
        assertNull(shadowOf(main).getNextStartedActivity());

        ImagePagerActivity.startFromFragmentArray(fragment, 101, new String[]{"upload/p.png"}, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(AppConfig.getImageUrl("upload/p.png"), intent.getStringArrayExtra("image_urls")[0]);
        // The array form starts the viewer without the autoScaleScreenWidth extra.
        assertFalse(intent.hasExtra("autoScaleScreenWidth"));
    }

    @Test
    public void editModeDeletesTheCurrentPictureAfterConfirmAndReturnsTheDeletions() throws Exception {
        app.signInAndSync("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
                .putExtra("image_urls", new String[]{"/a.png", "/b.png", "/c.png"})
                .putExtra("local_path", true)
                .putExtra("editMode", true);
        ImagePagerActivity page = SignedInApp.open(ImagePagerActivity.class, intent).get();
        ViewPager pager = page.findViewById(R.id.pager);
        TextView title = page.findViewById(R.id.top_activity_name);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/3", title.getText().toString());

        // Trace of the deletions: the list [a,b,c] at position 1 loses b, which leaves [a,c]
        // showing c as "2/2". Deleting at 1 again removes c, and deleting a at 0 empties the list
        // and closes the viewer. That gives positions {1,1,0} and paths {b,c,a}.
        page.findViewById(R.id.top_right_text).performClick();
        confirm(page);
        assertEquals("2/2", title.getText().toString());
        assertEquals(2, pager.getAdapter().getCount());

        // The same position again, then the last one left: the viewer closes with every deletion.
        page.findViewById(R.id.top_right_text).performClick();
        confirm(page);
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.top_right_text).performClick();
        confirm(page);
        assertTrue(page.isFinishing());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(2, shadowOf(page).getResultCode());
        assertArrayEquals(new int[]{1, 1, 0}, result.getIntArrayExtra("index"));
        assertArrayEquals(new String[]{"/b.png", "/c.png", "/a.png"}, result.getStringArrayExtra("path"));
    }

    /**
     * Idles so the dialog fragment is committed, finds it by tag and clicks confirm, then idles
     * again so the deletion and the title update run.
     */
    private static void confirm(ImagePagerActivity page) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogCancelableConfirmFragment dialog = (DialogCancelableConfirmFragment) page.getSupportFragmentManager()
                .findFragmentByTag("DialogCancelableConfirmFragment");
        dialog.getDialog().findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
